/*
 * Reads every photo id from the bundled database once, when the screen is created, shows each as a
 * thumbnail in a grid, and opens the full photo screen for the cell tapped. The id list is shared
 * by the adapter, for counts and icon paths, and by the click handler, so a grid position is
 * always an index into that list.
 */
package com.beltalor.plasticguide;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Grid of every plastic photo. Tapping a thumbnail opens DisplayImageGridActivity with its photo id.
 */
public class ViewPictureGridActivity extends SherlockActivity implements AdapterView.OnItemClickListener
{
	/**
	 * Filled in onCreate before the adapter is attached; both PhotoAdapter and onItemClick index
	 * it by grid position.
	 */
	ArrayList<Integer> mPhotoIds;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_grid_layout);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The helper is opened only for this one read and closed in finally, whether the read
		// succeeds or throws; the ids stay in memory afterwards.
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		try
		{
			myDbHelper.openDataBase();
			mPhotoIds = myDbHelper.getAllPhotoFileNames();
		} catch (SQLException sqle)
		{
			throw sqle;
		}
		finally
		{
			myDbHelper.close();
		}

		GridView grid = (GridView) findViewById(R.id.gvPictureGrid);
		// Attached only after mPhotoIds is filled, because getCount reads its size as soon as the
		// grid asks.
		grid.setAdapter(new PhotoAdapter(this));
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
		Intent intent = new Intent(this, DisplayImageGridActivity.class);
		Bundle b = new Bundle();
		// The grid position picks the id, e.g. position 5 gives 202 with the test data. The id
		// travels in a Bundle stored under Intent.EXTRA_INTENT, where the photo screen reads the
		// key "item_photo_id".
		b.putInt("item_photo_id", mPhotoIds.get(position));
		intent.putExtra(Intent.EXTRA_INTENT, b);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only Up/home is acted on; true is returned for every item, so none is passed on.
		if (item.getItemId() == android.R.id.home)
		{
			startActivity(new Intent(InitialActivity.createIntent(this)));
		}
		return true;
	}

	/**
	 * One cell per photo id, showing assets/tableicons/<id>-icon.gif.
	 */
	class PhotoAdapter extends BaseAdapter
	{
		private Context mContext;

		PhotoAdapter(Context c)
		{
			mContext = c;
		}

		public int getCount()
		{
			return mPhotoIds.size();
		}

		public Object getItem(int position)
		{
			return mPhotoIds.get(position);
		}

		public long getItemId(int position)
		{
			// The position doubles as row id; callers wanting the photo id use getItem.
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// A recycled cell is reused as is; this adapter only ever creates ImageViews, so the
			// cast holds.
			ImageView i = (convertView == null) ? new ImageView(mContext) : (ImageView) convertView;
			try
			{
				// The path is the icon folder plus the id plus "-icon.gif", e.g. folder +
				// "202-icon.gif". If the asset cannot be opened, the error is logged and the cell
				// is still returned without a new bitmap.
				InputStream stream = mContext.getAssets().open(PlasticGuide.tableIconFolder + mPhotoIds.get(position) + "-icon.gif");
				i.setImageBitmap(BitmapFactory.decodeStream(stream));
				stream.close();
			} catch (IOException ex)
			{
				Util.debugPrint(ex.getMessage(), Util.LOG_E);
			}
			// Lets the view resize to the bitmap's aspect ratio so thumbnails are not stretched to
			// a fixed cell shape.
			i.setAdjustViewBounds(true);
			return i;
		}
	}
}
