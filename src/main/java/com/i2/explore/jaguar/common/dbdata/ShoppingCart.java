/*
 * Holds one shopping cart as a serializable value that cannot change: the constructor sets all
 * five fields once and no method alters them, so a changed cart needs a new instance.
 */
package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A shopping cart of a user: its id, name, description, status and the number
 * of items in it.
 */
public class ShoppingCart implements Serializable {

	/**
	 * Stores the values as given, with no checks; the item count is taken from the caller, not
	 * counted from any items.
	 */
	public ShoppingCart(long id, String cartName, String description, String status, int numberOfItems) {
		_id = id;
		_cartName = cartName;
		_description = description;
		_status = status;
		_numberOfItems = numberOfItems;
	}

	public long getId() {
		return _id;
	}

	public String getCartName() {
		return _cartName;
	}

	public String getDescription() {
		return _description;
	}

	public String getStatus() {
		return _status;
	}

	public int getNumberOfItems() {
		return _numberOfItems;
	}

	public String toString() {
		return "{ _id = " + _id + ", _cartName = " + _cartName + ", _description = " + _description
				+ ", _status = " + _status + ", _numberOfItems = " + _numberOfItems + " }";
	}

	private long _id;
	private String _cartName;
	private String _description;
	private String _status;
	private int _numberOfItems;
}
