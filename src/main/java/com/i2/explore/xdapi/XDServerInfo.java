package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Date;

/**
 * Information about a running X-Plore server, as
 * <code>XDAdminConnection.getXDServerInfo</code> returns it.
 */
public class XDServerInfo implements Serializable
{
    /**
     * @param serverVersion the version of the server
     * @param hostName the host the server runs on
     * @param startTime when the server started
     */
    public XDServerInfo(String serverVersion, String hostName, Date startTime)
    {
        _serverVersion = serverVersion;
        _hostName = hostName;
        _startTime = startTime;
    }

    public String getServerVersion()
    {
        return _serverVersion;
    }

    public String getHostName()
    {
        return _hostName;
    }

    public Date getStartTime()
    {
        return _startTime;
    }

    private String _serverVersion;
    private String _hostName;
    private Date _startTime;
}
