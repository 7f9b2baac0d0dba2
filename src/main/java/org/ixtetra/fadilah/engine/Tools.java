package org.ixtetra.fadilah.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture over HTTP off the main thread into an ImageView, then hides its progress bar,
 * which may be null.
 */
public class Tools {

	public void Load_image_from_URL(final ImageView img, Context context,
			final String url, final ProgressBar progress) {
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					InputStream in = new URL(url).openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					return bitmap;
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null)
					img.setImageBitmap(bitmap);
				if (progress != null)
					progress.setVisibility(View.GONE);
			}
		}.execute();
	}
}
