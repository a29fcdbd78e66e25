package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.QueryOptions;
import com.i2.explore.jaguar.common.dbdata.QueryResult;
import com.i2.explore.jaguar.common.dbdata.ShoppingCart;
import com.i2.explore.jaguar.common.dbdata.ShoppingCartGroup;
import com.i2.explore.jaguar.common.dbdata.UserInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The shopping cart calls of the server.
 * The client reaches it through {@link AppConnection}.
 */
public interface ShoppingCartService {

    /**
     * Save the items of the group into the cart, replacing the cart's items of the group.
     *
     * @param cartName
     * @param objectIds
     * @param group
     * @throws XDException
     */
    void saveItemsToNewCart(String cartName, Vector objectIds, ShoppingCartGroup group) throws XDException;

    /**
     * Add the items of the group to the cart.
     *
     * @param cartName
     * @param objectIds
     * @param group
     * @throws XDException
     */
    void saveItemsToCart(String cartName, Vector objectIds, ShoppingCartGroup group) throws XDException;

    /**
     * Get the shopping cart groups (ShoppingCartGroup objects).
     *
     * @return the result from the server
     * @throws XDException
     */
    Vector getShoppingCartGroups() throws XDException;

    /**
     * Get the cart of the user.
     *
     * @param cartName
     * @param user
     * @return the result from the server
     * @throws XDException
     */
    ShoppingCart getShoppingCartForUser(String cartName, UserInfo user) throws XDException;

    /**
     * Get all carts (ShoppingCart objects) of the user.
     *
     * @param user
     * @return the result from the server
     * @throws XDException
     */
    Vector getShoppingCartsForUser(UserInfo user) throws XDException;

    /**
     * Add the items (with their suppliers) of the group to the cart.
     *
     * @param cartName
     * @param objectIds
     * @param supplierIds
     * @param group
     * @throws XDException
     */
    void addItemsToCart(String cartName, Vector objectIds, Vector supplierIds, ShoppingCartGroup group)
            throws XDException;

    /**
     * Remove the items of the group from the cart.
     *
     * @param cartName
     * @param objectIds
     * @param group
     * @throws XDException
     */
    void removeItemsFromCart(String cartName, Vector objectIds, ShoppingCartGroup group) throws XDException;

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
    QueryResult getCartItems(String cartName, ShoppingCartGroup group, LinkField fieldTree, int startRow,
            int batchSize, QueryOptions options) throws XDException;
}
