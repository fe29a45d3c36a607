/*
 * ORMLite maps each news item to a row of table "news". nid is generated by the database on insert
 * and has no setter, so a News built by HtmlAssembler keeps nid 0 until it is stored. cid is
 * indexed for per-category queries. Being Serializable lets a News be put into a Bundle or Intent.
 */
package com.eric.news.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * One news item of a category; the content stays null until it is fetched.
 */
@DatabaseTable(tableName = "news")
public class News implements Serializable {

	/**
	 * A fixed serial version, so serialized items keep reading back as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	@DatabaseField(generatedId = true)
	private int nid;
	@DatabaseField(index = true)
	private int cid;
	@DatabaseField
	private int pid;
	@DatabaseField
	private String title;
	@DatabaseField
	private String url;
	/**
	 * LONG_STRING stores the article body as text with no width limit.
	 */
	@DatabaseField(dataType = DataType.LONG_STRING)
	private String content;
	/**
	 * Stored flags; the favourites screen lists the rows that DbManager returns as favourites.
	 */
	@DatabaseField
	private boolean isRead;
	@DatabaseField
	private boolean isFavorite;
	@DatabaseField
	private Date createdOn;
	@DatabaseField
	private Date modifiedOn;

	public int getNid() {
		return nid;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public Date getCreatedOn() {
		return createdOn;
	}

	public void setCreatedOn(Date createdOn) {
		this.createdOn = createdOn;
	}

	public Date getModifiedOn() {
		return modifiedOn;
	}

	public void setModifiedOn(Date modifiedOn) {
		this.modifiedOn = modifiedOn;
	}
}
