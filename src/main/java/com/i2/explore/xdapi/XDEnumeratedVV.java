package com.i2.explore.xdapi;

/**
 * One enumerated valid value (EVV) of a property, a row of an XDEnumeratedVVSet.
 */
public interface XDEnumeratedVV extends XDItem
{
    /**
     * Gets the value, in the display form of the property.
     *
     * @return the value
     */
    public String getValue() throws XDException;

    /**
     * Gets the description of the value.
     *
     * @return the description, or null if descriptions were not asked for
     */
    public String getDescription() throws XDException;
}
