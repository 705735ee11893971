/*
 * Walks the plastics section from the home screen: the list with its icons, search and sort, the
 * detail screen with its optional sections and sponsor rows, the two image viewers chosen by
 * screen size, and the picture grid. Detail screens are always reached by clicking a real list
 * row, so they get exactly the intent the list builds. Every expected value comes from the bundled
 * test database.
 */
package com.beltalor.plasticguide;

import static com.beltalor.plasticguide.AppTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PlasticsTest
{
	private static ListItemsActivity openList()
	{
		return AppTest.openFromHome(R.id.btn_list_plastic, ListItemsActivity.class);
	}

	/**
	 * Positions refer to the list in its default name order: 2 is PET, 3 PLA and 4 PP.
	 */
	private static ShowItemActivity openPlastic(int position)
	{
		ListItemsActivity list = openList();
		AppTest.clickRow((ListView) list.findViewById(R.id.list_items_view), position);
		return AppTest.startNext(ShowItemActivity.class);
	}

	@Test
	public void listShowsPlasticsAndOpensTheTappedOne()
	{
		ListItemsActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.list_items_view);
		// Five plastics, sorted by name, so PC comes first; an ordinary plastic's icon is a plain
		// bitmap.
		assertEquals(5, lv.getCount());
		assertEquals("Plastics by name", list.getTitle().toString());
		View first = AppTest.row(lv, 0);
		assertEquals("PC", text(first, R.id.tvRowFirstStringListView));
		assertEquals("Polycarbonate", text(first, R.id.tvRowSecondStringListView));
		assertEquals("Amorphous", text(first, R.id.tvRowThirdStringListView));
		assertTrue(((ImageView) first.findViewById(R.id.ivRowImageIconListView)).getDrawable() instanceof BitmapDrawable);

		AppTest.clickRow(lv, 2);
		Intent next = AppTest.nextStarted();
		assertEquals(ShowItemActivity.class.getName(), next.getComponent().getClassName());
		// Position 2 sends plastic id 1, so rows and ids differ; the id is in a Bundle under
		// Intent.EXTRA_INTENT with the key "plastic_id".
		assertEquals(1, next.getBundleExtra(Intent.EXTRA_INTENT).getInt("plastic_id"));
		AppTest.assertUpGoesHome(list);
	}

	@Test
	public void bioPlasticsGetTheBioOverlay()
	{
		ListView lv = (ListView) openList().findViewById(R.id.list_items_view);
		// Row 3 is a bio plastic; its icon is a layered drawable whose second layer is the bio
		// overlay.
		LayerDrawable icon = (LayerDrawable) ((ImageView) AppTest.row(lv, 3).findViewById(R.id.ivRowImageIconListView)).getDrawable();
		assertEquals(R.drawable.bio, shadowOf(icon.getDrawable(1)).getCreatedFromResId());
	}

	@Test
	public void searchFiltersAndAQuoteFindsNothing()
	{
		ListItemsActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.list_items_view);
		EditText search = (EditText) list.findViewById(R.id.list_items_search_box);
		search.setText("PET");
		// "PET" leaves exactly one row.
		assertEquals(1, lv.getCount());
		assertEquals("PET", text(AppTest.row(lv, 0), R.id.tvRowFirstStringListView));
		// A quote gives an empty list and shows the empty layout; clearing the text brings back
		// all five rows.
		search.setText("o'r");
		assertEquals(0, lv.getCount());
		assertEquals(View.VISIBLE, list.findViewById(R.id.layoutEmptyListView).getVisibility());
		search.setText("");
		assertEquals(5, lv.getCount());
	}

	@Test
	public void sortOrderRotatesThroughFullNameStructureAndName()
	{
		ListItemsActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.list_items_view);
		// Each menu pick steps to full name, structure, then back to name, and the first column
		// shows the current sort key.
		String[][] expected = { { "Plastics by full name", "High-density polyethylene" },
				{ "Plastics by structure", "Amorphous" }, { "Plastics by name", "PC" } };
		for (String[] step : expected)
		{
			AppTest.selectMenuItem(list, R.id.sort_order);
			lv = (ListView) list.findViewById(R.id.list_items_view);
			assertEquals(step[0], list.getTitle().toString());
			assertEquals(step[1], text(AppTest.row(lv, 0), R.id.tvRowFirstStringListView));
		}

		// a turned screen keeps its order and steps on from structure to name; other screens keep theirs
		ListItemsActivity turned = AppTest.sortTwiceAndTurn(ListItemsActivity.class);
		assertEquals("Plastics by structure", turned.getTitle().toString());
		// A list opened fresh starts in name order, so the order kept by the turned screen is its
		// own.
		assertEquals("Plastics by name", openList().getTitle().toString());
		AppTest.selectMenuItem(turned, R.id.sort_order);
		assertEquals("Plastics by name", turned.getTitle().toString());
		assertEquals("PC", text(AppTest.row((ListView) turned.findViewById(R.id.list_items_view), 0), R.id.tvRowFirstStringListView));
	}

	@Test
	public void detailShowsThePlasticWithItsSponsors()
	{
		ShowItemActivity item = openPlastic(2);
		View root = item.getWindow().getDecorView();
		assertEquals("PET", text(root, R.id.tvName));
		assertEquals("polyethylene terephthalate", text(root, R.id.tvFullName));
		// PET's recycle code has an image, so the image is shown and the text form hidden.
		assertEquals(View.VISIBLE, item.findViewById(R.id.ivSymbol).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.tvSymbol).getVisibility());
		assertTrue(text(root, R.id.tvDescriptionVal).startsWith("A thermoplastic polyester"));
		// PET is not a bio plastic, so the bio section stays hidden, as does the second formula
		// image.
		assertEquals(View.GONE, item.findViewById(R.id.tvBioVal).getVisibility());
		assertEquals("Repeat unit of polyethylene terephthalate", text(root, R.id.tvChemInfoVal));
		assertNotNull(((ImageView) item.findViewById(R.id.ivChemSymbol)).getDrawable());
		assertEquals(View.GONE, item.findViewById(R.id.ivChemSymbol2).getVisibility());
		assertTrue(text(root, R.id.tvPropsVal).startsWith("Density 1.38"));
		assertTrue(text(root, R.id.tvRecycleVal).startsWith("Widely collected"));
		assertEquals(4, ((Gallery) item.findViewById(R.id.itemPictureGallery)).getAdapter().getCount());

		TableLayout sponsors = (TableLayout) item.findViewById(R.id.tlSponsorItemsTableLayout);
		assertEquals(View.VISIBLE, sponsors.getVisibility());
		// Sponsors "1,2" give two rows; the second row's click opens that sponsor's site with
		// ACTION_VIEW.
		assertEquals(2, sponsors.getChildCount());
		assertEquals("Sponsor Two Distribution", text(sponsors.getChildAt(1), R.id.twRowCompanyStringListView));
		sponsors.getChildAt(1).performClick();
		Intent browse = AppTest.nextStarted();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.sponsor-two.example", browse.getDataString());
		AppTest.assertUpGoesHome(item);
	}

	@Test
	public void detailSectionsFollowTheData()
	{
		// PLA: bio plastic whose recycle code has no image, so the code is shown as text
		ShowItemActivity pla = openPlastic(3);
		// The image is hidden and the code shown as the text "7".
		assertEquals(View.GONE, pla.findViewById(R.id.ivSymbol).getVisibility());
		assertEquals("7", ((TextView) pla.findViewById(R.id.tvSymbol)).getText().toString());
		assertEquals(View.VISIBLE, pla.findViewById(R.id.tvBioHeader).getVisibility());
		assertTrue(((TextView) pla.findViewById(R.id.tvBioVal)).getText().toString().startsWith("Made from renewable"));
		// No sponsors for PLA, so the whole sponsor table is hidden.
		assertEquals(View.GONE, pla.findViewById(R.id.tlSponsorItemsTableLayout).getVisibility());
		// PP: a second formula
		ShowItemActivity pp = openPlastic(4);
		// PP has a second formula, so its image and caption are shown.
		assertEquals(View.VISIBLE, pp.findViewById(R.id.ivChemSymbol2).getVisibility());
		assertEquals("Isotactic chain of polypropylene", ((TextView) pp.findViewById(R.id.tvChemInfo2Val)).getText().toString());
	}

	@Test
	public void smallScreenViewerStepsThroughTheImages()
	{
		ShowItemActivity item = openPlastic(2);
		Gallery gallery = (Gallery) item.findViewById(R.id.itemPictureGallery);
		// With the default screen size the tap opens the single-image viewer; the title counts
		// from 1, so position 2 is "3 of 4".
		gallery.performItemClick(null, 2, 2);
		DisplayImageActivity viewer = AppTest.startNext(DisplayImageActivity.class);
		assertEquals("3 of 4", viewer.getTitle().toString());
		assertEquals("PET", ((TextView) viewer.findViewById(R.id.tvImageName)).getText().toString());
		assertEquals("Polyester fibres", ((TextView) viewer.findViewById(R.id.tvDescription)).getText().toString());
		assertNotNull(((ImageView) viewer.findViewById(R.id.ivImage)).getDrawable());

		viewer.findViewById(R.id.ibNext).performClick();
		assertEquals("4 of 4", viewer.getTitle().toString());
		assertEquals("Thermoformed food trays", ((TextView) viewer.findViewById(R.id.tvDescription)).getText().toString());
		// On the last image Next becomes invisible; three Prev clicks reach the first, where Prev
		// is invisible.
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.ibNext).getVisibility());
		viewer.findViewById(R.id.ibPrev).performClick();
		viewer.findViewById(R.id.ibPrev).performClick();
		viewer.findViewById(R.id.ibPrev).performClick();
		assertEquals("1 of 4", viewer.getTitle().toString());
		assertEquals(View.INVISIBLE, viewer.findViewById(R.id.ibPrev).getVisibility());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void tallScreenViewerPagesThroughTheImages()
	{
		// On a 360 x 640 dp screen a gallery tap opens the paging viewer, already at the tapped
		// index.
		ShowItemActivity item = openPlastic(2);
		((Gallery) item.findViewById(R.id.itemPictureGallery)).performItemClick(null, 1, 1);
		DisplayImagesActivity viewer = AppTest.startNext(DisplayImagesActivity.class);
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.awesomepager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("2 of 4", viewer.getTitle().toString());
		// the third photo, 103.jpg, is 60 x 120: taller than wide
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		ImageView portrait = null;
		// The pages use plain numeric view ids, 3 for the description and 2 for the image, so the
		// portrait page is found by its description.
		for (int i = 0; i < pager.getChildCount(); i++)
			if ("Polyester fibres".equals(text(pager.getChildAt(i), 3)))
				portrait = (ImageView) pager.getChildAt(i).findViewById(2);
		assertTrue(portrait.getHeight() > 0);
		// The image keeps the photo's 1:2 shape and still fits within the screen height.
		assertEquals(portrait.getHeight(), 2 * portrait.getWidth());
		assertTrue(portrait.getHeight() < viewer.getResources().getDisplayMetrics().heightPixels);
		pager.setCurrentItem(3);
		// The title follows the pager's current page.
		assertEquals("4 of 4", viewer.getTitle().toString());
	}

	@Test
	public void pictureGridOpensThePhotoWithItsPlasticAndDescription()
	{
		ViewPictureGridActivity grid = AppTest.openFromHome(R.id.btn_view_pictures, ViewPictureGridActivity.class);
		GridView gv = (GridView) grid.findViewById(R.id.gvPictureGrid);
		// Twenty photos; cell 5 can be built and decodes its icon.
		assertEquals(20, gv.getAdapter().getCount());
		assertNotNull(((ImageView) gv.getAdapter().getView(5, null, gv)).getDrawable());
		gv.performItemClick(null, 5, 5);
		DisplayImageGridActivity photo = AppTest.startNext(DisplayImageGridActivity.class);
		Bundle sent = photo.getIntent().getBundleExtra(Intent.EXTRA_INTENT);
		// Position 5 sends photo id 202, and the photo screen shows that photo's plastic name and
		// description.
		assertEquals(202, sent.getInt("item_photo_id"));
		assertEquals("PE-HD", ((TextView) photo.findViewById(R.id.tvGridImageName)).getText().toString());
		assertEquals("Pipes", ((TextView) photo.findViewById(R.id.tvGridDescription)).getText().toString());
		assertNotNull(((ImageView) photo.findViewById(R.id.ivGridImage)).getDrawable());
		AppTest.assertUpGoesHome(grid);
	}
}
