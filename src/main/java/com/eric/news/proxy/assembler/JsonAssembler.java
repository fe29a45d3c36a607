/*
 * Turns the news service's JSON text into model objects. Both methods throw JSONException on
 * malformed text or when a required key is missing.
 */
package com.eric.news.proxy.assembler;

import com.eric.news.model.Category;
import com.eric.news.model.Site;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the news service's JSON: a category list is an array of objects keyed by Category's
 * field names, a site is {"sid":..,"version":..}.
 */
public class JsonAssembler {

	/**
	 * Only cid is required, because getInt throws when the key is absent. Every other key goes
	 * through opt*, so a missing one yields 0 or an empty string, never null. lastUpdateTime is
	 * left null.
	 */
	public List<Category> stringToCategories(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<Category> categories = new ArrayList<Category>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Category category = new Category();
			category.setCid(obj.getInt("cid"));
			category.setPid(obj.optInt("pid"));
			category.setName(obj.optString("name"));
			category.setUrl(obj.optString("url"));
			category.setCharset(obj.optString("charset"));
			category.setLevel(obj.optInt("level"));
			category.setStatus(obj.optInt("status"));
			category.setSequence(obj.optInt("sequence"));
			category.setVersion(obj.optInt("version"));
			category.setListTemplate(obj.optString("listTemplate"));
			category.setContentTemplate(obj.optString("contentTemplate"));
			categories.add(category);
		}
		return categories;
	}

	/**
	 * Both keys are required. lastSyncTime stays null for the caller to set after storing.
	 */
	public Site stringToSite(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		Site site = new Site();
		site.setSid(obj.getInt("sid"));
		site.setVersion(obj.getInt("version"));
		return site;
	}
}
