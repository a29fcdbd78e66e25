/*
 * Browses the class hierarchy of the catalog through one user connection opened for the class. It
 * walks down from the root, finds classes by name, label, substring and prefix, and pages through
 * a sorted list. It also lists the properties of a class with their types and units, and follows
 * its relations. The expected labels and counts describe the sample catalog the server serves.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: browse the classes, against the stand-in for the X-Plore server. */
class BrowseJobTest
{
    private static StandInServer server;
    private static XDConnection conn;

    @BeforeAll
    static void start() throws Exception
    {
        server = StandInServer.start();
        conn = server.connect("buyer", "buyer01");
    }

    @AfterAll
    static void stop() throws Exception
    {
        conn.close();
        server.stop();
    }

    /**
     * Keeps the array's order, so the tests compare order as well as content.
     */
    private static List<String> labels(XDClass[] classes) throws XDException
    {
        List<String> labels = new ArrayList<>();
        for (XDClass c : classes)
        {
            labels.add(c.getLabel());
        }
        return labels;
    }

    @Test
    void walksTheHierarchyFromTheRoot() throws Exception
    {
        XDClass root = conn.getRootXDClass();
        assertEquals("CATALOG", root.getDBName());
        // The root has no parent.
        assertNull(root.getParent());
        assertEquals(List.of("Parts", "Manufacturers"), labels(root.getChildren()));

        XDClass hierarchy = conn.getXDClassHierarchy();
        // The root's first child is Parts and its first child is Fasteners, as the parent path
        // check below confirms.
        XDClass fasteners = hierarchy.getChildren()[0].getChildren()[0];
        assertEquals(List.of("Screws", "Nuts"), labels(fasteners.getChildren()));
        XDClass screws = fasteners.getChildren()[0];
        assertTrue(screws.isBottomClass());
        // The parent path runs from the root down to the class itself, both ends included.
        assertEquals(List.of("Catalog", "Parts", "Fasteners", "Screws"), labels(screws.getParentPath()));
    }

    @Test
    void findsClassesByNameLabelPatternAndPrefix() throws Exception
    {
        // Lookup by name takes Screw and finds SCREW; lookup by an unknown label gives null rather
        // than throwing.
        assertEquals("SCREW", conn.getXDClassByName("Screw").getDBName());
        assertEquals("BEARING", conn.getXDClassByLabel("Bearings").getDBName());
        assertNull(conn.getXDClassByLabel("Rivets"));
        // Matches a substring of the label, here ers, found in both Fasteners and Manufacturers.
        assertEquals(List.of("Fasteners", "Manufacturers"),
            labels(conn.getMatchingXDClassesContaining("ers")));
        assertEquals(List.of("Nuts"), labels(conn.getSortedPrefixedXDClasses("N")));

        XDClassSet set = conn.getSortedPagedXDClasses();
        // Seven classes in pages of three: the page from item 0 begins with Bearings, and the next
        // page begins at item 3 with Manufacturers, since getXDClass indexes within the current
        // page.
        set.setBatchSize(3);
        assertEquals(7, set.getTotalItemCount());
        set.getPageStartingAtItem(0);
        assertEquals("Bearings", set.getXDClass(0).getLabel());
        set.getNextPage();
        assertEquals("Manufacturers", set.getXDClass(0).getLabel());
    }

    @Test
    void listsThePropertiesOfAClassWithTypesAndUnits() throws Exception
    {
        XDFormProperty[] props = conn.getXDClassByDBName("SCREW").getDefaultXDForm().getXDFormProperties();
        List<String> described = new ArrayList<>();
        for (XDFormProperty p : props)
        {
            // The unit is null where a property has no storage unit, so only the measured values
            // get a unit suffix.
            XDUOM unit = p.getStorageXDUOM();
            described.add(p.getLabel() + ":" + p.getDataType() + (unit == null ? "" : ":" + unit.getLabel()));
        }
        assertEquals(List.of("Part number:STRING", "Description:STRING", "Price:FLOAT", "In stock:BOOLEAN",
            "Released:DATE", "Maker:POINTER", "Mass:FLOAT:g", "Material:STRING", "Length:FLOAT:mm",
            "Threads per inch:INTEGER", "Last checked:TIMESTAMP"), described);
        // Index 5 is Maker, the pointer property, which points at MAKER.
        assertEquals("MAKER", props[5].getPointedAtXDClass().getDBName());
    }

    @Test
    void followsTheRelationsOfAClass() throws Exception
    {
        // SCREW has a single outgoing relation, through Maker; from MAKER the same link is seen as
        // incoming from PART.
        XDRelationPath[] out = conn.getXDClassByDBName("SCREW").getInitialXDRelationPath().getXDRelationPaths();
        assertEquals(1, out.length);
        XDRelationNode node = out[0].getTerminalXDRelationNode();
        assertEquals(XDRelationDirectionENC.OUTGOING, node.getRelationDirection());
        assertEquals("MAKER", node.getXDClass().getDBName());
        assertEquals("Maker", node.getXDProperty().getLabel());

        XDRelationPath[] in = conn.getXDClassByDBName("MAKER").getInitialXDRelationPath().getXDRelationPaths();
        assertEquals(1, in.length);
        assertEquals(XDRelationDirectionENC.INCOMING, in[0].getTerminalXDRelationNode().getRelationDirection());
        assertEquals("PART", in[0].getTerminalXDRelationNode().getXDClass().getDBName());
    }
}
