package com.i2.explore.xdapilog;

/**
 * The kind of a client log entry: which layer of the API the logged call belongs to, and whether
 * the object of the call is dumped into the log.
 */
public class ClientLogOptions
{
    /**
     * Marks a call that goes to the server (the low-level interface).
     */
    public void setLLI(boolean lli)
    {
        _lli = lli;
    }

    /**
     * Marks a call of the API that the client answers itself.
     */
    public void setXdapi(boolean xdapi)
    {
        _xdapi = xdapi;
    }

    /**
     * Marks a query.
     */
    public void setQuery(boolean query)
    {
        _query = query;
    }

    /**
     * Marks an edit.
     */
    public void setEdit(boolean edit)
    {
        _edit = edit;
    }

    /**
     * Marks the fetch of forms.
     */
    public void setGetForms(boolean getForms)
    {
        _getForms = getForms;
    }

    /**
     * Asks that the object of the call be dumped (with its toString()) into the log.
     */
    public void setObjectDump(boolean objectDump)
    {
        _objectDump = objectDump;
    }

    boolean _lli = false;
    boolean _xdapi = false;
    boolean _query = false;
    boolean _edit = false;
    boolean _getForms = false;
    boolean _objectDump = false;
}
