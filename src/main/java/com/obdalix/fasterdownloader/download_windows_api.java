/*
 * Takes the three extras at creation and shows the two text ones at once. It hands the image
 * address to an AsyncTask, whose background step downloads and decodes the picture and whose
 * UI-thread step puts it into the view stored in thumb.
 */
package com.obdalix.fasterdownloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import org.jsoup.Jsoup;

/**
 * Download window for one search result: shows its name, its clip id and its thumbnail, read from
 * the extras that SearchResultsActivitySwipe.show_detail_vid writes.
 */
public class download_windows_api extends Activity {

	private ImageView thumb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_windows_api);

		// getExtras gives null for an intent without extras, so this screen must be started with
		// them.
		Bundle bun = getIntent().getExtras();
		((TextView) findViewById(R.id.download_name)).setText(bun.getString(SearchResultsActivitySwipe.d_Nama));
		((TextView) findViewById(R.id.download_source)).setText(bun.getString(SearchResultsActivitySwipe.d_Source));
		thumb = findViewById(R.id.download_thumb);
		new thumbnail().execute(bun.getString(SearchResultsActivitySwipe.dImgUrl));
	}

	/**
	 * Fetches the thumbnail; a failed fetch leaves the image empty.
	 */
	public class thumbnail extends AsyncTask<String, Void, Bitmap> {

		@Override
		protected Bitmap doInBackground(String... url) {
			try {
				// ignoreContentType lets Jsoup return an image body, which it otherwise rejects as
				// neither text nor XML; bytes that are not an image make decodeByteArray return
				// null.
				byte[] bytes = Jsoup.connect(url[0]).ignoreContentType(true).execute().bodyAsBytes();
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			thumb.setImageBitmap(bitmap);
		}
	}
}
