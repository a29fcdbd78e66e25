package com.i2.explore.xdapi;

/**
 * A group of a shopping cart: the items of one catalog class (and its
 * subclasses) are kept in the cart under the group of that class.
 */
public interface XDShoppingCartGroup extends XDObject, XDLabel
{
    /**
     * Gets the label of the group.
     *
     * @return the label
     */
    public String getLabel() throws XDException;

    /**
     * Gets the catalog class whose items this group holds.
     *
     * @return the catalog class
     */
    public XDClass getCatalogXDClass() throws XDException;
}
