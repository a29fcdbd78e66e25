package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * The settings of a database that the X-Plore server serves, as the
 * administration calls of XDAdminConnection read and change them.
 */
public class XDDBInfoConfig implements Serializable
{
    /**
     * A new instance holds Java defaults until each setter is called: Strings and enums are null,
     * ints are 0 and booleans are false. A fresh config therefore has no commit mode, connection
     * mode or vendor, and its port and form cache size are 0.
     */
    public XDDBInfoConfig()
    {
    }

    /**
     * Returns the database user the server connects as.
     */
    public String getUserName()
    {
        return _userName;
    }

    public void setUserName(String userName)
    {
        _userName = userName;
    }

    /**
     * Returns the password of the database user, encrypted.
     */
    public String getDatabasePassword()
    {
        return _databasePassword;
    }

    /**
     * Nothing here encrypts. The string is kept exactly as passed, so pass text that is already
     * encrypted, or getDatabasePassword will not return the encrypted form its comment promises.
     */
    public void setDatabasePassword(String databasePassword)
    {
        _databasePassword = databasePassword;
    }

    /**
     * Returns the vendor of the database.
     */
    public String getVendor()
    {
        return _vendor;
    }

    public void setVendor(String vendor)
    {
        _vendor = vendor;
    }

    /**
     * Returns the label by which clients name the database.
     */
    public String getDataBaseLabel()
    {
        return _dataBaseLabel;
    }

    public void setDataBaseLabel(String dataBaseLabel)
    {
        _dataBaseLabel = dataBaseLabel;
    }

    /**
     * Returns the name of the database.
     */
    public String getDataBaseName()
    {
        return _dataBaseName;
    }

    public void setDataBaseName(String dataBaseName)
    {
        _dataBaseName = dataBaseName;
    }

    /**
     * Returns the application of the database.
     */
    public String getApplication()
    {
        return _application;
    }

    public void setApplication(String application)
    {
        _application = application;
    }

    /**
     * Returns the DB name of the class that browsing starts from.
     */
    public String getStartingClass()
    {
        return _startingClass;
    }

    /**
     * Pass the DB name of the class, since getStartingClass returns a DB name and this setter
     * stores the string unchanged.
     */
    public void setStartingClass(String startingClass)
    {
        _startingClass = startingClass;
    }

    /**
     * Returns the commit mode of the connections to the database.
     */
    public XDCommitModeENC getCommitMode()
    {
        return _commitMode;
    }

    public void setCommitMode(XDCommitModeENC commitMode)
    {
        _commitMode = commitMode;
    }

    /**
     * Returns the connection mode of the connections to the database.
     */
    public XDConnectionModeENC getConnectionMode()
    {
        return _connectionMode;
    }

    public void setConnectionMode(XDConnectionModeENC connectionMode)
    {
        _connectionMode = connectionMode;
    }

    /**
     * Returns the kind of edit server.
     */
    public XDEditServerTypeENC getEditServerType()
    {
        return _editServerType;
    }

    public void setEditServerType(XDEditServerTypeENC editServerType)
    {
        _editServerType = editServerType;
    }

    /**
     * Returns the implementation of the JDBC driver.
     */
    public XDJDBCDriverImplementationENC getJDBCDriverImplementation()
    {
        return _JDBCDriverImplementation;
    }

    public void setJDBCDriverImplementation(XDJDBCDriverImplementationENC jdbcDriverImplementation)
    {
        _JDBCDriverImplementation = jdbcDriverImplementation;
    }

    /**
     * Returns the type of the JDBC driver.
     */
    public XDJDBCDriverTypeENC getJDBCDriverType()
    {
        return _JDBCDriverType;
    }

    public void setJDBCDriverType(XDJDBCDriverTypeENC jdbcDriverType)
    {
        _JDBCDriverType = jdbcDriverType;
    }

    /**
     * Returns the position of the database in the lists of databases.
     */
    public int getDisplayOrder()
    {
        return _displayOrder;
    }

    /**
     * The value is stored without checks. Two databases may hold the same position, and negative
     * values are kept.
     */
    public void setDisplayOrder(int displayOrder)
    {
        _displayOrder = displayOrder;
    }

    /**
     * Returns the port of the Java edit server.
     */
    public int getJavaEditServerPort()
    {
        return _javaEditServerPort;
    }

    /**
     * The port is stored without a range check, so a value such as -1 or 70000 is kept as given.
     */
    public void setJavaEditServerPort(int javaEditServerPort)
    {
        _javaEditServerPort = javaEditServerPort;
    }

    /**
     * Returns the number of forms the server caches at most.
     */
    public int getMaximumNumberOfCachedForms()
    {
        return _maximumNumberOfCachedForms;
    }

    /**
     * No check is made here. A negative count is stored as passed, and 0 stays until this setter
     * is called.
     */
    public void setMaximumNumberOfCachedForms(int maximumNumberOfCachedForms)
    {
        _maximumNumberOfCachedForms = maximumNumberOfCachedForms;
    }

    /**
     * Returns whether the server caches the field trees of the forms per user.
     */
    public boolean getEnablePerUserFieldTreeCache()
    {
        return _enablePerUserFieldTreeCache;
    }

    public void setEnablePerUserFieldTreeCache(boolean enablePerUserFieldTreeCache)
    {
        _enablePerUserFieldTreeCache = enablePerUserFieldTreeCache;
    }

    /**
     * Returns whether the server logs the licence monitor.
     */
    public boolean getEnableLicenseMonitorLogging()
    {
        return _enableLicenseMonitorLogging;
    }

    public void setEnableLicenseMonitorLogging(boolean enableLicenseMonitorLogging)
    {
        _enableLicenseMonitorLogging = enableLicenseMonitorLogging;
    }

    /**
     * Returns whether the DB2 isolation level is set to uncommitted read.
     */
    public boolean getDB2IsolationLevelToUR()
    {
        return _DB2IsolationLevelToUR;
    }

    public void setDB2IsolationLevelToUR(boolean db2IsolationLevelToUR)
    {
        _DB2IsolationLevelToUR = db2IsolationLevelToUR;
    }

    /**
     * Returns whether the queries are optimized for DB2.
     */
    public boolean getOptimizeForDB2()
    {
        return _optimizeForDB2;
    }

    public void setOptimizeForDB2(boolean optimizeForDB2)
    {
        _optimizeForDB2 = optimizeForDB2;
    }

    /**
     * Returns whether the queries use scrollable cursors.
     */
    public boolean getScrollableCursor()
    {
        return _scrollableCursor;
    }

    public void setScrollableCursor(boolean scrollableCursor)
    {
        _scrollableCursor = scrollableCursor;
    }

    /**
     * Returns the reference currency through which currencies are converted.
     */
    public String getReferenceCurrencyForTriangulation()
    {
        return _referenceCurrencyForTriangulation;
    }

    /**
     * Stored unchanged, so null is kept as null.
     */
    public void setReferenceCurrencyForTriangulation(String referenceCurrencyForTriangulation)
    {
        _referenceCurrencyForTriangulation = referenceCurrencyForTriangulation;
    }

    /**
     * Every field is a String, an enum or a primitive, so an instance serializes whole with its
     * settings. Enums serialize by name, so renaming an enum constant breaks reading an instance
     * written before the rename.
     */
    private String _userName;
    private String _databasePassword;
    private String _vendor;
    private String _dataBaseLabel;
    private String _dataBaseName;
    private String _application;
    private String _startingClass;
    private XDCommitModeENC _commitMode;
    private XDConnectionModeENC _connectionMode;
    private XDEditServerTypeENC _editServerType;
    private XDJDBCDriverImplementationENC _JDBCDriverImplementation;
    private XDJDBCDriverTypeENC _JDBCDriverType;
    private int _displayOrder;
    private int _javaEditServerPort;
    private int _maximumNumberOfCachedForms;
    private boolean _enablePerUserFieldTreeCache;
    private boolean _enableLicenseMonitorLogging;
    private boolean _DB2IsolationLevelToUR;
    private boolean _optimizeForDB2;
    private boolean _scrollableCursor;
    private String _referenceCurrencyForTriangulation;
}
