package com.i2.explore.xdapi;

/**
 * A connection between the X-Plore API and the controller server, made by
 * XDManager.
 */
public interface XDConnection extends XDBaseConnection
{
    /**
     * Get the connection id
     * @return the connection id
     */
    public String getConnectionID() throws XDException;

    /**
     * Sets the session time out of this connection in minutes.
     */
    public void setConnectionTimeOut(int minutes) throws XDException;

    /**
     * returns the connection time out for this session
     */
    public int getConnectionTimeOut() throws XDException;

    /**
     * Default connection time out
     */
    public int getDefaultConnectionTimeOut() throws XDException;

    /**
     * Set the commit mode for the connection
     *
     * @param newmode the mode to set
     * @throws XDException if an error occurs setting the mode
     */
    public void setCommitMode(XDCommitModeENC newmode) throws XDException;

    /**
     * Commit changes made to the server since the last commit or rollback
     *
     * @throws XDException if an error occurs during commit processing
     */
    public void commit() throws XDException;

    /**
     * Rollback changes made to the server since the last commit or rollback
     *
     * @throws XDException if an error occurs during rollback processing
     */
    public void rollback() throws XDException;

    /**
     * Registers a request object with the XDAPI system and associates it with a
     * responder that will be called when a request of this type arrives from
     * the server.
     *
     * @param responder A XDResponder Object who's <code>handleRequest</code> method will be
     *                called when the associated request is received.
     * @param request A serializable object that works as a filter for the requests.
     *                If a request extends this object and is sent beck to client in
     *                between sessions, the <code>handleRequest</code> method of the
     *                responder will be invoked.
     * @see XDResponder
     * @throws XDException when the request cannot be registered
     */
    public void registerXDResponder(XDResponder responder, Class request) throws XDException;

    /**
     * This method allows the client applications to call some server code just
     * before returning control to the client; using an ad-hoc method interface,
     * this approach has to be used with caution.
     *
     * @param className
     * @param args
     *            is an array of java.io.Serializable
     * @throws XDException
     * @return Serializable object
     */
    public Object invokeServerMethod(String className, Object[] args) throws XDException;

    /**
     * Sets the group that is to be applied to this connection.
     */
    public void setActiveGroup(XDGroup activeGroup) throws XDException;

    /**
     * returns the active group for this connection
     */
    public XDGroup getActiveGroup() throws XDException;

    /**
     * This method allows the user to switch to another user profile. After
     * calling this function, only the default and custom attributes with READ
     * or WRITE permission will be visible to the client request. This an
     * additional security feature. Use the same reference to get back to the
     * login user profile. If any query or edit or image request is made after
     * the switch, it is going to be made against the switched user profile and
     * also XDUser information will be for the switched profile. Only users with
     * super user privilege can switch to a different profile for that user.
     *
     * @param userName the user name
     * @throws XDException of user is not register or error occurred during user
     *                     validation
     */
    public void switchUserProfile(String userName) throws XDException;

    /**
     * this method allows to switch to another user profile. After calling this
     * function, only the default and custom attributes with READ or WRITE
     * permission will be visible to the client request. This an additional
     * security feature. Use the same reference to get back to the login user
     * profile. If any query or edit or image request is made after the switch,
     * it is going to be made against the switched user profile and also
     * XDUserservice information will be for the switched profile.
     *
     * @param userName
     *            the user name
     * @param password
     *            the password
     * @throws XDException
     *             of user is not register or error occurred during user
     *             validation
     *
     */
    public void switchUserProfile(String userName, String password) throws XDException;

    public void resetUserProfile() throws XDException;
}
