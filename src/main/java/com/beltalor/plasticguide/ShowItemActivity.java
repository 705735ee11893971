/*
 * Shows the detail screen for one plastic item, loaded from the database by an id passed in the
 * starting intent. It fills the text views, loads asset images scaled to the screen width, builds
 * a thumbnail gallery through the inner adapter, and adds one clickable row per sponsor. mCurItem
 * is shared state that the adapter and both click handlers read, so it must be loaded in onCreate
 * before any of them run. A gallery click opens an image viewer chosen by screen size. A
 * sponsor-row click maps the row's id back to a sponsor index through mSponsorBtnDummyIds and
 * opens that sponsor's URL.
 */
package com.beltalor.plasticguide;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ShowItemActivity extends SherlockActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	/**
	 * Loaded once in onCreate; the gallery adapter, onItemClick and onClick all read it
	 * afterwards.
	 */
	PlasticItem mCurItem;
	/**
	 * Thumbnail size picked in onCreate from the screen width and applied to every gallery
	 * ImageView.
	 */
	Gallery.LayoutParams mGalleryDimensions = null;
	/**
	 * Random view ids given to sponsor rows in creation order, so index i here corresponds to
	 * mCurItem.sponsors.get(i).
	 */
	ArrayList<Integer> mSponsorBtnDummyIds = new ArrayList<Integer>();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_item_layout);
	
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		Intent startingIntent = getIntent();

		if(startingIntent != null) {
			 // The id travels inside a Bundle stored under EXTRA_INTENT, not as a top-level extra;
			 // getInt yields 0 when the key is absent.
			 Bundle extras = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
			 if(extras != null) {
				 int  curId = extras.getInt("plastic_id");
				 try {
						myDbHelper.openDataBase();
						mCurItem = myDbHelper.getPlasticItem(curId);
						myDbHelper.close();
					}catch(SQLException sqle){
						throw sqle;
					}finally{
						if (myDbHelper != null)
							myDbHelper.close();
					}
				 
			 }
		}
		
		((TextView)findViewById(R.id.tvName)).setText(mCurItem.getName());
		((TextView)findViewById(R.id.tvFullName)).setText(mCurItem.getFullName());
		
		int curOrient = getResources().getConfiguration().orientation;
		
		if(curOrient == Configuration.ORIENTATION_LANDSCAPE) {
		}

		
		// The symbol asset is named after the recycle code plus ".png". If the asset cannot be
		// opened, the image is hidden and the code is shown as text instead.
		if(loadImageIntoImageView(R.id.ivSymbol, mCurItem.recycle + ".png", 1.0) == false)
		{//load failed, set the image view to gone and show text
			findViewById(R.id.ivSymbol).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tvSymbol)).setText(mCurItem.recycle);
		}else{
			findViewById(R.id.tvSymbol).setVisibility(View.GONE);
		}
		

		//get the current display width, and assume that the display height is much larger. Set the height accordingly.
		int screenWidth = getBaseContext().getResources().getDisplayMetrics().widthPixels;
		mGalleryDimensions = null;
		if (screenWidth < 320)
			mGalleryDimensions = new Gallery.LayoutParams(90, 80);
		else if(screenWidth < 480)
			mGalleryDimensions = new Gallery.LayoutParams(150, 135);
		else
			mGalleryDimensions = new Gallery.LayoutParams(200, 180);
		
		Gallery g = (Gallery) findViewById(R.id.itemPictureGallery);
        g.setAdapter(new AddImgAdp(this));
        g.setOnItemClickListener(this);

        //set the description of the current item
		((TextView)findViewById(R.id.tvDescriptionVal)).setText(mCurItem.description);
		
		//now set the biology information
		if(mCurItem.biotext != null && !mCurItem.biotext.trim().equalsIgnoreCase("")) {
			findViewById(R.id.tvBioHeader).setVisibility(View.VISIBLE);
			findViewById(R.id.tvBioVal).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tvBioVal)).setText(mCurItem.biotext);
		}
		
		//set the chemical information
		((TextView)findViewById(R.id.tvChemInfoVal)).setText(mCurItem.formtext1);
		// The result is ignored here, so a missing formula image just leaves the view as the
		// layout defines it.
		loadImageIntoImageView(R.id.ivChemSymbol, mCurItem.formula1 + ".png", 1.0);
		if(mCurItem.formtext2 != null && !mCurItem.formtext2.trim().equalsIgnoreCase("")) {
			findViewById(R.id.tvChemInfo2Val).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tvChemInfo2Val)).setText(mCurItem.formtext2);
		}
		if(mCurItem.formula2 != null && !mCurItem.formula2.trim().equalsIgnoreCase("")) {
			findViewById(R.id.ivChemSymbol2).setVisibility(View.VISIBLE);
			loadImageIntoImageView(R.id.ivChemSymbol2, mCurItem.formula2 + ".png", 1.0);
		}
		
		//set common properties
		((TextView)findViewById(R.id.tvPropsVal)).setText(mCurItem.properties);
		((TextView)findViewById(R.id.tvRecycleVal)).setText(mCurItem.recycletext);

		this.setTitle(R.string.str_plastic_header);		
		
		// Rows are appended in list order, which keeps each row's dummy id at the same index as
		// its sponsor.
		if(mCurItem.sponsors != null) {
			findViewById(R.id.tvSponsorsHeader).setVisibility(View.VISIBLE);
			findViewById(R.id.tlSponsorItemsTableLayout).setVisibility(View.VISIBLE);			
			for(SponsorItem sItem: mCurItem.sponsors)
				generateSponsorButton(sItem);			
		}
	}
	
	/**
	 * Opens content/<imageName> from assets and sets it on the view. It then resizes the view to
	 * percent of the display width, with the height keeping the image's aspect ratio. Example:
	 * display width 720, percent 1.0, a 200x100 image gives 720x360. It returns false only when an
	 * IOException occurs. The view's layout params must be RelativeLayout params, or the cast
	 * throws.
	 */
	private boolean loadImageIntoImageView(int ivID, String imageName, double percent) {
		boolean result = true;
		Drawable mainImage;
		try {
			AssetManager assetManager = getAssets();
			InputStream is = assetManager.open("content/" + imageName);
			mainImage = Drawable.createFromStream(is, null);
			is.close();
			//use a little formula in order to keep the image aspect ratio;
			ImageView ivImage = ((ImageView)findViewById(ivID));
			ivImage.setImageDrawable(mainImage);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			int width = (int)Math.floor(dm.widthPixels * percent);
			// Multiplying before dividing keeps the integer ratio from truncating, as 100/200
			// alone would give 0.
			int height = width * mainImage.getIntrinsicHeight()/mainImage.getIntrinsicWidth();//height from original
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
			lp.width = width;
			lp.height = height;
			//using CENTER_CROP in order to hold aspect ratio
			ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivImage.setLayoutParams(lp);			
		} catch (IOException ex) {
			Util.debugPrint(ex.getMessage(), Util.LOG_E);
			result = false;
		}
		return result;
	}
	
	/**
	 * Linear search over the stored ids; returns the sponsor index, or -1 for any view that is not
	 * a sponsor row.
	 */
	private int getSponsorItemId(int id) {
		for(int i = 0; i < mSponsorBtnDummyIds.size(); i++)
			if(id == mSponsorBtnDummyIds.get(i))
				return i;
		return -1;
	}
	/**
	 * Inflates the row template, puts its content into a new TableRow, and fills the company and
	 * country texts. A null company or country is shown as empty text.
	 */
	private void generateSponsorButton(SponsorItem item)
	{
		TableRow v = (TableRow) ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE))
	    .inflate(R.layout.table_row_element_layout, null);
		TableLayout table = (TableLayout) findViewById(R.id.tlSponsorItemsTableLayout);
		TableRow row = new TableRow(this);
		row.addView(v.findViewById(R.id.ListMemberItemsTableRow));
		
		TextView nameView = (TextView)v.findViewById(R.id.twRowCompanyStringListView);
		nameView.setText(item.company == null ? "" : item.company);
		
		TextView urlView = (TextView)v.findViewById(R.id.twRowURLStringListView);
		urlView.setText(item.country == null ? "" : item.country);
		
		// The new id is appended before setId reads the last element, so that element belongs to
		// this row.
		mSponsorBtnDummyIds.add(UUID.randomUUID().hashCode());
		//used for capturing selection/onclick. we want to keep track of the name, not of the clicked view.
		row.setClickable(true);
		row.setFocusable(true);
		row.setId(mSponsorBtnDummyIds.get(mSponsorBtnDummyIds.size()-1));
		row.setOnClickListener(this);
		TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);

		// A 5 px bottom margin separates consecutive sponsor rows.
		params.setMargins(0, 0, 0, 5);
		table.addView(row, params);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// Up navigates to the initial activity. The method returns true for every item, so all
    	// menu selections count as handled.
    	if (item.getItemId() == android.R.id.home) {
    		startActivity(new Intent(InitialActivity.createIntent(this)));
    	}
    	return true;
    }
	
	
	
	
	/**
	 * The gallery has one entry per item image, and both getItem and getItemId simply return the
	 * position.
	 */
	public class AddImgAdp extends BaseAdapter{		
		int GalItemBg;
        private Context mContext;
       
        public AddImgAdp(Context c) {
               mContext = c;              
               // Reads the first attribute of the GalleryTheme styleable as the item background
               // resource, falling back to 0 if unset. recycle releases the TypedArray.
               TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
               GalItemBg = typArray.getResourceId(0, 0);
               typArray.recycle();
        }
       
        public int getCount() {             
               return mCurItem.getImageCount();
        }
       
        public Object getItem(int position) {
               return(position);
        }
       
        public long getItemId(int position) {
               return(position);
        }
       
        public View getView(int position, View convertView, ViewGroup parent) {
               ImageView i = null;
              
               if(convertView==null) {
                     i = new ImageView(mContext);
               }

              
               if (position < mCurItem.getImageCount()) {

            	   try {
            		   // Thumbnails are looked up as tableicons/<image>-icon.gif, separate from
            		   // the full-size assets.
            		   String imgName = mCurItem.getImage(position) + "-icon.gif";	
                	   String imagePath = "tableicons/" + imgName;
                       InputStream myInput = mContext.getAssets().open(imagePath);
                       BufferedInputStream buf=new BufferedInputStream(myInput);
                       Bitmap tmpBmp = BitmapFactory.decodeStream(buf);
                       
                       i.setImageBitmap(tmpBmp);                         
                       buf.close();
                       
                   } catch (IOException e) {
                    Util.debugPrint(e.getMessage(), Util.LOG_E);
                   }				        	   
				// FIT_XY stretches the bitmap to the fixed gallery box, so aspect ratio is not
				// kept here, unlike loadImageIntoImageView.
				i.setLayoutParams(mGalleryDimensions);
				i.setScaleType(ImageView.ScaleType.FIT_XY);
				i.setBackgroundResource(GalItemBg);
               } else {
     				// A position beyond the image count is logged, and the view is returned
     				// without an image or sizing.
     				Util.debugPrint("Index out of range: " + Integer.toString(position), Util.LOG_E);
               }
               return i;
        }
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Intent intent = new Intent(this, DisplayImagesActivity.class);
		
		Bundle bundleToSend = new Bundle();
		// The bundle carries the item id and, when the position is in range, the photo index to
		// open first.
		bundleToSend.putInt("item_id", mCurItem.getId());
		//set the item index into the bundle to be loaded directly
		if(position < mCurItem.getImageCount())
			bundleToSend.putInt("item_photo_id", position);
		

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Example: a 480x800 medium-density screen fails both tests and opens
		// DisplayImagesActivity. A height below 490 px, or low density, selects
		// DisplayImageActivity instead.
		if(dm.heightPixels < 490 || dm.densityDpi == DisplayMetrics.DENSITY_LOW)//small screen, use the browse
			intent = new Intent(this, DisplayImageActivity.class);
		else//large screen, use the image showing activity
			intent = new Intent(this, DisplayImagesActivity.class);
		intent.putExtra(Intent.EXTRA_INTENT, bundleToSend);
		// A failure to start the activity is only logged at info level, so the click does nothing
		// visible.
		try{
			startActivity(intent);
		}catch(Exception e) {
			Util.debugPrint("Error: " + e.getMessage(), Util.LOG_I);
		}
	}
	

	@Override
	public void onClick(View v) {
		// The view id is translated to a sponsor index; clicks from any other view give -1 and are
		// ignored.
		int buttonId = getSponsorItemId(v.getId());
		if(buttonId != -1)
		{					
			String urlStr = mCurItem.sponsors.get(buttonId).url;
			
			if (!TextUtils.isEmpty(urlStr)) {
							    		   
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + urlStr));
				startActivity(intent);
			}	
		}
		
	}
}
