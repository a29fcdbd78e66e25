package com.i2.explore.xdapi;

/**
 * One step of an XDRelationPath: a pointer property followed from the class
 * before it to a class, outgoing (along the pointer) or incoming (against it).
 */
public interface XDRelationNode
{
    /**
     * Returns the class this step leads to.
     */
    public XDClass getXDClass() throws XDException;

    /**
     * Returns the pointer property this step follows.
     */
    public XDProperty getXDProperty() throws XDException;

    /**
     * Returns whether the pointer is followed along (OUTGOING) or against (INCOMING) its direction.
     */
    public XDRelationDirectionENC getRelationDirection() throws XDException;
}
