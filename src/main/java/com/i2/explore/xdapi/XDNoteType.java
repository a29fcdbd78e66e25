package com.i2.explore.xdapi;

/**
 * A type of the notes that can be attached to items.
 *
 * @see XDBaseConnection#getXDNoteTypes
 */
public interface XDNoteType extends XDObject, XDLabel
{
    /**
     * Gets the label of the note type.
     *
     * @return the label
     */
    public String getLabel() throws XDException;

    /**
     * Gets the description of the note type.
     *
     * @return the description
     */
    public String getDescription() throws XDException;
}
