package com.i2.explore.xdapi;

/**
 * An attachment: a file kept by the server for a class or an item. The
 * file itself is read through the image services of the connection.
 *
 * @see XDClass#getClassLevelAttachments
 * @see XDImageServices
 */
public interface XDAttachment extends XDObject, XDLabel
{
    /**
     * Gets the label of the attachment.
     *
     * @return the label
     */
    public String getLabel() throws XDException;

    /**
     * Gets the name of the file of the attachment.
     *
     * @return the file name
     */
    public String getFileName() throws XDException;

    /**
     * Gets the type of the attachment (its graphics type).
     *
     * @return the type
     */
    public String getType() throws XDException;

    /**
     * Gets the description of the attachment.
     *
     * @return the description
     */
    public String getDescription() throws XDException;

    /**
     * Indicates whether this is an attachment of a class rather than of an item.
     *
     * @return true for a class level attachment
     */
    public boolean isClassLevel() throws XDException;
}
