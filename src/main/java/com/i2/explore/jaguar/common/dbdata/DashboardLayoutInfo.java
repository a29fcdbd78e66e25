package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The layout of a dashboard of the organizer. The status is set by the server
 * after an edit: 1 inserted, 2 updated, 3 deleted, 0 saved.
 */
public class DashboardLayoutInfo implements Serializable {

	/**
	 * @param id
	 *            the id of the layout, 0 for a new one
	 */
	public DashboardLayoutInfo(long id) {
		_id = id;
	}

	public long getId() {
		return _id;
	}

	public String getLayout() {
		return _layout;
	}

	public void setLayout(String layout) {
		_layout = layout;
	}

	public int getStatus() {
		return _status;
	}

	public void setStatus(int status) {
		_status = status;
	}

	public String toString() {
		return "{ _id = " + _id + ", _layout = " + _layout + ", _status = " + _status + " }";
	}

	private long _id;
	private String _layout = null;
	private int _status = 0;
}
