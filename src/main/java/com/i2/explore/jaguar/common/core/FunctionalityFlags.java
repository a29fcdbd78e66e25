package com.i2.explore.jaguar.common.core;

import java.io.Serializable;

/**
 * The flags that switch on the logging of each area of functionality
 * (see {@link ServerLog#_show}). They travel between client and server.
 */
public class FunctionalityFlags implements Serializable
{
    /** Log connection and cache pool activity. */
    public boolean _pool = false;

    /** Log the loading and searching of entity groups. */
    public boolean _entity = false;

    /** Log the details of errors. */
    public boolean _error = false;

    /** Log the reading of administration files (log files). */
    public boolean _adminutil = false;

    /** Log the time taken by timed operations (see {@link com.i2.explore.jaguar.common.tool.Timer}). */
    public boolean _timer = false;
}
