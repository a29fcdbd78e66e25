package com.i2.explore.jaguar.common.config;

import java.io.Serializable;

/**
 * The server's configuration of one database, as the server keeps it: every setting
 * is a string. The password is kept encrypted with the server's key.
 */
public class DBConfig implements Serializable
{
    public DBConfig()
    {
    }

    public String _dblabel = null;
    public String _dbname = null;
    public String _vendor = null;
    public String _user = null;
    public String _password = null;
    public String _commitMode = null;
    public String _connectionMode = null;
    public String _displayOrder = null;
    public String _driverImp = null;
    public String _driverType = null;
    public String _editServer = null;
    public String _cjServerPort = null;
    public String _startingClass = null;
    public String _application = null;
    public String _enablePerUserFieldTreeCache = null;
    public String _enableLicenseMonitorLogging = null;
    public String _numberofcachedforms = null;
    public String _setDB2IsolationLevelToUR = null;
    public String _useOptimizeForDB2 = null;
    public String _usescrollablecursor = null;
    public String _referenceCurrencyForTriangulation = null;
}
