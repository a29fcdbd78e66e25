package com.i2.explore.xdapi;

/**
 * The shopping cart services of a connection: the cart groups and the carts
 * of the connected user.
 *
 * @see XDBaseConnection#getXDShoppingCartServices
 */
public interface XDShoppingCartServices
{
    /**
     * Gets all the shopping cart groups of the database.
     *
     * @return the groups
     */
    public XDShoppingCartGroup[] getAllXDShoppingCartGroups() throws XDException;

    /**
     * Gets a shopping cart of the connected user by name; the cart is made,
     * empty, if the user has none of that name.
     *
     * @param name the name of the cart
     * @return the cart
     */
    public XDShoppingCart getXDShoppingCart(String name) throws XDException;

    /**
     * Gets all the shopping carts of the connected user.
     *
     * @return the carts
     */
    public XDShoppingCart[] getAllXDShoppingCarts() throws XDException;
}
