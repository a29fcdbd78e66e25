/*
 * Checks the organizer tree through XDOrganizerItem. A folder is created, renamed and deleted
 * under the root with addChild, setters and executeEdit. The tests also read saved queries, class
 * tools and dashboard folders, and check that edits not fitting an item are refused. Stored
 * changes are read back by rootFolders on a new connection, which shows what the server kept. Both
 * tests that store a folder delete it again, so the root of the shared server lists Saved queries,
 * Purchasing and Tools for the other tests.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: the organizer, against the stand-in for the X-Plore server. */
class OrganizerJobTest
{
    /**
     * A shorthand for the client type used in most calls below.
     */
    private static final XDClientTypeENC ALL = XDClientTypeENC.ALL;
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

    /**
     * Labels are kept in array order, so the list comparisons also check the order the server
     * returns.
     */
    private static List<String> labels(XDOrganizerItem[] items) throws XDException
    {
        List<String> labels = new ArrayList<>();
        for (XDOrganizerItem item : items)
        {
            labels.add(item.getLabel());
        }
        return labels;
    }

    // the root's children as a new connection of the user reads them
    private static List<String> rootFolders(String user, String password) throws XDException
    {
        // A new connection for the given user is opened and closed for each call, so the listing
        // does not come through the items the calling test holds.
        XDConnection conn = server.connect(user, password);
        List<String> labels = labels(conn.getOrganizerRootNode().getChildren(ALL));
        conn.close();
        return labels;
    }

    @Test
    void createsRenamesAndDeletesAFolderOfTheUser() throws Exception
    {
        XDConnection conn = server.connect("admin", "secret");
        XDOrganizerItem root = conn.getOrganizerRootNode();
        assertEquals("Organizer", root.getLabel());
        assertEquals(List.of("Saved queries", "Purchasing", "Tools"), labels(root.getChildren(ALL)));

        // addChild gives an unsaved child of the root for all client types. It is stored only by
        // executeEdit after type and label are set, and it is listed last among the root's
        // children.
        XDOrganizerItem folder = root.addChild(ALL);
        folder.setType(XDOrganizerItemTypeENC.FOLDER);
        folder.setLabel("Fasteners");
        assertTrue(folder.executeEdit());
        assertEquals(XDEditStatusENC.INSERTED, folder.getEditStatus());
        assertEquals(List.of("Saved queries", "Purchasing", "Tools", "Fasteners"), rootFolders("admin", "secret"));
        // made for all clients, an Explore client lists it too
        XDConnection explore = server.connect("admin", "secret");
        assertTrue(labels(explore.getOrganizerRootNode().getChildren(XDClientTypeENC.EXPLORE)).contains("Fasteners"));
        explore.close();
        // the folder is the user's own
        assertEquals(List.of("Saved queries", "Purchasing", "Tools"), rootFolders("buyer", "buyer01"));

        // A second executeEdit on the stored item sends the label change and gives MODIFIED.
        // Setting DELETE and executing then gives DELETED, and a new connection no longer lists
        // the folder.
        folder.setLabel("Screws and nuts");
        assertTrue(folder.executeEdit());
        assertEquals(XDEditStatusENC.MODIFIED, folder.getEditStatus());
        assertEquals(List.of("Saved queries", "Purchasing", "Tools", "Screws and nuts"), rootFolders("admin", "secret"));

        folder.setEditOperation(XDEditOperationENC.DELETE);
        assertTrue(folder.executeEdit());
        assertEquals(XDEditStatusENC.DELETED, folder.getEditStatus());
        assertEquals(List.of("Saved queries", "Purchasing", "Tools"), rootFolders("admin", "secret"));
        conn.close();
    }

    @Test
    void editsTheRootAfterAChildWasDeletedAndItsParentAskedFor() throws Exception
    {
        XDConnection conn = server.connect("admin", "secret");
        // Scratch is created and the connection closed, so the next connection reads it from the
        // server and deletes it as index 3 of the fetched children.
        XDOrganizerItem scratch = conn.getOrganizerRootNode().addChild(ALL);
        scratch.setType(XDOrganizerItemTypeENC.FOLDER);
        scratch.setLabel("Scratch");
        assertTrue(scratch.executeEdit());
        conn.close();

        conn = server.connect("admin", "secret");
        XDOrganizerItem root = conn.getOrganizerRootNode();
        XDOrganizerItem[] folders = root.getChildren(ALL);
        assertEquals(List.of("Saved queries", "Purchasing", "Tools", "Scratch"), labels(folders));
        folders[3].setEditOperation(XDEditOperationENC.DELETE);
        assertTrue(folders[3].executeEdit());
        // the root has no parent: what stands for it is not stored with the root
        root.getParentNode();
        root.setLabel("Organizer");
        assertTrue(root.executeEdit());
        assertEquals(List.of("Saved queries", "Purchasing", "Tools"), labels(root.getChildren(ALL)));
        assertEquals(List.of("Saved queries", "Purchasing", "Tools"), rootFolders("admin", "secret"));
        conn.close();
    }

    @Test
    void readsSavedQueriesAndToolsAndKeepsTheLayoutOfADashboard() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        // buyer sees one saved-query folder. Its first child is an OPERATION whose operation info
        // names class SCREW and pattern CHEAP.
        XDOrganizerItem[] queryFolders = conn.getSavedQueryItems(ALL);
        assertEquals(List.of("Saved queries"), labels(queryFolders));
        XDOrganizerItem cheap = queryFolders[0].getChildren(ALL)[0];
        assertEquals(XDOrganizerItemTypeENC.OPERATION, cheap.getType());
        XDOperationInfo query = cheap.getXDOperationInfo();
        assertEquals("SCREW", query.getXDClass().getDBName());
        assertEquals("CHEAP", query.getPatternName());
        assertEquals(List.of("Fastener sizes"), labels(conn.getXDClassByDBName("SCREW").getToolXDOrganizerItems(ALL)));
        // A class without tools gives an empty array rather than null.
        assertEquals(0, conn.getXDClassByDBName("BEARING").getToolXDOrganizerItems(ALL).length);

        // No dashboard folder is listed for XNET clients, while Purchasing is listed for EXPLORE
        // clients.
        assertEquals(0, conn.getDashboardFolders(XDClientTypeENC.XNET).length);
        XDOrganizerItem board = conn.getDashboardFolders(XDClientTypeENC.EXPLORE)[0];
        assertEquals("Purchasing", board.getLabel());
        XDDashboardLayoutInfo layout = board.getXDDashboardLayoutInfo();
        // The layout text is stored as given. Saving it through the board's executeEdit gives the
        // layout the status INSERTED.
        layout.setLayout("2x1: Cheap screws, Bearings");
        board.setXDDashboardLayoutInfo(layout);
        assertTrue(board.executeEdit());
        assertEquals(XDEditStatusENC.INSERTED, layout.getEditStatus());

        // admin, on a new connection, reads the layout buyer saved.
        XDConnection again = server.connect("admin", "secret");
        assertEquals("2x1: Cheap screws, Bearings",
            again.getDashboardFolders(ALL)[0].getXDDashboardLayoutInfo().getLayout());
        conn.close();
        again.close();
    }

    @Test
    void refusesEditsThatDoNotFitTheItem() throws Exception
    {
        XDConnection conn = server.connect("admin", "secret");
        XDOrganizerItem root = conn.getOrganizerRootNode();
        XDOrganizerItem item = root.addChild(ALL);
        // MODIFY on an item never stored is refused at once by an exception. DELETE on the root is
        // accepted when set, but executeEdit then returns false, the status becomes FAILED, and
        // the cause stays on the item.
        assertThrows(XDException.class, () -> item.setEditOperation(XDEditOperationENC.MODIFY));

        root.setEditOperation(XDEditOperationENC.DELETE);
        assertFalse(root.executeEdit());
        assertEquals(XDEditStatusENC.FAILED, root.getEditStatus());
        assertTrue(root.getEditXDException().getMessage().contains("root folder of the organizer can't be deleted"));

        XDOrganizerItem query = conn.getSavedQueryItems(ALL)[0].getChildren(ALL)[0];
        // getChildren throws for any item that is not a FOLDER.
        XDException e = assertThrows(XDException.class, () -> query.getChildren(ALL));
        assertTrue(e.getMessage().contains("only supported for FOLDER items"));
        conn.close();
    }
}
