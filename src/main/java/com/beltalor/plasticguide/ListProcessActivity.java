/*
 * Shows a fixed process list with no search box, loaded once in onCreate; each row has an asset
 * icon, a name and a full name. Tapping a row opens ShowProcessItemActivity for that process.
 * mItems is filled before the adapter is built, and the adapter reads rows from that activity
 * field, which is the same list it was given. An int selection index is the only state kept across
 * recreation.
 */
package com.beltalor.plasticguide;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ListProcessActivity extends SherlockActivity implements AdapterView.OnItemClickListener
{
	ListView itemlist;
	ArrayList<ListItem> mItems;
	/**
	 * Saved and restored through the bundle under "cur_selected_item", defaulting to 0.
	 */
	int mCurSelection = 0;

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		outState.putInt("cur_selected_item", mCurSelection);
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.list_items_layout);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
	    //no need to search this list
	    findViewById(R.id.list_items_search_box).setVisibility(View.GONE);
	    
	    
	    if(savedInstanceState != null && !savedInstanceState.isEmpty())
	    {
	    	mCurSelection = savedInstanceState.getInt("cur_selected_item", 0);
	    }

		//lets get the plastic items into an arraylist
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        // Opened, read and closed once; SQL errors propagate out of onCreate.
        try
        {
            myDbHelper.openDataBase();
            mItems = myDbHelper.getProcessListItems();
            myDbHelper.close();
        } catch (SQLException sqle)
        {
            throw sqle;
        }
        
        //custom listview
        itemlist = (ListView)this.findViewById(R.id.list_items_view);       
        LVCustomRowIconAdapter adapter = new LVCustomRowIconAdapter(this, mItems);
        itemlist.setAdapter(adapter);
        
        itemlist.setOnItemClickListener(this);
        setTitle(R.string.str_process);
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		ListItem item = mItems.get(position);
		Util.debugPrint("item clicked! [" + item.getName() + "]", Util.LOG_I);
        Intent itemintent = new Intent(this, ShowProcessItemActivity.class);
        // The id goes in a nested Bundle under Intent.EXTRA_INTENT with key "plastic_id"; launch
        // failures are only logged.
        Bundle b = new Bundle();
        b.putInt("plastic_id",item.getId());
        itemintent.putExtra(Intent.EXTRA_INTENT,b);
        try
        {
            startActivity(itemintent);
        }catch (Exception ee)
        {
        	Util.debugPrint("Error: "+ee.getMessage(), Util.LOG_I);
        }
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if(item.getItemId() == android.R.id.home) 
		{
			startActivity( new Intent( InitialActivity.createIntent(this)) );
		}
		// Returns true for every item, not just home.
		return true;
	}
	
	class LVCustomRowIconAdapter extends ArrayAdapter<ListItem>
	{
		LVCustomRowIconAdapter(Context context, List<ListItem> liitems)
		{
			super(ListProcessActivity.this, R.layout.row_process_element_layout, liitems);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View row = convertView;
			CustomRowListViewWrapper wrapper = null;
			if(row == null)
			{
				row = getLayoutInflater().inflate(R.layout.row_process_element_layout, parent, false);
				wrapper = new CustomRowListViewWrapper(row);
				row.setTag(wrapper);
			}else
			{
				wrapper = (CustomRowListViewWrapper)row.getTag();
			}
			
			// Load image
			String imagePath = "";
			// The icon name is the item's first image plus "-icon.gif" in the asset icon folder.
			imagePath = PlasticGuide.tableIconFolder + mItems.get(position).getImage(0) + "-icon.gif";
			// An unreadable icon is logged and the ImageView is left as it was, so a recycled row
			// keeps its earlier icon.
			try
			{
				InputStream stream = getAssets().open(imagePath);
				Bitmap cachedImage = BitmapFactory.decodeStream(stream, null, null);
				stream.close();
				wrapper.getImageIcon().setImageBitmap(cachedImage);
			} catch (IOException ex)
			{
				Util.debugPrint("ListItemsActivity.getImageThumbnail() - Failed to load gif. Reason: "
						+ ex.getMessage(), Util.LOG_E);
			}
			
			wrapper.getFirstString().setText(mItems.get(position).getName());
			wrapper.getSecondString().setText(mItems.get(position).getFullName());
			
			return row;
		}
	}
}
