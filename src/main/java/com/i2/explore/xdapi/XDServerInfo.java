package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * Information about a running X-Plore server, as
 * <code>XDAdminConnection.getXDServerInfo</code> returns it.
 */
public class XDServerInfo implements Serializable
{
    /**
     * @param serverVersion the version of the server
     * @param hostName the host the server runs on
     */
    public XDServerInfo(String serverVersion, String hostName)
    {
        _serverVersion = serverVersion;
        _hostName = hostName;
    }

    public String getServerVersion()
    {
        return _serverVersion;
    }

    public String getHostName()
    {
        return _hostName;
    }

    private String _serverVersion;
    private String _hostName;
}
