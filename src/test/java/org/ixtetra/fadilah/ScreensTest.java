/*
 * Checks behaviour that needs no remote reads: MediaOnline embedding and releasing a video, the
 * main screen's options menu, and DB_Engine's favourites store. Screens are built with Robolectric
 * and inspected through their shadows, which record started intents, loaded WebView content and
 * wake locks.
 */
package org.ixtetra.fadilah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.view.Menu;
import android.webkit.WebView;

import org.ixtetra.fadilah.engine.DB_Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The jobs that need no remote data: playing an episode, the main screen's menu and the
 * favourites store.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void mediaOnlinePlaysTheVideoWhileTheScreenIsHeld() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MediaOnline.class);
		// The ampersand and quotes test that the address is HTML-escaped before it goes into the
		// embed markup.
		i.putExtra("video", "https://video.example/v?a=1&b=\"2\"");
		ActivityController<MediaOnline> controller = Robolectric.buildActivity(MediaOnline.class, i).setup();
		WebView web = (WebView) controller.get().findViewById(R.id.web);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data
				.contains("src=\"https://video.example/v?a=1&amp;b=&quot;2&quot;\""));
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		assertTrue(wl.isHeld());

		// Pausing must blank the WebView and finish the screen, so playback does not go on in the
		// background.
		controller.pause();
		assertEquals("", shadowOf(web).getLastLoadedUrl());
		assertTrue(controller.get().isFinishing());
		controller.stop().destroy();
		// The wake lock taken during setup is released by destroy.
		assertFalse(wl.isHeld());
	}

	@Test
	public void mainMenuOpensFavouritesListsStoriesSharesAndGoesUp() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowActivity screen = shadowOf(main);
		Menu menu = new RoboMenu(main);
		main.onCreateOptionsMenu(menu);
		// The star item exists only for a story screen, so the main screen hides it.
		assertFalse(menu.findItem(R.id.favourite_item).isVisible());

		screen.clickMenuItem(R.id.list_item_fav);
		assertEquals(Favourite.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

		screen.clickMenuItem(R.id.share_item);
		Intent chooser = screen.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=org.ixtetra.fadilah"));
		// Sharing goes through a chooser and leaves the main screen open.
		assertFalse(main.isFinishing());

		screen.clickMenuItem(R.id.list_item_new);
		Intent all = screen.getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), all.getComponent().getClassName());
		// The flags must be exactly these two, with nothing else set.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP, all.getFlags());
		assertTrue(main.isFinishing());

		// A fresh screen is needed because main is already finishing after the list item.
		MainActivity other = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(other).clickMenuItem(android.R.id.home);
		assertTrue(other.isFinishing());
	}

	@Test
	public void favouritesStoreKeepsOneRowAStory() {
		Context context = RuntimeEnvironment.getApplication();
		DB_Engine db = new DB_Engine();
		assertFalse(db.searchFavourite(context, "Sea Tales"));
		db.insertFavourite(context, "Sea Tales");
		// Inserting the same name twice must still leave a single delete enough to remove it.
		db.insertFavourite(context, "Sea Tales");
		assertTrue(db.searchFavourite(context, "Sea Tales"));
		db.deleteFavourite(context, "Sea Tales");
		assertFalse(db.searchFavourite(context, "Sea Tales"));
	}
}
