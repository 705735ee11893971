/*
 * Shows the photos of a process item one at a time, with the process header and each photo's own
 * description, and lets the user step through them with previous and next buttons. It reuses the
 * single-image layout of the plastic viewer, but each entry of the item's images holds the asset
 * name in first and the description in second. onCreate reads the item id and an optional starting
 * index from the bundle nested in the starting intent, loads the item from the database, hooks up
 * the buttons and calls getValues. onClick moves mCurIndex by one and calls getValues to redraw
 * title, image, texts and button visibility.
 */
package com.beltalor.plasticguide;

import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;

public class DisplayProcessImageActivity extends SherlockActivity implements View.OnClickListener {

	/**
	 * Zero-based position into mCurItem.images, used for both the asset name and the description
	 * of the current photo.
	 */
	private int mCurIndex = 0;
	/**
	 * Set only in onCreate; getValues and onClick read it without a null check.
	 */
	private ProcessItem mCurItem;
	
	private ImageButton mibPrev = null;
	private ImageButton mibNext = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Same layout as the plastic item viewer, so the view ids below come from it.
		setContentView(R.layout.display_image_layout);
		
		// enable "Home"-button for logo in ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		Intent startingIntent = getIntent();
        
        if (startingIntent != null) {
            // The parameters arrive in a Bundle stored under Intent.EXTRA_INTENT.
            Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
             
            if (b != null) {
            	int item_id = b.getInt("item_id");
            	            	
            	DataBaseHelper myDbHelper = new DataBaseHelper(this);
            	 
				try {
					myDbHelper.openDataBase();
					
					// Looks up a process item, not a plastic item, with the same id key.
					mCurItem = myDbHelper.getProcessItem(item_id);
					
					myDbHelper.close();
				} catch (SQLException sqle) {
					throw sqle;
				}
				
				boolean item_photo_id_sent = false;
            	
        		if (b.containsKey("item_photo_id")) {
        			int item_photo_id = b.getInt("item_photo_id");
        			
        			// With 3 photos, index 2 is accepted; 3 is logged and the view starts at photo
        			// 0.
        			if (item_photo_id < mCurItem.images.size()) {
        				item_photo_id_sent = true;
        				mCurIndex = item_photo_id;
        			}
        			
        			if (!item_photo_id_sent) {
            			Util.debugPrint("DisplayImageActivity.onCreate() - No item_photo_id sent", Util.LOG_E);
            		}
        		}
            }
        }
        
		// Hooked up before getValues, which sets these buttons' visibility.
		mibPrev = (ImageButton) findViewById(R.id.ibPrev);
		mibPrev.setOnClickListener(this);
		mibNext = (ImageButton) findViewById(R.id.ibNext);
		mibNext.setOnClickListener(this);
		
		getValues();
	}
	
	/**
	 * Home/up starts InitialActivity; every item is reported as handled by returning true.
	 */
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
	
	/** 
	 * Refresh page to display correct text
	 */
	private void getValues() {
		String strTitleFormat = getResources().getString(R.string.tv_image_header);
		// One-based position and total; index 0 of 4 photos passes 1 and 4.
		String strTitle = String.format(strTitleFormat, (mCurIndex + 1), mCurItem.images.size());
		setTitle(strTitle);
		
		ImageView ivImage = (ImageView) findViewById(R.id.ivImage);
		
		try {
    		// The first part of the entry is the asset name; ".jpg" is appended.
    		String imagePath = PlasticGuide.contentDir + mCurItem.images.get(mCurIndex).first + ".jpg";	
    		
    		InputStream stream = getAssets().open(imagePath);
    		
    		Bitmap tmpBmp = BitmapFactory.decodeStream(stream, null, null);	    	    	
	    	
        	ivImage.setImageBitmap(tmpBmp);
        	
        	DisplayMetrics dm = new DisplayMetrics();
        	getWindowManager().getDefaultDisplay().getMetrics(dm);
        	
        	// adjust image to fit screen width
        	int width  = dm.widthPixels;
        	// Full screen width with the photo's ratio kept; a 720 px screen and an 800x600 photo
        	// give 540.
        	int height = width * tmpBmp.getHeight() / tmpBmp.getWidth();
        	
        	// The cast relies on the image view's parent in display_image_layout being a
        	// FrameLayout.
        	FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivImage.getLayoutParams();
        	lp.width  = width;
        	lp.height = height;
        	
        	ivImage.setLayoutParams(lp);
        	
        	if( stream != null ) stream.close();
        }
        catch( IOException ex )
        {
        	Util.debugPrint(ex.getMessage(), Util.LOG_E);
        }
		
		((TextView) findViewById(R.id.tvImageName)).setText(mCurItem.header);
		((TextView) findViewById(R.id.tvDescription)).setText(mCurItem.images.get(mCurIndex).second);
		
		// The previous button is hidden on the first photo; otherwise it is shown and raised above
		// the frame's other children.
		if (mCurIndex <= 0) {
			mibPrev.setVisibility(ImageButton.INVISIBLE);
		} else {
			mibPrev.setVisibility(ImageButton.VISIBLE);
			
			FrameLayout flPrevNextImages = (FrameLayout) findViewById(R.id.flPrevNextImages);
			
			if (flPrevNextImages != null) {
				flPrevNextImages.bringChildToFront(mibPrev);
			}
		}
		
		// The next button is hidden on the last photo; with a single photo both buttons are
		// hidden.
		if (mCurIndex >= mCurItem.images.size() - 1) {
			mibNext.setVisibility(ImageButton.INVISIBLE);
		} else {
			mibNext.setVisibility(ImageButton.VISIBLE);
			
			FrameLayout flPrevNextImages = (FrameLayout) findViewById(R.id.flPrevNextImages);
			
			if (flPrevNextImages != null) {
				flPrevNextImages.bringChildToFront(mibNext);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibPrev:
				// Bounds are checked again here, so the index never drops below 0.
				if ((mCurIndex - 1) >= 0) {
					mCurIndex--;
					
					getValues();
				} else {
					Util.debugPrint("DisplayImageActivity.onClick() - mCurIndex out of bounds: " + mCurIndex, Util.LOG_D);
				}
				
				// we're done
				return;
			case R.id.ibNext:
				// Keeps the index at most images.size() - 1.
				if ((mCurIndex + 1) <= (mCurItem.images.size() - 1)) {
					mCurIndex++;
					
					getValues();
				} else {
					Util.debugPrint("DisplayImageActivity.onTouch() - mCurIndex out of bounds: " + mCurIndex, Util.LOG_D);
				}
				
				// we're done
				return;
		}
		
		// Reached only for ids other than the two buttons, since both cases return.
		Util.debugPrint("DisplayImageActivity.onTouch() - received onClick-event for unknown view id: " + v.getId(), Util.LOG_W);
	}
}
