/*
 * Shows paged video search results for a query passed in the launching intent, and adds each new
 * page as the user swipes up from the bottom. scrap_vimeo decides whether another page remains
 * and, if so, starts a scrap task. That task scrapes a Vimeo search page in the background, parses
 * the JSON embedded in it into VideoItems, advances page and updates total_video. Its
 * onPostExecute then appends the items to listItem and retitles the toolbar. Paging and numbering
 * state is static, so all instances share it. Tapping an item opens download_windows_api with the
 * item's name, uri and play-button thumbnail in a Bundle.
 */
package com.obdalix.fasterdownloader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.obdalix.fasterdownloader.downloader.CustomListItemAdapter;

import java.util.LinkedList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

@SuppressLint("NewApi")
public class SearchResultsActivitySwipe extends Activity implements SwipyRefreshLayout.OnRefreshListener{

	  private TextView txtQuery;
	  private String TAG = SearchResultsActivitySwipe.class.getSimpleName();
	  public Toolbar mActionBarToolbar;
	  /**
	   * Bundle key for the play-button thumbnail link, used by show_detail_vid; d_LinkThumbPlay
	   * holds the same string.
	   */
	  public static final String dImgUrl = "img";
	  public ListView listView;
	  private ProgressBar progress_bar_lista;
      private String result,result1,result2;
      private LinkedList<VideoItem> listItem;
      private CustomListItemAdapter adapter;
      private  int i,j;
      private ProgressDialog dialog;
      /**
       * show_detail_vid stores the item's name under this key and its vid_uri under d_Source.
       */
      public static final String d_Nama = "name";
      public static final String d_Source = "Source";
      public static int duration;
      public static String durasi_waktu = "0";
      /**
       * Static, so paging state outlives this activity instance; onCreate and onNewIntent reset
       * page to 1.
       */
      private static int page = 1;
      public int page_result = 1;
      /**
       * Running number given to each VideoItem; it keeps counting across pages and only onCreate
       * sets it back to 1.
       */
      private static int number_vid = 1;
      /**
       * Starts at 18 so the first scrap_vimeo counts one page and page 1 loads before the real
       * total is known.
       */
      private static int total_video = 18;
      /**
       * Query of the previous onCreate, compared with the new one to decide whether number_vid
       * restarts.
       */
      private static String query_text = "";
      /**
       * Set from the "query" extra by handleIntent; the scrap task puts it into the search URL,
       * and onPostExecute passes it to setTitle.
       */
      private static String query = "";
      private InterstitialAd mInterstitial;
      private SwipyRefreshLayout swipyRefreshLayout;
      private TextView textLoading;
      private Menu menuHolder;
      public static final String d_LinkThumbPlay = "img";
  
  @Override
  @SuppressLint("NewApi")
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);       
    setContentView(R.layout.list_search_layout);
    
    swipyRefreshLayout = findViewById(R.id.swype_refresh_layout);
    textLoading = findViewById(R.id.texto_cargando);
    
    handleIntent(getIntent());
    query = getIntent().getStringExtra("query");

    // A new screen starts its empty list at page 1; numbers restart only for a new query
    page=1;
    total_video=18;
    // Reinitialize Number of Video
    if(query == null || !query.equals(query_text)){
    	number_vid=1;
    }
    query_text = query;
  	Log.i("query word", query);
  		
    listView = findViewById(R.id.list);
    // The adapter wraps this same list, so items added to it appear after notifyDataSetChanged.
    listItem = new LinkedList<VideoItem>();
    adapter = new CustomListItemAdapter(this,R.layout.item_list_videosearch_new,listItem);
    
    Toast.makeText(this,"Swipe up to view more video", Toast.LENGTH_LONG).show();
    swipyRefreshLayout.setOnRefreshListener(this);
    
    // post defers the first fetch until the view's message queue runs it, after onCreate has
    // returned; the label is then hidden while that fetch is still running.
    swipyRefreshLayout.post(new Runnable() {

		@Override
		public void run() {
			swipyRefreshLayout.setRefreshing(true);
			scrap_vimeo();
			textLoading.setVisibility(View.INVISIBLE);
			
		}
    });
    
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	    @Override
	        public void onItemClick(AdapterView<?> adapter, View v, int position, long id) {
	        	Log.i("Posisition Click",listItem.get(position).toString());
	        	show_detail_vid(listItem.get(position));
	        }
    });
    
    
    // The list was just created and the first fetch is still queued, so the count here is 0 and
    // the label shows empty_text until the posted runnable hides it.
    if(adapter.getCount()>0){
    	textLoading.setVisibility(View.INVISIBLE);		
    	
  	  }
  	  else
  	  {
  		  textLoading.setText(R.string.empty_text);
  	  }
    
          
  }
  
  @Override
  public void onRefresh(SwipyRefreshLayoutDirection direction){
	  
	  // Only a swipe from the bottom loads the next page; a swipe from the top starts nothing.
	  if (direction == SwipyRefreshLayoutDirection.BOTTOM) {
			swipyRefreshLayout.setRefreshing(true);
			scrap_vimeo();
		}
  }   
  
  
  
  
  
  /**
   * Overloads Activity.setTitle rather than overriding it; a total of 40 and the query "cats" give
   * "Find 40 video for cats".
   */
  public void setTitle(int textTotal, String textQuery){
	   
	  mActionBarToolbar = findViewById(R.id.toolbar_search);
	   
	  String textTitle = "Find "+textTotal+" video for "+textQuery;
	   
	  mActionBarToolbar.setTitle(textTitle);
  }
  
  /**
   * Fetches search page "page", parses the JSON embedded in its HTML and collects one VideoItem per
   * result; onPostExecute appends them to listItem on the UI thread.
   */
  public class scrap  extends AsyncTask<String, Void, Void>{
	  
	  private String alamat;
	  String substr_vimeoapi,title = "";
	  /**
	   * Results of this one page, built off the UI thread and handed over only in onPostExecute.
	   */
	  private LinkedList<VideoItem> items = new LinkedList<VideoItem>();
	  /**
	   * Set by any exception in doInBackground; onPostExecute then adds nothing and leaves the
	   * title as it is.
	   */
	  private boolean failed;
	  
	  @Override
	  protected Void doInBackground(String... url_down) {
		  
		  
		  // The execute argument is not read; the URL comes from the static page and query, with
		  // the base taken from the vimeo.url system property when it is set. maxBodySize(0) lifts
		  // Jsoup's body size limit, and the timeout is 600000 ms, ten minutes.
		  try{
			  

				//Get document from the page
			  Document doc = Jsoup.connect(System.getProperty("vimeo.url", "https://vimeo.com")+"/search/page:"+page+"?q="+query).header("Accept-Encoding", "gzip, deflate")
						    .userAgent("Mozilla/5.0 (Windows NT 6.1; WOW64; rv:23.0) Gecko/20100101 Firefox/23.0").maxBodySize(0).timeout(600000).get();
				String htmlstring = doc.html();
				
				Elements links_script = doc.select("script");
				
				String vimeoapi = links_script.get(7).html();
				
				Elements div = doc.getElementsByClass("iris_p_infinite__grid");
				
				Elements div_name = doc.getElementsByClass("iris_p_infinite__item span-1");
				Elements scripts = div_name.select("a");
				
				title = doc.title();
				
				Log.i("Doc Title",title);
				
				
				// The JSON object is cut out of the raw HTML by text search, around the first
				// "ads" key and the last "is_dev" key; a missing key, a bad range or a parse error
				// all end in the catch.
				int index_awal = htmlstring.indexOf("\"ads\"");

				int index_akhir = htmlstring.lastIndexOf("\"is_dev\"");
				
				substr_vimeoapi = htmlstring.substring(index_awal-1, index_akhir+11);
				
				JSONObject jsonObject = new JSONObject(substr_vimeoapi);
				
				JSONObject api = jsonObject.getJSONObject("api");
				JSONObject initial_json = api.getJSONObject("initial_json");
				int jml_vid_perpage = initial_json.getInt("per_page");
				// Written on the background thread and read by the next scrap_vimeo to compute
				// page_result.
				total_video = initial_json.getInt("total");
				JSONObject paging = initial_json.getJSONObject("paging");
				
				String last_page_string = paging.getString("last");
				
				// The last page number is the text after "page=" in paging.last, so a value ending
				// "page=5" gives 5; anything non-numeric there throws into the catch.
				int last_page_vid = Integer.parseInt(last_page_string.substring(last_page_string.indexOf("page=")+5, last_page_string.length()));
				
				// Past the last page nothing is added and page stays the same, yet onPostExecute
				// still runs and retitles the toolbar.
				if(page<=last_page_vid){
					
					
						JSONArray data = initial_json.getJSONArray("data");
						
						// Runs over the entries present, so a short last page loads whole.
						for(int index = 0;index<data.length();index++){
							
							// A missing key in any one entry throws out of the loop, so the whole
							// page is dropped, while number_vid keeps the increments already made.
							JSONObject each_data = data.getJSONObject(index);
							
							JSONObject each_data_clip = each_data.getJSONObject("clip");
							
							String uri_vidlong = each_data_clip.getString("uri");
							
							String uri_vid = uri_vidlong.substring(8, uri_vidlong.length());
							
							String name_vid = each_data_clip.getString("name");
							
							String link_vid = each_data_clip.getString("link");
							
							int duration_vid = each_data_clip.getInt("duration");
							
							// Formatted by convertSeconds, so 75 becomes "01:15".
							String durasi_vid = convertSeconds(duration_vid);
							
							JSONObject each_data_clip_pictures = each_data_clip.getJSONObject("pictures");
							
							JSONArray each_data_clip_pictures_0 = each_data_clip_pictures.getJSONArray("sizes");
							
							// Both thumbnail links come from the first entry of sizes only; an
							// empty sizes array throws.
							JSONObject each_data_clip_picture_0_0 = each_data_clip_pictures_0.getJSONObject(0);
							
							String picture_link = each_data_clip_picture_0_0.getString("link");
							
							String picture_link_button = each_data_clip_picture_0_0.getString("link_with_play_button");
							
							/*Get Stats*/
							JSONObject each_data_clip_stats = each_data_clip.getJSONObject("stats");
							
							String plays_vid = each_data_clip_stats.getString("plays");
							
							/*Get metadata*/
							JSONObject each_data_clip_metadata = each_data_clip.getJSONObject("metadata");
							
							JSONObject each_data_clip_metadata_connections = each_data_clip_metadata.getJSONObject("connections");
							
							JSONObject each_data_clip_metadata_connections_likes = each_data_clip_metadata_connections.getJSONObject("likes");
							
							String likes_vid = each_data_clip_metadata_connections_likes.getString("total");
							
							
							// Argument order matters: link_vid fills source, and
							// picture_link_button fills linkThumbPlay, the value that
							// show_detail_vid later sends on.
							VideoItem item = new VideoItem(
									number_vid,
									name_vid,
									uri_vid,
									link_vid,
									picture_link,
									picture_link_button,
									plays_vid,
									likes_vid,
									durasi_vid);
							 items.add(item);
							 
							 number_vid++;
							
						}
						
						
					// Advanced only after the whole page has parsed, so a failed fetch leaves page
					// unchanged and the next swipe asks for the same page again.
					page++;
				}
				
		  }
		  catch(Exception e ){
			  e.printStackTrace();
			  failed = true;
		  }
		  
		  return null;
	  
	  }
	  @Override
	  protected void onPostExecute(Void aVoid) 
	  {
	            super.onPostExecute(aVoid);
	            // Returning here leaves listItem, the adapter and the title untouched.
	            if(failed){
	            	Toast.makeText(SearchResultsActivitySwipe.this,"Can't load videos, swipe up to retry", Toast.LENGTH_LONG).show();
	            	return;
	            }
	            // Runs on the UI thread, and this is the only place listItem grows.
	            listItem.addAll(items);
	            adapter.notifyDataSetChanged();
	            setTitle(total_video,query);
	            listView.smoothScrollToPosition(listView.getCount()-18);
	  } 
	  
  }

  
  /**
   * Shows the bottom ad, hides the top one, starts the next page fetch while pages remain, and
   * clears the spinner either way.
   */
  public void scrap_vimeo(){
	  
	  int rand = new Random().nextInt(10);
		
		Log.i("Rand",rand+"");
		
		AdView adViewA = findViewById(R.id.adViewSearchSwipeAtas);
	    AdView adViewB = findViewById(R.id.adViewSearchSwipeBawah);
		
		// A new request is built on every call, with the emulator and the id from test_device_id
		// registered as test devices.
		AdRequest adRequest = new AdRequest.Builder()
		.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
		.addTestDevice(getString(R.string.test_device_id)).build();
		

		adViewA.setVisibility(View.INVISIBLE);
		adViewB.setVisibility(View.VISIBLE);
		adViewB.loadAd(adRequest);
		
		// Rounded up: a total of 40 gives 3 pages, so the last 4 results are requested too. A total
		// of 0 gives 0, and no page loads.
		page_result = (total_video+17)/18;
		 
		 // With total_video at 40, pages 1 to 3 load; once page reaches 4 no task starts and only
		 // the spinner is cleared.
		 if(page<=page_result){
			 swipyRefreshLayout.setRefreshing(true);
			 
			 new scrap().execute(query);
		 }
		 // execute returns at once, so the spinner is cleared while the page is still loading.
		 swipyRefreshLayout.setRefreshing(false);
		
  }
  
  
  public void show_detail_vid(VideoItem sVideoItem){
		
		
		  Intent intent = new Intent(this,download_windows_api.class);
		  
		  // Create Bundle
		  Bundle bun = new Bundle();
		  
		  
		  // Get name of search video
		  String dNama = sVideoItem.getNameVid();
		  bun.putString(d_Nama, dNama);
		  
		  
		  // Get url source
		  String dSource = sVideoItem.getVid_uri();
		  // The Source key carries vid_uri, not the item's source field.
		  bun.putString(d_Source, dSource);
		  
		  String ImgUrl = sVideoItem.getLinkThumbPlay();
		  bun.putString(dImgUrl, ImgUrl);
		  
		  intent.putExtras(bun);
		  
		  startActivity(intent);
		  
		  

		
	}
  
  /**
   * The hours part is not padded and is dropped when zero: 3725 gives 1 hour, 125 left, 2 minutes
   * and 5 seconds, so "1:02:05", while 75 gives "01:15".
   */
  private String convertSeconds(int seconds){
		
		int hours = seconds / 3600;
        int remainder = seconds - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;
        int secs = remainder;

        String sMins = "";
        String sSecs = "";
        String resultdur = "";
        if(mins < 10)
        	sMins = "0"+String.valueOf(mins);
        else
        	sMins = String.valueOf(mins);
        
        if(secs < 10)
        	sSecs = "0"+String.valueOf(secs);
        else
        	sSecs = String.valueOf(secs);
        
        if(hours==0)
        	resultdur = sMins + ":"
                    + sSecs;
        else 
        	resultdur = String.valueOf(hours) + ":" + sMins + ":"
                    + sSecs;
        
        return resultdur;
	}

  @Override
  public void onBackPressed() {
      Intent intent = new Intent(getApplicationContext(), MainActivity.class);
      // NEW_TASK with CLEAR_TASK clears the current task before MainActivity starts, so Back from
      // here never returns to the screen beneath.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
      startActivity(intent);
      finish();
      super.onBackPressed();
  }
  
  @Override
  protected void onNewIntent(Intent intent) {
      setIntent(intent);
      handleIntent(intent);
      // Only query and page are reset here; listItem, total_video and number_vid keep their
      // values, and nothing is fetched until scrap_vimeo runs again.
      page = 1;
  }

  private void handleIntent(Intent intent) {

      query = intent.getStringExtra("query");
      

  }
  
  /**
   * Splits the text recursively at 4000 characters: 9000 characters log as 4000 and 4000 under an
   * empty tag, then the last 1000 under "check".
   */
  public static void longLog(String str) {
	    if(str.length() > 4000) {
	        Log.d("", str.substring(0, 4000));
	        longLog(str.substring(4000));
	    } else{
	    	Log.d("check", str);
	    }
	}

  
 

}
