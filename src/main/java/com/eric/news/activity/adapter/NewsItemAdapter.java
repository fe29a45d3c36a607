/*
 * Renders each row of a news list: a title with a dot icon, and a date. Colors follow the read
 * state and the theme, and sizes follow the font size preference. getView reuses rows through a
 * ViewHolder and leaves the drawing to the static renderItem.
 */
package com.eric.news.activity.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eric.news.R;
import com.eric.news.model.News;
import com.eric.news.util.CfManager;
import com.eric.news.util.NewsUtils;

public class NewsItemAdapter extends ArrayAdapter<News> {
	private int layout_item_news;
	public NewsItemAdapter(Context context, int layout_item_news_id) {
		super(context, layout_item_news_id);
		this.layout_item_news = layout_item_news_id;
	}
	
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {
		News news = this.getItem(position);
		LinearLayout newsView;
		ViewHolder vh;
		// New rows inflate the item layout into a wrapping LinearLayout and cache the two text
		// views in its tag. A recycled row must be such a wrapper built by this adapter.
		if (null == convertView) {
			newsView = new LinearLayout(this.getContext());
			LayoutInflater vi = (LayoutInflater)this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi.inflate(this.layout_item_news, newsView, true);
			vh = new ViewHolder();
			vh.newsTitleTv = (TextView) newsView.findViewById(R.id.news_title_tv);
			vh.newsDateTv = (TextView) newsView.findViewById(R.id.news_date_tv);
			newsView.setTag(vh);
		} else {
			newsView = (LinearLayout)convertView;
			vh = (ViewHolder) newsView.getTag();
		}
		Resources rm = this.getContext().getResources();
		NewsItemAdapter.renderItem(vh, news, rm);
		return newsView;
	}
	
	public static class ViewHolder {
		public TextView newsTitleTv;
		public TextView newsDateTv;
	}

	public static void renderItem(ViewHolder vh, News news, Resources resources) {
		int textColor;
		Drawable dotdraw;
		// Read items get gray text and the dark dot whatever the theme. Unread items take the
		// theme's text color and the light dot.
		if (news.isRead()) {
			dotdraw = resources.getDrawable(R.drawable.dot_dark);
			textColor = R.color.gray;
		} else {
			if (CfManager.getInstantce().isLightTheme()) {
				textColor = R.color.black_in_light;
			} else {
				textColor = R.color.white_in_dark;
			}
			dotdraw = resources.getDrawable(R.drawable.dot_light);
		}
		
		// setCompoundDrawables draws a drawable only within its bounds, so they are fixed here at
		// 48 by 48 pixels.
		dotdraw.setBounds(0, 0, 48, 48);
		
		TextView newsTitleTv = vh.newsTitleTv;
		TextView newsDateTv = vh.newsDateTv;
		
		// The preference is stored as a string. A value that does not parse leaves the default of
		// 18.
		String fontSizeStr = CfManager.getInstantce().getSharedPref().getString("pref_key_news_font_size", "18");
		int fontSize = 18;
		try {
			fontSize = Integer.parseInt(fontSizeStr);
		} catch (NumberFormatException e) {
			// just ignore.
		}
		newsTitleTv.setText(Html.fromHtml(news.getTitle()));
		newsTitleTv.setTextColor(resources.getColor(textColor));
		newsTitleTv.setCompoundDrawables(dotdraw, null, null, null);
		// Sizes are in sp: with the default 18, the title is 16 and the date 8.
		newsTitleTv.setTextSize(fontSize - 2);
		
		newsDateTv.setText(NewsUtils.formatDate(news.getModifiedOn()));
		newsDateTv.setTextColor(resources.getColor(textColor));
		newsDateTv.setTextSize(fontSize - 10);
	}
}
