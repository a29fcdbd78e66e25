/*
 * Edits nut items through the detail edit form of NUT, using an admin connection shared by the
 * class, and checks each change with a fresh search through prices. It covers insert, modify and
 * delete, manual commit and rollback as seen from a second user's connection, and the edit failure
 * modes when an item breaks a rule. Each test uses its own part numbers, so one test's changes do
 * not show in another's searches.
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

/** Job: edit items, against the stand-in for the X-Plore server. */
class EditJobTest
{
    private static StandInServer server;
    private static XDConnection conn;

    @BeforeAll
    static void start() throws Exception
    {
        server = StandInServer.start();
        conn = server.connect("admin", "secret");
    }

    @AfterAll
    static void stop() throws Exception
    {
        conn.close();
        server.stop();
    }

    /** The prices of the nuts whose part number matches, found by a new search. */
    private static List<String> prices(XDConnection c, String partNo) throws XDException
    {
        // Sets the part number on the helper form as the search value, runs the query and reads
        // each row's PRICE as text; with no match the list is empty.
        XDForm form = c.getXDClassByDBName("NUT").getDefaultXDForm();
        form.getHelperXDForm().getXDFormPropertyByDBName("PART_NO").setStringValue(partNo);
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < set.getNumberOfRows(); i++)
        {
            prices.add(set.getXDItem(i).getStringValue(form.getXDFormPropertyByDBName("PRICE")));
        }
        return prices;
    }

    /** Adds a nut to the item set of an edit form. */
    private static XDItem newNut(XDItemSet set, String partNo, String price) throws XDException
    {
        XDForm form = set.getXDForm();
        // insertRow at the row count appends, and the index it returns addresses the new item.
        XDItem item = set.getXDItem(set.insertRow(set.getNumberOfRows()));
        // A null partNo leaves the required part number unset, which the failure-mode test relies
        // on.
        if (partNo != null)
        {
            item.setStringValue(form.getXDFormPropertyByDBName("PART_NO"), partNo, null);
        }
        item.setStringValue(form.getXDFormPropertyByDBName("PRICE"), price, null);
        return item;
    }

    @Test
    void insertsModifiesAndDeletesAnItem() throws Exception
    {
        XDForm edit = conn.getXDClassByDBName("NUT").getDetailEditXDForm();
        assertEquals(XDFormTypeENC.EDIT, edit.getType());
        XDItemSet set = edit.getXDItemSet();
        XDItem nut = newNut(set, "NT-2001", "0.12");
        // executeEdit sends the pending insert and marks the item INSERTED.
        assertTrue(set.executeEdit());
        assertEquals(XDEditStatusENC.INSERTED, nut.getEditStatus());
        assertEquals(List.of("0.12"), prices(conn, "NT-2001"));

        // The same item object is edited again, and the next executeEdit sends it as a
        // modification.
        nut.setStringValue(edit.getXDFormPropertyByDBName("PRICE"), "0.2", null);
        assertTrue(set.executeEdit());
        assertEquals(XDEditStatusENC.MODIFIED, nut.getEditStatus());
        assertEquals(List.of("0.2"), prices(conn, "NT-2001"));

        // Deletion is asked for as an edit operation and takes effect on the next executeEdit.
        nut.setEditOperation(XDEditOperationENC.DELETE);
        assertTrue(set.executeEdit());
        assertEquals(XDEditStatusENC.DELETED, nut.getEditStatus());
        assertEquals(List.of(), prices(conn, "NT-2001"));
    }

    @Test
    void commitsAndRollsBack() throws Exception
    {
        XDConnection other = server.connect("buyer", "buyer01");
        conn.setCommitMode(XDCommitModeENC.MANUAL);
        try
        {
            XDItemSet set = conn.getXDClassByDBName("NUT").getDetailEditXDForm().getXDItemSet();
            newNut(set, "NT-2002", "0.5");
            assertTrue(set.executeEdit());
            assertEquals(List.of("0.5"), prices(conn, "NT-2002"));
            // In manual mode the insert shows to this connection but not yet to the other user's.
            assertEquals(List.of(), prices(other, "NT-2002"));
            conn.rollback();
            assertEquals(List.of(), prices(conn, "NT-2002"));

            set = conn.getXDClassByDBName("NUT").getDetailEditXDForm().getXDItemSet();
            newNut(set, "NT-2003", "0.6");
            assertTrue(set.executeEdit());
            conn.commit();
            assertEquals(List.of("0.6"), prices(other, "NT-2003"));
        }
        finally
        {
            // Restored in finally, so a failed check cannot leave the shared connection in manual
            // mode for other tests.
            conn.setCommitMode(XDCommitModeENC.AUTO);
            other.close();
        }
    }

    @Test
    void anEditThatBreaksARuleFailsInTheFailureModeChosen() throws Exception
    {
        XDForm edit = conn.getXDClassByDBName("NUT").getDetailEditXDForm();
        XDItemSet set = edit.getXDItemSet();
        XDItem noPartNo = newNut(set, null, "0.7");
        XDItem good = newNut(set, "NT-2004", "0.8");
        // In the default failure mode one failing item cancels the whole edit: the good nut ends
        // CANCELLED and is not stored.
        assertFalse(set.executeEdit());
        assertEquals(XDEditStatusENC.FAILED, noPartNo.getEditStatus());
        assertTrue(noPartNo.getEditMessage().contains("A value is required for Part number"), noPartNo.getEditMessage());
        assertEquals(XDEditStatusENC.CANCELLED, good.getEditStatus());
        assertEquals(List.of(), prices(conn, "NT-2004"));

        // CONTINUE lets the good item through, although executeEdit still returns false.
        edit.setEditFailureMode(XDEditFailureModeENC.CONTINUE);
        assertFalse(set.executeEdit());
        assertEquals(XDEditStatusENC.FAILED, noPartNo.getEditStatus());
        assertEquals(XDEditStatusENC.INSERTED, good.getEditStatus());
        assertEquals(List.of("0.8"), prices(conn, "NT-2004"));

        // with value checking, a value outside the property's valid values
        XDItem plastic = newNut(set, "NT-2005", "0.9");
        // plastic is not among Material's valid values, so the edit fails with a message naming
        // the property.
        plastic.setStringValue(edit.getXDFormPropertyByDBName("MATERIAL"), "plastic", null);
        assertFalse(set.executeEdit());
        assertTrue(plastic.getEditMessage().contains("not a valid value of Material"), plastic.getEditMessage());
    }
}
