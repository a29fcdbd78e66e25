/*
 * Saves the search values of a SCREW helper form as a named pattern in the database. The tests
 * also list pattern descriptors, apply and load patterns, delete them, and check saves that must
 * be refused. findWithPattern takes the default SCREW form on a given connection, applies a
 * pattern to its helper form and returns the part numbers found. This is how a pattern saved by
 * one user is checked through another. The two tests that save a pattern delete it before ending,
 * the second one in a finally block.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job: search patterns, against the stand-in for the X-Plore server. */
class SearchPatternJobTest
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

    private static List<String> names(XDPatternDescriptor[] patterns)
    {
        List<String> names = new ArrayList<>();
        for (XDPatternDescriptor p : patterns)
        {
            names.add(p.getName());
        }
        return names;
    }

    // the part numbers the search form of a new default form of SCREW finds after the pattern
    private static List<String> findWithPattern(XDConnection conn, String pattern) throws XDException
    {
        // applyPattern fills the helper form's search values from the stored pattern. The query
        // then runs on the result form.
        XDForm form = conn.getXDClassByDBName("SCREW").getDefaultXDForm();
        form.getHelperXDForm().applyPattern(pattern);
        XDItemSet set = form.getXDItemSet();
        set.executeQuery();
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < set.getNumberOfRows(); i++)
        {
            numbers.add(set.getXDItem(i).getStringValue(form.getXDFormPropertyByDBName("PART_NO")));
        }
        return numbers;
    }

    @Test
    void savesListsAppliesAndDeletesAPattern() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        XDClass screw = conn.getXDClassByDBName("SCREW");
        XDForm search = screw.getDefaultXDForm().getHelperXDForm();
        search.getXDFormPropertyByDBName("LENGTH").setStringValue("<20");
        // a pointer's value: the key of the item pointed at
        ((XDFormProperty) search.getXDFormPropertyByDBName("MAKER").getPrimaryKeys()[0]).setStringValue("Nordic*");
        // The pattern is listed for the DEFAULT form of SEARCH type under its name SHORT_NORDIC,
        // with its label. The DETAIL form lists none.
        search.saveXDFormAsPatternToDB("Short Nordic screws", "SHORT_NORDIC", XDPatternTypeENC.SEARCHRESULT);
        assertEquals(List.of("SHORT_NORDIC"), names(screw.getXDPatternDescriptors("DEFAULT", XDFormTypeENC.SEARCH)));
        assertEquals("Short Nordic screws", screw.getXDPatternDescriptors("DEFAULT", XDFormTypeENC.SEARCH)[0].getLabel());
        assertEquals(0, screw.getXDPatternDescriptors("DETAIL", XDFormTypeENC.SEARCH).length);

        // another user's new form finds what the pattern's values find
        XDConnection other = server.connect("admin", "secret");
        // admin, on a separate connection, finds the three short screws of Nordic makers from
        // buyer's pattern.
        assertEquals(List.of("SC-1004", "SC-1009", "SC-1011"), findWithPattern(other, "SHORT_NORDIC"));

        search.deletePatternFromDB("SHORT_NORDIC", XDPatternTypeENC.SEARCHRESULT);
        assertEquals(0, screw.getXDPatternDescriptors("DEFAULT", XDFormTypeENC.SEARCH).length);
        // Once deleted, applying the pattern throws with a not-found message that quotes its name.
        XDException e = assertThrows(XDException.class, () -> findWithPattern(other, "SHORT_NORDIC"));
        assertTrue(e.getMessage().contains("Pattern \"SHORT_NORDIC\" not found."));
        conn.close();
        other.close();
    }

    @Test
    void putsTheCurrentValueForTheHashOfAnAppliedPattern() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        XDForm search = conn.getXDClassByDBName("SCREW").getDefaultXDForm().getHelperXDForm();
        XDFormProperty descr = search.getXDFormPropertyByDBName("DESCR");
        // When the pattern is applied, # stands for the value the property holds. With Deck set,
        // it gives Deck screw*, while loadPattern puts back the stored text as it is.
        descr.setStringValue("# screw*");
        search.saveXDFormAsPatternToDB("Screws of a kind", "KIND", XDPatternTypeENC.SEARCHRESULT);
        try
        {
            descr.setStringValue("Deck");
            search.applyPattern("KIND");
            assertEquals("Deck screw*", descr.getStringValue());
            // loading takes the pattern's value as it is
            search.loadPattern("KIND");
            assertEquals("# screw*", descr.getStringValue());
        }
        finally
        {
            search.deletePatternFromDB("KIND", XDPatternTypeENC.SEARCHRESULT);
            conn.close();
        }
    }

    @Test
    void refusesPatternsOfNoValuesOfEditTypeOrOfAResultForm() throws Exception
    {
        XDConnection conn = server.connect("buyer", "buyer01");
        XDForm form = conn.getXDClassByDBName("SCREW").getDefaultXDForm();
        XDForm search = form.getHelperXDForm();
        // A save is refused for a form with no search values and for the EDIT type. A save on the
        // result form rather than its helper form is also refused.
        assertThrows(XDEditException.PatternHasNoSearchValues.class,
            () -> search.saveXDFormAsPatternToDB("Nothing", XDPatternTypeENC.SEARCHRESULT));
        search.getXDFormPropertyByDBName("LENGTH").setStringValue("<20");
        XDException e = assertThrows(XDException.class,
            () -> search.saveXDFormAsPatternToDB("Short", XDPatternTypeENC.EDIT));
        assertEquals("Edit patterns not implemented.", e.getMessage());
        e = assertThrows(XDException.class, () -> form.saveXDFormAsPatternToDB("Short", XDPatternTypeENC.SEARCHRESULT));
        assertEquals("Method valid only for helper (search) XDForm.", e.getMessage());
        conn.close();
    }
}
