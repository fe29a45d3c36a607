/*
 * ORMLite maps each category to a row of table "category". cid is the primary key and comes from
 * the news service, so it is not generated. The list and content templates are the regular
 * expressions that HtmlAssembler matches pages against. toString returns only the name, so any
 * adapter that shows categories shows their names.
 */
package com.eric.news.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * A news category. Level 1 categories are the main ones; their sub-categories point at them
 * through pid. Status 0 means enabled.
 */
@DatabaseTable(tableName = "category")
public class Category {

	/**
	 * Supplied by the service's JSON rather than generated, so storing a category whose cid is
	 * already known addresses the existing row.
	 */
	@DatabaseField(id = true)
	private int cid;
	@DatabaseField
	private int pid;
	@DatabaseField
	private String name;
	@DatabaseField
	private String url;
	@DatabaseField
	private String charset;
	@DatabaseField
	private int level;
	@DatabaseField
	private int status;
	@DatabaseField
	private int sequence;
	@DatabaseField
	private int version;
	/**
	 * Width 4096 because a regular expression covering a whole page can outgrow ORMLite's default
	 * string width.
	 */
	@DatabaseField(width = 4096)
	private String listTemplate;
	@DatabaseField(width = 4096)
	private String contentTemplate;
	/**
	 * JsonAssembler never fills this field. NewsUtils.getRefreshingLabel shows it, and there a
	 * null time becomes an empty date.
	 */
	@DatabaseField
	private Date lastUpdateTime;
	@DatabaseField
	private int scid;

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public String getListTemplate() {
		return listTemplate;
	}

	public void setListTemplate(String listTemplate) {
		this.listTemplate = listTemplate;
	}

	public String getContentTemplate() {
		return contentTemplate;
	}

	public void setContentTemplate(String contentTemplate) {
		this.contentTemplate = contentTemplate;
	}

	public Date getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(Date lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	/**
	 * The name alone, so an ArrayAdapter of categories shows readable labels.
	 */
	@Override
	public String toString() {
		return name;
	}
}
