/*
 * Builds the shared action-bar menu and handles its items for the three list and detail screens.
 * The favourite flag starts from the caller and is flipped on each star tap together with the
 * SQLite row and the icon, so it tracks the stored state while the screen lives. The navigation
 * items either finish the screen, bring MainActivity back to the top of a new task, open
 * Favourite, or send the given share text through a chooser.
 */
package org.ixtetra.fadilah.engine;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.GridView;
import android.widget.Toast;

import org.ixtetra.fadilah.Favourite;
import org.ixtetra.fadilah.MainActivity;
import org.ixtetra.fadilah.R;

public class MenuObject {

	ActionBarActivity activity = null;
	boolean favourite = false;
	boolean favourite_btn_hidden = false;

	public MenuObject(ActionBarActivity activity,boolean favourite, boolean favourite_btn_hidden) {
		this.activity = activity;
		this.favourite = favourite;
		this.favourite_btn_hidden = favourite_btn_hidden;
	}

	public void inflate_menu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		activity.getMenuInflater().inflate(R.menu.main, menu);
		// A hidden star takes precedence over the favourite flag; otherwise the icon is switched
		// on only when the story is already a favourite, and the menu resource's own icon is used
		// in every other case.
		if (favourite_btn_hidden == true) {
			menu.findItem(R.id.favourite_item).setVisible(false);
		} else {
			if (favourite == true)
				menu.findItem(R.id.favourite_item).setIcon(
						android.R.drawable.star_big_on);
		}

	}

	public void performActionForItem(MenuItem item, GridView gv,
			String story_name, String ShareString) {
		// Handle item selection
		int id = item.getItemId();
		if (id == android.R.id.home) {
			activity.finish();
		} else if (id == R.id.favourite_item) {
			// story add to favourite
			if (favourite == true) {
				// Removing and adding both use story_name as the key, so the star needs a real
				// name, and only Details passes one.
				new DB_Engine().deleteFavourite(activity, story_name);
				
				  Toast.makeText(activity, "تم حذف المسلسل من قائمة المفضلة",
				  Toast.LENGTH_LONG).show();
				 
				item.setIcon(android.R.drawable.star_big_off);
				favourite = false;
			} else {
				new DB_Engine().insertFavourite(activity, story_name);
				  Toast.makeText(activity,
				  "تمت أضافة المسلسل لقائمة المفضلة",
				  Toast.LENGTH_LONG).show();
				 
				item.setIcon(android.R.drawable.star_big_on);
				favourite = true;
			}

		} else if (id == R.id.list_item_new) {
			// CLEAR_TOP drops any screens above an existing MainActivity, and the current screen
			// is finished as well.
			Intent i = new Intent(activity, MainActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
			Intent.FLAG_ACTIVITY_CLEAR_TOP);
			activity.startActivity(i);
			activity.finish();
		} else if (id == R.id.list_item_fav) {
			Intent i = new Intent(activity, Favourite.class);
			activity.startActivity(i);

		} else if (id == R.id.share_item) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, ShareString);
            sendIntent.setType("text/plain");
            activity.startActivity(Intent.createChooser(sendIntent,"Share via"));
        }
	}

}
