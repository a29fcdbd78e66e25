package com.i2.explore.xdapi;

/**
 * The base of the connections between the X-Plore API and the server: what a
 * connection offers whether or not it was made through XDManager.
 */
public interface XDBaseConnection
{
    /**
     Get the image services object associated with this connection
     @return an XDImageServices for the base connection
     @exception XDException if there is a problem getting the object
     */
    public XDImageServices getXDImageServices() throws XDException;

    /**
     Get the shopping cart services object associated with this connection
     @return an XDShoppingCartServices for the base connection
     @exception XDException if there is a problem getting the object
     */
    public XDShoppingCartServices getXDShoppingCartServices() throws XDException;

    /**
     Retrieves the list of dashboard folders from the server associated with the
     current XDConnection object.
     @param clientType the client type for which folders are retrieved
     @return List of dashboard folders.
     */
    public XDOrganizerItem[] getDashboardFolders(XDClientTypeENC clientType) throws XDException;

    /**
     Retrieves the list of saved query folders from the server associated with the
     current XDConnection object.
     @param clientType the client type for which items are retrieved
     @return List of Save query folders.
     */
    public XDOrganizerItem[] getSavedQueryItems(XDClientTypeENC clientType) throws XDException;

    /**
     Retrieves the organize root node from the server associated with the
     current XDConnection object.
     @return XDOrganizerItem root node
     */
    public XDOrganizerItem getOrganizerRootNode() throws XDException;

    /**
     createXDStatement
     @return a new XDStatement object.
     @exception XDException if there is a problem in creating the statement
     */
    public XDStatement createXDStatement() throws XDException;

    /**
     createXDCallableStatement -- public method to get Callable Statement object
     @return a new XDCallableStatementImp object
     @exception XDException if there is a problem in creating the statement
     */
    public XDCallableStatement createXDCallableStatement() throws XDException;

    /**
     * Creates a new custom service object for this connection.
     * @return the custom service interface
     */
    public XDCustomService getXDCustomService() throws XDException;

    /**
     getXDSystemCommands()
     Get the system commands for this connection
     @return an array of XDSystemCommand objects for this connection
     @exception XDException if there is a problem retrieving the system commands
     */
    public XDSystemCommand[] getXDSystemCommands() throws XDException;

    /**
     evaluateExpression() evaluates the named expression on the server.
     @param expName : name of the expression
     @exception XDException if there is some problem
     */
    public void evaluateExpression(String expName) throws XDException;

    /**
     evaluateExpression() on the given objects
     @param objId : ids of the objects which need to be evaluated
     @param expName : name of the expression
     @param editFlag : edit flag passed to the server
     @return values  of the expression which will be evaluated
     @exception XDException if there is some problem
     */
    public String[] evaluateExpression(String objId[], String expName, boolean editFlag) throws XDException;

    /**
     evaluateAllExpressionInClass()
     @param className : name of the class for which expressions will be evaluated.
     @exception XDException if there is some problem
     */
    public void evaluateAllExpressionInClass(String className) throws XDException;

    /**
     * Evaluate all expressions across a class
     * @param className : name of the class for which expressions will be evaluated.
     * @param doPermissionCheckOnExpression : boolean flag, if set to true does a permission check on the expression.
     * @param doPrimaryKeyUniquenessCheck : boolean flag, if set to true does a primary key uniqueness check.
     * @param doOtherChecks : boolean flag
     * @throws XDException if there is some problem
     */
    public void evaluateAllExpressionInClass(String className, boolean doPermissionCheckOnExpression, boolean doPrimaryKeyUniquenessCheck, boolean doOtherChecks) throws XDException;

    /**
     * Gets the vendor of the database the connection is to
     * @return the vendor of the database
     */
    public XDDBVendorENC getDBVendor() throws XDException;

    /**
     * getXDClassByDBName()
     * @param dbName the database name for the XDClass desired
     * @return the XDClass object for the database name specified, null
     * if no such XDClass object exists
     */
    public XDClass getXDClassByDBName(String dbName) throws XDException;

    /**
     * Returns the local information for this connection
     * @exception XDException if there is a problem in retrieving the locale info
     */
    public XDLocaleInfo getXDLocaleInfo() throws XDException;

    /**
     * Gets the version of the server the connection is to
     * @return the version of the server
     */
    public String getServerVersion() throws XDException;

    /*  Get DB Label */
    public String getDBLabel() throws XDException;

    /**
     * Return the login user.  This involves a server hit the first time in.
     * @return An XDUser object for the login user, or null if one is not available
     */
    public XDUser getXDUser() throws XDException;

    /**
     * cloneConnection()
     * Enable connection cloning to create new sessions with the default user.
     */
    public XDConnection cloneConnection() throws XDException;

    /** Close connection 
     * @exception XDException if there is a problem in releasing the resources associated with this connection
     */
    public void close() throws XDException;

    /**
     isConnected()
     @return true if connected, false if disconnected
     */
    public boolean isConnected();

    /**
     * getRootXDClass()
     * @return an XDClass object corresponding to CLASS
     */
    public XDClass getRootXDClass() throws XDException;

    /**
     * getXDClassHierarchy()
     * @return a class structure populated down through leaf XDClasses
     */
    public XDClass getXDClassHierarchy() throws XDException;

    /**
     * getXDClassByLabel()
     * @param label the label of the XDClass desired
     * @return the XDClass object for the label specified, or null if none is found.
     * @exception XDException if more than one class has the label
     */
    public XDClass getXDClassByLabel(String label) throws XDException;

    /**
     * getXDClassByName()
     * @param name the name of the XDClass desired
     * @return the XDClass object for the name specified, null
     * if no such XDClass object exists
     */
    public XDClass getXDClassByName(String name) throws XDException;

    /**
     * getMatchingXDClassesContaining()
     * This method is a convenience method to emulate getXDClasses
     * with the AliasContainsOrXDClassLabelContains and SortByLabel parameters set.
     * @param embedded The embedded string to be matched against alias or class name
     * @return an array of XDClass objects
     */
    public XDClass[] getMatchingXDClassesContaining(String embedded) throws XDException;

    /**
     * getSortedPrefixedXDClasses()
     * This method is a convenience method to emulate getXDClasses
     * with the LabelBeginsWith and SortByLabel parameters set.
     * @param prefix - The prefix to be matched against class names
     * @return an array of XDClass objects
     */
    public XDClass[] getSortedPrefixedXDClasses(String prefix) throws XDException;

    /**
     * getSortedPagedXDClasses()
     * This method is a convenience method to emulate getPagedXDClasses
     * with only SortByLabel parameter set.
     * @return an XDClassSet.
     */
    public XDClassSet getSortedPagedXDClasses() throws XDException;

    /**
     Returns the locale groups defined in the metamodel that are marked active or default.
     @return List of active and default locale groups for this database, or null if there are none
     @exception XDException if there is a problem retrieving the locale groups
     */
    public XDLocaleGroup[] getActiveXDLocaleGroups() throws XDException;

    /**
     Returns a list of all locale groups defined in the metamodel regardless of whether they are marked active/default or inactive.
     @return List of all the locale groups defined for this database
     @exception XDException if there is a problem retrieving the locale groups
     */
    public XDLocaleGroup[] getXDLocaleGroups() throws XDException;

    /**
     Returns an XDLocaleGroup object representing the default locale group.
     @return XDLocaleGroup representing the default locale group for the database
     @exception XDException if there is a problem retrieving the default locale groups
     */
    public XDLocaleGroup getDefaultXDLocaleGroup() throws XDException;

    /**
     Used to write a line into the server log file
     @param tag the application tag to identify the entry
     @param msg the log entry message
     @exception XDException if there is a problem in writing to the server log
     */
    public void writeToServerLog(String tag, String msg) throws XDException;

    /**
     Used to write a line into the server log file
     @param msg the log entry message
     @exception XDException if there is a problem in writing to the server log
     */
    public void writeToServerLog(String msg) throws XDException;

    /**
     Used to write fields into a user log file on the server.
     @param fileName the file name which will be used to write into
     @param fields A String array of fields that are to be written into the file
     @exception XDException if there is a problem in writing
     */
    public void writeToUserLog(String fileName, String[] fields) throws XDException;

    /**
     setMetamodelCaching Set whether metamodel objects should be cached in this connection
     @param mode true = caching on, false = caching off
     @exception XDException if there is a problem setting the mode
     */
    public void setMetamodelCaching(boolean mode) throws XDException;

    /**
     invalidateMetamodelCache Clear all metamodel caches, paying no attention
     to the state of isMetamodelCaching
     */
    public void invalidateMetamodelCache();

    /**
     isMetamodelCaching Get the current mode of metamodel caching
     @return current mode of metamodel caching
     */
    public boolean isMetamodelCaching() throws XDException;

    /**
     getXDServerCache()
     @return an object representing the server-side cache.
     @exception XDException if the connection is not valid
     */
    public XDServerCache getXDServerCache() throws XDException;
}
