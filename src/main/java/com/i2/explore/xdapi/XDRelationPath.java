/*
 * Declares a path of relation nodes that starts at a source class: it can be extended by a single
 * node or by a whole path, read as its nodes, source class and terminal node, and compared with
 * another path for ancestry.
 */
package com.i2.explore.xdapi;

/**
 * A path of XDRelationNodes from a source XDClass through pointer properties.
 */
public interface XDRelationPath
{
    public XDRelationPath extend(XDRelationNode node) throws XDException;

    public XDRelationPath extend(XDRelationPath path) throws XDException;

    public XDRelationNode[] getAllNodes() throws XDException;

    public XDClass getSourceXDClass() throws XDException;

    public XDRelationNode getTerminalXDRelationNode() throws XDException;

    /**
     * Takes a pointer property, whereas both extend methods take a node or a whole path.
     */
    public XDRelationPath getXDRelationPathOut(XDProperty pointerProperty) throws XDException;

    public boolean isAncestorOf(XDRelationPath relationPath) throws XDException;

    public boolean isDescendedFrom(XDRelationPath relationPath) throws XDException;

    public XDRelationPath[] getXDRelationPaths() throws XDException;
}
