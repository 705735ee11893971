/*
 * Shows every photo of a plastic item in a swipeable ViewPager, one page per photo with the item
 * name above the image and the photo's description below it. onCreate loads the item from the
 * database by the id in the bundle nested in the starting intent, takes an optional starting photo
 * index, then attaches AwesomePagerAdapter and jumps to that page. The adapter builds each page's
 * views in code, loading the bitmap through getImageThumbnail. A page-change listener keeps
 * mCurIndex in step with the visible page and refreshes the action bar title through
 * setActionBarTitle.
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

public class DisplayImagesActivity extends SherlockActivity {
	
	/**
	 * Index of the visible page; first set from the intent, then updated by the page-change
	 * listener.
	 */
	private int mCurIndex = 0;
	/**
	 * Read by the adapter and by setActionBarTitle, so it must be loaded before the adapter is
	 * attached.
	 */
	private PlasticItem mCurItem;
	
	private ViewPager awesomePager;
    private AwesomePagerAdapter awesomeAdapter;
    /**
     * The activity itself, kept so the inner adapter can create views with it.
     */
    private Context cxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.display_images_layout);
		
		// enable "Home"-button for logo in ActionBar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		cxt = this;
		
		Intent startingIntent = getIntent();
        
        if (startingIntent != null) {
            Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
             
            if (b != null) {
            	int curId = b.getInt("item_id");
            	
        		DataBaseHelper myDbHelper = new DataBaseHelper(this);
        		
        		try {
        			myDbHelper.openDataBase();

        			mCurItem = myDbHelper.getPlasticItem(curId);
        			
        			myDbHelper.close();
        		} catch (SQLException sqle) {
        			throw sqle;
        		} finally {
        			if (myDbHelper != null) {
        				myDbHelper.close();
        			}
        		}
            	
            	boolean item_photo_id_sent = false;
            	
        		if (b.containsKey("item_photo_id")) {
        			int item_photo_id = b.getInt("item_photo_id");
        			
        			// With 5 images, index 4 is accepted; 5 is logged and the pager starts at page
        			// 0.
        			if (item_photo_id < mCurItem.getImageCount()) {
        				mCurIndex = item_photo_id;
        				item_photo_id_sent = true;
        			}
        			
        			if (!item_photo_id_sent) {
            			Util.debugPrint("DisplayImageActivity.onCreate() - No bug_photo_id sent", Util.LOG_E);
            		}
        		}
            }
            
            // The pager is set up only when a starting intent exists; setCurrentItem comes after
            // setAdapter so the page count is known.
            awesomeAdapter = new AwesomePagerAdapter();
            awesomePager = (ViewPager) findViewById(R.id.awesomepager);
            awesomePager.setAdapter(awesomeAdapter);
            awesomePager.setCurrentItem(mCurIndex);
            
            // The listener is attached after setCurrentItem, so it does not see the jump to the
            // starting page; the title for that page is set by the call at the end of onCreate.
            awesomePager.setOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
               @Override
               public void onPageScrollStateChanged(int state)
               {
               }

               @Override
               public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
               {
               }

               @Override
               public void onPageSelected(int position)
               {
            	   // Keeps mCurIndex equal to the page the user swiped to, so the title shows
            	   // position + 1.
            	   mCurIndex = position;
            	   setActionBarTitle();
               }
            });
        }
        
        setActionBarTitle();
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
	
	private void setActionBarTitle() {
		// Only an index in 0 to count - 1 updates the title; any other value is logged and the
		// title is left as it was.
		if ((mCurIndex >= 0) && (mCurIndex < mCurItem.getImageCount())) {
			String strTitleFormat = getResources().getString(R.string.tv_image_header);
			String strTitle = String.format(strTitleFormat, (mCurIndex + 1), mCurItem.images.size());
			setTitle(strTitle);
		} else {
			Util.debugPrint("setActionBarTitle() - erronous index", Util.LOG_E);	
		}		
	}
	
	/**
	 * Decodes the whole asset at full size, since no decode options are passed. The caller
	 * supplies the extension; the content directory is prefixed here. Returns null when the asset
	 * cannot be opened.
	 */
	private Bitmap getImageThumbnail(String curFileName) {
		Bitmap retBmp = null;
		
		try {
    		String imagePath = PlasticGuide.contentDir + curFileName;	
    		
    		InputStream stream = getAssets().open(imagePath);
    		
    		// decode stream directly to bitmap
    		retBmp = BitmapFactory.decodeStream(stream, null, null);

    		if (stream != null) {
    			stream.close();
    		}
        }
        catch( IOException ex ) {
        	Log.e("AwesomPager", "DisplayImages.getImageThumbnail() - Reason: " + ex.getMessage());
        }
		
		return retBmp;
	}

	/**
	 * Each page is a RelativeLayout holding three views that are placed against each other by the
	 * fixed ids 1, 2 and 3.
	 */
	private class AwesomePagerAdapter extends PagerAdapter
    {
	   @Override
	   public int getCount()
	   {
          // One page per image of the item.
          return mCurItem.getImageCount();
	   }
	   
	   @Override
	   public Object instantiateItem(View collection, int position)
	   {
		  RelativeLayout relLayout = null;

          // For an empty item or an out-of-range position no page is built and null is returned
          // without adding anything to the pager.
          if ((mCurItem.getImageCount() <= 0) || (position < 0) || (position > (mCurItem.getImageCount() - 1))) {
             Log.e("AwesomePager", "erronous id");
          } else {
        	  // Asset name is the stored image name plus ".jpg".
        	  String curItemFileName = mCurItem.getImage(position).concat(".jpg");
        	  
        	  ImageView ivImage = new ImageView(cxt);
        	  Bitmap tmpBmp = null;
        	  
        	  try
        	  {
        		  // Any exception while building, including a null bitmap from getImageThumbnail,
        		  // is caught below; the page is then added with whatever children were attached
        		  // before the failure.
        		  relLayout = new RelativeLayout(cxt);
        		  
        	      relLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        	      relLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        	      
        	      int width, height;
        	      
        	      // place the image below the image name which has ID 1
        	      RelativeLayout.LayoutParams relLayoutParamsImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	      
        	      // center image name horizontally
        	      RelativeLayout.LayoutParams relLayoutParamsImageName = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
        	    		  																			     RelativeLayout.LayoutParams.WRAP_CONTENT);
        	      // Places the image below the view with id 1, the name set further down; the
        	      // description below goes under id 2, the image. These rule ids must match the
        	      // setId calls.
        	      relLayoutParamsImage.addRule(RelativeLayout.BELOW, 1);
        	      relLayoutParamsImageName.addRule(RelativeLayout.CENTER_HORIZONTAL);
        	      
        	      // set description to be below the image which has ID 2 and to be centered horizontally
        	      RelativeLayout.LayoutParams relLayoutParamsDescription = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
        	    		  																 	  			   RelativeLayout.LayoutParams.WRAP_CONTENT);
        	      relLayoutParamsDescription.addRule(RelativeLayout.BELOW, 2);
        	      relLayoutParamsDescription.addRule(RelativeLayout.CENTER_HORIZONTAL);
        		    	    	
        	      // need to fetch actual details for the image, so we can decide on how to adjust it to fit view
        	      tmpBmp = getImageThumbnail(curItemFileName);
        	    	
        	      DisplayMetrics dm = new DisplayMetrics();
        	      getWindowManager().getDefaultDisplay().getMetrics(dm);
        	    	
        	      // adjust image size to the screen
        	      if (tmpBmp.getWidth() > tmpBmp.getHeight()) {
        	    	// wider than taller
        	    	width  = dm.widthPixels;
        	        height = width * tmpBmp.getHeight() / tmpBmp.getWidth();
        	      } else {
        	    	// taller than wider
        	    	height = (int) (dm.heightPixels * 0.7f);
        	    	width  = height * tmpBmp.getWidth() / tmpBmp.getHeight();
        	      }
        	      
        	      
        	      // Create views
                  
                  // Create image name view
                  
                  TextView tvImageName = new TextView(cxt);
                  tvImageName.setTextAppearance(getApplicationContext(), R.style.Header2_Style);
                  tvImageName.setTextColor(Color.WHITE);
                  // Id 1 is the anchor the image's BELOW rule points to.
                  tvImageName.setId(1);
                  
                  tvImageName.setLayoutParams(relLayoutParamsImageName);
                  tvImageName.setText(mCurItem.getName());
                  
                  // Create Image view
                  
                  ivImage.setImageBitmap(tmpBmp);
            	  // Id 2 is the anchor the description's BELOW rule points to.
            	  ivImage.setId(2);
            	  
            	  relLayoutParamsImage.width = width;
                  relLayoutParamsImage.height = height;
                	
            	  ivImage.setLayoutParams(relLayoutParamsImage);
            	  
            	  // Scale image to fit
            	  ivImage.setScaleType(ImageView.ScaleType.FIT_XY);                 

            	  // Create Image description text view
            	  TextView tvDescription = new TextView(cxt);
                  tvDescription.setTextColor(Color.WHITE);
                  tvDescription.setId(3);
            	  
            	  tvDescription.setLayoutParams(relLayoutParamsDescription);
                  // The description is read at the page position, so descriptions must line up
                  // with images.
                  tvDescription.setText(mCurItem.descriptions.get(position));
                  
                  // add views to relative Layout in desired order (!!!)
                  
                  relLayout.addView(tvImageName);
                  
                  relLayout.addView(ivImage);
            	  
            	  // add description to layout
            	  relLayout.addView(tvDescription);

        	  }
        	  catch (Exception e) {
        		  Log.e("AwesomePager", "instantiateItem() - no page for " + curItemFileName + ", reason: " + e);
        	  }
    		    		    		  
        	  ((ViewPager) collection).addView(relLayout,0);
          }
		  
		  return relLayout;
	   }

	   /**
	    * Removes the same layout object instantiateItem returned for this position.
	    */
	   @Override
	   public void destroyItem(View collection, int position, Object view)
	   {
	      ((ViewPager) collection).removeView((RelativeLayout) view);
	   }

	   @Override
	   public boolean isViewFromObject(View view, Object object)
	   {
	      // The page key is the view itself, so identity is the match.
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
