package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.ShoppingCart;
import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.text.SpecialCharParser;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDShoppingCart;
import com.i2.explore.xdapi.XDShoppingCartGroup;
import com.i2.explore.xdapi.XDShoppingCartServices;

import java.util.Vector;

/**
 * The shopping cart services of a connection. Cart names go to the server
 * encoded as search values (encodeSpecialChar), the server matching them as it
 * matches any search value.
 */
public class XDShoppingCartServicesImp implements XDShoppingCartServices {

	XDShoppingCartServicesImp(XDBaseConnectionImp connection) {
		_connection = connection;
	}

	/**
	 * Gets all the shopping cart groups; they are read once per connection.
	 */
	public XDShoppingCartGroup[] getAllXDShoppingCartGroups() throws XDException {
		if (_groups != null)
			return _groups;
		try {
			Vector groups = _connection.getShoppingCartService().getShoppingCartGroups();
			XDShoppingCartGroup[] retval = new XDShoppingCartGroup[groups.size()];
			for (int i = 0; i < retval.length; i++)
				retval[i] = new XDShoppingCartGroupImp(_connection, (ShoppingCartGroup) groups.elementAt(i));
			_groups = retval;
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("getAllXDShoppingCartGroups:", e);
		}
		return _groups;
	}

	/**
	 * Gets the cart of the connected user with the given name; the server
	 * makes it, empty, if the user has none of that name.
	 */
	public XDShoppingCart getXDShoppingCart(String name) throws XDException {
		XDUserImp user = (XDUserImp) _connection.getXDUser();
		try {
			ShoppingCart cart = _connection.getShoppingCartService().getShoppingCartForUser(
					encodeSpecialChar(name), user._userInfo);
			return new XDShoppingCartImp(_connection, cart, user);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("getXDShoppingCart:", e);
		}
	}

	/**
	 * Gets all the carts of the connected user.
	 */
	public XDShoppingCart[] getAllXDShoppingCarts() throws XDException {
		XDUserImp user = (XDUserImp) _connection.getXDUser();
		try {
			Vector carts = _connection.getShoppingCartService().getShoppingCartsForUser(user._userInfo);
			XDShoppingCart[] retval = new XDShoppingCart[carts.size()];
			for (int i = 0; i < retval.length; i++)
				retval[i] = new XDShoppingCartImp(_connection, (ShoppingCart) carts.elementAt(i), user);
			return retval;
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("getAllXDShoppingCarts:", e);
		}
	}

	/**
	 * Encodes a cart name for the server: the characters that have a meaning
	 * in a search value are escaped.
	 */
	String encodeSpecialChar(String name) {
		return SpecialCharParser.escapeQuerySpecialChars(name);
	}

	private XDBaseConnectionImp _connection = null;
	private XDShoppingCartGroup[] _groups = null;
}
