/*
 * Shows a searchable list of acronym items read from the database, each row showing a name and its
 * polymer. Every change in the search box rebuilds a SQL where clause matching the text against
 * the name or the polymer. It then reloads the items and swaps in a new adapter. Rows carry a
 * first-letter separator that is shown only where the letter changes from the previous row. A
 * banner is hidden on pause and handled again on resume.
 */
package com.beltalor.plasticguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.Locale;

public class ListAcronymsActivity extends SherlockActivity{
	
	ListView itemlist; 
	ArrayList<AcronymItem> mItems;
	
    SortOrder mSortOrder = SortOrder.PLASTIC;
    String mCurFilterText = null;
    ListItemAdapter mListAdapter = null;
    /**
     * Starts empty, so the first load passes an empty clause to getAcronymItems.
     */
    String mSqlCommandWhereClause = "";
		
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.list_items_layout);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
           
        // Load the list view for the acronyms list        
        populateListView(); 
        
        ((EditText) findViewById(R.id.list_items_search_box)).setHint(R.string.str_search_polymer);
       
        ((EditText) findViewById(R.id.list_items_search_box)).addTextChangedListener(filterTextWatcher);
        setTitle(R.string.str_polymerer);
    }
    
    
    @Override
	protected void onPause() {
    	Util.debugPrint("ListAcronyms - onPause", Util.LOG_D);
    	// The banner is handled before the superclass call in both onPause and onResume.
    	PlasticGuide.hideBanner(this);
    	
		super.onPause();
	}

	@Override
	protected void onResume() {
		Util.debugPrint("ListAcronyms - onResume", Util.LOG_D);
		PlasticGuide.handleBanner(this);
		
		super.onResume();
	}
	 
    private void populateListView(){
    	// Connect to the Sqlite database
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		try {
			// Load the list of acronym items
			myDbHelper.openDataBase();
			// The helper is opened, queried and closed for each load.
			mItems = myDbHelper.getAcronymItems(mSqlCommandWhereClause);	// Where clause
			myDbHelper.close();
		}catch(SQLException sqle){
			throw sqle;
		}
		
		// Instantiate the list view that will be used to display the data 
		itemlist = (ListView) findViewById(R.id.list_items_view);
		
		// Show the empty view when there are no entries
		itemlist.setEmptyView(findViewById(R.id.layoutEmptyListView));

		// Create a new listAdapter and populate the view
		mListAdapter = new ListItemAdapter(this, mItems);
		itemlist.setAdapter(mListAdapter);
    }

    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        case android.R.id.home:
	        	 startActivity(new Intent(InitialActivity.createIntent(this)));
	            return true;
	        default:
	            return true;
	    }
	}
    
    private TextWatcher filterTextWatcher = new TextWatcher() {
		@Override
		public void afterTextChanged(Editable s) {			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Lower-cased with the default locale before it goes into the SQL text.
			mCurFilterText = s.toString().toLowerCase(Locale.getDefault());	
			// Escape quotes so the filter text stays inside the SQL string literal
			String escapedFilterText = mCurFilterText.replace("'", "''");
			// For the text o'ring, the clause becomes name like '%o''ring%' or polymer like
			// '%o''ring%'.
			mSqlCommandWhereClause = "name like '%" + escapedFilterText + "%' or polymer like '%" + escapedFilterText + "%'";
			populateListView();
		}
    };
    
    
    
    /**
     * The name must be non-empty, because substring(0, 1) throws on an empty string.
     */
    private String getHeaderString(AcronymItem element){
    	// The header is the first character of the name
    	return element.getName().substring(0, 1);
    }
    
    public class ListItemAdapter extends ArrayAdapter<AcronymItem> {
		private final Context mContext; 
		/**
		 * The adapter keeps its own reference to the list so getView can compare a row with the
		 * one before it.
		 */
		private ArrayList<AcronymItem> mItems = null;		
		 
		public ListItemAdapter(Context context, ArrayList<AcronymItem> items) {
			super(context, R.layout.row_acronym_element_layout, items);			
		    this.mContext = context;
		    this.mItems = items;		    
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row=convertView;
		    ListItemHolder holder = null;
		    
			// New rows are inflated once and their child views cached in a ListItemHolder tag;
			// recycled rows reuse that holder.
			if(row==null){
		        LayoutInflater inflater=((Activity)mContext).getLayoutInflater();
		        row = inflater.inflate(R.layout.row_acronym_element_layout, parent, false);
		        
		        holder = new ListItemHolder();		    
		        holder.mSeparator = (TextView)row.findViewById(R.id.tvRowSeparator);
		        holder.mLblFirstString = (TextView)row.findViewById(R.id.tvRowFirstStringListView);
		        holder.mLblSecondString = (TextView)row.findViewById(R.id.tvRowSecondStringListView);

		        row.setTag(holder);
		    }
		    else{
		        holder=(ListItemHolder)row.getTag();
		    }
		     
		    String prevHeaderString = "", curHeaderString = "";
		    curHeaderString = getHeaderString(mItems.get(position));
		    // The first row always shows its separator
		    if(position==0){
		    	holder.mSeparator.setVisibility(View.VISIBLE);
		    	String strCurHeaderString = Util.Capitilize(curHeaderString);
		    	holder.mSeparator.setText(strCurHeaderString);
		    }
		    else{
		    	prevHeaderString = getHeaderString(mItems.get(position - 1));
		    	
		    	if(!prevHeaderString.equalsIgnoreCase(curHeaderString)){
		    		holder.mSeparator.setVisibility(View.VISIBLE);
		    		// The text shown is the current row's header, despite the variable name.
		    		String prevHeaderStringCapitilized = Util.Capitilize(curHeaderString);
		    		holder.mSeparator.setText(prevHeaderStringCapitilized);
		    	}
		    	else{
		    		holder.mSeparator.setVisibility(View.GONE);
		    	}
		    }
		    
		    // Set the name and polymer strings
		    AcronymItem item = mItems.get(position);
	    	holder.mLblFirstString.setText(Util.Capitilize(item.getName()));   
    		holder.mLblSecondString.setText(Util.Capitilize(item.getPolymer()));
		    
		    return row;
		}
	}
		
   
    /**
     * Holds a row's three text views so getView can skip findViewById for recycled rows.
     */
    static class ListItemHolder
	{
		TextView mSeparator = null;
		TextView mLblFirstString = null;
		TextView mLblSecondString = null;
	}
}
