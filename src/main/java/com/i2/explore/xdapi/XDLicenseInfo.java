package com.i2.explore.xdapi;

import java.io.Serializable;
import java.util.Vector;

/**
 * The licence of an X-Plore server, as the server reports it: whom it is
 * granted to, for how many users and for which modules.
 * @see XDManager#getXDLicenseInfo(XDConfigEntry)
 */
public class XDLicenseInfo implements Serializable
{
    /**
     * @param licensee whom the licence is granted to
     * @param maximumUsers how many users may be logged in at once
     * @param licensedModules the names (String) of the licensed modules
     */
    public XDLicenseInfo(String licensee, int maximumUsers, Vector licensedModules)
    {
        _licensee = licensee;
        _maximumUsers = maximumUsers;
        _licensedModules = licensedModules;
    }

    public String getLicensee()
    {
        return _licensee;
    }

    public int getMaximumUsers()
    {
        return _maximumUsers;
    }

    /**
     * Returns the names (String) of the licensed modules.
     */
    public Vector getLicensedModules()
    {
        return _licensedModules;
    }

    private String _licensee;
    private int _maximumUsers;
    private Vector _licensedModules;
}
