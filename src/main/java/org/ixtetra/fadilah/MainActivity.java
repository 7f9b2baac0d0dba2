/*
 * Home screen: a grid of every story under the Firebase category path, rebuilt by DB_Engine on
 * each remote change, with the listener dropped in onDestroy. Tapping a row opens Details with
 * that story's name and image file, and the shared menu is shown with the favourite star hidden.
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

import com.firebase.client.Firebase;

import java.util.ArrayList;

import org.ixtetra.fadilah.engine.DB_Engine;
import org.ixtetra.fadilah.engine.MenuObject;

public class MainActivity extends ActionBarActivity implements
		AdapterView.OnItemClickListener {

	GridView gv = null;
	ArrayList<String[]> info = new ArrayList<String[]>();
	MenuObject menuObject = null;
	DB_Engine db_engine = new DB_Engine();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Firebase.setAndroidContext(this);
		setContentView(R.layout.activity_main);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);

		gv = (GridView) findViewById(R.id.storylistview);
		gv.setOnItemClickListener(this);
		// info is the list the listener clears and refills in place, so a tapped position indexes
		// the rows shown at that moment.
		info = db_engine.listAllStories(getApplicationContext(), gv);
		menuObject = new MenuObject(MainActivity.this, false, true);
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
		// Field 0 is the Firebase key, which Details uses both as its title and as the child path
		// for its episodes.
		String story_name = info.get(position)[0];
		String story_img = info.get(position)[1];
		Intent i = new Intent(MainActivity.this, Details.class);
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
		// An empty name is passed because the star item, the only user of the name, is hidden.
		menuObject.performActionForItem(item, gv, "", share_str);
		return true;
	}

}
