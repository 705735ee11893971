/*
 * Shows the splash image scaled to full screen width, then, after about three seconds on a
 * background thread, closes itself and starts the initial activity.
 */
package com.beltalor.plasticguide;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class SplashScreen extends Activity
{
	/**
	 * The timer loop runs only while this is true; clearing it ends the wait at the next check.
	 */
	protected boolean _active = true;
	protected int _splashTime = 3000; // time to display the splash screen in ms
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splashscreen_activity);
		loadImageIntoImageView();
		// thread for displaying the SplashScreen
		Thread splashTread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					int waited = 0;
					// Polls every 100 ms, so the default 3000 ms takes 30 sleeps.
					while(_active && (waited < _splashTime))
					{
						sleep(100);
						if(_active)
						{
							waited += 100;
						}
					}
				}
				catch(InterruptedException e)
				{
					// do nothing
				}
				finally
				{
					// Runs after an interruption as well, so the next screen starts in either
					// case; both calls are made from the worker thread.
					finish();
					startActivity(new Intent(InitialActivity.createIntent(getApplicationContext())));
				}
			}
		};
		
		splashTread.start();
	}
	
	private void loadImageIntoImageView()
	{
		Drawable d = getResources().getDrawable(R.drawable.splashscreen);
		ImageView ivImage = (ImageView)findViewById(R.id.ibSplashScreen);
		ivImage.setImageDrawable(d);
		
		// Get the screen width
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		// Get the images width and height
		int width = dm.widthPixels;
		// Height keeps the drawable's aspect ratio: a 720 px wide screen and a 1080x1920 image
		// give 720*1920/1080 = 1280.
		int height = (width * d.getIntrinsicHeight())/d.getIntrinsicWidth();
		
		// Set the Imageview to center crop and position.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
		lp.width = width;
		lp.height=height;
		ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ivImage.setLayoutParams(lp);
	}
}
