/*
 * Shows the comments page for one News item in a WebView. The item arrives as a serializable
 * intent extra, and a title plus loading heading is displayed first. An AsyncTask then downloads
 * the page in the background, and parseContent trims it to the marked body with noise removed
 * before it is shown under the title. The dark theme adds a gray title style and a black WebView
 * background, and a banner ad is added unless the configured ad unit id is "0".
 */
package com.eric.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.eric.news.R;
import com.eric.news.model.News;
import com.eric.news.proxy.http.HttpService;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PkComments extends Activity {


	private News news;
	private WebView webView;
	private AdView adView;
	/**
	 * Passed to loadDataWithBaseURL so relative links and images in the fetched HTML resolve
	 * against the site root.
	 */
	private static final String BASE_URL = "http://www.6park.com/";
	/**
	 * A non-greedy capture between the two markers; with DOTALL it spans line breaks and stops at
	 * the first end marker.
	 */
	public static final String DEFAULT_CONTENT_PATTERN = "<!--bodybegin-->(.*?)<!--bodyend-->";
	public static final String NOISE_PATTERN1 = "(<font color=E6E6DD> www.6park.com<\\/font>)";
	public static final String NOISE_PATTERN2 = "(<script.*?<\\/script>)";
	/**
	 * Matches the "pre>" tail of both <pre> and </pre>; parseContent replaces it with "p>",
	 * turning preformatted blocks into paragraphs.
	 */
	public static final String NOISE_PRE = "(pre>)";
	public static final String NOISE_PATTERN3 = "(width=800)";
	private static final String GB2312 = "gb2312";
	/**
	 * An inline style attribute inserted into each heading tag; it stays empty on the light theme.
	 */
	private String titleColor;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		int appTheme = CfManager.getInstantce().isLightTheme()?R.style.LightTheme:R.style.NightTheme;
		setTheme(appTheme);
		setContentView(R.layout.activity_pk_comments);
		NewsUtils.init(this);
	
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getActionBar()!=null) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
		}
		
		// The News that NewsActivity passes under "nid".
		news= (News) this.getIntent().getExtras().getSerializable("nid");
		webView = (WebView) findViewById(R.id.comments_wv);
		
		titleColor= "";
		if(!CfManager.getInstantce().isLightTheme()){
			webView.setBackgroundColor(this.getResources().getColor(R.color.black_background));
			titleColor= "style='color:#a6a6a6'";
		}
		
		String title = news.getTitle();
		this.setTitle(title);
		// Started only after news, webView and titleColor are set, since onPreExecute uses all
		// three.
		new LoadCommentsTask().execute();
		
		LinearLayout advLayout = (LinearLayout) this.findViewById(R.id.news_adv);
		/*
		 * check adv unit id
		 * */
		if(CfManager.getInstantce().getAdvUnitId().equals("0")){
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.setMargins(0, 0, 0, 0);
			advLayout.setVisibility(View.GONE);
		}else{
			adView = new AdView(this, AdSize.SMART_BANNER, CfManager.getInstantce().getAdvUnitId());
			advLayout.addView(adView);
			AdRequest adRequest = new AdRequest();
			adView.loadAd(adRequest);
		}
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		if(adView!=null){
			adView.destroy();
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item is reported as consumed, but only the home/up item finishes the
		// activity.
		if (item.getItemId() == android.R.id.home)
			finish();
		return true;
	}
	
	  /**
	   * Steps run in order on one string. If the body markers are found, only the first captured
	   * body is kept, otherwise the whole text is kept. Then the noise fragment, every script
	   * element and each "width=800" are removed, and pre tags become p tags. Example:
	   * "x<!--bodybegin-->a<script>s</script>b<!--bodyend-->" yields "ab".
	   */
	  public  static String parseContent(String text){
		  String retStr = text;
		  Pattern p = Pattern.compile(DEFAULT_CONTENT_PATTERN,
					Pattern.DOTALL);
			Matcher m = p.matcher(text);
			if(m.find()){
				retStr = m.group(1);
			}
			Pattern pp = Pattern.compile(NOISE_PATTERN1,
					Pattern.DOTALL);
			Matcher mm = pp.matcher(retStr);
			retStr = mm.replaceAll("");
			
			mm = Pattern.compile(NOISE_PATTERN2,
					Pattern.DOTALL).matcher(retStr);
			retStr = mm.replaceAll("");
			
			mm = Pattern.compile(NOISE_PATTERN3,
					Pattern.DOTALL).matcher(retStr);
			retStr = mm.replaceAll("");
			
			mm = Pattern.compile(NOISE_PRE).matcher(retStr);
			retStr = mm.replaceAll("p>");
			
			return retStr;
	  }
	class LoadCommentsTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Holds the HTML for each stage; a null value after doInBackground means the fetch or
		 * parse failed.
		 */
		String content = null;
		HttpService httpService = new HttpService();
		@Override
		protected void onPreExecute(){
			String txt = getResources().getString(R.string.loading);
			txt = "<h3 "+titleColor+" >"+txt+"</h3>";
			content = "<h2 "+titleColor+">"+news.getTitle()+"</h2><hr/>";
			content += txt;
			webView.loadDataWithBaseURL(BASE_URL, content,
					"text/html", "UTF-8", "");
		}
		@Override
		protected Void doInBackground(Void... params) {
			try{
				// Every "messages" becomes "newscom" and every "html" becomes "shtml", so
				// ".../messages/1.html" turns into ".../newscom/1.shtml".
				String url = news.getUrl().replace("messages", "newscom").replace("html", "shtml");
				// The response is decoded as GB2312.
				String htmlContent = httpService.doGet(url, GB2312);
				content = parseContent(htmlContent);
			}catch(Exception e){
				content = null;
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result){
			// Runs on the UI thread, and in both branches the title heading is put before the body
			// when the page loads.
			if(content ==null){
				String txt = "<h2 "+titleColor+" >"+news.getTitle()+"</h2><hr/>";
				
				content = txt+ "<h3 "+titleColor+">暂无评论</h3>";
				webView.loadDataWithBaseURL(BASE_URL, content,
						"text/html", "UTF-8", "");
			}else{
				String txt = "<h2 "+titleColor+" >"+news.getTitle()+"</h2><hr/>";
				
				content = txt+ content;
				webView.loadDataWithBaseURL(BASE_URL, content,
						"text/html", "UTF-8", "");
			}
		}
	}
	
}
