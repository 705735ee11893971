package com.beltalor.plasticguide;

import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.UUID;

public class ShowAboutActivity extends SherlockActivity 
implements View.OnClickListener
{
	ArrayList<SimpleListItem> mContributorItems = null;
	/**
	 * Parallel to mContributorItems: index i holds the view id of contributor i's row.
	 */
	ArrayList<Integer>mBtnDummyIds = new ArrayList<Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		findViewById(R.id.imageButton1).setOnClickListener(this);
		findViewById(R.id.imageButton2).setOnClickListener(this);
		 
		// Contributors must be loaded before generateWebButtons iterates them; the finally block
		// closes the helper whether loading succeeds or throws.
		DataBaseHelper myDbHelper = new DataBaseHelper(this);
		try 
		{
			myDbHelper.openDataBase();
			mContributorItems = myDbHelper.getContributorItems();
			myDbHelper.close();
		} 
		catch (SQLException sqle) 
		{
			throw sqle;
		}
		finally
		{
			if (myDbHelper != null)
				myDbHelper.close();
		}		
				
		generateWebButtons();
	}

	private int getItemId(int buttonId)
	{
		// Linear search returning the contributor index, or -1 when the id belongs to no generated
		// row.
		for (int i=0; i < mBtnDummyIds.size(); i++)
		{
			if (buttonId == mBtnDummyIds.get(i))
				return i;
		}
		return -1;		
	}

	@Override
	public void onClick(View v) 
	{
		String urlAddress = "";
		
		if (v.getId() == R.id.imageButton1)
		{
			urlAddress = getString(R.string.about_url_brucon);
		}
		else if (v.getId() == R.id.imageButton2)
		{
			urlAddress = getString(R.string.about_url_beltalor);
		}
		else
		{
			int clickedItemId = getItemId(v.getId());
			if (clickedItemId != -1)
				urlAddress = "http://" + mContributorItems.get(clickedItemId).fullName;
		}
		
		// An empty address, as for an unknown view id, opens nothing.
		if (!TextUtils.isEmpty(urlAddress))
		{
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAddress));
			startActivity(intent);
		}
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			startActivity(new Intent(InitialActivity.createIntent(this)));
		}
		// Returns true for every item, marking each selection as handled.
		return true;
	}
	
	private void generateWebButtons()
	{
		for(SimpleListItem member: mContributorItems) // One button row per contributor
		{
			// Construct the row
			LayoutInflater li = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
			TableRow rowView = (TableRow)li.inflate(R.layout.table_row_sponsor_element_layout, null);
			TableLayout table = (TableLayout)findViewById(R.id.tlContributorButtons);
			
			// Prepare making this look like a button
			TableRow myRow = new TableRow(this);
			// The inflated row was created without a parent, so its inner view can be moved into
			// the new row.
			myRow.addView(rowView.findViewById(R.id.ListMemberItemsTableRow));
			TextView tv = (TextView)rowView.findViewById(R.id.twRowCompanyStringListView);
			tv.setText(member.name);

			// Add and automatically connect a dummy id to the new button
			mBtnDummyIds.add(UUID.randomUUID().hashCode());
			myRow.setClickable(true);
			myRow.setFocusable(true);
			myRow.setId(mBtnDummyIds.get(mBtnDummyIds.size()-1));
			myRow.setOnClickListener(this);
			
			// Present the button to the user
			TableLayout.LayoutParams p = new TableLayout.LayoutParams (TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT);
			p.setMargins(0, 0, 0, 5);
			table.addView(myRow, p);			
		}
	}

}
