/*
 * Runs searches through XDForm and XDItemSet over one connection shared by all tests. Before each
 * test, the default SCREW form and its helper form are fetched again. Search values go on the
 * helper form, while sorting, aggregates, related forms and unions are set on the result form.
 * find clears the helper form, sets one value, runs a new item set and returns the part numbers in
 * row order, so each list comparison checks both the rows and their order. Tests cover value
 * syntax, validation, paging, sorting, aggregates, related forms, unions, hierarchies and ad hoc
 * forms.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job: search the items of a class, against the stand-in for the X-Plore server. */
class SearchJobTest
{
    private static StandInServer server;
    /**
     * The connection is static and shared. form and search are instance fields, set by screwForm
     * before each test on the new instance JUnit makes per test.
     */
    private static XDConnection conn;
    private XDForm form;
    private XDForm search;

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

    @BeforeEach
    void screwForm() throws Exception
    {
        form = conn.getXDClassByDBName("SCREW").getDefaultXDForm();
        search = form.getHelperXDForm();
    }

    private List<String> partNumbers(XDItemSet set) throws XDException
    {
        // Reads PART_NO through the result form's property, which the union test shows also works
        // for NUT rows.
        return values(form, set, "PART_NO");
    }

    private static List<String> values(XDForm form, XDItemSet set, String dbName) throws XDException
    {
        List<String> values = new ArrayList<>();
        XDFormProperty prop = form.getXDFormPropertyByDBName(dbName);
        // Rows are read by index from 0 up to getNumberOfRows, which is the rows the set holds
        // now. After getNextPage with batch size 5, these are the five rows of the second page.
        for (int i = 0; i < set.getNumberOfRows(); i++)
        {
            values.add(set.getXDItem(i).getStringValue(prop));
        }
        return values;
    }

    private List<String> find(String dbName, String value) throws XDException
    {
        // Clearing first keeps a value set by an earlier find from narrowing the next search.
        search.clearAllValues();
        search.getXDFormPropertyByDBName(dbName).setStringValue(value);
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        return partNumbers(set);
    }

    @Test
    void findsTheItemsOfItsSearchValuesAndReadsThemTyped() throws Exception
    {
        // A < bound, a colon range, a trailing wildcard and NO for a boolean each select the
        // listed screws.
        assertEquals(List.of("SC-1001", "SC-1004", "SC-1009", "SC-1011"), find("LENGTH", "<20"));
        assertEquals(List.of("SC-1001", "SC-1002", "SC-1003", "SC-1011", "SC-1012"), find("PRICE", "0.05:0.09"));
        assertEquals(List.of("SC-1007", "SC-1008"), find("DESCR", "Deck*"));
        assertEquals(List.of("SC-1003", "SC-1006", "SC-1010"), find("IN_STOCK", "NO"));

        find("PART_NO", "SC-1001");
        // The item set fetched again still holds the single row that the search for SC-1001 found.
        XDItemSet set = form.getXDItemSet();
        XDItem item = set.getXDItem(0);
        // getXDValue gives typed reads: DESCR as a string, LENGTH as 12.0, THREADS as 24, IN_STOCK
        // as true, and RELEASED as a Date. The year of that Date is checked through a Calendar in
        // the default time zone.
        assertEquals("Wood screw 3x12", item.getXDValue(form.getXDFormPropertyByDBName("DESCR")).getString());
        assertEquals(12.0, item.getXDValue(form.getXDFormPropertyByDBName("LENGTH")).getDouble());
        assertEquals(24, item.getXDValue(form.getXDFormPropertyByDBName("THREADS")).getInt());
        assertTrue(item.getXDValue(form.getXDFormPropertyByDBName("IN_STOCK")).getBoolean());
        Calendar released = Calendar.getInstance();
        released.setTime(item.getXDValue(form.getXDFormPropertyByDBName("RELEASED")).getDate());
        assertEquals(2003, released.get(Calendar.YEAR));
        assertEquals("SCREW", item.getBottomXDClass().getDBName());
    }

    @Test
    void validatesTheSearchValues() throws Exception
    {
        search.getXDFormPropertyByDBName("PRICE").setStringValue("cheap");
        search.getXDFormPropertyByDBName("LENGTH").setStringValue("<20");
        // the search form and its result form hold the bad value
        XDQueryValidationStatus status = search.validateQueryValues();
        Set<String> invalid = new HashSet<>();
        for (XDFormProperty prop : status.getInvalidXDFormProperties())
        {
            invalid.add(prop.getDBName());
        }
        assertEquals(Set.of("PRICE"), invalid);
        assertFalse(status.isXDFormValid());
        assertTrue(status.getInvalidXDFormPropertyException(search.getXDFormPropertyByDBName("PRICE"))
            instanceof XDLEPException.NotNumericType);
        assertTrue(status.isXDFormPropertyValid(search.getXDFormPropertyByDBName("LENGTH")));
    }

    @Test
    void pagesSortsCountsAndAggregates() throws Exception
    {
        // The sort on LENGTH, descending and in position 1, is set before the item set is taken.
        // With batch size 5, the first page holds the five longest screws, and getNextPage
        // replaces them with the next five. getTotalItemCount still reports all 12.
        form.getXDFormPropertyByDBName("LENGTH").setSort(1, XDSortDirectionENC.DESCENDING);
        XDItemSet set = form.getXDItemSet();
        set.setBatchSize(5);
        set.executeQuery();
        assertEquals(List.of("SC-1010", "SC-1008", "SC-1007", "SC-1006", "SC-1003"), partNumbers(set));
        set.getNextPage();
        assertEquals(List.of("SC-1012", "SC-1005", "SC-1002", "SC-1011", "SC-1001"), partNumbers(set));
        assertEquals(12, set.getTotalItemCount());

        // stainless finds three screws whose prices add up to 0.56. SUM comes back as text and is
        // compared as a double within 1e-9, since a sum of decimal prices need not be exact in
        // binary.
        search.getXDFormPropertyByDBName("MATERIAL").setStringValue("stainless");
        XDFormProperty price = form.getXDFormPropertyByDBName("PRICE");
        price.markForAggregate(true);
        set = form.getXDItemSet();
        set.executeQuery();
        set.computeAggregateValues(false, false);
        assertEquals(0.56, Double.parseDouble(set.getAggregateValue(price, XDAggregateFunctionTypeENC.SUM)), 1e-9);
        assertEquals("3", set.getAggregateValue(price, XDAggregateFunctionTypeENC.COUNT));

        // over the current page of a search that finds nothing
        search.getXDFormPropertyByDBName("MATERIAL").setStringValue("titanium");
        set = form.getXDItemSet();
        set.executeQuery();
        set.computeAggregateValues(true, false);
        // A search that finds nothing still gives a COUNT of 0 as text.
        assertEquals("0", set.getAggregateValue(price, XDAggregateFunctionTypeENC.COUNT));
    }

    @Test
    void searchesAcrossARelatedFormAndCascadesItsResults() throws Exception
    {
        XDClass maker = conn.getXDClassByDBName("MAKER");
        // The first relation path of SCREW's initial path is taken as the one to MAKER, so the
        // test depends on that order.
        XDRelationPath toMaker = form.getBaseXDClass().getInitialXDRelationPath().getXDRelationPaths()[0];
        // screws whose maker is in Sweden
        XDForm makerSearch = search.insertRelatedXDFormAt(0, "DEFAULT", maker, toMaker);
        makerSearch.getHelperXDForm().getXDFormPropertyByDBName("COUNTRY").setStringValue("SE");
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        assertEquals(List.of("SC-1004", "SC-1005", "SC-1006", "SC-1009", "SC-1011", "SC-1012"), partNumbers(set));
        assertEquals(6, set.getTotalItemCount());

        // the makers of given screws, then of all the screws the form finds
        XDForm makers = form.insertRelatedXDFormAt(0, "DEFAULT", maker, toMaker);
        makers.setCascadeResultMode(new XDObject[] { set.getXDItem(0) }, form);
        XDItemSet makerSet = makers.getXDItemSet();
        makerSet.executeQuery();
        assertEquals(List.of("Nordic Steel"), values(makers, makerSet, "NAME"));
        makerSearch.getHelperXDForm().clearAllValues();
        search.getXDFormPropertyByDBName("LENGTH").setStringValue("<20");
        makers.setCascadeResultMode(null, form);
        makerSet.executeQuery();
        assertEquals(List.of("Acme Fasteners", "Nordic Steel"), values(makers, makerSet, "NAME"));
    }

    @Test
    void unitesTheRowsOfOtherFormsOnceOrAll() throws Exception
    {
        search.getXDFormPropertyByDBName("LENGTH").setStringValue("<20");
        // Each union form adds its own search: a second SCREW form with PRICE <0.06 and a NUT form
        // with WIDTH >=16. Their rows join those of the form's own LENGTH <20 search, and a row
        // found twice appears once, giving 6.
        XDForm cheap = form.createXDFormForUnionQuery(form);
        cheap.getHelperXDForm().getXDFormPropertyByDBName("PRICE").setStringValue("<0.06");
        XDForm nuts = form.createXDFormForUnionQuery(conn.getXDClassByDBName("NUT").getDefaultXDForm());
        nuts.getHelperXDForm().getXDFormPropertyByDBName("WIDTH").setStringValue(">=16");
        form.enableUnionQuery();
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        assertEquals(List.of("SC-1001", "SC-1004", "SC-1009", "SC-1011", "NT-1105", "NT-1106"), partNumbers(set));
        // a nut's width comes in the length's column; it has no threads
        assertEquals(Arrays.asList("12", "10", "5", "16", "16", "17"), values(form, set, "LENGTH"));
        assertEquals(Arrays.asList("24", "36", "48", "24", null, null), values(form, set, "THREADS"));
        assertEquals("NUT", set.getXDItem(5).getBottomXDClass().getDBName());
        assertEquals(6, set.getTotalItemCount());

        // In union-all mode, SC-1001 and SC-1009, which match both screw searches, appear twice.
        // Re-running the same set gives 8 rows instead of 6.
        form.setUnionAllMode(true);
        set.executeQuery();
        assertEquals(List.of("SC-1001", "SC-1004", "SC-1009", "SC-1011", "SC-1001", "SC-1009", "NT-1105", "NT-1106"),
            partNumbers(set));
        assertEquals(8, set.getTotalItemCount());
    }

    @Test
    void followsAHierarchyDownToALevelAndUp() throws Exception
    {
        XDForm makers = conn.getXDClassByDBName("MAKER").getDefaultXDForm();
        XDFormProperty owner = makers.getXDFormPropertyByDBName("OWNER");
        XDFormProperty name = makers.getXDFormPropertyByDBName("NAME");
        XDItemSet set = makers.getXDItemSet();
        // Top-down from Acme Holdings with -1, four makers below it are returned, without the
        // start itself. With 2, Nordic Wire is left out. Bottom-up from Nordic Wire, the chain of
        // owners is returned up to Acme Holdings, starting with Nordic Wire itself.
        makers.setHierarchicalQueryParams(owner, name, "Acme Holdings", -1, XDHierarchicalQueryDirectionENC.TOP_DOWN);
        set.executeQuery();
        assertEquals(List.of("Acme Fasteners", "Nordic Steel", "Nordic Wire", "Acme Tools"), values(makers, set, "NAME"));
        assertEquals(4, set.getTotalItemCount());
        makers.setHierarchicalQueryParams(owner, name, "Acme Holdings", 2, XDHierarchicalQueryDirectionENC.TOP_DOWN);
        set.executeQuery();
        assertEquals(List.of("Acme Fasteners", "Nordic Steel", "Acme Tools"), values(makers, set, "NAME"));
        makers.setHierarchicalQueryParams(owner, name, "Nordic Wire", -1, XDHierarchicalQueryDirectionENC.BOTTOM_UP);
        set.executeQuery();
        assertEquals(List.of("Nordic Wire", "Nordic Steel", "Acme Fasteners", "Acme Holdings"),
            values(makers, set, "NAME"));
    }

    @Test
    void searchesWithAnAdHocForm() throws Exception
    {
        // The ad hoc form has only the properties inserted into it. Each insert goes at 0, so the
        // later PART_NO comes before WIDTH.
        XDForm adHoc = conn.getXDClassByDBName("NUT").createAdHocXDForm();
        XDFormProperty width = adHoc.insertAdHocXDFormPropertyAt(0, "WIDTH", XDDataTypeENC.FLOAT);
        adHoc.insertAdHocXDFormPropertyAt(0, "PART_NO", XDDataTypeENC.STRING);
        width.setStringValue(">=10");
        XDItemSet set = adHoc.getXDItemSet();
        set.executeQuery();
        assertEquals(List.of("NT-1103", "NT-1104", "NT-1105", "NT-1106"), values(adHoc, set, "PART_NO"));
        assertEquals(List.of("10", "10", "16", "17"), values(adHoc, set, "WIDTH"));
        // a date in the locale's form, of a field that carries no type
        adHoc.insertAdHocXDFormPropertyAt(0, "RELEASED", XDDataTypeENC.DATE).setStringValue("<01/01/2003");
        set = adHoc.getXDItemSet();
        set.executeQuery();
        assertEquals(List.of("NT-1103"), values(adHoc, set, "PART_NO"));
    }
}
