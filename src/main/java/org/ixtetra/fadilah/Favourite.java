/*
 * Lists the stories saved as favourites: names come from the local SQLite table and each row's
 * image from Firebase, filled in by listeners that DB_Engine removes in onDestroy. A tap opens
 * Details with the row's name and image, and the menu hides the favourite star because there is no
 * single story to toggle.
 */
package org.ixtetra.fadilah;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.firebase.client.Firebase;

import java.util.ArrayList;

import org.ixtetra.fadilah.engine.DB_Engine;
import org.ixtetra.fadilah.engine.MenuObject;

public class Favourite extends ActionBarActivity implements AdapterView.OnItemClickListener {

	GridView gv = null;
	ArrayList<String[]> info = new ArrayList<String[]>();
	MenuObject menuObject = null;
	DB_Engine db_engine = new DB_Engine();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Firebase needs the Android context set before listFavourites creates its references.
		Firebase.setAndroidContext(this);
		// The main screen's layout is reused, with its title replaced below.
		setContentView(R.layout.activity_main);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		gv = (GridView) findViewById(R.id.storylistview);
		gv.setOnItemClickListener(this);
		TextView tv = (TextView) findViewById(R.id.title_txt);
		tv.setText(this.getResources().getText(R.string.favourite));
		// Rows appear only as each saved story's Firebase data arrives; a name whose story no
		// longer exists never gets a row.
		info = db_engine.listFavourites(getApplicationContext(), gv);
		menuObject = new MenuObject(Favourite.this, false, true);
	}

	@Override
	protected void onDestroy() {
		// The closed screen's grid no longer follows the remote data.
		db_engine.removeListeners();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows are {key, img}, matching the extras Details reads.
		String story_name = info.get(position)[0];
		String story_img = info.get(position)[1];
		Intent i = new Intent(Favourite.this, Details.class);
		i.putExtra("story_name", story_name);
		i.putExtra("story_img", story_img);
		startActivity(i);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuObject.inflate_menu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		String share_str = "تابع كل المسلسلات الكرتونية الجديدة والقديمة على برنامج أبلة فضيلة "
				+ "https://play.google.com/store/apps/details?id=org.ixtetra.fadilah";
		// No story name is passed because the star item is hidden on this screen.
		menuObject.performActionForItem(item, gv, "", share_str);
		return true;
	}
	
	

}
