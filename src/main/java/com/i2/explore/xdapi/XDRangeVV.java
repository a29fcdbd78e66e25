package com.i2.explore.xdapi;

/**
 * The range (minimum and maximum) of the valid values of a numeric property.
 *
 * @see XDProperty#getRangeValidValues
 */
public interface XDRangeVV extends XDItem
{
    /**
     * Gets the lower limit of the range, in the query unit of the property.
     *
     * @return the minimum, or null if there is none
     */
    public String getMinValue() throws XDException;

    /**
     * Gets the upper limit of the range, in the query unit of the property.
     *
     * @return the maximum, or null if there is none
     */
    public String getMaxValue() throws XDException;
}
