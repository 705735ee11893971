/*
 * Loads one process item from the database by the "item_id" in the starting intent and shows its
 * images as swipeable pages in a ViewPager. Each page is a layout built in code with the item
 * header, the picture scaled to the screen width, and that image's description. mCurIndex is
 * shared by the intent handling, the page-change listener and setActionBarTitle. Because of that,
 * the action bar title always reads as "image n of count" for the page on screen.
 */
package com.beltalor.plasticguide;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;

public class DisplayProcessImagesActivity extends SherlockActivity {
	
	private Context cxt;
	private AwesomePagerAdapter awesomeAdapter;
	private ViewPager awesomePager;
	/**
	 * Item whose images are paged; each images entry pairs an asset base name (first) with its
	 * description (second).
	 */
	private ProcessItem mCurItem;
	/**
	 * Zero-based page index; starts at 0 unless a valid "item_photo_id" is passed, and is then
	 * kept in step with the pager.
	 */
	private int mCurIndex = 0;

	@Override
    protected void onCreate(Bundle savedInstanceState) {                
        super.onCreate(savedInstanceState);
        setContentView(R.layout.display_images_layout);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);    // Used to get a back button.
        
        // Context used to create the pager views
        cxt = this;         
        
        // Get the current photo to display
        Intent startingIntent = getIntent();        
        if (startingIntent != null){
        	// The ids are not plain extras: the caller must put a Bundle under the
        	// Intent.EXTRA_INTENT key, or nothing is loaded.
        	Bundle extras = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);            
            if (extras != null){
            	// Get the item_id from the intent
            	int curId = extras.getInt("item_id");
            	
            	// Initialize the database and grab the information for the current id
        		DataBaseHelper myDbHelper = new DataBaseHelper(this);
        		// The helper is closed inside the try and again in finally; a SQLException is
        		// rethrown unchanged after the close.
        		try {
        			myDbHelper.openDataBase();
        			mCurItem = myDbHelper.getProcessItem(curId);
        			myDbHelper.close();
        		}catch(SQLException sqle){
        			throw sqle;
        		}finally{
        			if (myDbHelper != null){ myDbHelper.close(); }
        		}  

            	// Get the item_photo_id from the intent
        		boolean item_photo_id_sent = false;
            	if(extras.containsKey("item_photo_id")){
            		// Get the id of the current image to diplay
            		int item_photo_id = extras.getInt("item_photo_id");
            		
            		// Only ids below the image count are taken; with 3 images, id 2 opens the
            		// third page while id 3 leaves mCurIndex at 0 and logs.
            		if(item_photo_id < mCurItem.images.size()){
            			mCurIndex = item_photo_id;
            			item_photo_id_sent = true;
            		}
            		
            		if(!item_photo_id_sent) {
            			Util.debugPrint("DisplayImageActivity.onCreate() - No item_photo_id sent", Log.DEBUG);
            		}
            	}
            }
            
            // Set up the pager
			awesomeAdapter = new AwesomePagerAdapter();
			// The pager is only wired up when a starting intent exists.
			awesomePager = (ViewPager) findViewById(R.id.awesomepager);
			awesomePager.setAdapter(awesomeAdapter);
			
			// Set the application to the current index
			awesomePager.setCurrentItem(mCurIndex);
			
			// Code used to handle swipes
			ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Keeping mCurIndex current lets setActionBarTitle show the newly swiped-to
					// image number.
					mCurIndex = position;
					setActionBarTitle();
				}
			};
            awesomePager.setOnPageChangeListener(onPageChangeListener);
        }
        
        // Set the title
        setActionBarTitle();
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	 // InitialActivity.createIntent adds FLAG_ACTIVITY_CLEAR_TOP, so up returns to the
	        	 // start screen. Every other item is also reported as handled.
	        	 startActivity(new Intent(InitialActivity.createIntent(this)));
	            return true;
	        default:
	            return true;
	    }
	}
	
	
	private void setActionBarTitle(){
		String strTitle = "";
		
		// The title is only changed for an index inside the image list. For index 0 of 4 images,
		// tv_image_header is formatted with 1 and 4.
		if(mCurIndex >= 0 && mCurIndex < mCurItem.images.size()){
			// Header showing the current image number and the image count
			final String strTitleFormat = getResources().getString(R.string.tv_image_header); 
			strTitle = String.format(strTitleFormat, mCurIndex + 1, mCurItem.images.size());
			
			setTitle(strTitle);
		}
		else{
			Util.debugPrint("setActionBarTitle() - erronous index", Log.DEBUG);
		}
	}
	
	
	 /**
	  * Decodes the full asset at PlasticGuide.contentDir plus the file name without any sampling
	  * options; on IOException it logs and returns null.
	  */
	 private Bitmap getImageThumbnail(String curFileName){ 
		 	Bitmap retBmp = null;		 	
			try {
				String imagePath = PlasticGuide.contentDir + curFileName;
				InputStream stream = getAssets().open(imagePath);
				retBmp = BitmapFactory.decodeStream(stream , null, null);				
				stream.close();
			}
			catch(IOException ex){
				Log.e("AwesomPager", "DisplayImages.getImageThumbnail() - Reason: " + ex.getMessage());
			}
			
			return retBmp;		 
	 }

	/**
	 * One page per image of mCurItem; uses the View-based instantiateItem and destroyItem
	 * overloads of PagerAdapter.
	 */
	private class AwesomePagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return mCurItem.images.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {			
			String curItemFileName = "";			
			RelativeLayout relLayout = null;		
			
			// For a position outside the list, nothing is added and null is returned as the page
			// object.
			if(mCurItem.images.size() > 0 && (position >= 0 && position <= mCurItem.images.size() - 1)){
				curItemFileName = mCurItem.images.get(position).first + ".jpg";
			
				// Define the view objects 
				ImageView ivImage = new ImageView(cxt);
				// Any exception while building the page is only logged; whatever relLayout exists
				// at that point is still added to the pager.
				try{
					relLayout = new RelativeLayout(cxt);
					relLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
					relLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
					
					RelativeLayout.LayoutParams relLayoutParamsImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					RelativeLayout.LayoutParams relLayoutParamsImageName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					
					// Allign the image name in the center of the current viewing field
					relLayoutParamsImage.addRule(RelativeLayout.BELOW, 1);
					relLayoutParamsImageName.addRule(RelativeLayout.CENTER_HORIZONTAL);
					RelativeLayout.LayoutParams relLayoutParamsDescription = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					relLayoutParamsDescription.addRule(RelativeLayout.BELOW, 2);	// Place below the image
					relLayoutParamsDescription.addRule(RelativeLayout.CENTER_HORIZONTAL);
					
					// Load the image and scale its height to the screen width
					Bitmap tmpBmp = getImageThumbnail(curItemFileName); 
					DisplayMetrics dm = new DisplayMetrics();
					getWindowManager().getDefaultDisplay().getMetrics(dm);
					
					int width = dm.widthPixels;
					// Keeps the bitmap's aspect ratio at the full screen width; an 800x600 image
					// on a 480 px screen gets 600*480/800 = 360. Multiplying before dividing
					// avoids losing precision in integer math.
					int height = tmpBmp.getHeight() * width / tmpBmp.getWidth();
					
					// Create the text view used to display the image name
					TextView tvImageName = new TextView(cxt);		
					tvImageName.setTextAppearance(getApplicationContext(), R.style.Header2_Style);
					tvImageName.setTextColor(Color.WHITE);
					tvImageName.setId(1);					
					tvImageName.setLayoutParams(relLayoutParamsImageName);	
					tvImageName.setText(mCurItem.header);
					
					// Set the image as the source for the image view object
					ivImage.setImageBitmap(tmpBmp);
					ivImage.setId(2);					
					relLayoutParamsImage.width = width;
					relLayoutParamsImage.height = height;	
					ivImage.setLayoutParams(relLayoutParamsImage);
					// FIT_XY stretches to the exact width and height set above, which already
					// match the bitmap's ratio.
					ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
					
					// Create the text view used to display the image description
					TextView tvDescription = new TextView(cxt);		
					tvDescription.setTextColor(Color.WHITE);
					tvDescription.setId(3);					
					tvDescription.setLayoutParams(relLayoutParamsDescription);	
					tvDescription.setText(mCurItem.images.get(position).second);
					
					// Add the tvImageName, ivImage and tvDescription to the relativeLayout and return that as the item to display
					relLayout.addView(tvImageName);					
					relLayout.addView(ivImage);
					relLayout.addView(tvDescription);					
				}
				catch(Exception ex){
					Log.e("AwesomePager", "instantiateItem() - no page for " + curItemFileName + ", reason: " + ex);
				}

				((ViewPager) collection).addView(relLayout, 0);
			}
			else{
				Log.e("AwesomePager", "erronous id");
			}			
			
			return relLayout;
		}

		@Override
		public void destroyItem(View collection, int position, Object view) {
			((ViewPager) collection).removeView((RelativeLayout) view);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so identity comparison is
			// enough.
			return view == object;
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores what it receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}	
}
