/*
 * Checks the home screen and the database helper against the bundled test database. The first home
 * start copies the database and shows a disclaimer once, and each home button starts its own
 * section. The helper's queries follow fixed rules for blank filters, sponsor lists and unknown
 * ids, and the stored database version decides whether createDataBase copies again. Each test
 * starts home first because that is what puts the database in place for the helper to open.
 */
package com.beltalor.plasticguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HomeAndDatabaseTest
{
	/**
	 * Home must already have been started so the file exists; the caller closes the helper.
	 */
	private DataBaseHelper openedHelper()
	{
		DataBaseHelper helper = new DataBaseHelper(RuntimeEnvironment.getApplication());
		helper.openDataBase();
		return helper;
	}

	@Test
	public void homeCopiesDatabaseShowsDisclaimerOnceAndOpensEverySection()
	{
		InitialActivity home = AppTest.startHome();
		Context app = RuntimeEnvironment.getApplication();
		// Starting home alone is enough to copy the database into the app's database folder.
		assertTrue(app.getDatabasePath("pgDatabase.db").exists());

		AlertDialog disclaimer = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(disclaimer.isShowing());
		assertEquals(app.getString(R.string.str_disclaimer), ((TextView) disclaimer.findViewById(android.R.id.message)).getText().toString());
		disclaimer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the dismissal from the button click finish before isShowing is
		// checked.
		ShadowLooper.idleMainLooper();
		assertFalse(disclaimer.isShowing());

		int[] buttons = { R.id.btn_list_plastic, R.id.btn_list_methods, R.id.btn_view_pictures,
				R.id.btn_list_acronyms, R.id.btn_list_names };
		Class<?>[] screens = { ListItemsActivity.class, ListProcessActivity.class, ViewPictureGridActivity.class,
				ListAcronymsActivity.class, ListNamesActivity.class };
		// Buttons and expected screens are paired by index; nextStarted takes one started intent
		// per click, so each check sees the intent of its own click.
		for (int i = 0; i < buttons.length; i++)
		{
			home.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), AppTest.nextStarted().getComponent().getClassName());
		}
		AppTest.selectMenuItem(home, R.id.about);
		assertEquals(ShowAboutActivity.class.getName(), AppTest.nextStarted().getComponent().getClassName());

		// accepted once, the disclaimer stays away on the next start
		ShadowAlertDialog.reset();
		AppTest.startHome();
		// A null latest dialog after the reset shows the acceptance was kept beyond the first
		// screen.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void memberItemsForSomeIdsOrAll()
	{
		AppTest.startHome();
		DataBaseHelper helper = openedHelper();
		// Ids are passed as strings; ids 1 and 3 give two items in that order, and an empty id
		// list gives every member, three here.
		ArrayList<ListItem> some = helper.getMemberItems(new ArrayList<String>(Arrays.asList("1", "3")));
		assertEquals(2, some.size());
		assertEquals("Acme Polymers", some.get(0).getName());
		assertEquals("www.green-materials.example", some.get(1).getFullName());
		assertEquals(3, helper.getMemberItems(new ArrayList<String>()).size());
		helper.close();
	}

	@Test
	public void queryRules()
	{
		AppTest.startHome();
		DataBaseHelper helper = openedHelper();
		// a blank where clause selects every row
		assertEquals(5, helper.getSimpleListItems("  ", SortOrder.NOT_INITIALIZED).size());
		assertEquals(12, helper.getAcronymItems("").size());
		// "1,2" names two sponsors, "" none
		PlasticItem pet = helper.getPlasticItem(1);
		assertEquals(2, pet.sponsors.size());
		assertEquals("Sponsor Two Distribution", pet.sponsors.get(1).company);
		// An empty sponsor string gives a null list, not an empty one.
		assertNull(helper.getPlasticItem(2).sponsors);
		// an unknown id gives no item
		assertNull(helper.getPlasticItem(999));
		assertNull(helper.getProcessItem(999));
		helper.close();
	}

	@Test
	public void storedVersionStopsASecondCopyAndAnOlderOneIsReplaced() throws Exception
	{
		AppTest.startHome();
		String path = RuntimeEnvironment.getApplication().getDatabasePath("pgDatabase.db").getPath();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		// The copied file carries version 7. Rows are deleted so a second copy would be visible by
		// their return.
		assertEquals(7, db.getVersion());
		db.execSQL("delete from acronym");
		db.close();

		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		DataBaseHelper helper = openedHelper();
		// No rows came back, so createDataBase did not copy over a database whose stored version
		// matches.
		assertEquals(0, helper.getAcronymItems("").size());
		helper.close();

		db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		// Lowering the stored version to 6 makes the next createDataBase copy afresh, which
		// restores all 12 acronyms.
		db.setVersion(6);
		db.close();
		new DataBaseHelper(RuntimeEnvironment.getApplication()).createDataBase();
		helper = openedHelper();
		assertEquals(12, helper.getAcronymItems("").size());
		helper.close();
	}
}
