/*
 * Drives the home screen, the swiped results, the download window and the log helper against one
 * local SearchServer, whose catalogue of 240 titled clips makes every expected count and title
 * computable. Robolectric only records started intents, so the tests build each screen themselves.
 * The search and swipe helpers idle the main looper afterwards, so every fetched page is already
 * in the list.
 */
package com.obdalix.fasterdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import videosite.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class FasterDownloaderTest {

	/**
	 * Shared by all tests and stopped after the last one; its port is chosen freely, so addresses
	 * come from url().
	 */
	private static SearchServer site;

	@BeforeClass
	public static void startSite() throws Exception {
		site = new SearchServer(0);
	}

	@AfterClass
	public static void stopSite() {
		site.stop();
	}

	@Before
	public void pointAtSite() {
		// Reset before each test because noHitsOrNoSiteLeaveAnEmptyList points the property at a
		// stopped server, which would empty every later list.
		System.setProperty("vimeo.url", site.url());
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private static ActivityController<SearchResultsActivitySwipe> search(String word) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultsActivitySwipe.class).putExtra("query", word);
		ActivityController<SearchResultsActivitySwipe> screen = Robolectric.buildActivity(SearchResultsActivitySwipe.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static void swipe(SearchResultsActivitySwipe screen, SwipyRefreshLayoutDirection direction) {
		screen.onRefresh(direction);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> names(SearchResultsActivitySwipe screen) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < screen.listView.getCount(); i++)
			names.add(((VideoItem) screen.listView.getItemAtPosition(i)).getNameVid());
		return names;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void launcherHomeSearchStartsResultsWithQuery() {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity home = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		((EditText) home.findViewById(R.id.search_field)).setText("red cat");
		home.findViewById(R.id.search_button).performClick();
		Intent started = shadowOf(home).getNextStartedActivity();
		assertEquals(SearchResultsActivitySwipe.class.getName(), started.getComponent().getClassName());
		assertEquals("red cat", started.getStringExtra("query"));
	}

	@Test
	public void searchListsFirstPageRowsAndTitle() {
		SearchResultsActivitySwipe screen = search("dog").get();
		// dog matches clips whose i / 6 % 8 is 1, six in each 48-clip block and 30 in all, of
		// which page one holds 18.
		assertEquals(18, screen.listView.getCount());
		assertEquals("Find 30 video for dog", screen.mActionBarToolbar.getTitle().toString());
		assertEquals(SearchServer.title(6), names(screen).get(0));
		View row = screen.listView.getAdapter().getView(0, null, screen.listView);
		// The first hit is clip 6, Red Dog Running: 20 + 6 * 37 = 242 s gives 04:02, 6 * 113 = 678
		// plays and 6 * 7 % 50 = 42 likes. Its row number is 1, not its clip id 1006.
		assertEquals("1 Red Dog Running 04:02 678 42", text(row, R.id.vid_number) + " " + text(row, R.id.vid_name) + " "
				+ text(row, R.id.vid_duration) + " " + text(row, R.id.vid_plays) + " " + text(row, R.id.vid_likes));
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.adViewSearchSwipeAtas).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.adViewSearchSwipeBawah).getVisibility());
	}

	@Test
	public void bottomSwipesReachEveryHitOnceAndTopDoesNothing() {
		SearchResultsActivitySwipe screen = search("red").get();
		swipe(screen, SwipyRefreshLayoutDirection.TOP);
		assertEquals(18, screen.listView.getCount());
		screen.onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
		assertEquals(18, screen.listView.getAdapter().getCount()); // rows change only on the UI thread
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(36, screen.listView.getCount());
		// red matches every clip with i % 6 == 0, 40 in all, so the pages hold 18, 18 and 4; this
		// swipe reaches 40 and the next finds no fourth page.
		swipe(screen, SwipyRefreshLayoutDirection.BOTTOM);
		swipe(screen, SwipyRefreshLayoutDirection.BOTTOM);
		// The indicator must be off even after a swipe that added nothing.
		assertFalse(((SwipyRefreshLayout) screen.findViewById(R.id.swype_refresh_layout)).isRefreshing());
		// Distinct names show that no page was appended twice, and row 40 being numbered 40 shows
		// that numbering runs on across pages.
		assertEquals(40, new HashSet<String>(names(screen)).size());
		assertEquals(40, screen.listView.getCount());
		assertEquals(40, ((VideoItem) screen.listView.getItemAtPosition(39)).getVidId());
	}

	@Test
	public void tapOpensDownloadWindowWithNameIdAndThumbnail() {
		SearchResultsActivitySwipe screen = search("owl").get();
		screen.listView.performItemClick(null, 2, 2);
		Intent started = shadowOf(screen).getNextStartedActivity();
		// The owl hits start at 36, 37 and 38, so this is clip 38, Green Owl Running, id 1038.
		int clip = SearchServer.find("owl").get(2);
		assertEquals(SearchServer.title(clip), started.getStringExtra("name"));
		assertEquals(String.valueOf(SearchServer.clipId(clip)), started.getStringExtra("Source"));
		assertEquals(site.url() + "/thumb/" + SearchServer.clipId(clip) + "-play.png", started.getStringExtra("img"));

		download_windows_api window = Robolectric.buildActivity(download_windows_api.class, started).setup().get();
		// Idling delivers the thumbnail task's bitmap before the drawable is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SearchServer.title(clip), text(window.getWindow().getDecorView(), R.id.download_name));
		assertEquals(String.valueOf(SearchServer.clipId(clip)), text(window.getWindow().getDecorView(), R.id.download_source));
		assertNotNull(((ImageView) window.findViewById(R.id.download_thumb)).getDrawable());
	}

	@Test
	public void newIntentTakesNewWordFromItsFirstPage() {
		ActivityController<SearchResultsActivitySwipe> screen = search("fox");
		screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "bear"));
		swipe(screen.get(), SwipyRefreshLayoutDirection.BOTTOM);
		// The 18 fox rows stay and the swipe appends bear's first page, so row 18 is bear's first
		// hit, not a page-two one.
		assertEquals(36, screen.get().listView.getCount());
		assertEquals(SearchServer.title(SearchServer.find("bear").get(0)), names(screen.get()).get(18));
	}

	@Test
	public void newSearchStartsAtPageOneAfterLaterPageOrFewHits() {
		SearchResultsActivitySwipe green = search("green").get();
		swipe(green, SwipyRefreshLayoutDirection.BOTTOM);
		swipe(green, SwipyRefreshLayoutDirection.BOTTOM);
		// The earlier screen reached page three, yet a new screen for the same word shows exactly
		// the first 18 rows.
		assertEquals(names(green).subList(0, 18), names(search("green").get()));
		SearchResultsActivitySwipe few = search("white cat dancing").get();
		// Only clip 100 is white, cat and dancing: 100 % 6 = 4, 100 / 6 % 8 = 0 and 100 / 48 % 5 =
		// 2.
		assertEquals("White Cat Dancing", names(few).get(0));
		// 20 + 3700 = 3720 s passes an hour, so the duration shows hours, unpadded, unlike 04:02.
		assertEquals("1:02:00", ((VideoItem) few.listView.getItemAtPosition(0)).getDuration());
		SearchResultsActivitySwipe yellow = search("yellow").get();
		// A one-hit search does not hold back the next one: yellow still gets a full first page,
		// starting from clip 5.
		assertEquals(18, yellow.listView.getCount());
		assertEquals("Yellow Cat Running", names(yellow).get(0));
	}

	@Test
	public void backStartsFreshHomeAndFinishes() {
		SearchResultsActivitySwipe screen = search("bird").get();
		screen.onBackPressed();
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// Exactly these two flags, so home opens in a new task with the old task cleared.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void noHitsOrNoSiteLeaveAnEmptyList() throws Exception {
		// zebra matches nothing; the server still answers, with an empty data array and last page
		// 1.
		assertEquals(0, search("zebra").get().listView.getCount());
		SearchServer gone = new SearchServer(0);
		gone.stop();
		// The stopped server's port no longer accepts connections, so the fetch fails instead of
		// giving hits.
		System.setProperty("vimeo.url", gone.url());
		assertEquals(0, search("cat").get().listView.getCount());
	}

	@Test
	public void longLogLogsChunksOf4000() {
		ShadowLog.clear();
		SearchResultsActivitySwipe.longLog(new String(new char[9000]).replace('\0', 'x'));
		List<String> chunks = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			if (item.type == Log.DEBUG)
				chunks.add(item.tag + ":" + item.msg.length());
		// 9000 characters split into 4000 + 4000 + 1000; only the last chunk carries the check
		// tag, and the loop keeps debug entries only.
		assertEquals("[:4000, :4000, check:1000]", chunks.toString());
	}
}
