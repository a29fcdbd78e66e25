/*
 * Checks FormulaData, a linear unit conversion built from a rule code, a factor and an offset. It
 * covers forward and reverse results for each rule, the SQL expression written around a column
 * name, and refusal of an unknown rule at construction.
 */
package com.i2.explore.jaguar.common.uom;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class FormulaDataTest
{
    @Test
    void convertsForwardAndBackByItsRule()
    {
        // Celsius to Fahrenheit: multiply first, then add
        FormulaData c2f = new FormulaData(1, "C2F", "Celsius to Fahrenheit", "MF", 1.8, 32);
        // The one-argument convert gives the forward result.
        assertEquals(212.0, c2f.convert(100), 1e-9);
        assertEquals(100.0, c2f.convert(212, FormulaData.REVERSE), 1e-9);
        assertEquals(-40.0, c2f.convert(-40, FormulaData.FORWARD), 1e-9);

        // add first, then multiply: (v + 10) * 2, and back
        FormulaData af = new FormulaData(2, "AF", "add first", "AF", 2, 10);
        // Reverse undoes add-first the other way round: 30 / 2 - 10 = 5.
        assertEquals(30.0, af.convert(5), 1e-9);
        assertEquals(5.0, af.convert(30, FormulaData.REVERSE), 1e-9);

        // M only multiplies and A only adds, with the unused value left at 0. So 1 inch gives
        // 2.54, and 0 kelvin gives -273.15.
        assertEquals(2.54, new FormulaData(3, "IN2CM", "inch to cm", "M", 2.54, 0).convert(1), 1e-9);
        assertEquals(-273.15, new FormulaData(4, "K2C", "kelvin to celsius", "A", 0, -273.15).convert(0), 1e-9);
    }

    @Test
    void givesItsSqlForm()
    {
        assertEquals("(PRICE * 2) + 10", new FormulaData(1, "MF", "", "MF", 2, 10).convertSql("PRICE"));
        assertEquals("(PRICE + 10) * 2", new FormulaData(2, "AF", "", "AF", 2, 10).convertSql("PRICE"));
        assertEquals("PRICE * 3", new FormulaData(3, "M", "", "M", 3, 0).convertSql("PRICE"));
    }

    @Test
    void anUnknownRuleIsRefused()
    {
        assertThrows(IllegalArgumentException.class, () -> new FormulaData(1, "X", "", "X", 1, 0));
    }
}
