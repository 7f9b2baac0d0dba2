/*
 * Binds rows of {name, image file} to grid cells. Each call inflates a fresh row, sets the name
 * and starts an image load from the image folder, passing the row's progress bar to Tools. The
 * adapter keeps the list it is given, so DB_Engine's in-place edits show after
 * notifyDataSetChanged.
 */
package org.ixtetra.fadilah;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.ixtetra.fadilah.engine.Tools;

public class RowAdapter extends ArrayAdapter<String[]> {

	private Context context;
	private ArrayList<String[]> values;
	LayoutInflater inflater = null;
	String img_folder_url = System.getProperty("fadilah.img_folder_url", "http://images.example/img/");

	public RowAdapter(Context context, ArrayList<String[]> values) {
		super(context, R.layout.row, values);
		this.context = context;
		this.values = values;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		// convertView is not reused, so every scroll inflates a new row and restarts its image
		// load.
		View rowView = inflater.inflate(R.layout.row, parent, false);
		holder.storyName = (TextView) rowView.findViewById(R.id.story_name);
		holder.storyName.setText(values.get(position)[0]);
		holder.storyLogo = (ImageView) rowView.findViewById(R.id.story_logo);
		holder.story_progress = (ProgressBar) rowView
				.findViewById(R.id.story_progress);
		new Tools().Load_image_from_URL(holder.storyLogo, context, img_folder_url+values.get(position)[1], holder.story_progress);
		return rowView;
	}

	/**
	 * Filled only within getView; it is not stored on the row view.
	 */
	public class Holder {
		TextView storyName;
		ProgressBar story_progress;
		ImageView storyLogo;
	}

}
