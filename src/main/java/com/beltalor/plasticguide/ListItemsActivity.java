/*
 * Shows plastics from the database in a filterable list that can be re-sorted, and opens a detail
 * screen for the tapped one. Typing in the search box rebuilds a SQL WHERE clause and calls
 * populateListView. That method reopens the database, reloads mItems and attaches a fresh
 * ListItemAdapter. The sort menu item rotates mSortOrder and goes through the same reload. The
 * adapter reads the activity's mSortOrder at bind time to pick which column leads each row, and
 * mSortOrder is the only state saved across recreation.
 */
package com.beltalor.plasticguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.BufferedInputStream;
import java.util.ArrayList;
import java.util.Locale;

public class ListItemsActivity extends SherlockActivity implements AdapterView.OnItemClickListener
{ 
	ListView itemlist;
	ArrayList<SimpleListItem> mItems;
	/**
	 * Current sort, which sets row column order and the title; onCreate restores it from the
	 * bundle and keeps PLASTIC when the saved int matches no order.
	 */
	SortOrder mSortOrder = SortOrder.PLASTIC;
    /**
     * Filter handed to getSimpleListItems on every reload; it starts empty and only the text
     * watcher rewrites it.
     */
    String mSqlCommandWhereClause = "";
    boolean mInListFavoriteMode = false;
    ListItemAdapter mListAdapter = null;
    
    String mCurFilterText = null;
    private TextWatcher filterTextWatcher = new TextWatcher() 
    {
		@Override
		public void afterTextChanged (Editable s) 
		{
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
            // Lowercased with the device's default locale before it goes into the clause.
            mCurFilterText = s.toString().toLowerCase(Locale.getDefault());
            //escape quotes so the filter text stays inside the SQL string literals
            String escapedFilterText = mCurFilterText.replace("'", "''");
            // Matches the text anywhere in any of four columns; typing "PE" gives name like '%pe%'
            // or fullname like '%pe%' or imgsymbol like '%pe%' or structure like '%pe%'.
            mSqlCommandWhereClause = "name like '%" + escapedFilterText + "%'" + 
            						" or fullname like '%" + escapedFilterText + "%'" +
            						" or imgsymbol like '%" + escapedFilterText + "%'" +
            						" or structure like '%" + escapedFilterText + "%'";
            
            // Each keystroke reloads from the database and replaces the adapter right away on the
            // UI thread.
            populateListView();
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.list_items_layout);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    
        
	    // The saved int is mapped back by comparing it with each order's toInt().
	    if(savedInstanceState != null && !savedInstanceState.isEmpty())
	    {
	    	int savedSortOrder = savedInstanceState.getInt("sort_order", 0);
	    	if(savedSortOrder == SortOrder.PLASTIC.toInt())
	    		mSortOrder = SortOrder.PLASTIC;
    		else if(savedSortOrder == SortOrder.NAME.toInt())
    			mSortOrder = SortOrder.NAME;
    		else if(savedSortOrder == SortOrder.STRUCTURE.toInt())
    			mSortOrder = SortOrder.STRUCTURE;
	    }
	    
	    ((EditText)findViewById(R.id.list_items_search_box)).setHint(R.string.str_search_plastic_by_name);
	    ((EditText)findViewById(R.id.list_items_search_box)).addTextChangedListener(filterTextWatcher);
	    
	    // The list is loaded and the title is set after the restore above, because both read
	    // mSortOrder.
	    populateListView();
	    
	    setListHeader();
	}
	
	
	
	@Override
	protected void onPause()
	{
		PlasticGuide.hideBanner(this);
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		//ad stuff
		PlasticGuide.handleBanner(this);
		super.onResume();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Saved under the same "sort_order" key that onCreate reads back.
		outState.putInt("sort_order", mSortOrder.toInt());
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * The title comes from the current order's string resource, so it has to be refreshed whenever
	 * mSortOrder changes.
	 */
	private void setListHeader()
	{
        //instead of header, set Title
        setTitle(getString(mSortOrder.GetHeaderStringId()));
	}
	
	/**
	 * Called on create, on each filter change and on each sort rotation. It reloads mItems with
	 * the current filter and sort, then builds a new adapter over that list and reattaches the
	 * adapter and the click listener.
	 */
	private void populateListView()
	{
		//lets get the plastic items into an arraylist
        DataBaseHelper myDbHelper = new DataBaseHelper(this);
        try
        {
            myDbHelper.openDataBase();
            mItems = myDbHelper.getSimpleListItems(mSqlCommandWhereClause, mSortOrder);
        } catch (SQLException sqle)
        {
            // SQL errors are not handled here; they propagate after the finally block closes the
            // helper.
            throw sqle;
        }
        finally
        {
        	if(myDbHelper != null)
        		myDbHelper.close();
        }
        
        //custom listview
        itemlist = (ListView)this.findViewById(R.id.list_items_view);       
        itemlist.setEmptyView(findViewById(R.id.layoutEmptyListView));
        
        // The new adapter wraps the very list stored in mItems.
        mListAdapter = new ListItemAdapter(this, mItems);
        itemlist.setAdapter(mListAdapter);
        
        itemlist.setOnItemClickListener(this);
	}

	@Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{
    	// The tapped position indexes mItems directly, which lines up with the displayed rows
    	// because the adapter shares that list.
    	SimpleListItem item = mItems.get(position);
        Intent itemintent = new Intent(this, ShowItemActivity.class);
        // The id travels in a nested Bundle stored under Intent.EXTRA_INTENT with key
        // "plastic_id", so the receiving screen must unpack it the same way.
        Bundle b = new Bundle();
        b.putInt("plastic_id",item.itemId);
        itemintent.putExtra(Intent.EXTRA_INTENT,b);
        // A failed launch is only logged at info level, and the list stays open.
        try
        {
            startActivity(itemintent);
        } catch (Exception ee)
        {
            Util.debugPrint("Error: "+ee.getMessage(), Util.LOG_I);
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return Util.createListOptionsMenu(menu, getSupportMenuInflater());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The sort item is recognised by its title text, not by its id.
		if(TextUtils.equals(item.getTitle(), getString(R.string.sort_order)))
		{
			//switch to the next sort order
			mSortOrder = mSortOrder.Rotate();			
			populateListView();
			setListHeader();
			mListAdapter.notifyDataSetChanged();
		} else if(item.getItemId() == android.R.id.home)
		{
			//launches main activity
			startActivity( new Intent( InitialActivity.createIntent(this)) );
		}
		// Every menu item is reported as handled, including ones that match neither branch.
		return true;
	}
	
    /**
     * Binds SimpleListItem rows, reusing recycled row views through a ListItemHolder tag and
     * taking column order from the enclosing activity's mSortOrder.
     */
    public class ListItemAdapter extends ArrayAdapter<SimpleListItem>
    {

        private ArrayList<SimpleListItem> mItems = null;

		private final Context mContext;

        public ListItemAdapter(Context context, ArrayList<SimpleListItem> items)
        {
            super(context, R.layout.row_element_layout, items);
            mContext = context;
            this.mItems = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            ListItemHolder holder = null;
            if (row == null)
            {
                LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
                row = inflater.inflate(R.layout.row_element_layout, parent, false);

                holder = new ListItemHolder();
                holder.mImageIcon = (ImageView) row.findViewById(R.id.ivRowImageIconListView);
                holder.mLblFirstString = (TextView) row
                        .findViewById(R.id.tvRowFirstStringListView);
                holder.mLblSecondString = (TextView) row
                        .findViewById(R.id.tvRowSecondStringListView);
                holder.mLblThirdString = (TextView) row
                        .findViewById(R.id.tvRowThirdStringListView);
                row.setTag(holder);
            }
            else
            {
                holder = (ListItemHolder) row.getTag();
            }

            SimpleListItem item = mItems.get(position);

            String firstString = "";
            String secondString = "";
            String thirdString = "";
            //correctly display rows based on sorting order
            if(mSortOrder.toInt() == SortOrder.SORTORDER_PLASTIC)
            {
            	firstString = item.name;
            	secondString = item.fullName;
            	thirdString = item.structureName;
            } else if(mSortOrder.toInt() == SortOrder.SORTORDER_NAME)
            {
            	firstString = item.fullName;
            	secondString = item.name;
            	thirdString = item.structureName;
            } else if(mSortOrder.toInt() == SortOrder.SORTORDER_STRUCTURE)
            {
            	firstString = item.structureName;
            	secondString = item.name;
            	thirdString = item.fullName;
            }
            
            holder.mLblFirstString.setText(Util.Capitilize(firstString));
            holder.mLblSecondString.setText(Util.Capitilize(secondString));
            holder.mLblThirdString.setText(Util.Capitilize(thirdString));
            
            // Asset path is the icon folder plus the image file name and "-icon.gif"; e.g.
            // imgFileName "pe" loads "pe-icon.gif" from that folder.
            String fileName = item.imgFileName + "-icon.gif";
            Bitmap itemImage = getImageThumbnail(PlasticGuide.tableIconFolder + fileName);

            //return bio icon in case of Bio-Plastic
            if(item.imgBioIcon.equalsIgnoreCase("1"))
            {
            	
				Drawable bioIcon = mContext.getResources().getDrawable(R.drawable.bio);
				// Later layers draw on top, so index 1 puts the bio symbol over the thumbnail at
				// index 0.
				Drawable[] layers = new Drawable[2];
				layers[0] = new BitmapDrawable(itemImage);
				layers[1] = bioIcon;

				// add a bio symbol to the plastic thumbnail
				LayerDrawable layerDrawable = new LayerDrawable(layers);
				holder.mImageIcon.setImageDrawable(layerDrawable);     
            } else
            {
            	// Non-bio rows still set the image, so a recycled row does not keep an earlier
            	// layered icon.
            	holder.mImageIcon.setImageBitmap(itemImage);
            }
            
            return row;
        }

        /**
         * Opens the asset path and decodes it; any exception is logged as an error and null is
         * returned to getView.
         */
        private Bitmap getImageThumbnail(String imgName)
        {
    		//loads an asset image into a bitmap
        	Bitmap retBmp = null;
            
        	try
            {
        		//decode through a buffered stream
        		BufferedInputStream buf = new BufferedInputStream(mContext.getAssets().open(imgName));
        		retBmp = BitmapFactory.decodeStream(buf);
        		buf.close();
            } catch (Exception ex)
            {
            	Util.debugPrint(ex.getMessage(), Util.LOG_E);
            }
            
    		return retBmp;
        }
    }

    /**
     * Caches a row's child views so getView skips findViewById on recycled rows.
     */
    static class ListItemHolder
    {
        ImageView mImageIcon = null;
        TextView mLblFirstString = null;
        TextView mLblSecondString = null;
        TextView mLblThirdString = null;
    }
}
