package com.i2.explore.xdapi;

/**
 * A unit of measure.
 */
public interface XDUOM extends XDObject, XDLabel
{
    /**
     * Returns the name of the unit, kept apart from the display label that getLabel returns.
     */
    public String getName() throws XDException;

    /**
     * Converts a string value from this UOM to the {@code toUOM} UOM. The conversion is
     * performed using the expression parser.
     * @param toUOM the UOM we want to convert to
     * @param value the value to be converted
     * @return the converted value
     * @throws XDException In case of any errors
     */
    public String convertStringValue(XDUOM toUOM, String value) throws XDException;
}
