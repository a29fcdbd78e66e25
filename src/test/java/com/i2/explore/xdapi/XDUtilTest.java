/*
 * Tests XDUtil.sortByLabel and XDUtil.parseVersion without a server. The labelled objects are
 * dynamic proxies of XDLabel that answer getLabel with a fixed string. sortByLabel must return a
 * new array of the same objects in label order and leave the input as it was. parseVersion must
 * split at every dot and keep empty parts.
 */
package com.i2.explore.xdapi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class XDUtilTest
{
    /** An XDLabel whose only answer is its label. */
    static XDLabel labelled(final String label)
    {
        // Any method other than getLabel returns null, so tests must call only getLabel on these
        // objects.
        return (XDLabel) Proxy.newProxyInstance(XDLabel.class.getClassLoader(), new Class[] {XDLabel.class},
            (proxy, method, args) -> method.getName().equals("getLabel") ? label : null);
    }

    static String[] labels(XDLabel[] objects) throws XDException
    {
        String[] labels = new String[objects.length];
        for (int i = 0; i < objects.length; i++)
            labels[i] = objects[i].getLabel();
        return labels;
    }

    @Test
    void sortByLabelOrdersANewArrayByLabel() throws Exception
    {
        XDLabel[] objects = {labelled("pear"), labelled("Apple"), labelled("fig")};
        XDLabel[] sorted = XDUtil.sortByLabel(objects, true);
        assertArrayEquals(new String[] {"Apple", "fig", "pear"}, labels(sorted));
        assertArrayEquals(new String[] {"pear", "Apple", "fig"}, labels(objects));
        // The sorted array holds the very objects given, not copies.
        assertSame(objects[1], sorted[0]);

        // case-sensitive: a lower-case label comes before the same label in upper case
        XDLabel[] cased = XDUtil.sortByLabel(new XDLabel[] {labelled("B"), labelled("b"), labelled("a")}, false);
        // Plain String.compareTo would give "B", "a", "b", since 'B' is 66 and 'a' is 97, so this
        // order shows a different comparison.
        assertArrayEquals(new String[] {"a", "b", "B"}, labels(cased));
    }

    @Test
    void parseVersionSplitsAtEachDot() throws Exception
    {
        assertArrayEquals(new String[] {"9", "1", "9", "RCG"}, XDUtil.parseVersion("9.1.9.RCG"));
        assertArrayEquals(new String[] {"9"}, XDUtil.parseVersion("9"));
        // Trailing empty parts are kept, unlike String.split with its default limit, which would
        // drop the last one.
        assertArrayEquals(new String[] {"1", "", "2", ""}, XDUtil.parseVersion("1..2."));
    }
}
