/*
 * Exercises the processing-methods section: a list without a search box, a detail screen whose
 * description images, film links and sponsor rows appear only when the data holds them, and the
 * two image viewers chosen by screen size. Each process is opened by clicking its row in the list,
 * so the detail screen gets the intent the list builds.
 */
package com.beltalor.plasticguide;

import static com.beltalor.plasticguide.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ProcessesTest
{
	/**
	 * Positions follow the list: 0 is injection moulding, 1 extrusion, 2 blow moulding.
	 */
	private static ShowProcessItemActivity openProcess(int position)
	{
		ListProcessActivity list = AppTest.openFromHome(R.id.btn_list_methods, ListProcessActivity.class);
		AppTest.clickRow((ListView) list.findViewById(R.id.list_items_view), position);
		return AppTest.startNext(ShowProcessItemActivity.class);
	}

	@Test
	public void listShowsProcessesAndOpensTheTappedOne()
	{
		ListProcessActivity list = AppTest.openFromHome(R.id.btn_list_methods, ListProcessActivity.class);
		// Unlike the other lists, this one hides its search box.
		assertEquals(View.GONE, list.findViewById(R.id.list_items_search_box).getVisibility());
		ListView lv = (ListView) list.findViewById(R.id.list_items_view);
		assertEquals(3, lv.getCount());
		View first = AppTest.row(lv, 0);
		assertEquals("Injection moulding", text(first, R.id.tvRowFirstStringListView));
		assertEquals("Molten plastic is injected into a closed mould", text(first, R.id.tvRowSecondStringListView));
		assertNotNull(((ImageView) first.findViewById(R.id.ivRowImageIconListView)).getDrawable());

		AppTest.clickRow(lv, 1);
		Intent next = AppTest.nextStarted();
		assertEquals(ShowProcessItemActivity.class.getName(), next.getComponent().getClassName());
		// Position 1 sends id 2, under the same "plastic_id" key the plastics list uses.
		assertEquals(2, next.getBundleExtra(Intent.EXTRA_INTENT).getInt("plastic_id"));
		AppTest.assertUpGoesHome(list);
	}

	@Test
	public void detailShowsTheProcessWithMoviesAndSponsors()
	{
		ShowProcessItemActivity process = openProcess(0);
		View root = process.getWindow().getDecorView();
		assertEquals("Injection moulding", text(root, R.id.tvName));
		assertEquals(4, ((Gallery) process.findViewById(R.id.itemPictureGallery)).getAdapter().getCount());
		// Up to three description image and text pairs; injection moulding fills all three.
		assertNotNull(((ImageView) process.findViewById(R.id.ivDescSymbol1)).getDrawable());
		assertEquals("The screw melts the granules and pushes the melt into the cavity.", text(root, R.id.tvDescInfoVal1));
		assertEquals(View.VISIBLE, process.findViewById(R.id.ivDescSymbol3).getVisibility());
		assertEquals("The mould opens and ejector pins push the part out.", text(root, R.id.tvDescInfoVal3));
		assertEquals("Cycle times from a few seconds; complex parts in large numbers; high mould cost.", text(root, R.id.tvPropsVal));

		// The film header and table appear because this process has films; it has two rows.
		assertEquals(View.VISIBLE, process.findViewById(R.id.tvVideoHeader).getVisibility());
		TableLayout movies = (TableLayout) process.findViewById(R.id.tlMemberItemsTableLayout);
		assertEquals(2, movies.getChildCount());
		assertEquals("Video of the process", text(movies.getChildAt(1), R.id.twRowCompanyStringListView));
		movies.getChildAt(0).performClick();
		Intent video = AppTest.nextStarted();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		// A film row opens its address with ACTION_VIEW and type video/mp4.
		assertEquals("video/mp4", video.getType());
		assertEquals("http://www.videohost.example/fIles_4_plastic_guide/videos/lowres/injection_animation.mp4", video.getDataString());

		TableLayout sponsors = (TableLayout) process.findViewById(R.id.tlSponsorItemsTableLayout);
		assertEquals(2, sponsors.getChildCount());
		sponsors.getChildAt(0).performClick();
		Intent browse = AppTest.nextStarted();
		assertEquals("http://www.sponsor-one.example", browse.getDataString());
		// A sponsor row opens a plain web address, with no type set.
		assertNull(browse.getType());
		AppTest.assertUpGoesHome(process);
	}

	@Test
	public void detailSectionsFollowTheData()
	{
		// extrusion: one description image, no movies, no sponsors
		ShowProcessItemActivity extrusion = openProcess(1);
		// Extrusion has one description pair, so the second and third are hidden.
		assertEquals(View.GONE, extrusion.findViewById(R.id.ivDescSymbol2).getVisibility());
		assertEquals(View.GONE, extrusion.findViewById(R.id.tvDescInfoVal2).getVisibility());
		// No films and no sponsors, so their headers and tables are hidden too.
		assertEquals(View.GONE, extrusion.findViewById(R.id.tvVideoHeader).getVisibility());
		assertEquals(View.GONE, extrusion.findViewById(R.id.tlMemberItemsTableLayout).getVisibility());
		assertEquals(View.GONE, extrusion.findViewById(R.id.tvSponsorHeader).getVisibility());
		// blow moulding: the film alone, one sponsor, two description images
		ShowProcessItemActivity blow = openProcess(2);
		// Blow moulding has two description pairs, so the second shows and the third stays hidden.
		assertEquals(View.VISIBLE, blow.findViewById(R.id.ivDescSymbol2).getVisibility());
		assertEquals(View.GONE, blow.findViewById(R.id.ivDescSymbol3).getVisibility());
		TableLayout movies = (TableLayout) blow.findViewById(R.id.tlMemberItemsTableLayout);
		// One film row and one sponsor row.
		assertEquals(1, movies.getChildCount());
		movies.getChildAt(0).performClick();
		assertEquals("http://www.videohost.example/fIles_4_plastic_guide/videos/lowres/blow_movie.mp4", AppTest.nextStarted().getDataString());
		assertEquals(1, ((TableLayout) blow.findViewById(R.id.tlSponsorItemsTableLayout)).getChildCount());
	}

	@Test
	@Config(qualifiers = "w320dp-h380dp")
	public void smallScreenViewerStepsThroughTheImages()
	{
		ShowProcessItemActivity process = openProcess(0);
		((Gallery) process.findViewById(R.id.itemPictureGallery)).performItemClick(null, 0, 0);
		DisplayProcessImageActivity viewer = AppTest.startNext(DisplayProcessImageActivity.class);
		assertEquals("1 of 4", viewer.getTitle().toString());
		assertEquals("Injection moulding", ((TextView) viewer.findViewById(R.id.tvImageName)).getText().toString());
		assertEquals("Injection moulding machine", ((TextView) viewer.findViewById(R.id.tvDescription)).getText().toString());
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.ibPrev).getVisibility());
		viewer.findViewById(R.id.ibNext).performClick();
		// Next steps to the second image and its description.
		assertEquals("2 of 4", viewer.getTitle().toString());
		assertEquals("Two-part mould", ((TextView) viewer.findViewById(R.id.tvDescription)).getText().toString());
		assertNotNull(((ImageView) viewer.findViewById(R.id.ivImage)).getDrawable());
	}

	@Test
	public void tallScreenViewerPagesThroughTheImages()
	{
		ShowProcessItemActivity process = openProcess(2);
		((Gallery) process.findViewById(R.id.itemPictureGallery)).performItemClick(null, 3, 3);
		DisplayProcessImagesActivity viewer = AppTest.startNext(DisplayProcessImagesActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.awesomepager);
		assertEquals(3, pager.getCurrentItem());
		assertEquals("4 of 4", viewer.getTitle().toString());
		pager.setCurrentItem(0);
		// Moving the pager updates the title to the new page.
		assertEquals("1 of 4", viewer.getTitle().toString());
	}
}
