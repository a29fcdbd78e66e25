/*
 * Exercises work done on the server through one admin connection: SQL queries and updates via
 * XDStatement, a stored procedure via XDCallableStatement, a custom service, a server method named
 * by class, the configured system commands and script-typed organizer items. The server and the
 * connection are created once in start and closed in stop, so every test sees the same server
 * data. The tests undo their own changes, such as the nut price update and the added organizer
 * item, so the others still meet the expected values. The last test checks the exact messages of
 * refused calls, and that a refused update by another user changes no rows.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: work done on the server, against the stand-in for the X-Plore server. */
class ServerWorkJobTest
{
    /**
     * Shared by all tests of the class; it is started once before them and stopped after them.
     */
    private static StandInServer server;
    /**
     * Admin session used by the tests wherever no second user or session is needed.
     */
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

    /**
     * Flattens the current result of st into one string per row of "NAME=value" pairs joined by
     * single spaces, so a whole result can be compared with List.of. For example, columns PART_NO
     * and PRICE with the row NT-1104 and 0.09 give "PART_NO=NT-1104 PRICE=0.09". Row and column
     * indexes start at 0, and st must have run a query first, else getNumberOfRows throws, as the
     * third test shows.
     */
    private static List<String> rows(XDStatement st) throws XDException
    {
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < st.getNumberOfRows(); r++)
        {
            StringBuilder row = new StringBuilder();
            for (int c = 0; c < st.getNumberOfColumns(); c++)
            {
                // No space goes before the first pair and one goes before each later pair.
                row.append(c == 0 ? "" : " ").append(st.getColumnName(c)).append('=').append(st.getValue(r, c));
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @Test
    void runsStatementsAProcedureAServiceAndAServerMethod() throws Exception
    {
        XDStatement st = conn.createXDStatement();
        String inStock = "SELECT PART_NO, PRICE FROM NUT WHERE WIDTH >= 10 AND IN_STOCK = 1";
        // executeQuery returns the row count, here the two in-stock nuts of width 10 or more.
        assertEquals(2, st.executeQuery(inStock));
        assertEquals(List.of("PART_NO=NT-1104 PRICE=0.09", "PART_NO=NT-1105 PRICE=0.15"), rows(st));
        // executeUpdate returns the number of rows changed; the query is then run again so that
        // rows reads the new price.
        assertEquals(1, st.executeUpdate("UPDATE NUT SET PRICE = 0.10 WHERE PART_NO = 'NT-1104'"));
        st.executeQuery(inStock);
        assertEquals(List.of("PART_NO=NT-1104 PRICE=0.10", "PART_NO=NT-1105 PRICE=0.15"), rows(st));
        // Puts the old price back, because the shared server would otherwise keep 0.10 for any
        // later reader of NUT.
        st.executeUpdate("UPDATE NUT SET PRICE = 0.09 WHERE PART_NO = 'NT-1104'");

        XDCallableStatement call = conn.createXDCallableStatement();
        // Parameters are numbered from 1: the first is the input class name, and the second is
        // registered as an INTEGER output before execute binds both to the question marks in
        // order.
        call.setString(1, "FASTENER");
        call.registerOutParameter(2, Types.INTEGER);
        call.execute("{call ITEM_COUNT(?, ?)}");
        // The output value is read back as a string, even from an INTEGER parameter.
        assertEquals("18", call.getString(2));

        // invoke takes the service name, the method name and the arguments as an Object array; the
        // quote for four of BR-1204 comes back as the string 31.80.
        assertEquals("31.80", conn.getXDCustomService().invoke("Pricing", "quote", new Object[] { "BR-1204", 4 }));
        // The server method is named by its binary class name, with $ before a nested class, and
        // its arguments must be Serializable, as the third test checks.
        assertEquals(List.of("BR-1201", "BR-1202", "BR-1204", "BR-1205"),
            conn.invokeServerMethod("standin.ServerWork$InStock", new Object[] { "BEARING" }));

        // Each command is reduced to its graphics type, label and command line, so the order and
        // content of both configured commands are checked in one assertion, with %f left as it is.
        List<String> commands = new ArrayList<>();
        for (XDSystemCommand command : conn.getXDSystemCommands())
        {
            commands.add(command.getGraphicsType() + ": " + command.getLabel() + ", " + command.getCommand());
        }
        assertEquals(List.of("Picture: Picture viewer, xdg-open %f", "Document: Document reader, evince %f"), commands);
    }

    @Test
    void keepsTheScriptOfAnOrganizerItem() throws Exception
    {
        // The new child of the organizer root needs its type, label and script set before
        // executeEdit sends it.
        XDOrganizerItem item = conn.getOrganizerRootNode().addChild(XDClientTypeENC.ALL);
        item.setType(XDOrganizerItemTypeENC.SCRIPT);
        item.setLabel("Reorder");
        XDScript script = item.getXDScript();
        script.setName("reorder");
        script.setScript("reorder(NUT, IN_STOCK = 0)");
        // The single executeEdit on the item also stores its script, which then reports INSERTED.
        assertTrue(item.executeEdit());
        assertEquals(XDEditStatusENC.INSERTED, script.getEditStatus());

        // A second session shows the script was stored on the server; the new item is taken as the
        // last child of the root.
        XDConnection other = server.connect("admin", "secret");
        XDOrganizerItem[] children = other.getOrganizerRootNode().getChildren(XDClientTypeENC.ALL);
        XDOrganizerItem kept = children[children.length - 1];
        assertEquals(XDOrganizerItemTypeENC.SCRIPT, kept.getType());
        assertEquals("reorder(NUT, IN_STOCK = 0)", kept.getXDScript().getScript());
        other.close();

        // The item and its script are each removed by their own DELETE edit, so the shared server
        // is left without them.
        item.setEditOperation(XDEditOperationENC.DELETE);
        assertTrue(item.executeEdit());
        script.setEditOperation(XDEditOperationENC.DELETE);
        assertTrue(script.executeEdit());
        assertEquals(XDEditStatusENC.DELETED, script.getEditStatus());
    }

    @Test
    void refusesReadsBeforeARunBadParametersAndArgumentsAndAnotherUsersUpdate() throws Exception
    {
        XDStatement st = conn.createXDStatement();
        // Asking for the row count before any query fails with a fixed message rather than giving
        // zero.
        XDException e = assertThrows(XDException.class, st::getNumberOfRows);
        assertEquals("No query has been executed on this XDStatement.", e.getMessage());
        st.executeQuery("SELECT * FROM BEARING WHERE LOAD > 1000");
        assertEquals(8, st.getNumberOfColumns());
        // Row indexes run from 0 to the count minus 1, so row 2 of a two-row result is out of
        // range.
        e = assertThrows(XDException.class, () -> st.getValue(2, 0));
        assertEquals("Invalid rowID = 2 for XDStatement with 2 rows", e.getMessage());

        XDCallableStatement call = conn.createXDCallableStatement();
        // Index 0 is refused because parameter indexes start at 1.
        assertThrows(XDException.class, () -> call.setString(0, "NUT"));
        call.setString(1, "NUT");
        call.registerOutParameter(2, Types.INTEGER);
        call.execute("{call ITEM_COUNT(?, ?)}");
        // Only parameters registered as output can be read back, and parameter 1 was set as input.
        e = assertThrows(XDException.class, () -> call.getString(1));
        assertEquals("Parameter 1 is not an output parameter.", e.getMessage());

        // A plain Object is not Serializable, so the call fails on argument 0.
        e = assertThrows(XDException.class, () -> conn.invokeServerMethod("standin.ServerWork$InStock",
            new Object[] { new Object() }));
        assertEquals("invokeServerMethod: argument 0 not Serializable", e.getMessage());

        // The buyer user may not edit nuts, so the whole update is refused, and the query below
        // confirms that no nut got the price 0.
        XDConnection buyer = server.connect("buyer", "buyer01");
        e = assertThrows(XDException.class,
            () -> buyer.createXDStatement().executeUpdate("UPDATE NUT SET PRICE = 0 WHERE WIDTH > 0"));
        assertTrue(e.getMessage().contains("User buyer may not edit items of class Nuts"));
        buyer.close();
        st.executeQuery("SELECT PART_NO FROM NUT WHERE PRICE = 0");
        assertEquals(0, st.getNumberOfRows());
    }
}
