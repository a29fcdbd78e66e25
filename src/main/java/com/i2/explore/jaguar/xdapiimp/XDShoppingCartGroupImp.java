package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDShoppingCartGroup;

/**
 * A shopping cart group: the items of its catalog class are kept in a cart
 * under it, and shown with the group's view.
 */
public class XDShoppingCartGroupImp extends XDObjectImp implements XDShoppingCartGroup {

	XDShoppingCartGroupImp(XDBaseConnectionImp connection, ShoppingCartGroup group) {
		super(group.getId(), connection);
		_group = group;
	}

	public String getLabel() throws XDException {
		return _group.getLabel();
	}

	public XDClass getCatalogXDClass() throws XDException {
		if (_catalogClass == null)
			_catalogClass = _connection.getXDClassByDBName(_group.getCatalogClassName());
		return _catalogClass;
	}

	ShoppingCartGroup getGroup() {
		return _group;
	}

	/**
	 * Gets the view of the group's cart items, a copy of its own for each
	 * caller (the caller clears and edits its search values).
	 */
	ViewInfo getViewInfo() throws XDException {
		LinkField baseField = _group.getViewInfo().getBaseField();
		return new ViewInfo((LinkField) baseField.deepClone());
	}

	private ShoppingCartGroup _group = null;
	private XDClass _catalogClass = null;
}
