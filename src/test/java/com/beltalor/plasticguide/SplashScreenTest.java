/*
 * Robolectric test that starts the splash activity, checks its image shows the splash drawable,
 * then polls the application for the next started activity, expecting the splash to finish and
 * open InitialActivity, which must start from that intent and show its list button.
 */
package com.beltalor.plasticguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest
{
	@Test
	public void showsImageThenOpensHomeAfterItsWait() throws Exception
	{
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		ImageView image = (ImageView) splash.findViewById(R.id.ibSplashScreen);
		// Compares the resource id the drawable was loaded from, not its pixels.
		assertEquals(R.drawable.splashscreen, shadowOf(image.getDrawable()).getCreatedFromResId());

		Application app = RuntimeEnvironment.getApplication();
		Intent next = null;
		// Checks every 100 ms; after 10000 ms without a launch, next stays null and the assertions
		// below fail.
		for (int waited = 0; next == null && waited < 10000; waited += 100)
		{
			Thread.sleep(100);
			next = shadowOf(app).getNextStartedActivity();
		}
		assertTrue(splash.isFinishing());
		assertNotNull(next);
		assertEquals(InitialActivity.class.getName(), next.getComponent().getClassName());
		// the home screen it opens starts in turn
		InitialActivity home = Robolectric.buildActivity(InitialActivity.class, next).setup().get();
		assertNotNull(home.findViewById(R.id.btn_list_plastic));
	}
}
