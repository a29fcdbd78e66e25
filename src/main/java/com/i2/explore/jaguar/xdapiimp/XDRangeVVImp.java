package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDRangeVV;

/**
 * The range of valid values of a numeric property: the row of an
 * XDRangeVVSetImp, whose two columns hold the minimum and the maximum.
 */
public class XDRangeVVImp extends XDItemImp implements XDRangeVV {

	XDRangeVVImp(int numCols, XDItemSetImp itemSet, XDBaseConnectionImp conn, String objectID)
			throws XDException {
		super(numCols, itemSet, conn, objectID);
	}

	XDRangeVVImp(XDBaseConnectionImp conn, long objectID) {
		super(conn, objectID);
	}

	/**
	 * Gets the minimum, converted to the query unit of the property.
	 */
	public String getMinValue() throws XDException {
		return getStringValue(((XDRangeVVSetImp) _myItemSet)._minColumnId);
	}

	/**
	 * Gets the maximum, converted to the query unit of the property.
	 */
	public String getMaxValue() throws XDException {
		return getStringValue(((XDRangeVVSetImp) _myItemSet)._maxColumnId);
	}

	XDItemImp createItem(XDBaseConnectionImp connection, long objID) {
		return new XDRangeVVImp(connection, objID);
	}
}
