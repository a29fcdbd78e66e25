package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDObject;

/**
 * An item of a shopping cart: a row of an XDShoppingCartItemSetImp. Its
 * object ID is that of the catalog item it stands for; a row added to the
 * cart refers to that catalog item and, optionally, to a supplier.
 */
public class XDShoppingCartItemImp extends XDItemImp {

	XDShoppingCartItemImp(int numCols, XDItemSetImp itemSet, XDBaseConnectionImp conn, String objectID)
			throws XDException {
		super(numCols, itemSet, conn, objectID);
	}

	XDShoppingCartItemImp(XDBaseConnectionImp conn, long objectID) {
		super(conn, objectID);
	}

	/**
	 * Sets the catalog item this cart item stands for.
	 */
	void setReferenceXDItem(XDItemImp item) throws XDException {
		_referenceItem = item;
		setObjectID(item.getObjectID());
	}

	/**
	 * Sets the supplier of the item, or null for none.
	 */
	void setSupplierObject(XDObject supplier) {
		_supplier = supplier;
	}

	XDObject getSupplierObject() {
		return _supplier;
	}

	XDItemImp createItem(XDBaseConnectionImp connection, long objID) {
		return new XDShoppingCartItemImp(connection, objID);
	}

	private XDItemImp _referenceItem = null;
	private XDObject _supplier = null;
}
