package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ShoppingCart;
import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBShoppingCartService;
import com.i2.explore.jaguar.common.ejbintf.EJBShoppingCartServiceHome;
import com.i2.explore.jaguar.common.ejbintf.ShoppingCartService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the shopping cart service: each call goes to the
 * shopping cart service bean on the server with the session information.
 */
public class EJBShoppingCartServiceProxy extends EJBProxy implements ShoppingCartService {

    private EJBShoppingCartService _cartSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBShoppingCartServiceProxy(EJBProxy appProxy) throws XDException {
        EJBShoppingCartServiceHome home = (EJBShoppingCartServiceHome) lookupServiceHome(appProxy, "EJBShoppingCartServiceHome", EJBShoppingCartServiceHome.class);
        try {
            _cartSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Save the items of the group into the cart, replacing the cart's items of the group.
     *
     * @param cartName
     * @param objectIds
     * @param group
     * @throws XDException
     */
    public void saveItemsToNewCart(String cartName, Vector objectIds, ShoppingCartGroup group) throws XDException {
        try {
            _cartSvc.saveItemsToNewCart(getSessionInfo(), cartName, objectIds, group);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Add the items of the group to the cart.
     *
     * @param cartName
     * @param objectIds
     * @param group
     * @throws XDException
     */
    public void saveItemsToCart(String cartName, Vector objectIds, ShoppingCartGroup group) throws XDException {
        try {
            _cartSvc.saveItemsToCart(getSessionInfo(), cartName, objectIds, group);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the shopping cart groups (ShoppingCartGroup objects).
     *
     * @return the result from the server
     * @throws XDException
     */
    public Vector getShoppingCartGroups() throws XDException {
        try {
            Vector result = _cartSvc.getShoppingCartGroups(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the cart of the user.
     *
     * @param cartName
     * @param user
     * @return the result from the server
     * @throws XDException
     */
    public ShoppingCart getShoppingCartForUser(String cartName, UserInfo user) throws XDException {
        try {
            ShoppingCart result = _cartSvc.getShoppingCartForUser(getSessionInfo(), cartName, user);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get all carts (ShoppingCart objects) of the user.
     *
     * @param user
     * @return the result from the server
     * @throws XDException
     */
    public Vector getShoppingCartsForUser(UserInfo user) throws XDException {
        try {
            Vector result = _cartSvc.getShoppingCartsForUser(getSessionInfo(), user);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Add the items (with their suppliers) of the group to the cart.
     *
     * @param cartName
     * @param objectIds
     * @param supplierIds
     * @param group
     * @throws XDException
     */
    public void addItemsToCart(String cartName, Vector objectIds, Vector supplierIds, ShoppingCartGroup group)
            throws XDException {
        try {
            _cartSvc.addItemsToCart(getSessionInfo(), cartName, objectIds, supplierIds, group);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Remove the items of the group from the cart.
     *
     * @param cartName
     * @param objectIds
     * @param group
     * @throws XDException
     */
    public void removeItemsFromCart(String cartName, Vector objectIds, ShoppingCartGroup group)
            throws XDException {
        try {
            _cartSvc.removeItemsFromCart(getSessionInfo(), cartName, objectIds, group);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get a page of the items of the group in the cart, with the fields of the field tree.
     *
     * @param cartName
     * @param group
     * @param fieldTree
     * @param startRow
     * @param batchSize
     * @param options
     * @return the result from the server
     * @throws XDException
     */
    public QueryResult getCartItems(String cartName, ShoppingCartGroup group, LinkField fieldTree,
            int startRow, int batchSize, QueryOptions options) throws XDException {
        try {
            QueryResult result = _cartSvc.getCartItems(getSessionInfo(), cartName, group, fieldTree, startRow,
                    batchSize, options);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Ensure resource cleanup and remove the server session bean
     * @throws XDException
     */
    public void cleanup() throws XDException {
        try {
            _sessionInfo = null;
            _cartSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
