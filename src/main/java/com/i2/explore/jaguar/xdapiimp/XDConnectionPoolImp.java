/*
 * Keeps a pool of logged-in AppConnections for one configuration entry and user, split into an
 * idle vector and an in-use vector, with _connCount as the total open. getXDConnection takes the
 * oldest idle connection or opens a new one up to the maximum. It then wraps the connection in an
 * XDPooledConnectionImp that shares the pool's class and form caches. releaseConnection takes the
 * connection back, restores the settings recorded from the first wrapped connection and returns it
 * to idle. Once the pool is disabled, released connections are closed instead.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.dbdata.UserGroupInfo;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.xdapi.XDCommitModeENC;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDConnectionPool;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDGroup;

import java.util.Vector;

public class XDConnectionPoolImp implements XDConnectionPool {
	/**
	 * Tries to open minSize idle connections; a failure is swallowed if at least one succeeded, so
	 * minSize 3 with the third login failing leaves 2 idle and _connCount 2; a failure on the
	 * first attempt propagates, and minSize 0 opens nothing.
	 */
	XDConnectionPoolImp (XDConfigEntry config, String userName, String password, boolean encrypted, boolean isSSO, int minSize, int maxSize) throws XDException {
		_config = config;
		_userName = userName;
		_password = password;
		_encrypted = encrypted;
		_isSSO = isSSO;
		_minSize = minSize;
		_maxSize = maxSize;
		if (XDConnectionPoolManagerImp._debug)
			System.out.println ("Create a connection pool");
		_classCache = new SharedClassCacheImp ();
		_formCache = new FormCache ();
		_connectionsIdle = new Vector<AppConnection>();
		int i = 0;
    	try {
			for ( ; i<minSize; i++) {
				_connectionsIdle.addElement(makeAppConnection());
			}
		} catch (XDException e) {
			if (_connectionsIdle.size() == 0)
				throw e;
		}
		// _connCount is the total of open connections, idle plus in use, and is what _maxSize is
		// checked against.
		_connCount = _connectionsIdle.size();
		_connectionsInUse = new Vector<AppConnection>();
		_active = true;
	}

	protected void finalize() throws Throwable {
		super.finalize();
        if (XDConnectionPoolManagerImp._debug)
        	System.out.println ("Destroy the connection pool");
	}
	
	/**
	 * Idle connections are reused oldest first; a new one is opened only while _connCount is below
	 * _maxSize, so with maxSize 2 and both connections in use the third call throws "Connections
	 * are all busy".
	 */
	public synchronized XDConnection getXDConnection () throws XDException {
		if (!_active)
			throw new XDException ("Connection pool has been disabled");
		AppConnection conn = null;
		XDConnection retval = null;
        if (XDConnectionPoolManagerImp._debug)
        	System.out.println ("Acquire a connection from "+_config.getLabel());
		if (_connectionsIdle.size() > 0) {
			conn = (AppConnection) _connectionsIdle.firstElement();
			_connectionsIdle.removeElementAt(0);
	        if (XDConnectionPoolManagerImp._debug)
	        	System.out.println ("  ---use idle connection");
		}
		else {
			if (_connCount >= _maxSize)
				throw new XDException ("Connections are all busy");
	        if (XDConnectionPoolManagerImp._debug)
	        	System.out.println ("  ---create new connection");
	        try {
				conn = makeAppConnection();
			} catch (XDException e) {
				// A failed open while the pool holds no connections at all disables the pool, so
				// later calls fail at the _active check instead of retrying the login.
				if (_connCount == 0) _active = false;
				throw e;
			}
	        _connCount++;
		}
		_connectionsInUse.addElement(conn);
		retval = makeXDConnection (conn);
		return retval;
    } 

	/**
	 * The timeout is ignored; the call never waits and behaves exactly like the no-argument
	 * version.
	 */
	public synchronized XDConnection getXDConnection (int timeOut) throws XDException {
		return getXDConnection();
    } 

	/**
	 * Only idle connections are closed here; connections still in use stay counted and are closed
	 * one by one in releaseConnection, which sees _active false.
	 */
	public synchronized void disableXDConnections() throws XDException {
        if (XDConnectionPoolManagerImp._debug)
        	System.out.println ("Disable connections to "+_config.getLabel());
		_active = false;
		while (_connectionsIdle.size() > 0) {
			AppConnection conn = (AppConnection) _connectionsIdle.firstElement();
			closeAppConnection (conn);
			_connectionsIdle.removeElementAt(0);
	        _connCount --;
	        if (XDConnectionPoolManagerImp._debug)
	        	System.out.println ("  --- idle connection is closed");
		}
		// Removes this pool from the manager's list, so getXDConnectionPool no longer finds it and
		// a new pool can be created for the same user and server.
		XDConnectionPoolManagerImp._poolMgr.disableConnectionPool(this);
	} 
	
	public synchronized int reclaimXDConnections() throws XDException {
		throw new XDException ("Not implemented");
	} 

	public XDConfigEntry getXDConfigEntry () {
		return _config;
	}
	
	public String getUserName () {
		return _userName;
	}
	
	public int getConnectionTimeout () {
		return _connectionTimeout;
	}
	
	public void setConnectionTimeout (int timeout) {
		_connectionTimeout = timeout;
	}
	
	public int getIdleTimeout () {
		return _idleTimeout;
	}
	
	public void setIdleTimeout (int timeout) {
		_idleTimeout = timeout;
	}
	
	public int getMinimumSize () {
		return _minSize;
	}
	
	public int getMaximumSize () {
		return _maxSize;
	}
	
	/**
	 * Connections change only when size is at least the in-use count: growing opens idle
	 * connections until _connCount reaches size, and shrinking closes idle ones oldest first. For
	 * example, 5 open with 3 in use and size 3 closes 2 idle ones. If an open fails partway, the
	 * exception leaves the connections already added in place and _minSize unchanged.
	 */
	public synchronized void setMinimumSize (int size) throws XDException {
		if (size < 0)
            throw new XDException ("minSize cannot be < 0");
		if (size > _maxSize)
            throw new XDException ("minSize cannot be > maxSize");
		if (size >= _connectionsInUse.size()) {
			if (size > _connCount) {
				while (_connCount < size) {
					if (XDConnectionPoolManagerImp._debug)
			        	System.out.println ("  ---create new connection");
					try {
						_connectionsIdle.addElement(makeAppConnection());
					} catch (XDException e) {
						if (_connCount == 0) _active = false;
						throw e;
					}
					_connCount++;
				}
			}
			else {
				while (_connCount > size && _connectionsIdle.size() > 0) {
					AppConnection conn = (AppConnection) _connectionsIdle.firstElement();
					closeAppConnection (conn);
					_connectionsIdle.removeElementAt(0);
			        _connCount --;
					if (XDConnectionPoolManagerImp._debug)
			        	System.out.println ("  --- idle connection is closed");
				}
			}
		}
		_minSize = size;
	}

	public synchronized void setMaximumSize (int size) throws XDException {
		if (size < 0)
            throw new XDException ("maxSize cannot be < 0");
		if (size < _minSize)
            throw new XDException ("maxSize cannot be < minSize");
		// The comparison is against the total _connCount, so idle connections count toward the
		// limit as well.
		if (size < _connCount)
			throw new XDException ("Cannot set maximum pool size to less than number of connections currently in use");
		_maxSize = size;
	}
	
	public int getNumberOfConnections() throws XDException {
		return _connCount;
	}
	
	public int getIdleCount() {
		return _connectionsIdle.size();
	}
	
	public int getInUseCount() {
		return _connectionsInUse.size();		
	}

	AppConnection makeAppConnection () throws XDException {
		if (XDConnectionPoolManagerImp._debug)
        	System.out.println ("    --- Make a new AppConnection");
		// Logs in with the credentials and flags stored at construction; an autologin pool passes
		// a null password here.
		AppConnection conn = XDConnectionImp.createAppConnection(null, _config, _userName, _password, _encrypted, _isSSO);
		conn.setSessionTimeOut(-1);
		return conn;
	}
	
	/**
	 * The first connection ever wrapped supplies the baseline commit mode, session timeout, active
	 * group and locale that releaseConnection restores. Every wrapper, including later ones,
	 * starts with that baseline timeout.
	 */
	XDConnection makeXDConnection (AppConnection conn) throws XDException {
		if (XDConnectionPoolManagerImp._debug)
        	System.out.println ("    --- Make a new XDPooledConnectionImp");
		XDConnectionImp xdconn = new XDPooledConnectionImp (conn, _config, null, _classCache, _formCache, this);
		if (_firstConnection) {
			_firstConnection=false;
			// The access-checking baseline is always false, not read from the connection.
			_orig_baseConfigurationAccessCheckingMode = false;
			_orig_commitMode = XDBaseConnectionImp.convertFromBrokerMode(conn.getLoginInfo().getCommitMode());
			_orig_connectionTimeOut= conn.getSessionTimeOut();
			_orig_activeGroup = conn.getLoginInfo().getUserActiveGroup();
			_orig_localeInfo = conn.getLoginInfo().getLocaleInfo();
		}
		xdconn._connectionTimeOut = new Integer  (_orig_connectionTimeOut);
		return xdconn;
	}
	
	/**
	 * The connection must be in the in-use vector, otherwise the release throws before changing
	 * any counts.
	 */
	synchronized void releaseConnection (AppConnection conn, XDPooledConnectionImp xdconn) throws XDException {
        if (XDConnectionPoolManagerImp._debug)
        	System.out.println ("Release a connection from "+_config.getLabel());
        if (_connectionsInUse.removeElement(conn) == false)
			throw new XDException ("Failure in connection release");
		if (_active) {
			boolean reset = false;
			// reset becomes true only if every restore step finishes. If one throws, the finally
			// block drops the connection from the count and closes it, ignoring close errors. The
			// exception then propagates, so the connection is never returned to idle.
			try {
			if (xdconn.hasBeenEdited() == true) {
				xdconn.rollback();
				xdconn.clearHasBeenEdited();
			}
			if (xdconn.getCommitMode().equals(_orig_commitMode) == false) xdconn.setCommitMode(_orig_commitMode);
			if (xdconn.isBaseConfigurationAccessChecking() != _orig_baseConfigurationAccessCheckingMode)
				xdconn.setBaseConfigurationAccessChecking(_orig_baseConfigurationAccessCheckingMode);
			if (xdconn.getConnectionTimeOut() != _orig_connectionTimeOut) xdconn.setConnectionTimeOut(_orig_connectionTimeOut);
			// Groups are compared by id, and only when both the current and the baseline group are
			// known.
			if (xdconn.getActiveGroup() != null && _orig_activeGroup != null) {
				// if ids are different, then reset activeGroup back 
				XDGroupImp activeGroup = (XDGroupImp) xdconn.getActiveGroup();
				long activeGroupId = activeGroup.getObjectIDValue();
				if (activeGroupId != _orig_activeGroup.getGroupId()) {
					XDGroup group = new XDGroupImp(xdconn, _orig_activeGroup);
					xdconn.setActiveGroup(group);
				}
			}
			// Locales are compared by reference, so an equal but distinct LocaleInfo object is
			// still replaced with the baseline.
			if (xdconn.getLoginInfo() != null && xdconn.getLoginInfo().getLocaleInfo() != null && _orig_localeInfo != null && xdconn.getLoginInfo().getLocaleInfo() != _orig_localeInfo) {
				LoginInfo xdconnLogin = xdconn.getLoginInfo();
				xdconnLogin.setLocaleInfo(_orig_localeInfo);
			}
			reset = true;
			} finally {
				if (!reset) {
					_connCount --;
					try {
						closeAppConnection (conn);
					} catch (XDException ce) {
					}
				}
			}
			_connectionsIdle.addElement(conn);
	        if (XDConnectionPoolManagerImp._debug)
	        	System.out.println ("  --- becomes idle connection");
		}
		else {
			// A disabled pool closes returned connections rather than keeping them.
			closeAppConnection (conn);
	        _connCount --;
	        if (XDConnectionPoolManagerImp._debug)
	        	System.out.println ("  --- connection is closed");
		}
	}
	
	void closeAppConnection (AppConnection conn) throws XDException {
		// Logout is sent over the socket before it is closed.
		conn.logout();
		conn.closeSocket();
	}
	
	/**
	 * Prints the pool's configuration, counts and baseline settings to standard output.
	 */
	public void dump() {
		System.out.println ("**** XDConnectionPool for "+_config.getLabel());
		System.out.println ("    host = "+_config.getServerHost());
		System.out.println ("    port = "+_config.getServerPort());
		System.out.println ("    prot = "+_config.getServerProtocol());
		System.out.println ("  userName = "+_userName);
		System.out.println ("  minSize = "+_minSize);
		System.out.println ("  maxSize = "+_maxSize);
		System.out.println ("  idle count =  "+_connectionsIdle.size());
		System.out.println ("  used count =  "+_connectionsInUse.size());
		System.out.println ("  total count = "+_connCount);
		System.out.println ("  connection timeout = "+_connectionTimeout);
		System.out.println ("  idle timeout = "+_idleTimeout);
		System.out.println ("  active = "+_active);
		System.out.println ("  orig_baseConfigChkMode = "+_orig_baseConfigurationAccessCheckingMode);
		System.out.println ("  orig_commitMode = "+_orig_commitMode);
		System.out.println ("  orig_connectionTimeOut = "+_orig_connectionTimeOut);
		System.out.println ("  orig_activeGroup = "+_orig_activeGroup);
	}
	
	private ClassCache _classCache = null;
	private FormCache _formCache = null;
	/**
	 * FIFO of connections ready for reuse; getXDConnection and setMinimumSize both take from the
	 * front.
	 */
	Vector _connectionsIdle;
	/**
	 * Connections handed out and not yet released; releaseConnection matches against it by equals.
	 */
	Vector _connectionsInUse;
	private XDConfigEntry _config;
	private String _userName;
	private String _password;
	private int _minSize;
	private int _maxSize;
	private int _connectionTimeout;
	private int _idleTimeout;
	private int _connCount;
	private boolean _active;
	/**
	 * Cleared by the first makeXDConnection call, so the baseline below is captured once per pool.
	 */
	private boolean _firstConnection=true;
	private boolean _encrypted;
	private boolean _isSSO;

	// used for connection pool
	private boolean _orig_baseConfigurationAccessCheckingMode = false;
	/**
	 * Baseline session settings captured from the first wrapped connection and reapplied to every
	 * released one.
	 */
	private XDCommitModeENC _orig_commitMode = null;
	private int _orig_connectionTimeOut = 0; 
	private UserGroupInfo _orig_activeGroup = null;
	private LocaleInfo _orig_localeInfo = null;
}
