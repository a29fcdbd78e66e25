package com.i2.explore.xdapi;

/**
 * A database sequence that generates the values of a property.
 *
 * @see XDProperty#getAutoSequence
 */
public interface XDAutoSequence extends XDObject, XDLabel
{
    /**
     * Gets the name of the sequence.
     *
     * @return the name
     */
    public String getLabel() throws XDException;

    /**
     * Takes the next value of the sequence.
     *
     * @return the value
     */
    public long getNextValue() throws XDException;
}
