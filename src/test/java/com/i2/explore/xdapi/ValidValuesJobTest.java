/*
 * Tests reading the valid values of properties on the default form of the SCREW class, through one
 * connection shared by both tests. The connection is opened once in start and closed in stop. The
 * values helper runs a set's query and turns each row into a string. The first test checks
 * enumerated, range and pattern valid values for the VALID and EXISTING query types. The second
 * checks that a range follows the property's query unit, and that asking for a kind of set a
 * property lacks is refused.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.i2.explore.jaguar.xdapiimp.XDPatternVVImp;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: the valid values of a property, against the stand-in for the X-Plore server. */
class ValidValuesJobTest
{
    /**
     * Shared by every test: opened once in start and released in stop.
     */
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
        // Closed in the reverse of the order in which start opened them.
        conn.close();
        server.stop();
    }

    private static List<String> values(XDEnumeratedVVSet set, boolean withDescription) throws XDException
    {
        // The query is run first, so the row count and rows read below come from its result.
        set.executeQuery();
        List<String> values = new ArrayList<>();
        for (int i = 0; i < set.getNumberOfRows(); i++)
        {
            XDEnumeratedVV vv = set.getXDEnumeratedVV(i);
            // With a description a row reads like "steel: Carbon steel"; without one it is just
            // "steel".
            values.add(withDescription ? vv.getValue() + ": " + vv.getDescription() : vv.getValue());
        }
        return values;
    }

    @Test
    void readsTheEnumeratedRangeAndPatternValidValuesOfProperties() throws Exception
    {
        XDForm form = conn.getXDClassByDBName("SCREW").getDefaultXDForm();
        XDFormProperty material = form.getXDFormPropertyByDBName("MATERIAL");
        assertEquals(XDVVTypeENC.ENUM, material.getValidValueType());
        assertEquals(List.of("steel: Carbon steel", "stainless: Stainless steel", "alloy steel: Hardened alloy steel",
            "coated steel: Steel with a weatherproof coating", "zinc steel: Zinc plated steel", "brass: Brass"),
            values(material.getEnumeratedValidValues(XDVVQueryTypeENC.VALID, true, false), true));
        // the values the screws have
        assertEquals(List.of("alloy steel", "coated steel", "stainless", "steel", "zinc steel"),
            values(material.getEnumeratedValidValues(XDVVQueryTypeENC.EXISTING, false, false), false));
        // of a pointer's key: the names of the screws' makers
        XDFormProperty makerName = (XDFormProperty) form.getXDFormPropertyByDBName("MAKER").getPrimaryKeys()[0];
        // The maker property's first primary key is cast to a form property, and its EXISTING
        // values are the maker names the screws refer to.
        assertEquals(List.of("Acme Fasteners", "Nordic Steel"),
            values(makerName.getEnumeratedValidValues(XDVVQueryTypeENC.EXISTING, false, false), false));

        XDFormProperty length = form.getXDFormPropertyByDBName("LENGTH");
        assertEquals(XDVVTypeENC.RANGE, length.getValidValueType());
        XDRangeVV range = length.getRangeValidValues(XDVVQueryTypeENC.VALID);
        assertEquals(List.of("3", "100"), List.of(range.getMinValue(), range.getMaxValue()));
        range = length.getRangeValidValues(XDVVQueryTypeENC.EXISTING);
        // EXISTING gives the lowest and highest lengths the screws really have, 5 and 76.2, which
        // lie inside the VALID bounds of 3 to 100.
        assertEquals(List.of("5", "76.2"), List.of(range.getMinValue(), range.getMaxValue()));

        XDFormProperty partNo = form.getXDFormPropertyByDBName("PART_NO");
        assertEquals(XDVVTypeENC.PATTERN, partNo.getValidValueType());
        XDPatternVV[] patterns = partNo.getPatternValidValues();
        assertEquals(1, patterns.length);
        assertEquals(List.of("Part number", "AA-9999", "[A-Z][A-Z]-[0-9][0-9][0-9][0-9]"),
            List.of(patterns[0].getLabel(), patterns[0].getValue(), patterns[0].getRegularExpression()));
        assertEquals(XDPatternVVTypeENC.I2, patterns[0].getType());
        // The implementation class can look a pattern up by its label and gives the same value as
        // the array entry.
        assertEquals("AA-9999", ((XDPatternVVImp) patterns[0]).getPatternVVFromDB("Part number").getValue());
    }

    @Test
    void givesARangeInTheQueryUnitAndRefusesSetsAPropertyDoesNotHave() throws Exception
    {
        XDForm form = conn.getXDClassByDBName("SCREW").getDefaultXDForm();
        XDFormProperty length = form.getXDFormPropertyByDBName("LENGTH");
        for (XDUOM uom : length.getXDUOMs())
        {
            if (uom.getLabel().equals("cm"))
            {
                // Only the unit labelled cm is chosen as the query unit.
                length.setQueryXDUOM(uom, false);
            }
        }
        XDRangeVV range = length.getRangeValidValues(XDVVQueryTypeENC.VALID);
        // Reset before the assertions, so a failing assertion cannot skip it.
        length.resetQueryXDUOM();
        // The VALID bounds of 3 and 100 come back divided by 10 in cm, giving 0.3 and 10. They are
        // parsed and compared with a tolerance rather than as exact strings.
        assertEquals(0.3, Double.parseDouble(range.getMinValue()), 1e-9);
        assertEquals(10.0, Double.parseDouble(range.getMaxValue()), 1e-9);

        XDException e = assertThrows(XDException.class,
            () -> form.getXDFormPropertyByDBName("THREADS").getEnumeratedValidValues(XDVVQueryTypeENC.VALID, false, false));
        // THREADS has no enumerated set, so the call throws this exact message.
        assertEquals("XDProperty does not have Enumerated Valid Values.", e.getMessage());
        e = assertThrows(XDException.class,
            () -> form.getXDFormPropertyByDBName("MATERIAL").getRangeValidValues(XDVVQueryTypeENC.EXISTING));
        // MATERIAL is not numeric, so a range is refused even for EXISTING.
        assertEquals("XDProperty must be numeric property for Range Valid Values", e.getMessage());
        // A property with no patterns gives an empty array instead of throwing.
        assertEquals(0, form.getXDFormPropertyByDBName("DESCR").getPatternValidValues().length);
    }
}
