/*
 * Shows a single photo chosen by its photo id, with the name and matching description of the item
 * that owns it. onCreate does all the work: it reads the photo id from the bundle nested in the
 * starting intent, asks the database for the owning item, loads the asset named after the id,
 * scales it to screen width and fills the title and text views. The description is found by
 * locating the id among the item's image names and taking the description at the same position.
 * There is no navigation; the page renders once.
 */
package com.beltalor.plasticguide;

import android.content.Intent;
import android.content.res.AssetManager;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class DisplayImageGridActivity extends SherlockActivity {

	/**
	 * Photo id from the intent; also used as the asset file name and matched as text against the
	 * item's image names, which is why it is an Integer with toString.
	 */
	private Integer mCurImgId = 0;
	/**
	 * Used only as the second value passed to the header format.
	 */
	private int mNrOfPhotos = 88;
	
	private PlasticItem mCurItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.display_image_grid_layout);
		
		// enable "Home"-button for logo in ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent startingIntent = getIntent();
        
        if (startingIntent != null) {
            Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
             
            if (b != null) {            	
            	// Bundle.getInt gives 0 if the key is absent.
            	mCurImgId = b.getInt("item_photo_id");
				            	            	
            	DataBaseHelper myDbHelper = new DataBaseHelper(this);
            	 
				try {
					myDbHelper.openDataBase();
					
					// The lookup is by photo id, not by item id.
					mCurItem = myDbHelper.getPhotoItem(mCurImgId);
					
					myDbHelper.close();
				} catch (SQLException sqle) {
					throw sqle;
				}
            }
        }
        
        // When no item came back, nothing is filled in beyond the layout and an error is logged.
        if (mCurItem != null) {
        	// This title is replaced further down by the formatted header, whether or not the
        	// image loads.
        	setTitle(mCurItem.getName());
        	
        	ImageView ivImage = (ImageView) findViewById(R.id.ivGridImage);
    		
    		try {
    			AssetManager assetManager = getApplicationContext().getAssets();
    			
    			// The file name is the photo id plus ".jpg"; id 12 opens contentDir + "12.jpg".
    			InputStream myInput = assetManager.open(PlasticGuide.contentDir + mCurImgId +".jpg");
    			
    			BufferedInputStream buf = new BufferedInputStream(myInput);

    			Bitmap tmpBmp = BitmapFactory.decodeStream(buf);	    	    	
    	    	
            	ivImage.setImageBitmap(tmpBmp);
            	
            	DisplayMetrics dm = new DisplayMetrics();
            	getWindowManager().getDefaultDisplay().getMetrics(dm);
            	
            	// adjust image to fit screen width
            	int width  = dm.widthPixels;
            	// Same aspect-preserving scale as the other viewers: a 720 px screen and an
            	// 800x600 photo give a 540 px height.
            	int height = width * tmpBmp.getHeight() / tmpBmp.getWidth();
            	
            	// The cast relies on the image view sitting inside a RelativeLayout in
            	// display_image_grid_layout.
            	RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
            	lp.width  = width;
            	lp.height = height;
            	
            	ivImage.setLayoutParams(lp); 
            	
            	buf.close();
            	
            }
            catch( IOException ex )
            {
            	Util.debugPrint(ex.getMessage(), Util.LOG_E);
            }
    		
    		String strTitleFormat = getResources().getString(R.string.tv_image_header);
    		// Passes the photo id itself, not a one-based index, as the first value; id 12 gives
    		// 12 and 88.
    		String strTitle = String.format(strTitleFormat, mCurImgId, mNrOfPhotos);
    		setTitle(strTitle);
    		
    		((TextView) findViewById(R.id.tvGridImageName)).setText(mCurItem.getName());
    		
    		String curDescription = "";
    		
    		int i = 0;
    		
    		// Image names are strings, so the id is compared as text; i counts positions because
    		// the enhanced for loop has no index. With no match the description stays empty.
    		for (String curItemIdStr : mCurItem.images) {
    			if (curItemIdStr.equals(mCurImgId.toString())) {
    				curDescription = mCurItem.descriptions.get(i);
    				
    				break;
    			}
    			
    			i++;
    		}
    		
    		((TextView) findViewById(R.id.tvGridDescription)).setText(curDescription);
        } else {
        	Util.debugPrint("Couldn't retrieve photo info for current item", Util.LOG_E);
        }
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// run intent for InitialActivity when home-button is clicked
				startActivity(new Intent(InitialActivity.createIntent(this)));
		}

		// TODO: update this to reflect handling of the menu-item
		return true;
	}
}
