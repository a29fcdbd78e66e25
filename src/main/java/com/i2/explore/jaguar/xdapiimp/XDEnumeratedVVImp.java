package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDEnumeratedVV;
import com.i2.explore.xdapi.XDException;

/**
 * One enumerated valid value: a row of an XDEnumeratedVVSetImp.
 */
public class XDEnumeratedVVImp extends XDItemImp implements XDEnumeratedVV {

	XDEnumeratedVVImp(int numCols, XDItemSetImp itemSet, XDBaseConnectionImp conn, String objectID)
			throws XDException {
		super(numCols, itemSet, conn, objectID);
	}

	XDEnumeratedVVImp(XDBaseConnectionImp conn, long objectID) {
		super(conn, objectID);
	}

	/**
	 * Gets the value, in the display form (and query unit) of the property.
	 */
	public String getValue() throws XDException {
		return getStringValue(getVVSet()._valueColumnId);
	}

	/**
	 * Gets the description, or null if descriptions were not asked for.
	 */
	public String getDescription() throws XDException {
		return getCell(getVVSet()._descriptionColumnId);
	}

	XDItemImp createItem(XDBaseConnectionImp connection, long objID) {
		return new XDEnumeratedVVImp(connection, objID);
	}

	private XDEnumeratedVVSetImp getVVSet() {
		return (XDEnumeratedVVSetImp) _myItemSet;
	}

	private String getCell(int columnID) {
		if (columnID < 0)
			return null;
		return _cells[columnID];
	}
}
