/*
 * Plays one video link by embedding it in a full-size iframe inside a JavaScript-enabled WebView,
 * holding a screen-dim wake lock while open. Leaving the screen blanks the page and finishes the
 * activity, so onDestroy then releases the lock.
 */
package org.ixtetra.fadilah;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MediaOnline extends ActionBarActivity {

	WebView content_video = null;
	PowerManager.WakeLock wl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.media_online);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Acquired here and released only in onDestroy, which the finish call in onPause leads to.
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "MyWakeLock");
		wl.acquire();

		content_video = (WebView) findViewById(R.id.web);
		String video = (String) getIntent().getExtras().get("video");
		content_video.getSettings().setJavaScriptEnabled(true);
  		content_video.setWebChromeClient(new WebChromeClient() {
		});
		String mimeType = "text/html";

		String encoding = "UTF-8";
		
		 // htmlEncode escapes quotes so the link stays inside the src attribute; a null extra
		 // becomes the text null.
		 String content = "<iframe width=100% height=100% src=\""+ TextUtils.htmlEncode(String.valueOf(video))+ "\" " + "frameborder=\"0\" allowfullscreen></iframe>";
		
		content_video.loadDataWithBaseURL("", content, mimeType, encoding, "");
	}

	@Override
	public void onPause() {
		super.onPause();
		// Loading an empty URL and then stopping ends playback before the activity closes.
		content_video.loadUrl("");
		content_video.stopLoading();
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		content_video.onResume();
	}

	@Override
 	protected void onDestroy() {
		super.onDestroy();
		if (wl != null && wl.isHeld()) {
			wl.release();
		}
	}

}
