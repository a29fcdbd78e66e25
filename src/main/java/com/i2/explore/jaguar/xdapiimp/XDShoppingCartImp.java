/*
 * Wraps a stored shopping cart record for the XD API, exposing its name, description, status and
 * item count, and working on its items one group at a time. Each group's item set is built on
 * first use from that group's view info and cached by group label in a shared table, so saving,
 * copying, merging and clearing all reuse the same item sets. Copying and merging page through
 * each group's item set to collect object IDs and pass them to the cart service under the encoded
 * new name. They then reload that cart for the connection's user and wrap it with this cart's
 * owner.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.ShoppingCart;
import com.i2.explore.jaguar.common.dbdata.ViewInfo;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDFormTypeENC;
import com.i2.explore.xdapi.XDShoppingCart;
import com.i2.explore.xdapi.XDShoppingCartGroup;
import com.i2.explore.xdapi.XDShoppingCartItemSet;
import com.i2.explore.xdapi.XDUser;

import java.util.Hashtable;
import java.util.Vector;

public class XDShoppingCartImp extends XDObjectImp implements XDShoppingCart {
	@SuppressWarnings("unchecked")
	XDShoppingCartImp(XDBaseConnectionImp connection, ShoppingCart cart, XDUser owner) {
		super(cart.getId(), connection);
		_cart = cart;
		_owner = owner;
	}
	public String getDescription() throws XDException {
		return _cart.getDescription();
	}
	public String getStatus() throws XDException {
		return _cart.getStatus();
	}
	public int getNumberOfItems() throws XDException {
		return _cart.getNumberOfItems();
	}
	public XDShoppingCartItemSet getXDShoppingCartItemSet(XDShoppingCartGroup group) throws XDException {
		// Cached item sets are keyed by group label, so two groups with the same label get the
		// same item set.
		XDShoppingCartItemSetImp itemset = (XDShoppingCartItemSetImp)_hashtable.get(group.getLabel());
		if(itemset != null) return itemset;
		ViewInfo viewInfo = ((XDShoppingCartGroupImp)group).getViewInfo();
		// Search values are cleared, using the connection's locale, before the result form is
		// built from the view's base field.
		viewInfo.clearSearchValues(_connection.getLocaleInfo());
		LinkField fieldTree = viewInfo.getBaseField();
		XDFormImp form = new XDFormImp(_connection, fieldTree, XDFormTypeENC.RESULT, _connection._formOptions);
		// The expanded properties are copied one by one into a Vector because the item set
		// constructor takes a Vector.
		XDFormProperty[] props = form.getExpandedXDFormProperties(true);
		Vector<XDFormProperty> propList = new Vector<XDFormProperty>();
		for(int i = 0; i < props.length; ++i)
			propList.addElement(props[i]);
		itemset = new XDShoppingCartItemSetImp(_connection, form, propList, this,(XDShoppingCartGroupImp)group, viewInfo);
		// Later calls for this label return this same instance instead of building a new form.
		_hashtable.put(group.getLabel(), itemset);
		return itemset;
	}
	public void saveXDShoppingCart() throws XDException {
		// Every group is visited, so item sets are created for groups not yet used before their
		// edits are executed.
		XDShoppingCartGroup[] groups = _connection.getXDShoppingCartServices().getAllXDShoppingCartGroups();
		int len = groups.length;
		for(int idx = 0; idx < len; ++idx){
			XDShoppingCartGroupImp group = (XDShoppingCartGroupImp)groups[idx];
			XDShoppingCartItemSet cartItemSet = getXDShoppingCartItemSet(group);
			cartItemSet.executeEdit();
		}
	}
	@SuppressWarnings("unchecked")
	public XDShoppingCart saveXDShoppingCartAs(String newName, boolean overwriteExistingCart) throws XDException {
		if(newName == null) throw new XDException("Null cart name specified");
		XDShoppingCartGroup[] groups = _connection.getXDShoppingCartServices().getAllXDShoppingCartGroups();
		XDShoppingCartServicesImp service = (XDShoppingCartServicesImp)_connection.getXDShoppingCartServices();
		// Applies the same encoding that getEncodedLabel applies to this cart's own label.
		newName = service.encodeSpecialChar(newName);
		int len = groups.length;
		for(int idx = 0; idx < len; ++idx){
			XDShoppingCartGroupImp group = (XDShoppingCartGroupImp)groups[idx];
			XDShoppingCartItemSet oldCartItemSet = getXDShoppingCartItemSet(group);
			Vector oids = new Vector();
			int nRows = oldCartItemSet.getNumberOfRows();
			// getNumberOfRows gives the rows on the current page and getNextPage gives the row
			// count of the next one. For example, pages of 3, then 2, then 0 rows collect 5 IDs
			// and stop.
			while(nRows > 0){
				for(int i = 0; i < nRows; ++i){
					String oid = oldCartItemSet.getXDObject(i).getObjectID();
					oids.addElement(oid);
				}
				nRows = oldCartItemSet.getNextPage();
			}
			// The overwrite flag is applied separately to each group, choosing saveItemsToNewCart
			// or saveItemsToCart for that group's IDs.
			if(overwriteExistingCart)
				_connection.getShoppingCartService().saveItemsToNewCart(newName, oids, group.getGroup());
			else
				_connection.getShoppingCartService().saveItemsToCart(newName, oids, group.getGroup());
		}
		XDUserImp user = (XDUserImp)_connection.getXDUser();
		// The saved cart is looked up for the connection's user, but the new wrapper keeps this
		// cart's owner.
		ShoppingCart cart = _connection.getShoppingCartService().getShoppingCartForUser(newName, user._userInfo);
		XDShoppingCart xdCart = new XDShoppingCartImp(_connection, cart, _owner);
		return xdCart;
	}
	@SuppressWarnings("unchecked")
	public XDShoppingCart mergeXDShoppingCarts(String newName, XDShoppingCart[] oldCarts, boolean overwriteExistingCart) throws XDException {
		if(newName == null) throw new XDException("Null cart name specified");
		XDShoppingCartGroup[] groups = _connection.getXDShoppingCartServices().getAllXDShoppingCartGroups();
		XDShoppingCartServicesImp service = (XDShoppingCartServicesImp)_connection.getXDShoppingCartServices();
		newName = service.encodeSpecialChar(newName);
		int nLen = groups.length;
		for(int idx = 0; idx < nLen; ++idx){
			XDShoppingCartGroupImp group = (XDShoppingCartGroupImp)groups[idx];
			Vector oids = new Vector();
			// A null array merges only this cart's own items.
			if(oldCarts != null){
				int len = oldCarts.length;
				for(int i = 0; i < len; ++i){
					// items of this cart are added below, so skip it here
					if(!oldCarts[i].getObjectID().equals(this.getObjectID())){
						XDShoppingCartItemSet oldCartItemSet = oldCarts[i].getXDShoppingCartItemSet(group);
						int nRows = oldCartItemSet.getNumberOfRows();
						while(nRows > 0){
							for(int j = 0; j < nRows; ++j){
								String oid = oldCartItemSet.getXDObject(j).getObjectID();
								oids.addElement(oid);
							}
							nRows = oldCartItemSet.getNextPage();
						}
					}
				}
			}
			// This cart's IDs are appended after the other carts' IDs. Duplicates across carts are
			// not removed here.
			XDShoppingCartItemSet oldCartItemSet = getXDShoppingCartItemSet(group);
			int nRows = oldCartItemSet.getNumberOfRows();
			while(nRows > 0){
				for(int i = 0; i < nRows; ++i){
					String oid = oldCartItemSet.getXDObject(i).getObjectID();
					oids.addElement(oid);
				}
				nRows = oldCartItemSet.getNextPage();
			}
			if(overwriteExistingCart)
				_connection.getShoppingCartService().saveItemsToNewCart(newName, oids, group.getGroup());
			else
				_connection.getShoppingCartService().saveItemsToCart(newName, oids, group.getGroup());
		}
		XDUserImp user = (XDUserImp)_connection.getXDUser();
		ShoppingCart cart = _connection.getShoppingCartService().getShoppingCartForUser(newName, user._userInfo);
		XDShoppingCart xdCart = new XDShoppingCartImp(_connection, cart, _owner);
		return xdCart;
	}
	public void clearXDShoppingCart() throws XDException {
		XDShoppingCartGroup[] groups = _connection.getXDShoppingCartServices().getAllXDShoppingCartGroups();
		int len = groups.length;
		for(int i = 0; i < len; ++i){
			XDShoppingCartGroup group = groups[i];
			XDShoppingCartItemSet itemset = getXDShoppingCartItemSet(group);
			int rows = itemset.getNumberOfRows();
			// Delete, then re-query, until the group reports no rows, so rows that remain after a
			// delete are removed in later passes.
			while(rows > 0){
				itemset.setEditOperation(XDEditOperationENC.DELETE);
				itemset.executeEdit();
				itemset.executeQuery();
				rows = itemset.getNumberOfRows();
			}			
		}
	}
	public XDUser getOwningXDUser() throws XDException {
		return _owner;
	}
	public String getLabel() throws XDException {
		return _cart.getCartName();
	}
	/**
	 * Computed on the first call and cached. The cart name is assumed not to change afterwards.
	 */
	String getEncodedLabel() throws XDException {
		if(_encodedLabel == null){
			XDShoppingCartServicesImp service = (XDShoppingCartServicesImp)_connection.getXDShoppingCartServices();
			_encodedLabel = service.encodeSpecialChar(getLabel());			
		}
		return _encodedLabel;
	}
	@SuppressWarnings("unchecked")
	public Hashtable _hashtable = new Hashtable();
	private ShoppingCart _cart = null;
	private XDUser _owner = null;
	private String _encodedLabel = null;	
}
