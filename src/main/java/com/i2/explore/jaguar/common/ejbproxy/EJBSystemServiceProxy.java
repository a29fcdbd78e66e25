package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.core.FunctionalityFlags;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBClientCache;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerService;
import com.i2.explore.jaguar.common.ejbintf.EJBManagerServiceHome;
import com.i2.explore.jaguar.common.ejbintf.EJBPublisherAgent;
import com.i2.explore.jaguar.common.ejbintf.EJBSystemService;
import com.i2.explore.jaguar.common.ejbintf.EJBSystemServiceHome;
import com.i2.explore.jaguar.common.ejbintf.EJBUtils;
import com.i2.explore.jaguar.common.ejbintf.SystemService;
import com.i2.explore.jaguar.common.ejbintf.XJSMessage;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDServerInternalException;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;
import javax.naming.Context;
import javax.naming.NamingException;

/**
 * Proxy class for distributed calls for all system directed calls
 */
public class EJBSystemServiceProxy extends EJBProxy implements SystemService {

	private EJBSystemService _sysSvc = null;
	/**
	 * One initial context serves both the system service and manager service home lookups.
	 */
	private Context _ctx = null;
	/**
	 * Created lazily on first use by initManagerService and then kept for the lifetime of this
	 * proxy.
	 */
	private EJBManagerService _mgrService = null;

	/**
	 * CTOR - Connect this client proxy to the server resource. 
	 * The server URL, server type and session information are taken 
	 * from the given application connection proxy.
	 * 
	 * @param appProxy	- application connection proxy
	 */
  public EJBSystemServiceProxy(EJBProxy appProxy)
  throws XDException {
    _url = appProxy._url;
    _j2eeServer = appProxy._j2eeServer;
    _sessionInfo = appProxy._sessionInfo;
	  // The server URL, server type and session info are copied from the application proxy, which
	  // is also kept as a reference.
	  _appConnectionProxy = appProxy;
		try  {
		  _ctx = getInitialContext();
			// Always null at this point, so every new proxy creates its own session bean; a
			// failure here is wrapped again by the catch below.
			if(_sysSvc == null)  {
				createSystemServiceBean();
			}
		}  catch(Exception e)  {
			// Any failure, including an XDException from the bean creation, reaches the caller
			// wrapped in a new XDException.
			throw new XDException(e);
		}
	}

  /**
   * Looks up the system service home through the client cache, using the lookup prefix for this
   * server type, and creates a new session bean. cleanup() removes that bean.
   */
  private void createSystemServiceBean()
  throws XDException {
		try  {
			Object homeRef = EJBClientCache.getJNDIObject( _ctx, "EJBSystemServiceHome",
											EJBUtils.getEJBLookupPrefix(_j2eeServer),
											EJBSystemServiceHome.class);
	    EJBSystemServiceHome home = (EJBSystemServiceHome)homeRef;
	    _sysSvc = home.create();
	    return;
	  }  catch(Exception e)  {
	    throw new XDException(e);
	  }
	}

  /**
   * Get the list of database labels known to the server.
   *
   * @return Vector - the list of all configured d/b labels in the system
   * @throws XDException
   */
  public Vector getDBLabels()
  throws XDException {
  	try{
      Vector vec = _sysSvc.getDBLabels(getSessionInfo());
      // The access time stamp is reset only after the remote call returns. A RemoteException
      // leaves it unchanged, and every wrapper below follows the same pattern.
      resetLastAccessTimeStamp();
      return vec;
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Get the server version as formatted string.
   *
   * @return      server version
   * @throws XDException 
   */
  public String getServerVersion()
  throws XDException {
  	try{
      String str = _sysSvc.getServerVersion(getSessionInfo());
      resetLastAccessTimeStamp();
      return str;
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }
  
  
  /**
   * Writes a namedLogger entry.
   * @param logger logger name
   * @param msg
   * @throws XDException
   */
  public void writeToLog(String logger, String msg)
  throws XDException {
  	try{
	    _sysSvc.writeToLog(getSessionInfo(), logger, msg);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Writes a log entry.
   * @param msg
   * @throws XDException
   */
  public void writeToLog(String msg)
  throws XDException {
  	try{
	    _sysSvc.writeToLog(getSessionInfo(), msg);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Writes to User Log.
   * @param format
   * @param fieldsVec
   * @param separator
   * @throws XDException
   */
  public void writeToUserLog(String format, Vector fieldsVec, String separator)
  throws XDException {
  	try{
	    _sysSvc.writeToUserLog(getSessionInfo(), format, fieldsVec, separator);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Set the global default session time-out.
   * 
   * @param minutes - session time-out period in minutes
   * @throws XDException 
   */
  public void setGlobalDefaultSessionTimeOut(int minutes)
  throws XDException {
  	try{
  		// Manager service calls pass no session info, so the session time-out is checked here
  		// before the service is created or used.
  		checkSessionTimeout();
  		if(_mgrService == null)
  	    initManagerService();
      _mgrService.setGlobalDefaultSessionTimeOut(minutes);
      resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Get the default session timeout in minutes for the configuration.
   *
   * @return int - the default session timeout
   * @throws XDException
   */
  public int getGlobalDefaultSessionTimeOut()
  throws XDException {
  	try{
  		checkSessionTimeout();
  		if(_mgrService == null)
  	    initManagerService();
      int num = _mgrService.getGlobalDefaultSessionTimeOut();
      resetLastAccessTimeStamp();
      return num;
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

	/**
	 * get the session expiration information.
	 * 
	 * @return true if the session has been timed out
	 * @throws XDException
	 */
	public boolean isSessionExpired()
	throws XDException {
		// Relies on checkSessionTimeout signalling expiry by throwing EJBSessionTimeoutException.
		// Any other XDException propagates to the caller.
		try  {
			checkSessionTimeout();
			// Asking whether the session is alive also extends it. An expired session does not get
			// its time stamp reset.
			resetLastAccessTimeStamp();
			return false; // no time-out
		}  catch(XDServerInternalException.EJBSessionTimeoutException e)  {
			return true;
		}
	}

  /**
   * Clear any information cached in the server based on the configured custom function definitions
   * @throws XDException 
   */
  public void clearCustomFunctionCache()
  throws XDException {
  	try{
      // publish to all app servers in the cluster
      if(EJBClientCache.isClusterMode()){
	      EJBPublisherAgent agent = new EJBPublisherAgent(getClusterUrl(), _j2eeServer);
	      XJSMessage xjsmessage = new XJSMessage("EJB_CFCACHE", getSessionInfo());
	      agent.publishMessage(xjsmessage);
      }else{
	      _sysSvc.clearCustomFunctionCache(getSessionInfo());
      }
      resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Disable the execution of custom functions during agent execution
   * @throws XDException 
   */
  public void disableCustomFunctions()
  throws XDException {
  	try{
	    _sysSvc.disableCustomFunctions(getSessionInfo());
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Enable the execution of custom functions during agent execution
   * @throws XDException 
   */
  public void enableCustomFunctions()
  throws XDException {
  	try{
	    _sysSvc.enableCustomFunctions(getSessionInfo());
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

	/*
	 * Get the functionality flags from the server
	 */
	public FunctionalityFlags getShowFlags()
	throws XDException {
  	try{
		  FunctionalityFlags ff = _sysSvc.getShowFlags(getSessionInfo());
	    resetLastAccessTimeStamp();
	    return ff;
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
	}

	/*
	 * Set the functionality flags in the server
	 */
	public void setShowFlags(FunctionalityFlags flags)
	throws XDException {
  	try{
	    _sysSvc.setShowFlags(getSessionInfo(), flags);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
	}
	
  /**
   * Clear the metadata and other data cached in the server for this database.
   *
   * @param dbLabel - configuration label
   * @throws XDException 
   */
  public void clearServerCache(String dbLabel)
  throws XDException {
  	try{
  		// No session time-out check is made before this manager call, unlike the time-out getter
  		// and setter.
  		if(_mgrService == null)
        initManagerService();
      // The metadata cache for the label is cleared first, then the remaining server caches for
      // the same label.
      _mgrService.clearServerMetadataCache(dbLabel);
      _mgrService.clearServerCaches(dbLabel);
      resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Set the session base configuration mode for security checking
   * @param mode - true = required for connections, false not required
   * @throws XDException 
   */
  public void setBaseConfigurationAccessChecking(boolean mode)
  throws XDException {
  	try{
      _sysSvc.setBaseConfigurationAccessChecking(getSessionInfo(), mode);
      resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Get the database labels which are currently active in the server
   * @return active d/b labels
   * @throws XDException 
   */
  public Hashtable getActiveDBLabels()
  throws XDException {
  	try{
	    Hashtable ht = _sysSvc.getActiveDBLabels(getSessionInfo());
	    resetLastAccessTimeStamp();
	    return ht;
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Test exceptions from server.
   * 
   * @param typeCode - type of exception to throw
   * @param data - argument passed to the server
   * @throws XDException 
   */
  public void exceptionForTest(int typeCode, String data)
  throws XDException {
  	try{
	    _sysSvc.exceptionForTest(getSessionInfo(), typeCode, data);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }
  
  /**
   * Set pattern variable name/value into agent pattern environment
   * @param namevalue
   * @throws XDException 
   */
  public void setPatternVariable(String namevalue)
  throws XDException {
  	try{
      _sysSvc.setPatternVariable(getSessionInfo(), namevalue);
      resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }
  
  /**
   * clear the global pattern variable from the agent pattern environement
   * @param key
   * @throws XDException 
   */
  public void clearPatternVariable(String key)
  throws XDException {
  	try{
	    _sysSvc.clearPatternVariable(getSessionInfo(), key);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }
  
  /**
   * set the active group info object into server
   * @param activeGroup
   * @throws XDException 
   */
  public void setActiveGroup(UserGroupInfo activeGroup)
  throws XDException {
  	try{
	    _sysSvc.setActiveGroup(getSessionInfo(), activeGroup);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }
  
  /**
   * Clears the log file of the given type. 
   * @param sType - log file type
   * @throws XDException
   */
  public void clearLogFile(String sType)
  throws XDException {
  	try{
	    _sysSvc.clearLogFile(getSessionInfo(), sType);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }
  
  /**
   * Checks for expired client sessions and removes the data and session objects 
   * related to them. 
   *
   * @throws XDException
   */
  public void checkForExpiredSessions()
  throws XDException {
  	try{
	    _sysSvc.checkForExpiredSessions(getSessionInfo());
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }
  
  /**
   * Refresh the DB Configuration list in the server.  
   * 
   * @throws XDException
   */
  public void refreshDBConfigList()
  throws XDException {
  	try{
	    _sysSvc.refreshDBConfigList(getSessionInfo());
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }
  
  /**
   * Server termination is not supported through the EJB proxy; does nothing.
   * 
   * @throws XDException 
   */
  public void terminateServer()
  throws XDException {
  }
  
  /**
   * Test code is not run through the EJB proxy; only checks the session time-out.
   * 
   * @param codeSelecter	- code selector branch to the test code to be run
   * @return				- always null
   * @throws XDException
   */
  public Object runTestCodeInServer(SystemService.TestCode codeSelecter)
  throws XDException {
    // Throws when the session has timed out, so a null return means only that the session was
    // still valid.
    checkSessionTimeout();
    resetLastAccessTimeStamp();
  return null;
  }
  
  /**
   * Check the server status; checks the session time-out.
   * 
   * @return true when the session is still valid
   * @throws XDException 
   */
  public boolean checkServerStatus()
  throws XDException {
    // An expired session causes a throw rather than a false return, so this method returns only
    // true.
    checkSessionTimeout();
    resetLastAccessTimeStamp();
    return true;
  }

  /**
   * Sets whether the notifier is required for this session
   *
   * @param bNotifierRequired - true if the notifier is required
   * @throws XDException 
   */
  public void setNotifierRequired(boolean bNotifierRequired)
  throws XDException {
  	try{
	    _sysSvc.setNotifierRequired(getSessionInfo(), bNotifierRequired);
	    resetLastAccessTimeStamp();
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Get the global pattern variables from the server
   * @return the pattern variables (PatternVarDef objects)
   * @throws XDException
   */
  public Vector getPatternVariables()
  throws XDException {
  	try{
  		Vector vec = _sysSvc.getPatternVariables(getSessionInfo());
	    resetLastAccessTimeStamp();
	    return vec;
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
   * Get the metamodel locale map from the server
   * @return metamodel locale map
   * @throws XDException
   */
  public MetamodelLocaleMap getMetamodelLocaleMap()
  throws XDException {
  	try{
  		MetamodelLocaleMap mlm = _sysSvc.getMetamodelLocaleMap(getSessionInfo());
	    resetLastAccessTimeStamp();
	    return mlm;
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
  }

  /**
	 * Ensure resource cleanup and remove the server session bean
	 * @throws XDException
	 */
	public void cleanup()
	throws XDException {
  	try{
	    // The session info is cleared before the bean is removed, so it stays cleared even if
	    // remove() throws.
	    _sessionInfo = null;
	    // After a successful remove the bean reference remains set, and further calls on this
	    // proxy go to a removed bean.
	    _sysSvc.remove();
  	}catch(RemoveException re){
  		throw new XDException(re);
  	}catch(RemoteException re){
  		throw new XDException(re);
  	}
	}

	/**
	 * Creates the manager service session bean from its home, looked up with the same server-type
	 * prefix. On failure the stack trace is printed and _mgrService stays null, so the next caller
	 * tries again.
	 */
	private void initManagerService()
	throws XDException {
		try  {
			Object obj = EJBClientCache.getJNDIObject( _ctx, "EJBManagerServiceHome",
										EJBUtils.getEJBLookupPrefix(_j2eeServer),
										EJBManagerServiceHome.class);
			EJBManagerServiceHome home = (EJBManagerServiceHome) obj;
			_mgrService = home.create();
		} catch(NamingException e){
			e.printStackTrace();
			throw new XDException(e);
		} catch(CreateException e){
			e.printStackTrace();
			throw new XDException(e);
		} catch(RemoteException e){
			e.printStackTrace();
			throw new XDException(e);
		}
	}

}
