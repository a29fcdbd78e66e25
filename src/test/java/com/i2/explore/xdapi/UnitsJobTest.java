/*
 * Checks the units of measure of the LENGTH property of class SCREW in the buyer's session: the
 * units the property offers, conversion of string values between them, and queries whose criterion
 * is given in a unit other than the storage unit, millimetres. The unit helper finds a unit by its
 * label among those of the property. The second test changes the query unit of the helper form's
 * LENGTH and then a column unit of the item set, and runs the query again after each change.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.i2.explore.jaguar.xdapiimp.XDItemSetImp;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: units of measure, against the stand-in for the X-Plore server. */
class UnitsJobTest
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
     * Returns the unit of prop whose label equals symbol, or null if none matches.
     */
    private static XDUOM unit(XDProperty prop, String symbol) throws XDException
    {
        for (XDUOM uom : prop.getXDUOMs())
        {
            if (uom.getLabel().equals(symbol))
            {
                return uom;
            }
        }
        return null;
    }

    @Test
    void listsTheUnitsOfAPropertyAndConvertsValues() throws Exception
    {
        XDProperty length = conn.getXDClassByDBName("SCREW").getDefaultXDForm().getXDFormPropertyByDBName("LENGTH");
        List<String> units = new ArrayList<>();
        for (XDUOM uom : length.getXDUOMs())
        {
            units.add(uom.getLabel() + " " + uom.getName());
        }
        // Each unit is listed as its label and name, and the expected order is cm, in, mm.
        assertEquals(List.of("cm centimetre", "in inch", "mm millimetre"), units);
        XDUOM mm = length.getStorageXDUOM();
        // The value is read in the receiver's unit and returned in the argument's unit: 76.2 mm
        // divided by 25.4 gives 3 in, 1 in gives 25.4 mm and 5 mm gives 0.5 cm. The string results
        // are parsed and compared within 1e-9.
        assertEquals(3.0, Double.parseDouble(mm.convertStringValue(unit(length, "in"), "76.2")), 1e-9);
        assertEquals(25.4, Double.parseDouble(unit(length, "in").convertStringValue(mm, "1")), 1e-9);
        assertEquals(0.5, Double.parseDouble(mm.convertStringValue(unit(length, "cm"), "5")), 1e-9);
    }

    @Test
    void findsStoredItemsByAValueInAnotherUnit() throws Exception
    {
        XDForm form = conn.getXDClassByDBName("SCREW").getDefaultXDForm();
        XDFormProperty length = form.getHelperXDForm().getXDFormPropertyByDBName("LENGTH");
        // The criterion "1|3" is given in inches rather than in the storage unit, millimetres.
        length.setStringValue("1|3", unit(length, "in"));
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        List<String> found = new ArrayList<>();
        for (int i = 0; i < set.getNumberOfRows(); i++)
        {
            found.add(set.getXDItem(i).getStringValue(form.getXDFormPropertyByDBName("PART_NO")));
        }
        assertEquals(List.of("SC-1010", "SC-1012"), found);
        // the rows come in the storage unit, which the client shows in the query unit
        assertEquals("3", set.getXDItem(0).getStringValue(form.getXDFormPropertyByDBName("LENGTH")));
        // a bound in mm turned into inches keeps the screw of 20 mm out of '<'
        length.setStringValue("<20", unit(length, "mm"));
        // With true, the bound of 20 mm is turned into inches, about 0.787, instead of reading 20
        // as inches, so the query still finds four screws.
        length.setQueryXDUOM(unit(length, "in"), true);
        set.executeQuery();
        assertEquals(4, set.getNumberOfRows());
        // a column shown in another unit keeps the meaning of its criterion
        ((XDItemSetImp) set).setColumnXDUOM(form.getXDFormPropertyByDBName("LENGTH"), unit(length, "cm"));
        assertEquals(4, set.getTotalItemCount());
        set.executeQuery();
        assertEquals(4, set.getNumberOfRows());
        // The first row now reads in centimetres, and 1.2 cm is 12 mm.
        assertEquals("1.2", set.getXDItem(0).getStringValue(form.getXDFormPropertyByDBName("LENGTH")));
    }
}
