package com.i2.explore.xdapi;

/**
 * An error of the caller: the API was called with values or in a state that it can't work with.
 * Its exception nodes report themselves as caller errors.
 */
public class XDCallerException extends XDException
{
    public XDCallerException()
    {
        super();
    }

    public XDCallerException(String message)
    {
        super(message);
    }

    public XDCallerException(Throwable exception, String message)
    {
        super(exception, message);
    }

    /**
     * A caller error.
     *
     * @return true
     */
    protected boolean isCallerExClass()
    {
        return true;
    }

    /**
     * Thrown when an item set is used after it became inactive (its form was changed).
     */
    public static class ItemSetInactiveException extends XDCallerException
    {
        public ItemSetInactiveException()
        {
            super("The item set is inactive: its form was changed after the query");
        }

        protected ItemSetInactiveException(String message)
        {
            super(message);
        }
    }

    /**
     * Thrown when an item set is used after it became inactive, while the changes of its form can
     * still be reverted.
     */
    public static class ItemSetInactiveButRevertableException extends ItemSetInactiveException
    {
        public ItemSetInactiveButRevertableException()
        {
            super("The item set is inactive: its form was changed after the query, and the change can be reverted");
        }
    }

    /**
     * Thrown when a pseudo primary key is added to a property that is not a pointer.
     */
    public static class XDAttemptToInsertPPKIntoNonPointerPropertyException extends XDCallerException
    {
        public XDAttemptToInsertPPKIntoNonPointerPropertyException(String dbName)
        {
            super("Cannot insert the pseudo primary key " + dbName + " into a property that is not a pointer");
            setLocalizedErrorWithFormat(new Object[] {dbName});
        }
    }

    /**
     * Thrown when an ad hoc operation is called on a form property that is not ad hoc.
     */
    public static class XDPropertyIsNotAdHocException extends XDCallerException
    {
        public XDPropertyIsNotAdHocException()
        {
            super("The form property is not an ad hoc property");
        }
    }

    /**
     * Thrown when an ad hoc operation is called on a form that is not ad hoc.
     */
    public static class XDFormNotAdHocException extends XDCallerException
    {
        public XDFormNotAdHocException()
        {
            super("The form is not an ad hoc form");
        }
    }
}
