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

    /**
     * Gets the internal name of the value.
     *
     * @return the internal name, or null if the database has none
     */
    public String getInternalName() throws XDException;

    /**
     * Gets the identifier of the graphic associated with the value.
     *
     * @return the graphic identifier, or null if graphics were not asked for
     */
    public String getGraphicID() throws XDException;

    /**
     * Gets the type of the graphic associated with the value.
     *
     * @return the graphic type, or null if graphics were not asked for
     */
    public String getGraphicType() throws XDException;
}
