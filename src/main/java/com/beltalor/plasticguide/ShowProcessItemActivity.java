/*
 * Shows one process item loaded from the database by the int "plastic_id" in the Bundle that the
 * starting intent carries under Intent.EXTRA_INTENT. onCreate stores the item in mCurItem, then
 * fills in the header, description images and texts, properties, a gallery of icons, and table
 * rows for the two movie kinds and for each sponsor. Each row it builds gets a random int id,
 * which is kept in one of three id lists. onClick looks the clicked view's id up in those lists to
 * choose the video or sponsor address to open. Gallery taps open an image viewer chosen by screen
 * height.
 */
package com.beltalor.plasticguide;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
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

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

public class ShowProcessItemActivity extends SherlockActivity implements View.OnClickListener, AdapterView.OnItemClickListener 
{
	/**
	 * Set in onCreate from the database; the view setup, the gallery adapter and both click
	 * handlers read from it.
	 */
	ProcessItem mCurItem = null;

	/**
	 * Pixel size of each gallery thumbnail, chosen in onCreate from the screen width and applied
	 * in AddImgAdp.getView.
	 */
	Gallery.LayoutParams mGalleryDimensions = null;

	ArrayList<ListItem> mMemberItems = null;
	/**
	 * Each list holds the view ids of the rows built for one kind of button, so onClick can tell a
	 * row's kind by which list contains its id.
	 */
	ArrayList<Integer> mAniMovieBtnDummyIds = new ArrayList<Integer>();
	ArrayList<Integer> mMovieBtnDummyIds = new ArrayList<Integer>();
	ArrayList<Integer> mSponsorBtnDummyIds = new ArrayList<Integer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_process_layout);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(R.string.str_process);

		DataBaseHelper myDbHelper = new DataBaseHelper(this);

		Intent startingIntent = this.getIntent();

		if(startingIntent != null)
		{
			// The caller passes its arguments in a Bundle stored as the Intent.EXTRA_INTENT extra,
			// not as plain extras.
			Bundle b = startingIntent.getBundleExtra(Intent.EXTRA_INTENT);
			if(b != null)
			{
				// getInt returns 0 when the key is absent.
				int curId = b.getInt("plastic_id");
				try 
				{
					myDbHelper.openDataBase();
					mCurItem = myDbHelper.getProcessItem(curId);

					if(mCurItem != null && mCurItem.sponsors != null)
					{
						myDbHelper.close();
					}
				}
				catch(SQLException sqle)
				{
					// The exception leaves onCreate, so the activity does not start; the finally
					// block still closes the helper first.
					throw sqle;
				}
				finally
				{
					if(myDbHelper != null)
					{
						myDbHelper.close();
					}
				}
			}
		}

		((TextView)findViewById(R.id.tvName)).setText(mCurItem.header);

		// Get the screen resolution
		int screenWidth = getBaseContext().getResources().getDisplayMetrics().widthPixels;
		mGalleryDimensions = null;
		// Thumbnail size by width band: below 320 px gets 90x80, below 480 gets 150x135, anything
		// wider 200x180; for example, a 400 px wide screen gets 150x135.
		if(screenWidth < 320)
		{
			mGalleryDimensions = new Gallery.LayoutParams(90, 80);
		}
		else if(screenWidth < 480)
		{
			mGalleryDimensions = new Gallery.LayoutParams(150, 135);
		}
		else
		{
			mGalleryDimensions = new Gallery.LayoutParams(200, 180);
		}

		Gallery gallery = (Gallery) findViewById(R.id.itemPictureGallery);
		gallery.setAdapter(new AddImgAdp(this));
		
		gallery.setOnItemClickListener(this);

		// descImages must hold at least three entries, since indexes 0 to 2 are read. The first
		// image and text are shown without any check; for the second and third, the image and the
		// text are each revealed only when non-blank, so one can appear without the other.
		loadImageIntoImageView(R.id.ivDescSymbol1, mCurItem.descImages.get(0).first + ".jpg", 1.0);
		((TextView)findViewById(R.id.tvDescInfoVal1)).setText(mCurItem.descImages.get(0).second);

		String descImage2Name = mCurItem.descImages.get(1).first;
		if(descImage2Name != null && !descImage2Name.trim().equalsIgnoreCase(""))
		{
			findViewById(R.id.ivDescSymbol2).setVisibility(View.VISIBLE);
			loadImageIntoImageView(R.id.ivDescSymbol2, descImage2Name + ".jpg", 1.0);
		}

		String descImage2Text = mCurItem.descImages.get(1).second;
		if(descImage2Text != null && !descImage2Text.trim().equalsIgnoreCase(""))
		{
			findViewById(R.id.tvDescInfoVal2).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tvDescInfoVal2)).setText(descImage2Text);
		}

		String descImage3Name = mCurItem.descImages.get(2).first;
		if(descImage3Name != null && !descImage3Name.trim().equalsIgnoreCase(""))
		{
			findViewById(R.id.ivDescSymbol3).setVisibility(View.VISIBLE);
			loadImageIntoImageView(R.id.ivDescSymbol3, descImage3Name + ".jpg", 1.0);
		}

		String descImage3Text = mCurItem.descImages.get(2).second;
		if(descImage3Text != null && !descImage3Text.trim().equalsIgnoreCase(""))
		{
			findViewById(R.id.tvDescInfoVal3).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tvDescInfoVal3)).setText(descImage3Text);
		}


		((TextView)findViewById(R.id.tvPropsVal)).setText(mCurItem.properties);

		// Only show the video header if there are any movies.
		if((mCurItem.animovie != null && !mCurItem.animovie.trim().equalsIgnoreCase(""))
				|| (mCurItem.movie != null && !mCurItem.movie.trim().equalsIgnoreCase("")))
		{
			findViewById(R.id.tvVideoHeader).setVisibility(View.VISIBLE);
			findViewById(R.id.tlMemberItemsTableLayout).setVisibility(View.VISIBLE);
		}


		// Each non-blank movie field adds one row; the new id is appended to the matching list and
		// the last element, the one just added, becomes the row id.
		if(!mCurItem.animovie.trim().equalsIgnoreCase(""))
		{
			// A random UUID hashed to an int serves as the view id.
			mAniMovieBtnDummyIds.add(UUID.randomUUID().hashCode());
			generateMovieButton(R.string.str_animovie_desc, mAniMovieBtnDummyIds.get(mAniMovieBtnDummyIds.size()-1));
		}
		if(!mCurItem.movie.trim().equalsIgnoreCase(""))
		{
			mMovieBtnDummyIds.add(UUID.randomUUID().hashCode());
			generateMovieButton(R.string.str_movie_desc, mMovieBtnDummyIds.get(mMovieBtnDummyIds.size()-1));
		}

		// When sponsors is null, the sponsor header and table are not made visible here.
		if(mCurItem.sponsors != null)
		{
			// Show some text
			findViewById(R.id.tvSponsorHeader).setVisibility(View.VISIBLE);
			// Show the table
			findViewById(R.id.tlSponsorItemsTableLayout).setVisibility(View.VISIBLE);

			// Rows are added in list order, so the n-th sponsor row's id sits at index n of
			// mSponsorBtnDummyIds.
			for (SponsorItem curSponsorItem : mCurItem.sponsors) 
			{
				generateSponsorButton(curSponsorItem);
			}
		}		
	}

	/**
	 * Builds one clickable table row labelled with the given string resource and gives it
	 * buttonID, which onClick matches against the id lists.
	 */
	private void generateMovieButton(int labelStringID, int buttonID)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		TableRow rowView = (TableRow) inflater.inflate(R.layout.table_row_process_element_layout, null);

		TableLayout table = (TableLayout) findViewById(R.id.tlMemberItemsTableLayout);


		TableRow row = new TableRow(this);
		// The view with id ListMemberItemsTableRow from the inflated template is placed inside a
		// fresh TableRow that receives the id and click handling.
		row.addView(rowView.findViewById(R.id.ListMemberItemsTableRow));


		((TextView) rowView.findViewById(R.id.twRowCompanyStringListView)).setText(getString(labelStringID));

		mMovieBtnDummyIds.add(UUID.randomUUID().hashCode());

		row.setClickable(true);
		row.setFocusable(true);
		row.setId(buttonID);
		
		row.setOnClickListener(this);

		// Full width and content height, with a 5 px bottom margin between rows.
		TableLayout.LayoutParams p = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setMargins(0,0,0,5);
		table.addView(row, p);
	}

	/**
	 * Builds a row the same way as generateMovieButton but labels it with the sponsor's company,
	 * and generates and stores its own id.
	 */
	private void generateSponsorButton( SponsorItem item)
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


		TableRow rowView = (TableRow) inflater.inflate(R.layout.table_row_sponsor_element_layout, null);

		TableLayout table = (TableLayout) findViewById(R.id.tlSponsorItemsTableLayout);


		TableRow row = new TableRow(this);
		row.addView(rowView.findViewById(R.id.ListMemberItemsTableRow));


		((TextView) rowView.findViewById(R.id.twRowCompanyStringListView)).setText(item.company);

		mSponsorBtnDummyIds.add(UUID.randomUUID().hashCode());

		row.setClickable(true);
		row.setFocusable(true);
		// The last element of the list is the id added just above.
		row.setId(mSponsorBtnDummyIds.get(mSponsorBtnDummyIds.size()-1));

		row.setOnClickListener(this);

		TableLayout.LayoutParams p = new TableLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		p.setMargins(0,0,0,5);
		table.addView(row, p);
	}

	/**
	 * Loads an image from the assets into an ImageView, scaled to a part of the screen width.
	 * @param ivID the ID of the element..
	 * @param imageName name of the image in the asset folder
	 * @param screenWidthPercent 1.0 = 100% -> 0.5 = 50%...
	 */
	private void loadImageIntoImageView( int ivID, String imageName, double screenWidthPercent)
	{
		// If opening the asset throws IOException, the view keeps its previous image and size.
		try 
		{
			// Images are read from the content/ folder of the assets.
			InputStream infile = getAssets().open("content/" + imageName);
			Drawable d=Drawable.createFromStream(infile, null);
			infile.close();

			ImageView ivImage = (ImageView)findViewById(ivID);
			ivImage.setImageDrawable(d);

			// Get the screen width
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);

			// Get the images width and height
			int width = (int)Math.floor(dm.widthPixels * screenWidthPercent);
			// Height keeps the drawable's aspect ratio, using integer division: on a 480 px screen
			// at 1.0, a 300x200 image becomes 480 wide and 480*200/300 = 320 high.
			int height = (width * d.getIntrinsicHeight())/d.getIntrinsicWidth();

			// Set the Imageview to center crop and position.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ivImage.getLayoutParams();
			// The cast above requires the ImageView to sit in a RelativeLayout.
			lp.width = width;
			lp.height=height;
			ivImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivImage.setLayoutParams(lp);

		} 
		catch(IOException ex) 
		{
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		// The home (up) button starts the initial activity; every item is reported as handled by
		// returning true.
		if(item.getItemId() == android.R.id.home)
		{
			startActivity(new Intent(InitialActivity.createIntent(this)));
		}

		return true;
	}

	/**
	 * Passes the item id and, when the tapped position lies within the image list, that position
	 * as item_photo_id.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
	{
		Intent intent = null;
				
		intent = new Intent(this, DisplayImagesActivity.class);

		Bundle b = new Bundle();
		b.putInt("item_id", mCurItem.id);
		if(position < mCurItem.images.size())
		{
			b.putInt("item_photo_id", position);
		}

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Screens under 400 px tall get the single-image activity; for example, a height of 240
		// opens DisplayProcessImageActivity.
		if(dm.heightPixels < 400)
		{
			intent = new Intent(this, DisplayProcessImageActivity.class);
		}
		else
		{
			intent = new Intent(this, DisplayProcessImagesActivity.class);
		}

		intent.putExtra(Intent.EXTRA_INTENT, b);
		// Any failure to start is logged and the tap is otherwise ignored.
		try
		{
			startActivity(intent);
		}
		catch(Exception ee)
		{
			Util.debugPrint("Error: " + ee.getMessage(), Util.LOG_I);
		}
	}
	
	/**
	 * Gallery adapter with one entry per item image; each view shows the asset
	 * tableicons/<name>-icon.gif, stretched to mGalleryDimensions over the theme's gallery item
	 * background.
	 */
	public class AddImgAdp extends BaseAdapter 
	{
		int GalItemBg;
		private Context mContext;

		public AddImgAdp(Context c) 
		{
			mContext = c;
			// Reads the first attribute of the GalleryTheme styleable as a background resource id,
			// or 0 if it is unset, then recycles the TypedArray.
			TypedArray typArray = obtainStyledAttributes(R.styleable.GalleryTheme);
			GalItemBg = typArray.getResourceId(0, 0);
			typArray.recycle();
		}

		@Override
		public int getCount() 
		{
			return mCurItem.images.size();
		}

		@Override
		public Object getItem(int position) 
		{
			// The position serves as both the item and its id.
			return position;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		/**
		 * Setup the view, load the images
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View row = convertView;
			ImageView imgView = null;

			if (row == null) 
			{
				imgView = new ImageView(mContext);
			}

			if(position < mCurItem.images.size())
			{

				try
				{
					String imgName = mCurItem.images.get(position).first + "-icon.gif";
					String imagePath = "tableicons/" + imgName;

					InputStream myInput = mContext.getAssets().open(imagePath);

					BufferedInputStream buf = new BufferedInputStream(myInput);
					Bitmap tmpBmp = BitmapFactory.decodeStream(buf);
					imgView.setImageBitmap(tmpBmp);

					// Closing the buffered stream also closes the asset stream beneath it.
					buf.close();
				}
				catch(IOException ex)
				{
					Util.debugPrint(ex.getMessage(), Util.LOG_E);
				}

				imgView.setLayoutParams(mGalleryDimensions);
				imgView.setScaleType(ImageView.ScaleType.FIT_XY);
				imgView.setBackgroundResource(GalItemBg);
			}
			else
			{
				// A position past the image list is only logged, and no image is loaded for it.
				Util.debugPrint("Index out of range: " + Integer.toString(position), Util.LOG_E);
			}

			return imgView;

		}
	}

	/**
	 * Linear search returning the index of id in the animated-movie id list, or -1 when it is
	 * absent.
	 */
	private int getAniMovieItemId(int id)
	{
		int index = -1;
		for(int i = 0; i < mAniMovieBtnDummyIds.size(); i++)
		{
			if(id == mAniMovieBtnDummyIds.get(i))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Same search over the movie id list.
	 */
	private int getMovieItemId(int id)
	{
		int index = -1;
		for(int i = 0; i < mMovieBtnDummyIds.size(); i++)
		{
			if(id == mMovieBtnDummyIds.get(i))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * The index returned is used directly as the position in mCurItem.sponsors.
	 */
	private int getSponsorItemId(int id)
	{
		int index = -1;
		for(int i = 0; i < mSponsorBtnDummyIds.size(); i++)
		{
			if(id == mSponsorBtnDummyIds.get(i))
			{
				index = i;
				break;
			}
		}

		return index;
	}

	/**
	 * Chooses low-res videos when the longer screen side is at most 500 px. For example, 480x800
	 * uses hires. The three lookups run independently, so if an id were in two lists, the later
	 * branch would win. Nothing opens for a sponsor without a url or when no app can view it.
	 */
	@Override
	public void onClick(View v)
	{
		// Starts with no data; only a matching branch sets data, so the check at the end skips
		// clicks that match nothing.
		final Intent	tostart		= new Intent(Intent.ACTION_VIEW);
		DisplayMetrics	dm 			= new DisplayMetrics();
		
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		String			resFolder	= "";
		
		if (Math.max(dm.widthPixels, dm.heightPixels) <= 500)
		{
			resFolder = "http://www.videohost.example/fIles_4_plastic_guide/videos/lowres/";
		}
		else
		{
			resFolder = "http://www.videohost.example/fIles_4_plastic_guide/videos/hires/";
		}
		
		int buttonId = getAniMovieItemId(v.getId());
		if(buttonId != -1)
		{
			// The video address is the chosen folder plus the item's animovie name and .mp4, typed
			// video/mp4.
			tostart.setDataAndType(Uri.parse(resFolder + mCurItem.animovie + ".mp4"), "video/mp4");
		}
		
		buttonId = getMovieItemId(v.getId());
		if(buttonId != -1)
		{
			tostart.setDataAndType(Uri.parse(resFolder + mCurItem.movie + ".mp4"), "video/mp4");
		}
		
		buttonId = getSponsorItemId(v.getId());
		if(buttonId != -1)
		{
			String urlStr = mCurItem.sponsors.get(buttonId).url;
			
			if (!TextUtils.isEmpty(urlStr))
			{				
				tostart.setData(Uri.parse("http://" + urlStr));
			}
		}		
		
		if (tostart.getData() != null) 
		{
			try
			{
				startActivity(tostart);
			} catch (ActivityNotFoundException ee)
			{
				Util.debugPrint("Error: " + ee.getMessage(), Util.LOG_E);
			}
		}
	}
}
