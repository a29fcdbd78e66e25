package com.i2.explore.xdapi;

/**
 * The parameters of a hierarchical query are not valid.
 */
public class XDHierarchicalQueryException extends XDCallerException
{
    public XDHierarchicalQueryException(String message)
    {
        super(message);
    }

    /** The parent or the child property is null. */
    public static class XDParentOrChildNull extends XDHierarchicalQueryException
    {
        public XDParentOrChildNull()
        {
            super("The parent and the child property of a hierarchical query must not be null");
        }
    }

    /** The parent and the child property belong to different classes. */
    public static class XDDifferentOwnerClass extends XDHierarchicalQueryException
    {
        public XDDifferentOwnerClass()
        {
            super("The parent and the child property of a hierarchical query must belong to the same class");
        }
    }

    /** One of the parent and the child property is a pointer and the other is not. */
    public static class XDDifferentPropertyTypes extends XDHierarchicalQueryException
    {
        public XDDifferentPropertyTypes()
        {
            super("The parent and the child property of a hierarchical query must both be pointers or both not");
        }
    }
}
