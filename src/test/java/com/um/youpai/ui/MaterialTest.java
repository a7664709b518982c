package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.ImageView;

import com.um.common.Md5Util;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.util.Constants;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.model.ScrawItem;
import com.um.youpai.request.SourceListRequest;
import com.um.youpai.task.SourceDownloader;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialTest {
	/** A 10 x 10 red PNG served as the material picture. */
	private static String servePicture(StandInServer server) {
		Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.store.files.put("red.png", png.toByteArray());
		// Returns the server address under which the PNG bytes are now served.
		return server.fileUrl("red.png");
	}

	/**
	 * Reads the material id at a grid position; the items list must hold ScrawItem objects.
	 */
	private static int id(MaterialUI screen, int position) {
		return ((ScrawItem) screen.items.get(position)).id;
	}

	@Test
	public void typesArePagedFromThePhoneAndTheServerAndDownloaded() throws Exception {
		StandInServer server = TestServer.startSignedIn();
		TestServer.resetMaterials();
		String url = servePicture(server);
		ArrayList<ScrawItem> onPhone = new ArrayList<ScrawItem>();
		// Ids 10 to 49, 40 items in all, each pointing at the red picture and saved on the phone
		// under "Acce".
		for (int i = 10; i < 50; i++) {
			ScrawItem item = new ScrawItem();
			item.id = i;
			item.url = url;
			onPhone.add(item);
		}
		new SourceDownloader().download("Acce", onPhone, 0, null).run();
		// The empty loop body is deliberate: placeholder materials are added until the server's id
		// reaches 60. The two real materials added next therefore get ids above the 49 held on the
		// phone.
		while (server.store.addMaterial(0, "", "", false).id < 60) {
		}
		Store.Material newer = server.store.addMaterial(103, "Hat", url, false);
		// Both are type 103. The second one is locked, and the grid later shows that its download
		// fails.
		Store.Material locked = server.store.addMaterial(103, "Crown", url, true);

		final MaterialUI screen = Robolectric.buildActivity(MaterialUI.class).setup().get();
		// The count label is awaited as "(5)", written 3 + 2, where 2 matches the two type-103
		// materials on the server. The first tab shows 3 items, starting with id 3.
		TestServer.await(() -> screen.acceCountView.getText().toString().equals("(" + (3 + 2) + ")"));
		assertEquals(3, screen.items.size());
		assertEquals(3, id(screen, 0));

		// The accessory tab fills one page from the phone in descending id order, so 49 comes
		// first.
		screen.findViewById(R.id.acce).performClick();
		assertEquals(screen.pageCount, screen.items.size());
		assertEquals(49, id(screen, 0));
		// The next page is appended synchronously. The order stays descending across the page
		// boundary, checked at pageCount - 1 against pageCount.
		screen.loadNextPage();
		final int shown = 2 * screen.pageCount;
		assertEquals(shown, screen.items.size());
		assertEquals(49, id(screen, 0));
		assertTrue(id(screen, screen.pageCount - 1) > id(screen, screen.pageCount));

		// The previous page comes from the server asynchronously and is put in front. The locked
		// material, added last and so holding the highest id, ends up first.
		screen.loadPreviousPage();
		TestServer.await(() -> screen.items.size() == shown + 2);
		assertEquals(locked.id, id(screen, 0));

		GridView grid = (GridView) screen.gridView.getGridView();
		TestServer.await(() -> grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)).getDrawable() != null);
		// Position 0 is the locked material, so its download must fail. Position 1 must succeed
		// and leave a file in scrawDir named by the md5 of its address.
		grid.getAdapter().getView(0, null, grid).performClick();
		TestServer.await(() -> screen.getString(R.string.materialDown_failed).equals(ShadowToast.getTextOfLatestToast()));
		grid.getAdapter().getView(1, null, grid).performClick();
		TestServer.await(() -> screen.getString(R.string.materialDown_done).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(Constants.scrawDir + Md5Util.md5(newer.url)).exists());

		// An empty grid: a pull up loads the first page, a pull down the newest from the server.
		screen.items.clear();
		// With no items, a load of the next page must still give exactly one page.
		screen.loadNextPage();
		assertEquals(screen.pageCount, screen.items.size());
		screen.items.clear();
		screen.loadPreviousPage();
		TestServer.await(() -> screen.items.size() > 0);
		assertEquals(locked.id, id(screen, 0));
		server.stop();
	}

	@Test
	public void fetchedPendantsArePlacedMergedAndSaved() throws Exception {
		StandInServer server = TestServer.startSignedIn();
		TestServer.resetMaterials();
		// Type 103 is the pendant type the scraw screen reads; the request below fetches it and
		// must store its thumbnail under the md5 of its address.
		Store.Material pendant = server.store.addMaterial(103, "Hat", servePicture(server), false);
		TestServer.Result result = new TestServer.Result();
		new SourceListRequest(103, 1, 1, 0, 1, result).run();
		assertTrue(new File(Constants.scrawThumbDir + Md5Util.md5(pendant.url)).exists());

		Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.WHITE);
		App.defaultBitmap = photo;
		// Position 3 decides the temporary file name, and the saved result is expected at appDir +
		// "/3.tmp".
		Intent start = new Intent(App.getInstance(), ScrawActivity.class).putExtra("position", 3);
		ActivityController<ScrawActivity> controller = Robolectric.buildActivity(ScrawActivity.class, start).setup();
		final ScrawActivity screen = controller.get();
		TestServer.await(() -> screen.pendantViews != null);
		assertEquals(1, screen.pendantViews.length);
		// Six clicks on the one pendant must end with the scraw_over toast.
		for (int i = 0; i < 6; i++) {
			screen.pendantViews[0].performClick();
		}
		assertEquals(screen.getString(R.string.scraw_over), ShadowToast.getTextOfLatestToast());
		com.um.widget.ScrawImageView photoView = (com.um.widget.ScrawImageView) screen.findViewById(R.id.Scraw_PhotoView);
		// Clicking the first highlight view's control adds one copy, and the test then expects 4
		// highlight views.
		screen.onHighlightViewClick((com.um.widget.HighlightView) photoView.getHighlightViews().get(0), 10, 0, null);
		assertEquals(4, photoView.getHighlightViewCount());

		screen.findViewById(R.id.Scraw_TopControl_Botton_Ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		String saved = shadowOf(screen).getResultIntent().getStringExtra("CHOICE_MODE");
		assertEquals(App.appDir + "/3.tmp", saved);
		assertTrue(new File(saved).exists());
		// A pendant is placed at the photo's centre, (100, 50) on a 200 x 100 photo, so that pixel
		// turns red, while the corner at (5, 5) stays white.
		assertEquals(Color.RED, App.defaultBitmap.getPixel(100, 50));
		assertEquals(Color.WHITE, App.defaultBitmap.getPixel(5, 5));

		Bitmap merged = App.defaultBitmap;
		ScrawActivity again = Robolectric.buildActivity(ScrawActivity.class, start).setup().get();
		TestServer.await(() -> again.pendantViews != null);
		again.pendantViews[0].performClick();
		// Cancel must finish with RESULT_CANCELED and leave App.defaultBitmap the same object as
		// after the earlier merge.
		again.findViewById(R.id.Scraw_TopControl_Botton_Cancel).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		assertTrue(again.isFinishing() && App.defaultBitmap == merged);
		server.stop();
	}
}
