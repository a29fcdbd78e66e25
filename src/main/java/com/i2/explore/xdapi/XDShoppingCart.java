package com.i2.explore.xdapi;

/**
 * A shopping cart, holding an item set per XDShoppingCartGroup.
 */
public interface XDShoppingCart extends XDObject
{
    public String getLabel() throws XDException;

    public int getNumberOfItems() throws XDException;

    public XDShoppingCartItemSet getXDShoppingCartItemSet(XDShoppingCartGroup group) throws XDException;
}
