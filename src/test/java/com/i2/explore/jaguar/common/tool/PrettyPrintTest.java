/*
 * Checks the text that PrettyPrint writes. SQL is split one clause per line, and vectors,
 * hashtables and ordered dictionaries are listed one element per line. A null value or a null
 * container prints as "(null)". Expected strings use the platform line separator, the one each
 * printed line ends with.
 */
package com.i2.explore.jaguar.common.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.i2.explore.jaguar.common.core.Orderable;
import com.i2.explore.jaguar.common.core.OrderedSetupList;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Vector;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class PrettyPrintTest
{
    private static final String NL = System.lineSeparator();

    /**
     * Collects what the printer writes into a string, flushing before reading so nothing is left
     * in the writer.
     */
    private static String print(Consumer<PrintWriter> printer)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        printer.accept(pw);
        pw.flush();
        return sw.toString();
    }

    @Test
    void printsSqlOneClausePerLine()
    {
        // the break comes before the keyword: the blank before it ends the line above
        assertEquals("select a," + NL + " b " + NL + "from t " + NL + "where x = 1 " + NL + "  and y = 2" + NL,
                     PrettyPrint.printSqlToString("select a, b from t where x = 1 and y = 2"));
        // commas inside parentheses stay on the line
        assertEquals("SELECT max(a, b) " + NL + "FROM t" + NL,
                     PrettyPrint.printSqlToString("SELECT max(a, b) FROM t"));
        // a statement of no known kind is printed as is
        assertEquals("DELETE FROM t WHERE x = 1" + NL,
                     PrettyPrint.printSqlToString("DELETE FROM t WHERE x = 1"));
        // A null statement still prints a line, "(null)".
        assertEquals("(null)" + NL, PrettyPrint.printSqlToString(null));
    }

    @Test
    void printsVectorsHashtablesAndOrderedDictionaries()
    {
        Vector v = new Vector();
        v.addElement("alpha");
        v.addElement(null);
        v.addElement(Integer.valueOf(3));
        // Each element is prefixed by its index in brackets, and a null element prints as (null).
        assertEquals("[0] alpha" + NL + "[1] (null)" + NL + "[2] 3" + NL, print(pw -> PrettyPrint.printVector(pw, v)));

        Hashtable ht = new Hashtable();
        ht.put("unit", "mm");
        // A header line comes first, then one "key = value" line per entry. A single entry keeps
        // the expected output independent of the table's order.
        assertEquals("Key/value pairs: " + NL + "unit = mm" + NL, print(pw -> PrettyPrint.printHashtable(pw, ht)));

        OrderedSetupList dict = new OrderedSetupList();
        // Added out of order: the dictionary lists its values by key rank, so rank 1 prints first.
        dict.put(new Rank(3), "third");
        dict.put(new Rank(1), "first");
        dict.put(new Rank(2), "second");
        assertEquals("[0] first" + NL + "[1] second" + NL + "[2] third" + NL, print(pw -> PrettyPrint.printOrdDict(pw, dict)));

        assertEquals("(null)" + NL + "(null)" + NL + "(null)" + NL, print(pw -> {
            PrettyPrint.printVector(pw, null);
            PrettyPrint.printHashtable(pw, null);
            PrettyPrint.printOrdDict(pw, null);
        }));
    }

    /** A key ordered by its rank. */
    private static class Rank implements Orderable
    {
        Rank(int rank)
        {
            _rank = rank;
        }

        public int compareTo(Orderable other)
        {
            // Casts the other key to Rank, which holds here because only Ranks are put into the
            // dictionary.
            return Integer.compare(_rank, ((Rank) other)._rank);
        }

        private final int _rank;
    }
}
