package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The debug options of an X-Plore server: which of its monitors (ACCESS,
 * SQL, EDIT, ...) log, by name. Read with
 * <code>XDAdminConnection.getServerDebugOptions</code>, changed with
 * <code>XDAdminConnection.setServerDebugOptions</code>.
 */
public class XDServerDebugOptions implements Serializable
{
    public XDServerDebugOptions()
    {
    }

    /**
     * Turns the named option on or off.
     */
    public void setOption(String name, boolean on)
    {
        _options.put(name, Boolean.valueOf(on));
    }

    /**
     * Returns true if the named option is on.
     */
    public boolean isOptionOn(String name)
    {
        Boolean on = (Boolean)_options.get(name);
        return on != null && on.booleanValue();
    }

    /**
     * Returns the names of the options that are set, on or off.
     */
    public Enumeration getOptionNames()
    {
        return _options.keys();
    }

    private Hashtable _options = new Hashtable();
}
