package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;

import java.util.Vector;

/**
 * The edit handler of XDBaseConnectionImp.executeEdit: it edits a list of
 * items that need not come from one item set or from related forms. Every
 * item set the items come from takes part in the edit (the one of the first
 * item first), each with the item sets of the forms related to its form, as
 * an EditHandler does for the item set it edits; the edit options are those
 * of the first item set's form.
 */
class UnRelatedEditHandler extends EditHandler {

    /**
     * @param con the connection
     * @param itemSet the item set of the first item, whose form gives the edit options
     * @param items the items to edit
     */
    UnRelatedEditHandler(XDBaseConnectionImp con, XDItemSet itemSet, XDItem[] items) throws XDException {
        super(con, itemSet, items);
        _itemSet = itemSet;
        _items = items;
    }

    protected Vector getOrderedItemSets() throws XDException {
        Vector itemSets = new Vector();
        addItemSet(itemSets, _itemSet);
        for (int i = 0; i < _items.length; i++) {
            addItemSet(itemSets, ((XDItemImp) _items[i]).getItemSet());
        }
        Vector ordered = new Vector(itemSets.size());
        for (int i = 0; i < itemSets.size(); i++) {
            ordered.addElement(new EditInfo((XDItemSet) itemSets.elementAt(i)));
        }
        return ordered;
    }

    // adds the item set, then the item sets of the forms related to its form, each once
    private void addItemSet(Vector itemSets, XDItemSet itemSet) throws XDException {
        if (itemSet == null || itemSets.contains(itemSet)) {
            return;
        }
        itemSets.addElement(itemSet);
        XDForm form = itemSet.getXDForm();
        XDForm root = form.getContainerXDForm();
        if (root == null) {
            root = form;
        }
        if (root != form) {
            addItemSet(itemSets, root.getXDItemSet());
        }
        if (root.isCompound()) {
            XDForm[] related = root.getRelatedXDForms();
            for (int i = 0; i < related.length; i++) {
                XDItemSet relatedSet = ((XDFormImp) related[i]).getItemSet();
                if (relatedSet != null && !itemSets.contains(relatedSet)) {
                    itemSets.addElement(relatedSet);
                }
            }
        }
    }

    private XDItemSet _itemSet;
    private XDItem[] _items;
}
