/*
 * Declares the remote shopping cart calls: storing, adding and removing object ids in a named cart
 * of a ShoppingCartGroup, listing the groups and a user's carts, and reading a cart's items in
 * batches. Instances come from EJBShoppingCartServiceHome.create(), and every call can fail with
 * XDException or RemoteException.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ShoppingCart;
import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the shopping cart service bean on the server: the methods of {@link ShoppingCartService},
 * each with the session information of the calling client first.
 */
public interface EJBShoppingCartService extends EJBObject {

    /**
     * The object ids travel by RMI serialization, so the Vector's elements must be serializable.
     */
    void saveItemsToNewCart(EJBSessionInfo session, String cartName, Vector objectIds,
            ShoppingCartGroup group) throws XDException, RemoteException;

    void saveItemsToCart(EJBSessionInfo session, String cartName, Vector objectIds, ShoppingCartGroup group)
            throws XDException, RemoteException;

    Vector getShoppingCartGroups(EJBSessionInfo session) throws XDException, RemoteException;

    ShoppingCart getShoppingCartForUser(EJBSessionInfo session, String cartName, UserInfo user)
            throws XDException, RemoteException;

    Vector getShoppingCartsForUser(EJBSessionInfo session, UserInfo user) throws XDException, RemoteException;

    /**
     * This call also sends a supplierIds Vector alongside the object ids.
     */
    void addItemsToCart(EJBSessionInfo session, String cartName, Vector objectIds, Vector supplierIds,
            ShoppingCartGroup group) throws XDException, RemoteException;

    void removeItemsFromCart(EJBSessionInfo session, String cartName, Vector objectIds,
            ShoppingCartGroup group) throws XDException, RemoteException;

    /**
     * startRow and batchSize pick the page of the returned QueryResult; fieldTree and options
     * shape the query.
     */
    QueryResult getCartItems(EJBSessionInfo session, String cartName, ShoppingCartGroup group,
            LinkField fieldTree, int startRow, int batchSize, QueryOptions options)
            throws XDException, RemoteException;
}
