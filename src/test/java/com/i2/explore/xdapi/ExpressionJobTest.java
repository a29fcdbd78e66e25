/*
 * Runs class expressions through user connections: evaluating for some items without storing the
 * result, setting the result for a whole class, and the check on permission to edit. Prices are
 * read back by a search on PART by part number, which finds screws and nuts alike, so a stored
 * result shows there.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: expression evaluation, against the stand-in for the X-Plore server. */
class ExpressionJobTest
{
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

    // the price of a part, as a search finds it
    private static double price(XDConnection conn, String partNo) throws XDException
    {
        XDForm form = conn.getXDClassByDBName("PART").getDefaultXDForm();
        form.getHelperXDForm().getXDFormPropertyByDBName("PART_NO").setStringValue(partNo);
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        // Reads PRICE of the first row as a double, so the part number must match at least one
        // item.
        return set.getXDItem(0).getXDValue(form.getXDFormPropertyByDBName("PRICE")).getDouble();
    }

    @Test
    void evaluatesAnExpressionForSomeItemsOrSetsItForItsClass() throws Exception
    {
        XDConnection conn = server.connect("admin", "secret");
        assertArrayEquals(new String[] { "SCREW_PRICE" }, conn.getXDClassByDBName("SCREW").getAllExpressions());
        // MASS * 0.03 + 0.02
        assertArrayEquals(new String[] { "0.044", "0.86" },
            conn.evaluateExpression(new String[] { "1001", "1010" }, "SCREW_PRICE", false));
        // With storing turned off, the stored price of SC-1001 stays at 0.05.
        assertEquals(0.05, price(conn, "SC-1001"));

        conn.evaluateExpression("SCREW_PRICE");
        // The one-argument form stores the result for every item of the class; 0.044 means SC-1001
        // has MASS 0.8, since 0.8 × 0.03 + 0.02 = 0.044, and 0.86 means SC-1010 has MASS 28.
        assertEquals(0.044, price(conn, "SC-1001"));
        assertEquals(0.86, price(conn, "SC-1010"));
        conn.close();
    }

    @Test
    void setsValuesOnlyWithThePermissionToEditUnlessNotChecked() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        // buyer may not edit NUT, so the checked call throws and the price stays at 0.02.
        XDException e = assertThrows(XDException.class, () -> conn.evaluateAllExpressionInClass("NUT"));
        assertTrue(e.getMessage().contains("may not edit"), e.getMessage());
        assertEquals(0.02, price(conn, "NT-1101"));

        // With the flags passed here the edit permission is not checked, and the result is stored.
        conn.evaluateAllExpressionInClass("NUT", false, true, true);
        // (MASS + WIDTH) * 0.01
        assertEquals(0.078, price(conn, "NT-1101"));
        // An unknown expression name throws, with the name in the message.
        e = assertThrows(XDException.class, () -> conn.evaluateExpression("BOLT_PRICE"));
        assertTrue(e.getMessage().contains("No expression BOLT_PRICE"), e.getMessage());
        conn.close();
    }
}
