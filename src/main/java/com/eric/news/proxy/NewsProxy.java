/*
 * Fetches category and site descriptions as JSON from a fixed web service and scrapes news lists
 * and article pages using templates stored with each category. getCategories and getSite post form
 * fields, log any failure and return null. getNewsList and getNews let network and parse errors
 * reach the caller. Both scraping methods read a category and its parent (pid) through DbManager,
 * so DbManager must be initialized and the categories stored first. An empty charset or template
 * on a category falls back to the parent's.
 */
package com.eric.news.proxy;

import android.annotation.SuppressLint;
import android.util.Log;

import com.eric.news.db.DbManager;
import com.eric.news.model.Category;
import com.eric.news.model.News;
import com.eric.news.model.Site;
import com.eric.news.proxy.assembler.HtmlAssembler;
import com.eric.news.proxy.assembler.JsonAssembler;
import com.eric.news.proxy.http.HttpService;
import com.eric.news.util.Constants;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

public class NewsProxy {

	private HttpService httpService;

	private JsonAssembler jsonAssembler;

	private HtmlAssembler htmlAssembler;

	public NewsProxy() {
		httpService = new HttpService();
		jsonAssembler = new JsonAssembler();
		htmlAssembler = new HtmlAssembler();
	}

	/**
	 * Posts ctyid to the test or the get endpoint depending on Constants.isTest.
	 */
	public List<Category> getCategories(int ctyid) {		
			
		List<Category> categories = null;
			
		String url = "http://news.example/";
		if (Constants.isTest)
			url = url + "news/test";
		else
			url = url + "news/get";

		String charset = "UTF-8";
		Map<String, String> kvPairs = new HashMap<String, String>();
		kvPairs.put("ctyid", "" + ctyid);
		try {
			categories = jsonAssembler.stringToCategories(httpService.doPost(url, kvPairs, charset));
		} catch (SocketTimeoutException ste) {
			Log.e(NewsProxy.class.toString(), ste.toString());
		} catch (Exception e) {
			Log.e(NewsProxy.class.toString(), e.toString());
		}
		return categories;
	}

	/**
	 * Posts sid to the site endpoint and returns the parsed Site, or null on failure.
	 */
	public Site getSite(int sid) {
		Site site = null;
		String url = "http://news.example/news/site";
		String charset = "UTF-8";
		Map<String, String> kvPairs = new HashMap<String, String>();
		kvPairs.put("sid", "" + sid);
		try {
			site = jsonAssembler.stringToSite(httpService.doPost(url, kvPairs, charset));
		} catch (SocketTimeoutException ste) {
			Log.e(NewsProxy.class.toString(), ste.toString());
		} catch (Exception e) {
			Log.e(NewsProxy.class.toString(), e.toString());
		}
		return site;
	}

	/**
	 * Downloads the category page, parses it with the list template and fills in the category
	 * fields of each item. Returns null when cid is not stored.
	 */
	public List<News> getNewsList(int cid) throws ClientProtocolException,
			IOException, JSONException {
		List<News> newss = null;
		Category category = DbManager.getInstance().getCategory(cid);

		if (category != null) {

			Category mainCat = DbManager.getInstance()
					.getCategory(category.getPid());

			// get charset
			String charset = category.getCharset();
			// An empty charset falls back to the parent category's charset.
			if (charset == null || "".equals(charset)) {
				charset = mainCat.getCharset();
			}

			// get url
			String url = category.getUrl();

			// get list template
			String listTemplate = category.getListTemplate();
			if (listTemplate == null || "".equals(listTemplate)) {
				// This reads the same parent category as mainCat.
				Category parentCat = DbManager.getInstance().getCategory(
						category.getPid());
				listTemplate = parentCat.getListTemplate();
			}

			newss = htmlAssembler.htmlToNewsList(httpService.doGet(url, charset), listTemplate);

			// set category ids, unread state and timestamps
			Date date = new Date();
			for (News news : newss) {
				news.setCid(category.getCid());
				news.setPid(category.getPid());
				news.setRead(false);
				news.setCreatedOn(date);
				news.setModifiedOn(date);
			}
		}
		return newss;
	}

	/**
	 * Downloads the article of a stored news item and returns what htmlToNews builds from the page
	 * and the content template.
	 */
	@SuppressLint("DefaultLocale")
	public News getNews(News news) throws ClientProtocolException, IOException,
			JSONException {

		Category mainCat = DbManager.getInstance().getCategory(news.getPid());
		Category category = DbManager.getInstance().getCategory(news.getCid());

		// 1. get charset
		String charset = category.getCharset();
		if (charset == null || "".equals(charset)) {
			charset = mainCat.getCharset();
		}

		// 2. get url, resolving relative links
		String url = news.getUrl();		
		// The scheme check is case-insensitive, and a link without http or https is treated as
		// relative. A path starting with a slash is joined to the parent category's url.
		// Any other path is joined after the last slash of the category url. For example, category
		// url "a/b/list" and link "x" give "a/b/x".
		if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
			if (url.startsWith("/")) {
				url = mainCat.getUrl() + url;
			} else {
				String curl = category.getUrl();
				// lastIndexOf plus one keeps the trailing slash; if curl has no slash, lastIndexOf
				// is -1, curl becomes empty and the link is used unchanged.
				curl = curl.substring(0, curl.lastIndexOf("/") + 1);
				url = curl + url;
			}
		}

		// get content template
		String template = category.getContentTemplate();
		// An empty content template falls back to the parent category's template.
		if (template == null || "".equals(template)) {
			template = mainCat.getContentTemplate();
		}

		String content = httpService.doGet(url, charset);
		return htmlAssembler.htmlToNews(content, template);
	}

}
