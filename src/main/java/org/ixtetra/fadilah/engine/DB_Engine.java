/*
 * Reads and writes favourite story names in SQLite and turns Firebase snapshots into lists of
 * string arrays bound to a GridView through RowAdapter. Each list method returns its list at once
 * and changes that same object from listener callbacks, so the caller's reference and the grid's
 * adapter see the same rows. Every listener goes through listen, which records it with its
 * reference so removeListeners can detach it when the owning screen is destroyed. The fields
 * myFirebaseRef and SQL_Obj are overwritten by every call, so one instance holds only the latest
 * of each.
 */
package org.ixtetra.fadilah.engine;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;
import android.widget.Toast;

import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.ixtetra.fadilah.RowAdapter;

/**
 * Favourites live in a local SQLite table "story" keyed by name. Story lists come from Firebase
 * under the category path. The list methods return before any remote data arrives, and their
 * listeners stay until removeListeners.
 */
public class DB_Engine {

	Firebase myFirebaseRef = null;
	SQLiteDatabase SQL_Obj = null;
	/**
	 * Keyed by the listener object that addValueEventListener returns, with the reference it was
	 * added to as the value.
	 */
	Map<ValueEventListener, Firebase> listeners = new HashMap<ValueEventListener, Firebase>();

	void listen(Firebase ref, ValueEventListener listener) {
		listeners.put(ref.addValueEventListener(listener), ref);
	}

	public void removeListeners() {
		// Detaches each recorded listener from its own reference; the entries stay in the map.
		for (Map.Entry<ValueEventListener, Firebase> e : listeners.entrySet())
			e.getValue().removeEventListener(e.getKey());
	}

	// /////////////////// FAVOURITE Part ////////////////////////

	public void insertFavourite(Context context, String story) {
		SQL_Obj = context.openOrCreateDatabase("fadilah",
				context.MODE_PRIVATE, null);
		// The table is created first so the insert works on a fresh install.
		SQL_Obj.execSQL("CREATE TABLE IF NOT EXISTS story (story_name TEXT PRIMARY KEY)");
		SQL_Obj.close();
		SQL_Obj = context.openOrCreateDatabase("fadilah",
				context.MODE_PRIVATE, null);
		// OR IGNORE together with the primary key makes a second insert of the same name do
		// nothing; String.valueOf stores a null name as the text null.
		String query = "insert OR IGNORE into story(story_name) values(?);";
		SQL_Obj.execSQL(query, new Object[] { String.valueOf(story) });
		SQL_Obj.close();
	}

	public void deleteFavourite(Context context, String story) {
		SQL_Obj = context.openOrCreateDatabase("fadilah",
				context.MODE_PRIVATE, null);
		// Assumes the table exists, since insertFavourite, searchFavourite and listFavourites
		// create it.
		String query = "delete from story where story_name = ?;";
		SQL_Obj.execSQL(query, new Object[] { String.valueOf(story) });
		SQL_Obj.close();
	}

	public boolean searchFavourite(Context context, String story) {
		boolean found = false;
		SQL_Obj = context.openOrCreateDatabase("fadilah",
				context.MODE_PRIVATE, null);
		SQL_Obj.execSQL("CREATE TABLE IF NOT EXISTS story (story_name TEXT PRIMARY KEY)");
		SQL_Obj.close();

		SQL_Obj = context.openOrCreateDatabase("fadilah",
				context.MODE_PRIVATE, null);
		String query = "select * from story where story_name = ?;";

		Cursor c = SQL_Obj.rawQuery(query, new String[] { String.valueOf(story) });
		// Any matching row means found; the primary key allows at most one.
		if (c.getCount() == 0) {
			c.close();
			SQL_Obj.close();
			found = false;
		} else {
			c.close();
			SQL_Obj.close();
			found = true;
		}
		return found;
	}

	public ArrayList<String[]> listFavourites(final Context context,
			final GridView gv) {
		final ArrayList<String[]> info = new ArrayList<String[]>();
		myFirebaseRef = new Firebase(System.getProperty("fadilah.stories_url", "https://stories.example/category/"));
		SQL_Obj = context.openOrCreateDatabase("fadilah",
				context.MODE_PRIVATE, null);
		SQL_Obj.execSQL("CREATE TABLE IF NOT EXISTS story (story_name TEXT PRIMARY KEY)");
		SQL_Obj.close();
		SQL_Obj = context.openOrCreateDatabase("fadilah",
				context.MODE_PRIVATE, null);
		String query = "select * from story;";
		Cursor c = SQL_Obj.rawQuery(query, null);
		while (c.moveToNext()) {
			// One listener per saved name. Each callback puts the row {key, img} in place of the
			// story's earlier one, or last, drops it if the story is gone, and tells the grid, as
			// entries arrive after it is bound.
			listen(myFirebaseRef.child(c.getString(0)),
					new ValueEventListener() {
						@Override
						public void onDataChange(DataSnapshot snapshot) {
							// Example: with rows for A, B and C, an update for B gives at = 1, so
							// B is replaced in place; a new key D leaves at = 3 and is appended;
							// if B no longer exists it is removed and nothing is added.
							int at = info.size();
							for (int i = 0; i < info.size(); i++)
								if (info.get(i)[0].equals(snapshot.getKey()))
									at = i;
							if (at < info.size())
								info.remove(at);
							if (snapshot.exists()) {
								// Each existing story must have an img child, because toString is
								// called on its value.
								String[] arr = {
										snapshot.getKey(),
										snapshot.child("img").getValue().toString() };
								info.add(at, arr);
							}
							((RowAdapter) gv.getAdapter()).notifyDataSetChanged();
						}

						@Override
						public void onCancelled(FirebaseError firebaseError) {
							Toast.makeText(
									context,
									"The read failed: "
											+ firebaseError.getMessage(),
									Toast.LENGTH_LONG).show();
						}
					});

		}
		c.close();

		// The adapter wraps the same list the callbacks edit, so it must be set before any
		// callback casts gv.getAdapter() to RowAdapter.
		RowAdapter adapter = new RowAdapter(context, info);
		gv.setAdapter(adapter);
		SQL_Obj.close();

		return info;
	}

	// /////////////////// END FAVOURITE Part ////////////////////////

	public ArrayList<String[]> listAllStories(final Context context,
			final GridView gv) {
		/**
		 * get all arrays of keys .
		 */

		final ArrayList<String[]> info = new ArrayList<String[]>();

		myFirebaseRef = new Firebase(System.getProperty("fadilah.stories_url", "https://stories.example/category/"));

		listen(myFirebaseRef, new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {

				// Each change rebuilds the whole list from the snapshot in child order and binds a
				// new adapter instead of notifying the old one.
				info.clear();
				for (DataSnapshot postSnapshot : snapshot.getChildren()) {

					// Each row is {key, img}, so every child must have an img value.
					String[] arr = {postSnapshot.getKey(),
							postSnapshot.child("img").getValue().toString() };
					info.add(arr);

				}

				RowAdapter adapter = new RowAdapter(context, info);
				gv.setAdapter(adapter);
	
			}

			@Override
			public void onCancelled(FirebaseError firebaseError) {
				Toast.makeText(context,
						"The read failed: " + firebaseError.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		});
		return info;
	}

	public ArrayList<String[]> listAllSubStories(final Context context,
			final GridView gv, final String Keyname) {
		/**
		 * get all arrays of keys .
		 */

		final ArrayList<String[]> info = new ArrayList<String[]>();
		// The story name becomes a path segment, so episodes are read from that story's own node.
		myFirebaseRef = new Firebase(System.getProperty("fadilah.stories_url", "https://stories.example/category/")+ Keyname + "/");

		listen(myFirebaseRef, new ValueEventListener() {
			@Override
			public void onDataChange(DataSnapshot snapshot) {

				info.clear();
				for (DataSnapshot postSnapshot : snapshot.getChildren()) {
					// A child keyed img is skipped; every other child must carry name, img and
					// video, giving rows of {name, img, video}.
					if(!postSnapshot.getKey().equals("img")){
						String[] arr = {postSnapshot.child("name").getValue().toString(), postSnapshot.child("img").getValue().toString(),postSnapshot.child("video").getValue().toString() };
						info.add(arr);
					}
				}

				RowAdapter adapter = new RowAdapter(context, info);
				gv.setAdapter(adapter);
	
			}

			@Override
			public void onCancelled(FirebaseError firebaseError) {
				Toast.makeText(context,
						"The read failed: " + firebaseError.getMessage(),
						Toast.LENGTH_LONG).show();
			}
		});
		return info;
	}
}
