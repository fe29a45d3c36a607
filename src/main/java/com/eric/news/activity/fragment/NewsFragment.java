/*
 * Shows one news item in a WebView. A bundled HTML page is loaded, and it reads the title, date,
 * content and display settings through a Java object exposed to its script as "HC". If the item
 * has no content yet and the network is up, a load task fetches it. onTaskCompleted then pushes
 * the text into HC and calls the page's update function. A short, still touch on the page is
 * passed to NewsActivity as a tap, and the page can ask through HC to reload or open the comments
 * screen.
 */
package com.eric.news.activity.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.eric.news.R;
import com.eric.news.activity.NewsActivity;
import com.eric.news.activity.PkComments;
import com.eric.news.activity.task.OnTaskCompleted;
import com.eric.news.activity.task.TaskManager;
import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.model.News;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;

public class NewsFragment extends ListFragment implements OnTaskCompleted {
	private News curNews;
	private WebView webView;
	private HtmlContent hc;
	private NewsActivity newsActivity;
	
	/**
	 * The news is stored in the arguments, so onCreate can read it again when the system recreates
	 * the fragment.
	 */
	public static NewsFragment newInstance(News news) {
		NewsFragment newsFragment = new NewsFragment();
		Bundle args = new Bundle();
		args.putSerializable("news", news);
		newsFragment.setArguments(args);
		return newsFragment;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The WebView is released here. webView is null if no view was ever created.
		if (this.webView != null) {
			this.webView.removeAllViews();
			this.webView.destroy();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// curNews is null when there are no arguments. In that case populateNews is skipped, and
		// onTaskCompleted returns at once.
		this.curNews = getArguments() != null ? (News) getArguments().getSerializable("news"): null;
		this.newsActivity = (NewsActivity)this.getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.content_news, container, false);
		this.webView = (WebView) view.findViewById(R.id.news_content);
		// A short touch without horizontal movement counts as a tap
		this.webView.setOnTouchListener(new View.OnTouchListener() {
			long downTime, upTime, diff;
			float oldX = 0f, newX = 0f, sens = 5f;
			long sensT = 300L;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downTime = System.currentTimeMillis();
					this.oldX = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					upTime = System.currentTimeMillis();
					diff = upTime - downTime;
					// Example: a down at x=100 and an up 200 ms later at x=103 is a tap. An up
					// after 400 ms, or a move to x=105, is not.
					if (diff <= sensT) {
						this.newX = event.getX();
						if (Math.abs(this.oldX - this.newX) < this.sens) {
							newsActivity.onTap();
						}
					}
					this.oldX = 0f;
					this.newX = 0f;
					break;
				default:
					break;
				}
				// Returning false leaves the event to the WebView, so scrolling keeps working.
				return false;
			}
		});
		if (view != null && this.curNews != null) {
			this.populateNews(view);
			// Content is fetched only if it is null or empty and the network is up. Otherwise the
			// page shows what is stored.
			if (this.curNews.getContent() == null || "".equals(this.curNews.getContent())) {
				if (NewsUtils.getInstantce().isInternetEnabled()) {
					TaskManager.getInstance().loadNewsTask(this, this.curNews);
				}
			}
		}
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onTaskCompleted(String taskName, Object[] results) {
		// The results are the news id at index 0 and the loaded News at index 1.
		if (null == results || null == results[0] || null == this.curNews) {
			return;
		}
		int nid = (Integer) results[0];
		News loadNews = (News) results[1];
		try {
			// A null News means the load failed, so the page's timeOut function is called. A
			// result whose id differs from this fragment's news is ignored.
			if (loadNews == null || nid != this.curNews.getNid()) {
				if (null == loadNews) {
					this.webView.loadUrl("javascript:timeOut()");
				}
				return;
			} 
			
			// The content is kept on curNews as well. HC is registered again before the page's
			// updateContent function reads it.
			this.curNews.setContent(loadNews.getContent());
			this.hc.content = this.curNews.getContent();
			this.webView.addJavascriptInterface(hc, "HC");
			this.webView.loadUrl("javascript:updateContent()");
		} catch (Exception e) {
			Log.e(NewsFragment.class.getName(), "onTaskCompleted:" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void populateNews(View view) {
		if (null == this.curNews || null == view) {
			return;
		}
		
		// Sets up the WebView and fills HC from curNews and the settings, then loads the page. The
		// page's script reads HC once it runs.
		Resources resources = webView.getResources();
		// Theme
		if (CfManager.getInstantce().isLightTheme()) {
			webView.setBackgroundColor(resources.getColor(R.color.white_background));
		} else {
			webView.setBackgroundColor(resources.getColor(R.color.black_background));
		}
		// No horizontal scroll bar
		webView.setHorizontalScrollBarEnabled(false);
		// Enable javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// Layout algorithm
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Disable url loading
		webView.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return true;
			}
		});
		
		String fontSizeStr = CfManager.getInstantce().getSharedPref().getString("pref_key_news_font_size", "18");
		Category category = DbManager.getInstance().getCategory(this.curNews.getCid());
		// The base URL stays empty when the category is not found.
		String baseUrl = "";
		if (null != category) {
			baseUrl = category.getUrl();
		}
		
		boolean isLoadImgs = CfManager.getInstantce().isLoadImags();
		PackageInfo packageInfo = NewsUtils.getInstantce().getPackageInfo();

		// hc is rebuilt on each call, so a reload starts from curNews as it is now.
		this.hc = new HtmlContent();
		this.hc.setCid(this.curNews.getCid());
		this.hc.setTitle(this.curNews.getTitle());
		this.hc.setDate(NewsUtils.formatDate(this.curNews.getCreatedOn()));
		this.hc.setContent(this.curNews.getContent());
		
		// With image loading off, the WebView does not fetch images from the network.
		if (!isLoadImgs) {
        	webView.getSettings().setBlockNetworkImage(true);
        }
		this.hc.setPackageName(packageInfo.packageName);
		this.hc.setTheme(CfManager.getInstantce().isLightTheme() ? "light" : "dark");
		this.hc.setFontSize(fontSizeStr);
		this.hc.setBaseUrl(baseUrl);
		// Methods marked @JavascriptInterface are the ones the page's script can call. The setters
		// carry no mark, so only the getters and actions are offered.
		webView.addJavascriptInterface(hc, "HC");
		// The page is one of the app's raw resources, so it loads without network access.
		webView.loadUrl("file:///android_res/raw/news.html");
	}
	
	/**
	 * Holds the values the page's script reads. populateNews fills it, and onTaskCompleted later
	 * replaces the content.
	 */
	class HtmlContent {
		int cid;
		String title;
		String date;
		String content;
		String packageName;
		String theme;
		String fontSize;
		String baseUrl;
		
		@JavascriptInterface
		public int getCid() {
			return cid;
		}

		public void setCid(int cid) {
			this.cid = cid;
		}
		
		@JavascriptInterface
		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@JavascriptInterface
		public String getDate() {
			return date;
		}

		public void setDate(String date) {
			this.date = date;
		}
		
		@JavascriptInterface
		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}
		
		@JavascriptInterface
		public String getPackageName() {
			return packageName;
		}
		
		public void setPackageName(String packageName) {
			this.packageName = packageName;
		}
		
		@JavascriptInterface
		public String getTheme() {
			return theme;
		}

		public void setTheme(String theme) {
			this.theme = theme;
		}
		
		@JavascriptInterface
		public String getFontSize() {
			return fontSize;
		}

		public void setFontSize(String fontSize) {
			this.fontSize = fontSize;
		}

		@JavascriptInterface
		public String getBaseUrl() {
			return baseUrl;
		}
		
		public void setBaseUrl(String baseUrl) {
			this.baseUrl = baseUrl;
		}

		@JavascriptInterface
		public void reload() {
			// Called on the WebView's JavaScript thread, so the work is posted to the UI thread.
			webView.post(new Runnable() {
				public void run() {
					// Redraws the page from curNews. When online, it also starts a fresh load,
					// whose result comes back to onTaskCompleted.
					populateNews(webView);
					if (NewsUtils.getInstantce().isInternetEnabled()) {
						TaskManager.getInstance().loadNewsTask(NewsFragment.this, curNews);
					}
				}
			});
		}
		
		@JavascriptInterface
		public void commentsFor6Park() {
			// The extra named "nid" carries the whole News object, not just its id.
			Intent intent = new Intent(getActivity(), PkComments.class);
			intent.putExtra("nid", curNews);
	        startActivity(intent);
		}
	}
}
