package com.i2.explore.xdapi;

/**
 * The items of one group of a shopping cart. Rows marked for insertion or
 * deletion are added to or removed from the cart by executeEdit.
 *
 * @see XDShoppingCart#getXDShoppingCartItemSet
 */
public interface XDShoppingCartItemSet extends XDItemSet
{
    /**
     * Gets the cart item of a row.
     *
     * @param rowID the zero-based row
     * @return the item of the row
     * @throws XDException if the row is out of range
     */
    public XDItem getXDShoppingCartItem(int rowID) throws XDException;

    /**
     * Adds the rows marked INSERT to the cart and removes the rows marked
     * DELETE.
     *
     * @return true if all edits succeeded; the status of each row tells otherwise
     */
    public boolean executeEdit() throws XDException;

    /**
     * Reads the next page of the cart's items.
     *
     * @return the number of rows read, 0 past the last item
     */
    public int getNextPage() throws XDException;

    /**
     * Gets the item of a row as an XDObject; its object ID is that of the
     * catalog item.
     *
     * @param rowID the zero-based row
     * @return the item of the row
     */
    public XDObject getXDObject(int rowID) throws XDException;

    /**
     * Adds a blank row, marked INSERT, at the end of the set.
     *
     * @return the row added
     */
    public int insertRowAtEnd() throws XDException;

    /**
     * Sets the edit operation of all the rows.
     *
     * @param oper the edit operation, e.g. DELETE to empty the group of the cart
     */
    public void setEditOperation(XDEditOperationENC oper) throws XDException;
}
