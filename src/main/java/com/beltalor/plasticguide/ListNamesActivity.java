/*
 * Lists trade names from the database under first-letter separators; the list can be filtered by
 * text and re-sorted by trade name, polymer or manufacturer. Tapping a row opens the distributor
 * as a web address. Search text rebuilds a SQL WHERE clause and the sort menu rotates mSortOrder,
 * and both go through populateListView, which reloads mItems and attaches a fresh adapter. The
 * adapter reads the activity's mSortOrder for row column order, and through getHeaderString for
 * which field's first letter forms each separator.
 */
package com.beltalor.plasticguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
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
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Locale;

public class ListNamesActivity extends SherlockActivity implements AdapterView.OnItemClickListener 
{

	 ListView itemlist;
	 ArrayList<NamesItem> mItems;
	 NamesSortOrder mSortOrder = NamesSortOrder.TRADENAME;
	 
	 
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        // Stored as the order's int; onCreate maps it back under the same "sort_order" key.
        outState.putInt("sort_order", mSortOrder.toInt());
        super.onSaveInstanceState(outState);
    }
    
    String mCurFilterText = null;
    ListItemAdapter mListAdapter = null;
    String mSqlCommandWhereClause = "";
    private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
            mCurFilterText = s.toString().toLowerCase(Locale.getDefault());
            //escape quotes so the filter text stays inside the SQL string literals
            String escapedFilterText = mCurFilterText.replace("'", "''");
            // Matches the lowercased text anywhere in name, polymer, manufacturer or distributor;
            // e.g. "ny" gives name like '%ny%' or polymer like '%ny%' and so on.
            mSqlCommandWhereClause = "name like '%" + escapedFilterText + "%'" +
					" or polymer like '%" + escapedFilterText + "%'" +
					" or manufacturer like '%" + escapedFilterText + "%'" +
					" or distributor like '%" + escapedFilterText + "%'";
            
            populateListView();
			
		}
	};
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.list_items_layout);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // The saved int is compared with the NamesSortOrder constants; an unmatched value keeps
        // TRADENAME.
        if(savedInstanceState != null && !savedInstanceState.isEmpty())
	    {
	    	int savedSortOrder = savedInstanceState.getInt("sort_order", 0);
			if (savedSortOrder == NamesSortOrder.SORTORDER_TRADENAME) {
				mSortOrder = NamesSortOrder.TRADENAME;
			} else if (savedSortOrder == NamesSortOrder.SORTORDER_POLYMER) {
				mSortOrder = NamesSortOrder.POLYMER;
			} else if (savedSortOrder == NamesSortOrder.SORTORDER_MANUFACTURER) {
				mSortOrder = NamesSortOrder.MANUFACTURER;
			}
	    }
        
        // The list is loaded before the text watcher is attached, then titled from the restored
        // order.
        populateListView();

        ((EditText)findViewById(R.id.list_items_search_box)).setHint(R.string.str_search_man_by_name);
        ((EditText)findViewById(R.id.list_items_search_box)).addTextChangedListener(filterTextWatcher);
        
        setListHeader();
    }
    

    @Override
    protected void onPause()
    {
    	Util.debugPrint("ListTradenames - onPause", Util.LOG_D);
    	PlasticGuide.hideBanner(this);
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
    	Util.debugPrint("ListTrandenames - onResume", Util.LOG_D);
    	PlasticGuide.handleBanner(this);
        super.onResume();
    }
    
	private void setListHeader()
	{
        setTitle(getString(mSortOrder.GetHeaderStringId()));
	}
	
	/**
	 * Returns the first character of the field the list is sorted by; e.g. tradename "Acme" under
	 * TRADENAME gives "A". An order outside the three is logged and, like a null or empty field,
	 * yields "", so substring never sees an empty string.
	 */
	private String getHeaderString( NamesItem element)
	{
	    String headerStr = "";
	    if(mSortOrder.toInt() == NamesSortOrder.SORTORDER_TRADENAME)
		{
			headerStr = element.tradename;
        } else if(mSortOrder.toInt() == NamesSortOrder.SORTORDER_POLYMER)
		{
			headerStr = element.polymer;
        } else if(mSortOrder.toInt() == NamesSortOrder.SORTORDER_MANUFACTURER)
		{
			headerStr = element.manufacturer;
        } else
        	Util.debugPrint("ListNamesActivity.getHeaderString() - unknown NamesSortOrder" + mSortOrder.toInt(), Util.LOG_E);
	    

		if( headerStr == null || headerStr.equals(""))
		{
			//the string is empty so there is a problem with the database
			//lets return an empty string to keep the app moving
			Util.debugPrint("ListItemsActivity.getHeaderString() - substring of empty string", Util.LOG_E);
			return "";
		}
		else
			return (headerStr.substring(0, 1));
	}

    private void populateListView() 
    { 
        // Built with the application context rather than the activity.
        DataBaseHelper myDbHelper = new DataBaseHelper(getApplicationContext());
        try 
        {
            myDbHelper.openDataBase();
            
            // Only the initial empty clause takes the unfiltered overload. After any text change
            // the clause is never empty, even when the box is cleared, because it then matches
            // '%%' in every column.
            if(TextUtils.isEmpty(mSqlCommandWhereClause) )
            	mItems = myDbHelper.getNamesItems(mSortOrder);
            else
            	mItems = myDbHelper.getNamesItems(mSqlCommandWhereClause, mSortOrder); 
            
            myDbHelper.close();
            
        } catch (SQLException sqle)
        {
            // SQL errors propagate to the caller unhandled.
            throw sqle;
        }

        //Populate the items into the listview
        itemlist = (ListView)this.findViewById(R.id.list_items_view);        
        itemlist.setEmptyView(findViewById(R.id.layoutEmptyListView));
        
    	mListAdapter = new ListItemAdapter(this, mItems);
        itemlist.setAdapter(mListAdapter);
        
        itemlist.setOnItemClickListener(this);
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		return Util.createListOptionsMenu(menu, getSupportMenuInflater());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The sort item is matched by title; rotating reloads in the new order before retitling.
		if(TextUtils.equals(item.getTitle(), getString(R.string.sort_order)))
		{
			//switch to the next sort order
			mSortOrder = mSortOrder.Rotate();			
			populateListView();
			setListHeader();
			mListAdapter.notifyDataSetChanged();
		}else if(item.getItemId() == android.R.id.home)
		{
			//launches main activity
			startActivity( new Intent( InitialActivity.createIntent(this)) );
		}
		// Every menu item is reported as handled.
		return true;
	}
	

    
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id)
    {
    	NamesItem item = mItems.get(position);
    	
		String url = "http://" + item.distributor;
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
    }
	
    
    
    /**
     * Binds NamesItem rows and decides for each row whether its letter separator shows.
     */
    public class ListItemAdapter extends ArrayAdapter<NamesItem>
    {

        private ArrayList<NamesItem> mItems = null;

		private final Context mContext;

        public ListItemAdapter(Context context, ArrayList<NamesItem> items)
        {
            super(context, R.layout.row_names_element_layout, items);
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
                row = inflater.inflate(R.layout.row_names_element_layout, parent, false);

                holder = new ListItemHolder();
                holder.mSeparator = (TextView) row
                        .findViewById(R.id.tvRowSeparator);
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

            // Separators are worked out on each bind from the current and previous item, so no
            // grouping state is stored.
            String headerString = getHeaderString(mItems.get(position));
                       
            // Row 0 always shows a separator, and later rows show one only when their letter
            // differs, ignoring case, from the row above. E.g. Alpha, apex, Beta give separators
            // before Alpha and Beta but none before apex. Groups stay together only when the list
            // is ordered by that same field.
            if (position == 0) 
            {
                //activate header as the first one is also a separator
            	holder.mSeparator.setVisibility(View.VISIBLE);
            	String strCurHeaderString = Util.Capitilize(headerString);//capitilize
            	holder.mSeparator.setText(strCurHeaderString);
            } else	
            {
                String prevHeaderString = getHeaderString( mItems.get(position-1) );
                // Visibility is set in every branch because a recycled row keeps whatever its last
                // bind left.
                if(!prevHeaderString.equalsIgnoreCase(headerString))
                {
                	//activate separator
                   	holder.mSeparator.setVisibility(View.VISIBLE);
                   	String prevHeaderStringCapitilized = Util.Capitilize(headerString);//capitilize
                   	holder.mSeparator.setText(prevHeaderStringCapitilized);
                }else
                {
                    //deactivate separator
                	holder.mSeparator.setVisibility(View.GONE);
                }
            }
                  
            NamesItem item = mItems.get(position);

            // The sort field leads: TRADENAME shows tradename, polymer, manufacturer; POLYMER puts
            // polymer first; MANUFACTURER puts manufacturer first. An unmatched order leaves all
            // three empty.
            String firstString = "";
            String secondString = "";
            String thirdString = "";
            
            //correctly display rows based on sorting order
            if(mSortOrder.toInt() == NamesSortOrder.SORTORDER_TRADENAME)
            {
            	firstString = item.tradename;
            	secondString = item.polymer;
            	thirdString = item.manufacturer;
            } else if(mSortOrder.toInt() == NamesSortOrder.SORTORDER_POLYMER)
            {
            	firstString = item.polymer;
            	secondString = item.tradename;
            	thirdString = item.manufacturer;
            } else if(mSortOrder.toInt() == NamesSortOrder.SORTORDER_MANUFACTURER)
            {
            	firstString = item.manufacturer;
            	secondString = item.tradename;
            	thirdString = item.polymer;
            }
            
            holder.mLblFirstString.setText(Util.Capitilize(firstString));
            holder.mLblSecondString.setText(Util.Capitilize(secondString));
            holder.mLblThirdString.setText(Util.Capitilize(thirdString));
                        

            return row;
        }

    }

    /**
     * Caches a row's separator and three labels for reuse across binds.
     */
    static class ListItemHolder
    {
        TextView mSeparator = null;
        TextView mLblFirstString = null;
        TextView mLblSecondString = null;
        TextView mLblThirdString = null;
    }
}
