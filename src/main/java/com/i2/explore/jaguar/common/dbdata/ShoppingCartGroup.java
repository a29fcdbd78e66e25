package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A shopping cart group: the items of its catalog class are kept in a cart
 * under it and shown with its view.
 */
public class ShoppingCartGroup implements Serializable {

	public ShoppingCartGroup(long id, String label, String catalogClassName, ViewInfo viewInfo) {
		_id = id;
		_label = label;
		_catalogClassName = catalogClassName;
		_viewInfo = viewInfo;
	}

	public long getId() {
		return _id;
	}

	public String getLabel() {
		return _label;
	}

	/**
	 * The DB name of the catalog class.
	 */
	public String getCatalogClassName() {
		return _catalogClassName;
	}

	public ViewInfo getViewInfo() {
		return _viewInfo;
	}

	public String toString() {
		return "{ _id = " + _id + ", _label = " + _label + ", _catalogClassName = " + _catalogClassName + " }";
	}

	private long _id;
	private String _label;
	private String _catalogClassName;
	private ViewInfo _viewInfo;
}
