package com.eric.news.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * The news site whose categories are stored, with the version of its category list.
 */
@DatabaseTable(tableName = "site")
public class Site {

	/**
	 * Assigned, not generated, so sid must be set before the site is stored.
	 */
	@DatabaseField(id = true)
	private int sid;
	@DatabaseField
	private int version;
	@DatabaseField
	private Date lastSyncTime;

	public void setSid(int sid) {
		this.sid = sid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setLastSyncTime(Date lastSyncTime) {
		this.lastSyncTime = lastSyncTime;
	}
}
