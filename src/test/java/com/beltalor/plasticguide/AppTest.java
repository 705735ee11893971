package com.beltalor.plasticguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.view.MenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts screens the way the app does: the home screen first (it copies the database), then each
 * screen from the intent that the screen before it sent.
 */
class AppTest
{
	static InitialActivity startHome()
	{
		return Robolectric.buildActivity(InitialActivity.class).setup().get();
	}

	static Intent nextStarted()
	{
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no activity was started", next);
		return next;
	}

	static <T extends Activity> T startNext(Class<T> expected)
	{
		Intent next = nextStarted();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Opens the section behind one of the home screen's buttons. */
	static <T extends Activity> T openFromHome(int buttonId, Class<T> expected)
	{
		startHome().findViewById(buttonId).performClick();
		return startNext(expected);
	}

	static void selectMenuItem(Activity activity, int itemId)
	{
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
	}

	/**
	 * Starts a list screen, picks its sort order twice from an item whose title is an equal copy of
	 * the string, then turns the screen (it is saved and made anew).
	 */
	static <T extends SherlockActivity> T sortTwiceAndTurn(Class<T> list)
	{
		ActivityController<T> screen = Robolectric.buildActivity(list).setup();
		MenuItem sort = new ActionMenuItem(screen.get(), 0, R.id.sort_order, 0, 0, new String(screen.get().getString(R.string.sort_order)));
		screen.get().onOptionsItemSelected(sort);
		screen.get().onOptionsItemSelected(sort);
		return screen.recreate().get();
	}

	/** Up (home) in the action bar must lead back to the home screen. */
	static void assertUpGoesHome(Activity activity)
	{
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(android.R.id.home));
		assertEquals(InitialActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	/** Lays out the list so its rows exist, and returns the row at the position. */
	static View row(ListView list, int position)
	{
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		ShadowLooper.idleMainLooper();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static void clickRow(ListView list, int position)
	{
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}
}
