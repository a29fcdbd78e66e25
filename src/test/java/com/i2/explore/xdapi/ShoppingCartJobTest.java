/*
 * Checks the shopping cart services: listing the cart groups and their catalog classes, adding
 * items found by a form query to a named cart, reading that cart from a second session of the same
 * user, deleting an item, and the failures for an item the server refuses and for an edit that is
 * neither add nor remove. Additions and deletions wait on the cart's item set for a group until
 * executeEdit sends them. executeEdit returns false when an item fails, and the failed item keeps
 * its FAILED status and its exception. Both tests share one server started for the class, and each
 * opens and closes its own connections.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: the shopping cart, against the stand-in for the X-Plore server. */
class ShoppingCartJobTest
{
    /**
     * Started once for the class; each test logs in on its own.
     */
    private static StandInServer server;

    @BeforeAll
    static void start() throws Exception
    {
        server = StandInServer.start();
    }

    @AfterAll
    static void stop() throws Exception
    {
        server.stop();
    }

    // the screws shorter than 20 mm: SC-1001, SC-1004, SC-1009, SC-1011
    private static XDItemSet shortScrews(XDConnection conn) throws XDException
    {
        // The LENGTH criterion goes on the helper form of the class's default form, and the item
        // set of that form is queried before it is returned, so callers get a filled set.
        XDForm form = conn.getXDClassByDBName("SCREW").getDefaultXDForm();
        form.getHelperXDForm().getXDFormPropertyByDBName("LENGTH").setStringValue("<20");
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        return set;
    }

    private static List<String> partNumbers(XDItemSet set) throws XDException
    {
        // Reads the PART_NO column of every row in row order, giving an empty list for an empty
        // set.
        XDFormProperty partNo = set.getXDForm().getXDFormPropertyByDBName("PART_NO");
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < set.getNumberOfRows(); i++)
        {
            numbers.add(set.getStringValue(i, partNo));
        }
        return numbers;
    }

    @Test
    void addsListsAndRemovesTheItemsOfACartByGroup() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        // The buyer sees two groups: the first catalogs class PART and the second MAKER, and index
        // 1 serves as the makers group in the other test.
        XDShoppingCartGroup[] groups = conn.getXDShoppingCartServices().getAllXDShoppingCartGroups();
        assertEquals(2, groups.length);
        assertEquals("Parts", groups[0].getLabel());
        assertEquals("PART", groups[0].getCatalogXDClass().getDBName());
        assertEquals("MAKER", groups[1].getCatalogXDClass().getDBName());

        // A cart is asked for by its name, here one with parentheses and an asterisk, and the same
        // name finds it again from another session.
        XDShoppingCart cart = conn.getXDShoppingCartServices().getXDShoppingCart("Order 7 (rush*)");
        XDItemSet screws = shortScrews(conn);
        // Rows 0 and 2 of the short screws are SC-1001 and SC-1009; with a null group they end up
        // in the parts group, as the listing below shows.
        screws.getXDItem(0).addItemToXDShoppingCart(cart, null, null);
        screws.getXDItem(2).addItemToXDShoppingCart(cart, null, null);
        XDShoppingCartItemSet parts = cart.getXDShoppingCartItemSet(groups[0]);
        // The additions wait on the group's item set until this executeEdit sends them.
        assertTrue(parts.executeEdit());
        assertEquals(XDEditStatusENC.INSERTED, parts.getXDShoppingCartItem(0).getEditStatus());

        // another connection of the user finds the cart by its name and lists its items
        XDConnection again = server.connect("buyer", "buyer01");
        XDShoppingCart[] carts = again.getXDShoppingCartServices().getAllXDShoppingCarts();
        assertEquals(1, carts.length);
        assertEquals("Order 7 (rush*)", carts[0].getLabel());
        // Both added screws are counted, and the label keeps its punctuation as given.
        assertEquals(2, carts[0].getNumberOfItems());
        XDShoppingCart same = again.getXDShoppingCartServices().getXDShoppingCart("Order 7 (rush*)");
        XDShoppingCartItemSet listed =
            same.getXDShoppingCartItemSet(again.getXDShoppingCartServices().getAllXDShoppingCartGroups()[0]);
        assertEquals(List.of("SC-1001", "SC-1009"), partNumbers(listed));
        // The cart's makers group stays empty.
        assertEquals(0, same.getXDShoppingCartItemSet(groups[1]).getNumberOfRows());

        // The deletion also waits for executeEdit, and executeQuery afterwards reads the set again
        // so that only SC-1009 remains.
        listed.getXDShoppingCartItem(0).setEditOperation(XDEditOperationENC.DELETE);
        assertTrue(listed.executeEdit());
        listed.executeQuery();
        assertEquals(List.of("SC-1009"), partNumbers(listed));
        conn.close();
        again.close();
    }

    @Test
    void failsAnEditOtherThanAddOrRemoveAndOneTheServerRefuses() throws Exception
    {
        XDConnection conn = server.connect("admin", "secret");
        XDShoppingCart cart = conn.getXDShoppingCartServices().getXDShoppingCart("Spares");
        XDShoppingCartGroup makers = conn.getXDShoppingCartServices().getAllXDShoppingCartGroups()[1];
        XDShoppingCartItemSet set = cart.getXDShoppingCartItemSet(makers);
        // a screw is no manufacturer: the server refuses it
        shortScrews(conn).getXDItem(0).addItemToXDShoppingCart(cart, makers, null);
        // false means an edit failed, while the refused item stays in the set with its status and
        // exception.
        assertFalse(set.executeEdit());
        XDItem refused = set.getXDShoppingCartItem(0);
        assertEquals(XDEditStatusENC.FAILED, refused.getEditStatus());
        assertTrue(refused.getEditXDException().getMessage().contains("not one of the Manufacturers"),
            refused.getEditXDException().getMessage());

        // Trying the refused item again as MODIFY also fails, because cart items only take add and
        // remove edits.
        refused.setEditOperation(XDEditOperationENC.MODIFY);
        assertFalse(set.executeEdit());
        assertTrue(refused.getEditXDException().getMessage().contains("not supported for shopping cart items"));
        conn.close();
    }
}
