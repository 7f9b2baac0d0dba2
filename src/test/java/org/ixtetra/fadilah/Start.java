package org.ixtetra.fadilah;

import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: launches MainActivity in Robolectric as a user starts it, waits for the story
 * database and prints what the main grid shows, one line a cell. Run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		GridView gv = (GridView) RemoteJobsTest.start().findViewById(R.id.storylistview);
		for (String name : RemoteJobsTest.shown(gv))
			System.out.println(name);
	}
}
