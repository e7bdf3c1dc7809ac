/*
 * Prints rather than asserts: it serves searches from a local SearchServer on a free port, opens
 * the launcher's home screen, types the query and taps search, then builds the results screen from
 * the intent that tap produced and prints its toolbar title and one line per row.
 */
package com.obdalix.fasterdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import videosite.SearchServer;

/**
 * Starts the app as the launcher does, against the video site stand-in, and searches the word given
 * as -Dquery: mvn -q test -Dtest=AppStart -Dquery="red cat"
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		SearchServer site = new SearchServer(0);
		System.setProperty("vimeo.url", site.url());
		// Runs each AsyncTask's background part at once, so its result is posted before the looper idles.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		((EditText) home.findViewById(R.id.search_field)).setText(System.getProperty("query", "red cat"));
		home.findViewById(R.id.search_button).performClick();

		// Robolectric only records the started intent, so the next line builds the results screen
		// from it.
		Intent search = shadowOf(home).getNextStartedActivity();
		SearchResultsActivitySwipe results = Robolectric.buildActivity(SearchResultsActivitySwipe.class, search).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println(results.mActionBarToolbar.getTitle());
		for (int i = 0; i < results.listView.getCount(); i++) {
			VideoItem item = (VideoItem) results.listView.getItemAtPosition(i);
			System.out.println(item.getVidId() + ". " + item.getNameVid() + "  " + item.getDuration()
					+ "  plays " + item.getPlaysVid() + "  likes " + item.getLikesVid());
		}
		site.stop();
	}
}
