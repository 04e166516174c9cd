/*
 * Robolectric tests of the flow from tapping an album row to the full-screen viewer, of the points
 * gate on VIP albums, and of the offers button. tap clicks a list row and returns the activity it
 * started, or null. fling synthesises a horizontal swipe and then drains the background tasks. The
 * VIP and offers tests rely on AppConnect logging "offer wall asked for" when the offer wall is
 * requested.
 */
package com.ixnonia.magazine.waps.qiBxiaoduanqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.waps.AppConnect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Opening an album, VIP albums and the offers button. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

	private static Intent tap(final MagazineActivity activity, final int row) {
		final ListView list = activity.findViewById(R.id.listView1);
		// Builds a fresh row view for the click. getNextStartedActivity gives null when the click
		// started nothing, as for an unpaid VIP album.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(activity).getNextStartedActivity();
	}

	private static void fling(final Activity activity, final float toX) throws InterruptedException {
		// Clearing earlier toasts means a later assertion cannot pass on a toast from a previous
		// fling.
		ShadowToast.reset();
		// The swipe starts at x=240 and ends at toX, with a move halfway, 20 ms per step, at a
		// fixed y of 300. toX 440 is a rightward fling and toX 40 a leftward one.
		final float[] xs = { 240, (240 + toX) / 2, toX };
		final int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 3; i++) {
			activity.dispatchTouchEvent(MotionEvent.obtain(0, 20 * i, actions[i], xs[i], 300, 0));
		}
		TestSupport.waitForTasks();
	}

	@Test
	public void tappedAlbumOpensOnItsFirstPictureAndFlingsThroughIt() throws Exception {
		final HttpServer server = TestSupport.startServer();
		try {
			final Intent intent = tap(TestSupport.launch().get(), 0);
			assertEquals(FullImage.class.getName(), intent.getComponent().getClassName());
			final FullImage fullImage = Robolectric.buildActivity(FullImage.class, intent).setup().get();
			TestSupport.waitForTasks();
			assertEquals("120x180", TestSupport.shown((ImageView) fullImage.findViewById(R.id.image_full)));
			// A rightward fling from the first picture asks for position -1, so only the toast
			// appears.
			fling(fullImage, 440);
			assertEquals(fullImage.getString(R.string.no_more_pictures), ShadowToast.getTextOfLatestToast());
			// Leftward moves to the second picture; the next leftward fling runs past the end of
			// the album.
			fling(fullImage, 40);
			assertEquals("180x120", TestSupport.shown((ImageView) fullImage.findViewById(R.id.image_full)));
			fling(fullImage, 40);
			assertEquals(fullImage.getString(R.string.no_more_pictures), ShadowToast.getTextOfLatestToast());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void albumWithoutPicturesSaysItIsEmpty() {
		// Built with no intent and no loaded tree, the viewer finds the application's picture list
		// empty.
		final FullImage fullImage = Robolectric.buildActivity(FullImage.class).setup().get();
		final TextView view = (TextView) ((ViewGroup) fullImage.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(fullImage.getString(R.string.album_is_empty), view.getText().toString());
	}

	@Test
	public void vipAlbumCostsItsPriceOrTheDefaultAndOncePaidOpens() throws Exception {
		final ActivityController<MagazineActivity> controller = TestSupport.launch();
		final MagazineActivity activity = controller.get();
		// Row 1 is "VIP (30)". Tapping it unpaid starts nothing and shows a dialog whose price,
		// 30, comes from the title.
		assertNull(tap(activity, 1));
		final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(dialog).getMessage().toString().contains("需要30积分"));
		ShadowLog.clear();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitForTasks();
		assertEquals("offer wall asked for", ShadowLog.getLogsForTag("AppConnect").get(0).msg);
		// Row 2's title gives no price, so the dialog asks for the Settings default.
		assertNull(tap(activity, 2));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.contains("需要" + Settings.getAlbumPrice() + "积分"));

		AppConnect.getInstance(activity).awardPoints(30);
		controller.pause().resume();
		assertEquals(FullImage.class.getName(), tap(activity, 1).getComponent().getClassName());
		// Opening the paid album sets its pay flag in the shared tree. That flag is why the spent
		// points no longer matter on the second tap.
		assertTrue(((RegalAndroidApplication) activity.getApplication()).getRootAlbum().getSubAlbums().get(1).isPay());
		// The 30 points are spent, yet the paid album opens again.
		assertEquals(FullImage.class.getName(), tap(activity, 1).getComponent().getClassName());
	}

	@Test
	public void offersButtonOpensTheOfferWall() throws Exception {
		final MagazineActivity activity = TestSupport.launch().get();
		ShadowLog.clear();
		activity.findViewById(R.id.offers).performClick();
		assertEquals("offer wall asked for", ShadowLog.getLogsForTag("AppConnect").get(0).msg);
	}
}
