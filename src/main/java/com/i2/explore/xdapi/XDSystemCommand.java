package com.i2.explore.xdapi;

/**
 * A system command of the database: the command that opens files of one
 * graphics (attachment) type.
 *
 * @see XDBaseConnection#getXDSystemCommands
 */
public interface XDSystemCommand extends XDObject, XDLabel
{
    /**
     * Gets the label of the command.
     *
     * @return the label
     */
    public String getLabel() throws XDException;

    /**
     * Gets the command line.
     *
     * @return the command line
     */
    public String getCommand() throws XDException;

    /**
     * Gets the graphics type whose files the command opens.
     *
     * @return the graphics type
     */
    public String getGraphicsType() throws XDException;
}
