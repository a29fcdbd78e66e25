package com.i2.explore.xdapi;

import java.text.Collator;
import java.util.Locale;
import java.util.Vector;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class XDUtil
{
    /**
     * Private constructor - class does not contain instance data
     */
    private XDUtil()
    {
    }

    /**
     * Sorts an array of labelled objects by their labels, using the default locale.
     *
     * @param objects an array of objects on which to perform the sort.  No changes are made to the objects
     *                array parameter.
     * @param caseInsens a flag indicating whether the sort should be case-insensitive or not.
     *
     * @return a new array of the same length, containing the objects of the passed array ordered by label.
     * @throws XDException if a label cannot be fetched.
     */
    public static XDLabel[] sortByLabel(XDLabel[] objects, boolean caseInsens) throws XDException
    {
        return sortByLabel(objects, caseInsens, Locale.getDefault());
    }

    /**
     * Same semantics as method above except takes a XDLocaleInfo instead of using the default locale
     */
    public static XDLabel[] sortByLabel(XDLabel[] objects, boolean caseInsens, XDLocaleInfo xdLocale) throws XDException
    {
        // xdLocale must be non-null, since its locale is read before any sorting starts.
        return sortByLabel(objects, caseInsens, xdLocale.getLocale());
    }

    /**
     * Same semantics as method above except takes a locale instead of a XDLocale
     */
    private static XDLabel[] sortByLabel(XDLabel[] objects, boolean caseInsens, Locale locale) throws XDException
    {
        // One Collator per call, so label order follows the given locale's rules rather than raw
        // char codes. SECONDARY still tells accented letters apart; only case differences are
        // ignored.
        Collator collator = Collator.getInstance(locale);
        
        if (caseInsens)
            collator.setStrength(Collator.SECONDARY); // insensitive to lowercase and uppercase
        else
            collator.setStrength(Collator.TERTIARY); // sensitive to lowercase and uppercase
            
        // A null objects array fails here. A null element fails once it is compared, but a
        // one-element array is returned without fetching any label.
        int arraySize = objects.length;
        // The returned array is new, so the caller's array keeps its order; both arrays hold the
        // same element references.
        XDLabel[] retval = new XDLabel[arraySize];

        // bubble sort
        int i, j;

        // (1) make a clone of the array and put values in it
        for (i=0; i < arraySize; i++) retval[i] = objects[i];

        // (2) now do a (very slow) bubble sort on the array by label
        for (i = 0; i < arraySize; ++i)
        {
            // After pass i, retval[i] holds the smallest label among positions i to the end,
            // because any later smaller label is swapped in. This costs n*(n-1)/2 comparisons,
            // each fetching two labels.
            for (j = i+1; j < arraySize; ++j)
            {
                
                // test if a swap has to be made
                int collate = collator.compare(retval[j].getLabel(), retval[i].getLabel());
                
                // Only a strictly smaller label causes a swap; a label that collates equal is
                // never swapped with the current position.
                boolean isLess = (collate < 0);
                
                if (isLess)
                {
                    XDLabel tmp = retval[i];
                    retval[i] = retval[j];
                    retval[j] = tmp;
                }
            }
        }

        return retval;
    }

    /**
     * Function to parse a dot-separated version into its composite fields.
     *
     * This function supports arbitrary formats.  There is no assumption made about
     * the version's format.  Compatibility checking requires additional code.
     *
     * As an example, if version is "1.2.3.4.5.pearland", the function would
     * return:
     * <ul>
     * <li>[0]: "1"</li>
     * <li>[1]: "2"</li>
     * <li>[2]: "3"</li>
     * <li>[3]: "4"</li>
     * <li>[4]: "5"</li>
     * <li>[5]: "pearland"</li>
     * </ul>
     *
     * @param version a version string passed in the format "xxx.xxx.xxx...xxx"
     * @return array of strings containing the composite fields
     */
    public static String[] parseVersion(String version) throws XDException
    {
        Vector sbuf = new Vector();

        String buf = version;

        int indexOf;
        /* get the composites of the version */
        while ((indexOf = buf.indexOf('.')) > -1)
        {
            // Each dot ends a field, so adjacent dots give an empty field: "1..2" gives "1", "",
            // "2".
            String newString = buf.substring(0, indexOf);

            sbuf.addElement(newString);

            buf = buf.substring(indexOf + 1);
        }

        // The text after the last dot is always added, so the result has one more field than there
        // are dots and is never empty. "9.1.9.RCG" gives "9", "1", "9", "RCG".
        sbuf.addElement(buf);

        /* convert the vector back into a string array */
        String[] retval = new String[sbuf.size()];

        for(int i = 0; i < sbuf.size(); i++)
        {
            retval[i] = (String)sbuf.elementAt(i);
        }

        return retval;
    }


}
