package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.CascadeSearchTrimmer;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDObject;
import com.i2.explore.xdapi.XDShoppingCartItemSet;

import java.util.Vector;

/**
 * The items of one group of a shopping cart, shown with the group's view
 * (the form made from it by XDShoppingCartImp).
 * The set is filled from the cart when it is made. Its queries and pages
 * come from the shopping cart service; an edit adds the rows marked INSERT
 * to the cart (with their suppliers) and removes the rows marked DELETE.
 */
public class XDShoppingCartItemSetImp extends XDItemSetImp implements XDShoppingCartItemSet {

	XDShoppingCartItemSetImp(XDBaseConnectionImp connection) {
		super(connection);
	}

	XDShoppingCartItemSetImp(XDBaseConnectionImp connection, XDFormImp form, Vector props,
			XDShoppingCartImp cart, XDShoppingCartGroupImp group, ViewInfo viewInfo) throws XDException {
		super(connection, form, form.getSequenceNumber(), props);
		_cart = cart;
		_group = group;
		executeQuery();
	}

	/**
	 * Gets the cart item of a row.
	 */
	public XDItem getXDShoppingCartItem(int rowID) throws XDException {
		return getXDItem(rowID);
	}

	/**
	 * Reads the first page of the items of the cart in this group.
	 *
	 * @return the number of rows returned
	 */
	public int executeQuery() throws XDException {
		checkFixed();
		checkFormEdited();
		checkEditPending();
		QueryResult qr = queryCartItems(0);
		_columnMap = null;
		extractFromQueryResult(qr);
		_rowsFetched = qr.rowsize();
		_active = true;
		_revertable = true;
		for (int j = 0; j < _numCols; j++) {
			setColumnUOM(j, _myFormProps[j].getQueryUOMID());
		}
		_topIndex = 0;
		_bottomIndex = _pageRows - 1;
		return _pageRows;
	}

	/**
	 * Reads the page of the cart's items that starts at the given item.
	 *
	 * @return the number of rows returned
	 */
	public int getPageStartingAtItem(int startItem) throws XDException {
		checkActive();
		checkEditPending();
		if (startItem < 0)
			throw new XDException("Invalid negative item index.");
		QueryResult qr = queryCartItems(startItem);
		_rowsFetched = qr.rowsize();
		if (qr.rowsize() == 0)
			return 0;
		extractFromQueryResult(qr);
		_topIndex = startItem;
		_bottomIndex = _topIndex + _pageRows - 1;
		return _pageRows;
	}

	private QueryResult queryCartItems(int startRow) throws XDException {
		LinkField trimmedTree = null;
		try {
			CascadeSearchTrimmer trimmer = new CascadeSearchTrimmer();
			trimmedTree = (LinkField) trimmer.getTrimmedField(_myForm.getFieldTree(),
					_myForm.isForceJoin(), false, _myForm.isReturnObjectIDMode(), false,
					_connection.getLocaleInfo());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertLocalException("executeQuery:", e);
		}
		try {
			return _connection.getShoppingCartService().getCartItems(_cart.getEncodedLabel(),
					_group.getGroup(), trimmedTree, startRow, _batchSize, getQueryOptions());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("executeQuery:", e);
		}
	}

	/**
	 * Adds the items marked INSERT to the cart and removes the ones marked
	 * DELETE; other edit operations fail.
	 *
	 * @param items the items to edit, or null for all rows (compound edit)
	 * @return true if all edits succeeded
	 */
	boolean doEdit(XDItemImp[] items, boolean compoundEdit) throws XDException {
		if (items == null) {
			items = new XDItemImp[_pageRows];
			for (int i = 0; i < _pageRows; i++)
				items[i] = (XDItemImp) _contents.elementAt(i);
		}
		_connection.setHasBeenEdited();
		boolean retval = true;
		Vector inserts = new Vector();
		Vector insertIDs = new Vector();
		Vector supplierIDs = new Vector();
		Vector deletes = new Vector();
		Vector deleteIDs = new Vector();
		for (int i = 0; i < items.length; i++) {
			XDItemImp item = items[i];
			XDEditOperationENC oper = item.getEditOperation();
			if (oper == XDEditOperationENC.NOOP)
				continue;
			item.setEditStatus(XDEditStatusENC.UNSET);
			item.setEditException(null);
			if (oper != XDEditOperationENC.INSERT && oper != XDEditOperationENC.DELETE) {
				item.setEditStatus(XDEditStatusENC.FAILED);
				item.setEditException(new XDException("Edit operation " + oper
						+ " is not supported for shopping cart items."));
				retval = false;
			}
			else if (item.getObjectID() == null) {
				item.setEditStatus(XDEditStatusENC.FAILED);
				item.setEditException(new XDException("Shopping cart item has no catalog item."));
				retval = false;
			}
			else if (oper == XDEditOperationENC.INSERT) {
				XDObject supplier = ((XDShoppingCartItemImp) item).getSupplierObject();
				inserts.addElement(item);
				insertIDs.addElement(item.getObjectID());
				supplierIDs.addElement(supplier == null ? null : supplier.getObjectID());
			}
			else {
				deletes.addElement(item);
				deleteIDs.addElement(item.getObjectID());
			}
		}
		String cartName = _cart.getEncodedLabel();
		if (inserts.size() > 0) {
			XDException failure = null;
			try {
				_connection.getShoppingCartService().addItemsToCart(cartName, insertIDs, supplierIDs,
						_group.getGroup());
			}
			catch (XDException e) {
				failure = ExceptionFactory.convertRemoteException("executeEdit:", e);
			}
			if (!setEditResult(inserts, XDEditStatusENC.INSERTED, failure))
				retval = false;
		}
		if (deletes.size() > 0) {
			XDException failure = null;
			try {
				_connection.getShoppingCartService().removeItemsFromCart(cartName, deleteIDs,
						_group.getGroup());
			}
			catch (XDException e) {
				failure = ExceptionFactory.convertRemoteException("executeEdit:", e);
			}
			if (!setEditResult(deletes, XDEditStatusENC.DELETED, failure))
				retval = false;
		}
		return retval;
	}

	/**
	 * Sets the outcome of an edit on its items: the status on success (the
	 * items then have no edit pending), FAILED with the exception otherwise.
	 *
	 * @return true on success
	 */
	private boolean setEditResult(Vector items, XDEditStatusENC status, XDException failure)
			throws XDException {
		for (int i = 0; i < items.size(); i++) {
			XDItemImp item = (XDItemImp) items.elementAt(i);
			if (failure == null) {
				item.setEditStatus(status);
				item.setEditOperation(XDEditOperationENC.NOOP);
			}
			else {
				item.setEditStatus(XDEditStatusENC.FAILED);
				item.setEditException(failure);
			}
		}
		return failure == null;
	}

	XDItemImp createItem(int numCols, XDItemSetImp itemSet, XDBaseConnectionImp conn,
			String objectID) throws XDException {
		return new XDShoppingCartItemImp(numCols, itemSet, conn, objectID);
	}

	XDItemSetImp createItemSet(XDBaseConnectionImp c) {
		XDShoppingCartItemSetImp retval = new XDShoppingCartItemSetImp(c);
		retval._cart = _cart;
		retval._group = _group;
		return retval;
	}

	private XDShoppingCartImp _cart = null;
	private XDShoppingCartGroupImp _group = null;
}
