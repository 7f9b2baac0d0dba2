/*
 * Shows one story: its name, its picture loaded from the image folder plus the story_img extra,
 * and a grid of its episodes read from Firebase under the story's name. The favourite state is
 * read from SQLite once in onCreate and handed to MenuObject, which owns it from then on and draws
 * the star. Tapping a grid cell opens MediaOnline with that entry's video link, looked up in the
 * same list DB_Engine fills, so positions match the grid's rows.
 */
package org.ixtetra.fadilah;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import org.ixtetra.fadilah.engine.DB_Engine;
import org.ixtetra.fadilah.engine.MenuObject;
import org.ixtetra.fadilah.engine.Tools;

public class Details extends ActionBarActivity implements
		AdapterView.OnItemClickListener {
	String story_name = "";
	String story_img = "";
	TextView name_txt = null;
	ImageView img = null;
	/**
	 * The image name is appended directly, so the folder value must end with a slash.
	 */
	String img_folder_url = System.getProperty("fadilah.img_folder_url", "http://images.example/img/");
	GridView gv = null;
	ArrayList<String[]> info = new ArrayList<String[]>();
	boolean favourite = false;
	MenuObject menuObject = null;
	DB_Engine db_engine = new DB_Engine();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Both extras are set by MainActivity and Favourite from fields 0 and 1 of the tapped row.
		this.story_name = getIntent().getExtras().getString("story_name");
		this.story_img = getIntent().getExtras().getString("story_img");
		name_txt = (TextView) findViewById(R.id.name_txt);
		img = (ImageView) findViewById(R.id.story_img);
		name_txt.setText(story_name);

		favourite = new DB_Engine().searchFavourite(getApplicationContext(), story_name);

		new Tools().Load_image_from_URL(img, getApplicationContext(), img_folder_url
				+ this.story_img, null);

		gv = (GridView) findViewById(R.id.storylistview);
		gv.setOnItemClickListener(this);
		// The returned list is empty at first and is filled later by DB_Engine's listener;
		// onItemClick reads this same object.
		info = db_engine.listAllSubStories(getApplicationContext(), gv, story_name);
		
		menuObject = new MenuObject(Details.this, favourite, false);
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
		// Rows from listAllSubStories are {name, img, video}, so index 2 is the video link.
		String video = info.get(position)[2];
		Intent i = new Intent(Details.this, MediaOnline.class);
		i.putExtra("video", video);
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menuObject.inflate_menu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The share text embeds the story name; MenuObject uses it only for the share item, and
		// uses story_name for the favourite toggle.
		String share_str = "تابع المسلسل الكارتونى " + story_name
				+ " من خلال برنامج الاندرويد أبلة فضيلة "
				+ "https://play.google.com/store/apps/details?id=org.ixtetra.fadilah "
				+ "";
		menuObject.performActionForItem(item, gv, story_name, share_str);
		return true;
	}
}
