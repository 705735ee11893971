/*
 * Drives the acronym, trade-name and about screens through their lists, search boxes, sort menus
 * and links, and follows the advertising banner over simulated time. Sort-order enums and
 * Util.Capitilize are also checked directly. Rows are read with AppTest.row, which forces a layout
 * so the list's children exist. The banner's state is held in static fields of PlasticGuide, so
 * every test begins by setting them back to one known start.
 */
package com.beltalor.plasticguide;

import static com.beltalor.plasticguide.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ListsAboutBannerTest
{
	@Before
	public void resetSharedState()
	{
		// the banner keeps its state in statics that outlive one screen
		PlasticGuide.removeBannerUntilNextRun();
		// These values are the start that the banner test's timings rely on: toggle counter at 3,
		// no changes or displays counted, not hidden and not switched off.
		PlasticGuide.isNoMoreDisplay = false;
		PlasticGuide.isHidden = false;
		PlasticGuide.numberOfChanges = 0;
		PlasticGuide.numberOfDisplays = 0;
		PlasticGuide.bannerImageToggleCounter = 3;
	}

	/**
	 * Gives the visibility of a row's letter separator; it is shown when a row's first letter
	 * differs from the row above, as rows 0, 1 and 2 below show.
	 */
	private static int separator(ListView list, int position)
	{
		return AppTest.row(list, position).findViewById(R.id.tvRowSeparator).getVisibility();
	}

	@Test
	public void acronymsWithLetterSeparatorsAndSearch()
	{
		ListAcronymsActivity acronyms = AppTest.openFromHome(R.id.btn_list_acronyms, ListAcronymsActivity.class);
		assertEquals("Acronyms", acronyms.getTitle().toString());
		ListView lv = (ListView) acronyms.findViewById(R.id.list_items_view);
		assertEquals(12, lv.getCount());
		View first = AppTest.row(lv, 0);
		assertEquals("A", text(first, R.id.tvRowSeparator));
		assertEquals("ABS", text(first, R.id.tvRowFirstStringListView));
		assertEquals("Acrylonitrile butadiene styrene", text(first, R.id.tvRowSecondStringListView));
		assertEquals("P", text(AppTest.row(lv, 1), R.id.tvRowSeparator));
		// Rows 1 and 2 both start with P, so row 2 has no separator of its own.
		assertEquals(View.GONE, separator(lv, 2));

		EditText search = (EditText) acronyms.findViewById(R.id.list_items_search_box);
		// The search matches the polymer column regardless of case: "Styrene" keeps the row whose
		// polymer contains "styrene" and PS, and PS again gets a separator because its letter
		// differs from the row above.
		search.setText("Styrene");
		lv = (ListView) acronyms.findViewById(R.id.list_items_view);
		assertEquals(2, lv.getCount());
		assertEquals("PS", text(AppTest.row(lv, 1), R.id.tvRowFirstStringListView));
		assertEquals(View.VISIBLE, separator(lv, 1));
		// Text with a quote gives an empty list and the empty-list layout rather than an error.
		search.setText("o'r");
		assertEquals(0, ((ListView) acronyms.findViewById(R.id.list_items_view)).getCount());
		assertEquals(View.VISIBLE, acronyms.findViewById(R.id.layoutEmptyListView).getVisibility());
		AppTest.assertUpGoesHome(acronyms);
	}

	@Test
	public void tradeNamesSearchSortAndOpenTheDistributor()
	{
		ListNamesActivity names = AppTest.openFromHome(R.id.btn_list_names, ListNamesActivity.class);
		// The title names the column the list is sorted by.
		assertEquals("Trade names by name", names.getTitle().toString());
		ListView lv = (ListView) names.findViewById(R.id.list_items_view);
		assertEquals(7, lv.getCount());
		View first = AppTest.row(lv, 0);
		assertEquals("A", text(first, R.id.tvRowSeparator));
		assertEquals("Acmelon", text(first, R.id.tvRowFirstStringListView));
		assertEquals("Polyamide (PA)", text(first, R.id.tvRowSecondStringListView));
		assertEquals("Acme Polymers", text(first, R.id.tvRowThirdStringListView));
		assertEquals(View.GONE, separator(lv, 1));
		// Rows 0 and 1 share a first letter; row 2 starts a new one.
		assertEquals(View.VISIBLE, separator(lv, 2));

		// A row click opens the distributor's site with ACTION_VIEW instead of another screen.
		AppTest.clickRow(lv, 2);
		Intent browse = AppTest.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.beta-resins.example", browse.getDataString());

		// Each menu pick steps trade name, polymer, manufacturer, back to trade name, and the
		// first column of each row shows the current sort key, so row 0 changes with the order.
		String[][] expected = { { "Trade names by polymer", "Polyamide (PA)" },
				{ "Trade names by manufacturer", "Acme Polymers" }, { "Trade names by name", "Acmelon" } };
		for (String[] step : expected)
		{
			AppTest.selectMenuItem(names, R.id.sort_order);
			assertEquals(step[0], names.getTitle().toString());
			assertEquals(step[1], text(AppTest.row((ListView) names.findViewById(R.id.list_items_view), 0), R.id.tvRowFirstStringListView));
		}
		// Two picks then a rebuild leave manufacturer order, so the order survives recreation; one
		// more pick wraps round to name.
		ListNamesActivity turned = AppTest.sortTwiceAndTurn(ListNamesActivity.class);
		assertEquals("Trade names by manufacturer", turned.getTitle().toString());
		AppTest.selectMenuItem(turned, R.id.sort_order);
		assertEquals("Trade names by name", turned.getTitle().toString());

		((EditText) names.findViewById(R.id.list_items_search_box)).setText("delta");
		lv = (ListView) names.findViewById(R.id.list_items_view);
		assertEquals(2, lv.getCount());
		assertEquals("Duratex", text(AppTest.row(lv, 1), R.id.tvRowFirstStringListView));
		AppTest.assertUpGoesHome(names);
	}

	@Test
	public void aboutOpensTheTwoSitesAndOneRowPerSponsorCompany()
	{
		InitialActivity home = AppTest.startHome();
		AppTest.selectMenuItem(home, R.id.about);
		ShowAboutActivity about = AppTest.startNext(ShowAboutActivity.class);
		// The two image buttons open the two sites whose addresses are string resources.
		about.findViewById(R.id.imageButton1).performClick();
		assertEquals(about.getString(R.string.about_url_brucon), AppTest.nextStarted().getDataString());
		about.findViewById(R.id.imageButton2).performClick();
		assertEquals(about.getString(R.string.about_url_beltalor), AppTest.nextStarted().getDataString());

		TableLayout rows = (TableLayout) about.findViewById(R.id.tlContributorButtons);
		// One table row per sponsor company; each row's click opens that company's site.
		assertEquals(2, rows.getChildCount());
		assertEquals("Sponsor Two Distribution", text(rows.getChildAt(1), R.id.twRowCompanyStringListView));
		rows.getChildAt(1).performClick();
		assertEquals("http://www.sponsor-two.example", AppTest.nextStarted().getDataString());
		AppTest.assertUpGoesHome(about);
	}

	@Test
	@Config(instrumentedPackages = "com.beltalor.plasticguide") // the banner reads System.currentTimeMillis, which then follows the looper's clock
	public void bannerRotatesHidesReturnsAndCloses()
	{
		// The timeline below, in simulated seconds from opening: 3 and 6 s swap the image and
		// back, 61 s hides the banner, 121 s shows it again with its close button, and after
		// closing it stays hidden for at least 180 s.
		ListAcronymsActivity list = AppTest.openFromHome(R.id.btn_list_acronyms, ListAcronymsActivity.class);
		View banner = list.findViewById(R.id.bannerLayout);
		ImageView image = (ImageView) list.findViewById(R.id.ivBannerImage);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.ibCloseAd).getVisibility());
		int firstImage = shadowOf(image.getDrawable()).getCreatedFromResId();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// After 3 s the image has moved on to a fixed next resource, and 3 s later it is back to
		// the first, so two images alternate.
		assertEquals(R.drawable.dupont_banner3, shadowOf(image.getDrawable()).getCreatedFromResId());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(firstImage, shadowOf(image.getDrawable()).getCreatedFromResId());

		ShadowLooper.idleMainLooper(55, TimeUnit.SECONDS);
		// At 61 s the banner is gone even though nobody closed it.
		assertEquals(View.GONE, banner.getVisibility());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// On its return the banner offers a close button it did not have at first.
		assertEquals(View.VISIBLE, list.findViewById(R.id.ibCloseAd).getVisibility());

		list.findViewById(R.id.tvAdvertisement).performClick();
		assertEquals(PlasticGuide.bannerOnClickURL, AppTest.nextStarted().getDataString());
		// Closing hides it at once and, as the last idle shows, for the rest of this run.
		list.findViewById(R.id.ibCloseAd).performClick();
		assertEquals(View.GONE, banner.getVisibility());
		ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void bannerImageOpensTheSponsorOfTheImageShown()
	{
		ListItemsActivity list = AppTest.openFromHome(R.id.btn_list_plastic, ListItemsActivity.class);
		// After one 3-second switch, the image shown belongs to a sponsor whose product page opens
		// on a click.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		list.findViewById(R.id.ivBannerImage).performClick();
		Intent browse = AppTest.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.sponsor-one.example/products-and-services/plastics-polymers-resins.html?src=plasticsguide", browse.getDataString());
	}

	@Test
	public void sortOrdersRotateThroughTheirColumnsAndCapitilize()
	{
		String[] columns = { "name", "fullname", "structure", "name" };
		int[] headers = { R.string.str_plastic, R.string.str_name, R.string.str_structure, R.string.str_plastic };
		SortOrder order = SortOrder.PLASTIC;
		// SortOrder steps name, fullname, structure, back to name; toString gives the column name
		// and GetHeaderStringId the matching header string.
		for (int i = 0; i < columns.length; i++, order = order.Rotate())
		{
			assertEquals(columns[i], order.toString());
			assertEquals(headers[i], order.GetHeaderStringId());
		}
		String[] nameColumns = { "tradename", "polymer", "manufacturer", "tradename" };
		int[] nameHeaders = { R.string.str_tradename, R.string.str_polymer, R.string.str_distributor, R.string.str_tradename };
		NamesSortOrder nameOrder = NamesSortOrder.TRADENAME;
		for (int i = 0; i < nameColumns.length; i++, nameOrder = nameOrder.Rotate())
		{
			assertEquals(nameColumns[i], nameOrder.toString());
			assertEquals(nameHeaders[i], nameOrder.GetHeaderStringId());
		}
		// The uninitialised orders have an empty column name and -1 as header id.
		assertEquals("", SortOrder.NOT_INITIALIZED.toString());
		assertEquals(-1, NamesSortOrder.NOT_INITIALIZED.GetHeaderStringId());

		// Capitilize upper-cases only the first letter; empty and null both give an empty string.
		assertEquals("Pet", Util.Capitilize("pet"));
		assertEquals("", Util.Capitilize(""));
		assertEquals("", Util.Capitilize(null));
	}
}
