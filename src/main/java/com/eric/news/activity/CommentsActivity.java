/*
 * Shows the comments for one news item and lets the user post a new one. onCreate reads a News
 * object from the "nid" extra, adds its title as the list header, and calls refreshComments.
 * refreshComments sends the "url" extra to the comments endpoint and fills CommentItemAdapter with
 * the JSON objects it gets back. The button handler opens a text dialog, and any non-empty entry
 * goes to saveComment. saveComment posts the text with the news category id and the configured
 * site id, and on HTTP 200 it calls refreshComments again so the list reloads from the server.
 */
package com.eric.news.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.eric.news.R;
import com.eric.news.model.News;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsActivity extends Activity {

	private static final String COMMENTS_URL = "http://news.example/news/comments";
	private static final String ADD_COMMENT_URL = "http://news.example/news/addcomment";

	/**
	 * Holds one JSONObject per comment and binds its content, created_on and email fields into the
	 * item layout through AQuery.
	 */
	class CommentItemAdapter extends ArrayAdapter<JSONObject> {

		private static final String EMAIL = "email";
		private static final String CONTENT = "content";
		private static final String CREATED_ON = "created_on";
		/**
		 * Parses created_on values written as "yyyy-MM-dd HH:mm:ss". A value in any other form
		 * throws ParseException, which getView catches.
		 */
		private SimpleDateFormat sdf;
		private int layout_item_comment;

		@SuppressLint("SimpleDateFormat")
		public CommentItemAdapter(Context context,
				int layout_item_comment) {
			// The layout id is passed to ArrayAdapter, but getView is overridden, so the
			// superclass never builds rows itself.
			super(context, layout_item_comment);
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			this.layout_item_comment = layout_item_comment;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			JSONObject obj = getItem(position);
			LinearLayout commentView;
			// A new row wraps the inflated layout in a LinearLayout, which lets a recycled
			// convertView be cast back to LinearLayout.
			if (convertView == null) {
				commentView = new LinearLayout(getContext());
				LayoutInflater layoutInflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutInflater.inflate(layout_item_comment, commentView, true);
			} else {
				commentView = (LinearLayout) convertView;
			}
			if (obj != null) {
				try {
					AQuery aq = new AQuery(commentView);
					if (obj.has(CONTENT)) {
						aq.id(R.id.comment_content_tv).text(obj.getString(CONTENT));
					}
					// The header is the formatted date followed by "\t\tby " and the email's local
					// part; for example, an email value "abc@def" adds "by abc".
					String header = "";
					if (obj.has(CREATED_ON)) {
						Date createdOn = sdf.parse(obj.getString(CREATED_ON));
						header = NewsUtils.formatDate(createdOn);
					}
					if (obj.has(EMAIL)) {
						// Only the text before the first "@" is kept; an email with no "@" is used
						// whole.
						String email = obj.getString(EMAIL).split("@")[0];
						header += "\t\tby " + email;
					}
					// If an object has neither a date nor an email, the header view is left
					// untouched.
					if (!"".equals(header)) {
						aq.id(R.id.comment_header_tv).text(header);
					}
				} catch (Exception e) {
					Log.e(CommentsActivity.class.toString(), e.getMessage());
				}
			}
			return commentView;
		}

	}

	private AQuery aq;
	private CommentItemAdapter commentItemAdapter;

	private ListView listView;

	private ProgressDialog mDialog;

	private AdView adView;

	private News news;

	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		NewsUtils.init(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// The launching intent must carry extras: a Serializable News under "nid" and a String
		// "url", which is read later by refreshComments and saveComment.
		news = (News) getIntent().getExtras().getSerializable("nid");

		// The theme is applied before setContentView so the inflated layout picks it up.
		setTheme(CfManager.getInstantce().isLightTheme() ? R.style.LightTheme : R.style.NightTheme);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && getActionBar() != null) {
			getActionBar().hide();
		}
		setContentView(R.layout.activity_comments);

		aq = new AQuery(this);
		mDialog = NewsUtils.createProgressDialog(this, R.string.waiting);
		listView = (ListView) findViewById(R.id.comment_list);

		TextView tv = new TextView(this);
		tv.setTextSize(20);
		tv.setPadding(10, 10, 10, 10);
		tv.setText(Html.fromHtml(news.getTitle()));
		// The header is added before setAdapter, which older ListView versions require.
		listView.addHeaderView(tv);
		commentItemAdapter = new CommentItemAdapter(this, R.layout.item_comment);
		listView.setAdapter(commentItemAdapter);

		// The first load shows no progress dialog; refreshComments dismisses the dialog only if it
		// is showing.
		refreshComments();

		LinearLayout advLayout = (LinearLayout) findViewById(R.id.news_adv);
		adView = new AdView(this, AdSize.SMART_BANNER,
				CfManager.getInstantce().getAdvUnitId());
		advLayout.addView(adView);
		AdRequest adRequest = new AdRequest();
		adView.loadAd(adRequest);
	}

	public void onButtonClick(View view) {
		popCommentDialog();
	}

	public void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}

	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	private void refreshComments() {
		Intent intent = getIntent();
		Map<String, Object> params = new HashMap<String, Object>();
		String url = intent.getExtras().getString("url");
		params.put("url", url);
		aq.ajax(COMMENTS_URL, params, JSONArray.class, new AjaxCallback<JSONArray>() {
			@Override
			public void callback(String url, JSONArray jsonArray,
					AjaxStatus status) {

				// Any status other than 200, including a failed connection, leaves the list as it
				// was.
				if (status.getCode() == 200) {
					if (mDialog.isShowing()) {
						mDialog.dismiss();
					}
					// An empty array only sets the info text. A non-empty array hides that text
					// and replaces every row.
					if (jsonArray.length() != 0) {
						aq.id(R.id.comment_info).gone();
						commentItemAdapter.clear();
						JSONObject obj = null;
						// An element that is not an object is skipped, and the rest are still
						// added.
						for (int i = 0; i < jsonArray.length(); i++) {
							try {
								obj = jsonArray.getJSONObject(i);
								commentItemAdapter.add(obj);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						commentItemAdapter.notifyDataSetChanged();
					} else {
						aq.id(R.id.comment_info).text("Empty");
					}
				}
			}
		});
	}

	private void popCommentDialog() {
		final EditText input = new EditText(this);
		input.setLines(3);

		new AlertDialog.Builder(this)
		.setTitle(R.string.add_comment)
		.setView(input)
		.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String value = input.getText().toString();
				// Empty input sends nothing; text made only of spaces is still posted.
				if (!"".equals(value)) {
					saveComment(value);
				}
			}
		})
		.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	private void saveComment(
			String content
	) {
		Intent intent = getIntent();
		String url = intent.getExtras().getString("url");

		int cid = news.getCid();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("url", url);
		params.put("content", content);
		params.put("cid", cid);
		params.put("sid", CfManager.getInstantce().getSiteId());
		// The dialog opens before the request and the callback closes it whatever the status, so a
		// failed post also clears it.
		mDialog.show();
		aq.ajax(ADD_COMMENT_URL, params, String.class, new AjaxCallback<String>() {
			@Override
			public void callback(String url, String ret,
					AjaxStatus status) {
				mDialog.dismiss();
				if (status.getCode() == 200) {
					// On success the list reloads, and the dismiss check in refreshComments then
					// finds the dialog already closed.
					refreshComments();
				}
			}
		});
	}
}
