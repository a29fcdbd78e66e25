package com.i2.explore.xdapi;

/**
 * A set of enumerated valid values (EVVs) of a property. Each row of the set
 * is an XDEnumeratedVV. The set is filled by executeQuery.
 *
 * @see XDProperty#getEnumeratedValidValues
 */
public interface XDEnumeratedVVSet extends XDItemSet
{
    /**
     * Gets the enumerated valid value of a row of this set.
     *
     * @param rowID the zero-based row of the value
     * @return the XDEnumeratedVV of the row
     * @throws XDException if the row is out of range
     */
    public XDEnumeratedVV getXDEnumeratedVV(int rowID) throws XDException;

    /**
     * Gets the kind of valid values this set holds (the valid values of the
     * property, or the values existing in the items).
     *
     * @return the query type of the set
     */
    public XDVVQueryTypeENC getVVQueryType() throws XDException;
}
