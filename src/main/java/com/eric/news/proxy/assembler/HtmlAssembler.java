package com.eric.news.proxy.assembler;

import com.eric.news.model.News;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Scrapes pages with a category's templates: regular expressions matched with DOTALL.
 */
public class HtmlAssembler {

	/**
	 * Each match of the list template is one news item: group 1 its url, group 2 its title.
	 */
	public List<News> htmlToNewsList(String html, String listTemplate) {
		List<News> newss = new ArrayList<News>();
		// DOTALL lets . cross line breaks, since one item usually spans several lines of HTML. The
		// template is compiled again on every call.
		Matcher m = Pattern.compile(listTemplate, Pattern.DOTALL).matcher(html);
		while (m.find()) {
			News news = new News();
			// The template needs at least two groups, or group(2) throws. A group that took no
			// part in the match is null, and trim then throws.
			news.setUrl(m.group(1).trim());
			news.setTitle(m.group(2).trim());
			newss.add(news);
		}
		return newss;
	}

	/**
	 * Group 1 of the content template is the content; null when the page doesn't match.
	 */
	public News htmlToNews(String html, String contentTemplate) {
		// find, not matches, because the content may sit anywhere in the page.
		Matcher m = Pattern.compile(contentTemplate, Pattern.DOTALL).matcher(html);
		if (!m.find()) {
			return null;
		}
		News news = new News();
		news.setContent(m.group(1).trim());
		return news;
	}
}
