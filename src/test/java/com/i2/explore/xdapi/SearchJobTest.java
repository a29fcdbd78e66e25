package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.ArrayList;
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
        List<String> numbers = new ArrayList<>();
        XDFormProperty partNo = form.getXDFormPropertyByDBName("PART_NO");
        for (int i = 0; i < set.getNumberOfRows(); i++)
        {
            numbers.add(set.getXDItem(i).getStringValue(partNo));
        }
        return numbers;
    }

    private List<String> find(String dbName, String value) throws XDException
    {
        search.clearAllValues();
        search.getXDFormPropertyByDBName(dbName).setStringValue(value);
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        return partNumbers(set);
    }

    @Test
    void findsTheItemsOfItsSearchValuesAndReadsThemTyped() throws Exception
    {
        assertEquals(List.of("SC-1001", "SC-1004", "SC-1009", "SC-1011"), find("LENGTH", "<20"));
        assertEquals(List.of("SC-1001", "SC-1002", "SC-1003", "SC-1011", "SC-1012"), find("PRICE", "0.05:0.09"));
        assertEquals(List.of("SC-1007", "SC-1008"), find("DESCR", "Deck*"));
        assertEquals(List.of("SC-1003", "SC-1006", "SC-1010"), find("IN_STOCK", "NO"));

        find("PART_NO", "SC-1001");
        XDItemSet set = form.getXDItemSet();
        XDItem item = set.getXDItem(0);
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
        form.getXDFormPropertyByDBName("LENGTH").setSort(1, XDSortDirectionENC.DESCENDING);
        XDItemSet set = form.getXDItemSet();
        set.setBatchSize(5);
        set.executeQuery();
        assertEquals(List.of("SC-1010", "SC-1008", "SC-1007", "SC-1006", "SC-1003"), partNumbers(set));
        set.getNextPage();
        assertEquals(List.of("SC-1012", "SC-1005", "SC-1002", "SC-1011", "SC-1001"), partNumbers(set));
        assertEquals(12, set.getTotalItemCount());

        search.getXDFormPropertyByDBName("MATERIAL").setStringValue("stainless");
        XDFormProperty price = form.getXDFormPropertyByDBName("PRICE");
        price.markForAggregate(true);
        set = form.getXDItemSet();
        set.executeQuery();
        set.computeAggregateValues(false, false);
        assertEquals(0.56, Double.parseDouble(set.getAggregateValue(price, XDAggregateFunctionTypeENC.SUM)), 1e-9);
        assertEquals("3", set.getAggregateValue(price, XDAggregateFunctionTypeENC.COUNT));
    }
}
