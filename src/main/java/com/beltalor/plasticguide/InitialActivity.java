/*
 * Start screen of the app. On creation it prepares the database and checks that it opens, wires
 * five buttons to the list and picture screens, and offers an about entry in the action bar. A
 * disclaimer dialog is shown on each start until the user accepts it. Acceptance is stored as a
 * flag in this activity's private preferences. createIntent builds the intent other screens use to
 * return here.
 */
package com.beltalor.plasticguide;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.IOException;

public class InitialActivity extends SherlockActivity implements View.OnClickListener{
	
	private static final int DIALOG_MENU_INFO_CONFIRMED = 100;
	    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.initial_activity);
	    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	    
	    // Initialize the database
	    DataBaseHelper myDbHelper = new DataBaseHelper(this);
	    try {
    		// A failure to create the database is turned into an Error, so the app cannot continue
    		// without it.
    		myDbHelper.createDataBase();
    	}catch (IOException ioe) {
    		throw new Error("Unable to create database");
    	}
    	try {
    		// The database is opened only to check that it works; finally closes it whether or not
    		// the open succeeded.
    		myDbHelper.openDataBase();
    	}catch(SQLException sqle){
    		throw sqle;
    	}finally{ 
    		myDbHelper.close(); 
    	}
	    
	   
	    findViewById(R.id.btn_list_plastic).setOnClickListener(this);
	    findViewById(R.id.btn_list_methods).setOnClickListener(this);
	    findViewById(R.id.btn_view_pictures).setOnClickListener(this);
	    findViewById(R.id.btn_list_acronyms).setOnClickListener(this);
	    findViewById(R.id.btn_list_names).setOnClickListener(this);

	    // Check whether the disclaimer has already been accepted
	    final SharedPreferences settings = getPreferences(MODE_PRIVATE);
	    // getPreferences is per activity, so the dialog's accept handler must write the flag
	    // through the same call to be read back here.
	    boolean haveInitialDialogBeenConfirmed = settings.getBoolean("haveInitialDialogBeenConfirmed", false);
	    
	    // Do not display disclaimer if they have already read this
	    if(!haveInitialDialogBeenConfirmed){
	    	// showDialog routes to onCreateDialog with this id and reuses the dialog it builds.
	    	showDialog(DIALOG_MENU_INFO_CONFIRMED);
	    }
	}
	
	@Override 
	protected Dialog onCreateDialog(int id) { 
		Dialog dialog = null;
		switch (id) {
	 		case DIALOG_MENU_INFO_CONFIRMED:
	 			Util.debugPrint("InitialActivity.onCreateDialog() - showing dialog DIALOG_MENU_INFO_CONFIRMED", Util.LOG_D);
	 			
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.str_disclaimer))
						.setTitle(R.string.str_disclaimer_title)
		       		.setPositiveButton(R.string.str_button_accept, new DialogInterface.OnClickListener() {
		           		@Override
						public void onClick(DialogInterface dialog, int id) {           			
					    	// Do not show this message again
		           			final SharedPreferences settings = getPreferences(MODE_PRIVATE);		           			
		           			SharedPreferences.Editor editor = settings.edit();
		           			editor.putBoolean("haveInitialDialogBeenConfirmed", true);
		           			// commit writes the flag synchronously, so later launches skip the
		           			// disclaimer.
		           			editor.commit();
		           		}
	       			});
				dialog = builder.create();
				
				break;
			default: 
				dialog = super.onCreateDialog(id);
	 	}
	
	 	return dialog;
	}
	

	public static Intent createIntent(Context context) {
	    Intent i = new Intent(context, InitialActivity.class);
	   
	    // CLEAR_TOP finishes the activities above an existing InitialActivity in the task, so back
	    // does not return to them.
	    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	 
	    return i;
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.options_menu_list_initial, menu);
        // Forces the first item of options_menu_list_initial into the action bar.
        menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);              
     
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {			
		// Show the about screen
		if(this.getString(R.string.ac_about).equals(item.getTitle())){
			startActivity(new Intent( this, ShowAboutActivity.class));
		}	
		
		return true;
	}

	@Override
	public void onClick(View v) {
		Intent myIntent = null;
		switch (v.getId()) {	
			case R.id.btn_list_plastic:
				myIntent = new Intent(this, ListItemsActivity.class);
				break;
			case R.id.btn_list_methods:
				myIntent = new Intent(this, ListProcessActivity.class);
				break;
			case R.id.btn_view_pictures:
				myIntent = new Intent(this, ViewPictureGridActivity.class);
				break;
			case R.id.btn_list_acronyms:
				myIntent = new Intent(this, ListAcronymsActivity.class);
				break;
			case R.id.btn_list_names:
				myIntent = new Intent(this, ListNamesActivity.class);
				break;
		}
		
		// A view id not listed above leaves myIntent null and only logs a warning.
		if (myIntent != null){
			startActivity(myIntent);
		}
		else{
			Util.debugPrint("InitialActivity.OnClick() - Unknown view.Id: " + v.getId(), Util.LOG_W);
		}	
	}   
	
}
