package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDVirtualPointer;

/**
 * A virtual pointer to an item in memory, made from the item itself or from
 * its row in an item set. It keeps pointing to the same item when rows are
 * inserted or removed before it.
 */
public class XDVirtualPointerImp implements XDVirtualPointer {

    /**
     * @param item the item pointed to
     */
    XDVirtualPointerImp(XDItemImp item) {
        _item = item;
    }

    /**
     * @param itemSet the item set holding the item
     * @param rowID the row of the item pointed to
     */
    XDVirtualPointerImp(XDItemSetImp itemSet, int rowID) throws XDException {
        _item = (XDItemImp) itemSet.getXDItemNoRef(rowID);
        _itemSet = itemSet;
    }

    /**
     * Returns the item pointed to; an item pointed to by its row counts from
     * then on as handed out by its item set.
     */
    public XDItem getXDItem() throws XDException {
        if (_itemSet != null) {
            int rowID = getRowID();
            if (rowID >= 0) {
                return _itemSet.getXDItem(rowID);
            }
        }
        return _item;
    }

    public int getRowID() throws XDException {
        XDItemSetImp itemSet = _item._myItemSet;
        if (itemSet == null || itemSet._contents == null) {
            return -1;
        }
        return itemSet._contents.indexOf(_item);
    }

    /**
     * Returns the item pointed to, without counting it as handed out.
     */
    XDItem getXDItemNoRef() {
        return _item;
    }

    private XDItemImp _item;
    private XDItemSetImp _itemSet = null;
}
