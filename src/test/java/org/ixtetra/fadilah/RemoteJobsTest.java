/*
 * Drives MainActivity, Details, Favourite and MediaOnline under Robolectric against the story
 * database and image host whose addresses come from the fadilah.stories_url and
 * fadilah.refused_url system properties. Each test builds a screen, waits with waitFor until the
 * database client's events have filled its grid, then checks what the cells show, what a tap
 * starts or what the screen's info list holds. Tests that write to the database restore the old
 * value in a finally block, so later tests see the same three stories.
 */
package org.ixtetra.fadilah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.client.Firebase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.ixtetra.fadilah.engine.DB_Engine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs that read the stand-in story database and image host, started from MainActivity as a
 * user starts them. stubs/run.sh starts both.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteJobsTest {

	/** Lets the main looper run, where the database client's events arrive, until done. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 300 rounds of 50 ms, so a condition that never comes true fails after about 15
		// seconds of real time.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			// idleFor moves the paused main looper's clock forward and runs what was posted to it,
			// and the sleep gives the client's own threads real time to answer; either alone can
			// leave the callbacks unrun.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		}
		// Fails the test with the last check, rather than returning quietly, once the rounds run
		// out.
		assertTrue(done.getAsBoolean());
	}

	/** The names that the grid's cells show, once it shows any. */
	static List<String> shown(final GridView gv) throws InterruptedException {
		// Cells exist only after the adapter has data, so an empty grid here means the read has
		// not arrived yet.
		waitFor(() -> gv.getChildCount() > 0);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < gv.getChildCount(); i++)
			names.add(((TextView) gv.getChildAt(i).findViewById(R.id.story_name)).getText().toString());
		return names;
	}

	/** The colour of the picture that a view shows, 0 while it shows none. */
	static int picture(ImageView view) {
		// getPixel gives an ARGB int; the Color.rgb values the tests compare with have full alpha,
		// so they can never equal the 0 returned for an empty view.
		return view.getDrawable() == null ? 0 : ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
	}

	/** Taps a cell of the screen's grid and gives what that starts, which must be a next screen. */
	static Intent tap(Activity screen, int position, Class<? extends Activity> next) {
		GridView gv = (GridView) screen.findViewById(R.id.storylistview);
		// The position is also passed as the row id.
		gv.performItemClick(gv.getChildAt(position), position, position);
		// getNextStartedActivity takes the intent off the shadow's queue, so each started screen
		// can be read only once.
		Intent i = shadowOf(screen).getNextStartedActivity();
		assertEquals(next.getName(), i.getComponent().getClassName());
		return i;
	}

	static MainActivity start() {
		// setup() runs create, start, resume and visible, which starts the database read.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void mainGridListsEveryStory() throws Exception {
		GridView gv = (GridView) start().findViewById(R.id.storylistview);
		// Position order is Little Fox, Sea Tales, Star Cat, which the taps at 0, 1 and 2 below
		// rely on.
		assertEquals(Arrays.asList("Little Fox", "Sea Tales", "Star Cat"), shown(gv));
	}

	@Test
	public void aTapOpensTheStoryAndATapOnAnEpisodePlaysIt() throws Exception {
		MainActivity main = start();
		shown((GridView) main.findViewById(R.id.storylistview));
		Details details = Robolectric.buildActivity(Details.class, tap(main, 0, Details.class)).setup().get();
		assertEquals("Little Fox", ((TextView) details.findViewById(R.id.name_txt)).getText().toString());
		assertEquals(Arrays.asList("The Den", "The River"), shown((GridView) details.findViewById(R.id.storylistview)));

		Intent play = tap(details, 0, MediaOnline.class);
		// The query string with its & reaches the player unchanged.
		assertEquals("https://video.example/fox/1?a=1&b=2", play.getStringExtra("video"));
	}

	@Test
	public void theStarSavesTheStoryAndTheFavouritesScreenListsIt() throws Exception {
		MainActivity main = start();
		shown((GridView) main.findViewById(R.id.storylistview));
		Details details = Robolectric.buildActivity(Details.class, tap(main, 1, Details.class)).setup().get();
		shadowOf(details).clickMenuItem(R.id.favourite_item);
		// Position 1 is Sea Tales; the star toggles the flag and shows the adding toast.
		assertEquals("تمت أضافة المسلسل لقائمة المفضلة", ShadowToast.getTextOfLatestToast());

		shadowOf(details).clickMenuItem(R.id.list_item_fav);
		Favourite favourite = Robolectric.buildActivity(Favourite.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		assertEquals("المفضلة", ((TextView) favourite.findViewById(R.id.title_txt)).getText().toString());
		assertEquals(Arrays.asList("Sea Tales"), shown((GridView) favourite.findViewById(R.id.storylistview)));

		Intent again = tap(favourite, 0, Details.class);
		assertEquals("sea.png", again.getStringExtra("story_img"));
		Details reopened = Robolectric.buildActivity(Details.class, again).setup().get();
		assertEquals("Sea Tales", ((TextView) reopened.findViewById(R.id.name_txt)).getText().toString());
		// The flag is read from the favourites store when Details is created, so a fresh screen
		// sees the earlier save.
		assertTrue(reopened.favourite);
		shadowOf(reopened).clickMenuItem(R.id.favourite_item);
		assertEquals("تم حذف المسلسل من قائمة المفضلة", ShadowToast.getTextOfLatestToast());
		// A third Details built from the same intent reads false after the removal.
		assertFalse(Robolectric.buildActivity(Details.class, again).setup().get().favourite);
	}

	@Test
	public void theFavouritesScreenShowsARemoteChangeOnceAndNoStoryThatIsGone() throws Exception {
		new DB_Engine().insertFavourite(RuntimeEnvironment.getApplication(), "Star Cat");
		// A name with no story behind it must be left out of the grid, as the single expected row
		// shows.
		new DB_Engine().insertFavourite(RuntimeEnvironment.getApplication(), "Gone Story");
		final Favourite favourite = Robolectric.buildActivity(Favourite.class).setup().get();
		final GridView gv = (GridView) favourite.findViewById(R.id.storylistview);
		assertEquals(Arrays.asList("Star Cat"), shown(gv));
		Firebase img = new Firebase(System.getProperty("fadilah.stories_url") + "Star Cat/img");
		try {
			img.setValue("fox.png");
			// Changing img to fox.png must reload the cell's picture to the fox colour that cell 0
			// of the main grid shows.
			waitFor(() -> gv.getChildAt(0) != null
					&& picture((ImageView) gv.getChildAt(0).findViewById(R.id.story_logo)) == Color.rgb(230, 120, 30));
			// The change must update the existing entry, not append a second one.
			assertEquals(1, favourite.info.size());
		} finally {
			// Puts back the original picture so other tests see Star Cat unchanged.
			img.setValue("cat.png");
		}
	}

	@Test
	public void aClosedStoryScreenNoLongerFollowsTheStory() throws Exception {
		MainActivity main = start();
		shown((GridView) main.findViewById(R.id.storylistview));
		Intent open = tap(main, 2, Details.class);
		ActivityController<Details> closed = Robolectric.buildActivity(Details.class, open).setup();
		// Waits for the first screen's one episode before closing it.
		shown((GridView) closed.get().findViewById(R.id.storylistview));
		closed.pause().stop().destroy();
		final Details details = Robolectric.buildActivity(Details.class, open).setup().get();
		shown((GridView) details.findViewById(R.id.storylistview));
		Firebase episode = new Firebase(System.getProperty("fadilah.stories_url") + "Star Cat/e2");
		HashMap<String, String> values = new HashMap<String, String>();
		values.put("name", "The Sun");
		values.put("img", "cat1.png");
		values.put("video", "https://video.example/cat/2");
		try {
			episode.setValue(values);
			// The open screen picks up e2 and grows to two episodes.
			waitFor(() -> details.info.size() == 2);
			// The destroyed screen stays at one, so its listener was dropped on destroy.
			assertEquals(1, closed.get().info.size());
		} finally {
			episode.removeValue();
		}
	}

	@Test
	public void aRefusedReadShowsTheFailure() throws Exception {
		String stories = System.getProperty("fadilah.stories_url");
		// MainActivity reads this property when it starts, so the swap must come before start().
		System.setProperty("fadilah.stories_url", System.getProperty("fadilah.refused_url"));
		try {
			start();
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith("The read failed: "));
		} finally {
			System.setProperty("fadilah.stories_url", stories);
		}
	}

	@Test
	public void cellsAndTheStoryHeaderShowTheirPictures() throws Exception {
		MainActivity main = start();
		final GridView gv = (GridView) main.findViewById(R.id.storylistview);
		shown(gv);
		final View cell = gv.getChildAt(0);
		waitFor(() -> picture((ImageView) cell.findViewById(R.id.story_logo)) != 0);
		assertEquals(Color.rgb(230, 120, 30), picture((ImageView) cell.findViewById(R.id.story_logo)));
		// The progress bar is hidden once the picture has been set.
		assertEquals(View.GONE, cell.findViewById(R.id.story_progress).getVisibility());

		Details details = Robolectric.buildActivity(Details.class, tap(main, 2, Details.class)).setup().get();
		final ImageView header = (ImageView) details.findViewById(R.id.story_img);
		waitFor(() -> picture(header) != 0);
		// Position 2 opens Star Cat, whose header picture has its own colour.
		assertEquals(Color.rgb(150, 40, 170), picture(header));
	}
}
