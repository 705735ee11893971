/*
 * Static helpers for external storage checks, capitalising, building column lists and the list
 * options menu, plus log level constants and one instance method that hides the keyboard.
 */
package com.beltalor.plasticguide;

import android.content.Context;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Locale;

public class Util 
{
	private static boolean LOG_DEBUG_ENABLED = false; 
	
	// Log Level
	public static final int LOG_D = 0;
	/**
	 * Levels passed to debugPrint, ordered from debug (0) to error (3).
	 */
	public static final int LOG_I = 1;
	public static final int LOG_W = 2;
	public static final int LOG_E = 3;
	
	public Util() {}
	
	/**
	 * True only in the MEDIA_MOUNTED state, meaning the storage is readable and writable.
	 */
	public static boolean isSDPresent()
	{
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * Gives the same result as isSDPresent: a read-only mount returns false because that branch
	 * leaves readable unset.
	 */
	public static boolean isExternalStorageAvailable() 
	{
		boolean readable = false;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			readable = true;
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			// We can only read the media
		}

		return readable;
	}

	
	
	/**
	 * Unlike the other helpers, this one is an instance method and needs a Util object.
	 */
	public void hideKeyboard(Context curContext, EditText etItem)
	{
		InputMethodManager imm = (InputMethodManager)curContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etItem.getWindowToken(), 0);
	}

	/**
	 * Upper-cases the first character with the default locale and keeps the rest, so "pet" becomes
	 * "Pet"; null or empty input returns an empty string.
	 */
	public static String Capitilize(String inStr) 
	{
		String str;
		if(inStr != null && inStr.length() > 0) 
		{
			str =  inStr.substring(0,1).toUpperCase(
					Locale.getDefault()) + inStr.substring(1);
		}
		else 
		{
			Util.debugPrint("Util.Capitilize() - inStr is null or empty!", LOG_W);
			str = "";
		}
		return str;
	}
	
	public static void debugPrint(String debugString, int debugLevel)
	{
	}	
	
	/**
	 * Joins column names with ", " and ends with a trailing space, so {"a","b"} gives "a, b "; an
	 * empty array returns "" and a null array throws.
	 */
	public static String createSelectStatement(String[] colNameArray)
	{
		String retStr = "";
		
		if(colNameArray.length < 1)
		{
			return "";
		}
		
		int i = 0;
		for(i = 0; i < colNameArray.length-1; i++)
		{
			retStr += colNameArray[i] + ", ";
		}
		// After the loop, i points at the last element, which is added without a comma.
		retStr += colNameArray[i] + " "; 
		
		return retStr;
	}
	
	public static boolean createListOptionsMenu(Menu menu, MenuInflater inflater) 
	{
	    // Inflate the menu; this adds items to the action bar if it is present.
	    inflater.inflate(R.menu.options_menu_list_items, menu);
	    
	    // Always show the first menu item in the action bar.
	    menu.getItem(0).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    
	    // Returning true lets the menu be displayed.
	    return true;
	}
}
