/*
 * Manages every connection pool created through a single instance, which the constructor stores in
 * the static _poolMgr and refuses to replace. Pools are looked up by user name and server
 * identity, and creation fails if a matching pool already exists. A disabled pool calls back
 * through _poolMgr to remove itself from the list. The static _debug flag switches on the
 * standard-output tracing in both classes.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnectionPool;
import com.i2.explore.xdapi.XDConnectionPoolManager;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

public class XDConnectionPoolManagerImp implements XDConnectionPoolManager {
	/**
	 * A second construction throws while the first instance is still held, because _poolMgr is
	 * static and never reset here.
	 */
	public XDConnectionPoolManagerImp () throws XDException {
		if (_poolMgr != null)
            throw new XDException ("Connection Pool Manager already created");
        _poolMgr = this;
		_pools = new Vector<XDConnectionPoolImp>();
	}
	
	public synchronized XDConnectionPool createXDConnectionPool(XDConfigEntry config, String userName, String password,boolean encrypted, int minSize, int maxSize) throws XDException 
	{			
		return createXDConnectionPool (config, userName, password, encrypted, false, minSize, maxSize);
	}
	
	/**
	 * The duplicate check runs before argument validation. If the pool constructor throws because
	 * no connection could be opened, nothing is added to the list.
	 */
	public synchronized XDConnectionPool createXDConnectionPool(XDConfigEntry config, String userName, String password,boolean encrypted, boolean isSSO, int minSize, int maxSize) throws XDException 
	{
		XDConnectionPool pool = getXDConnectionPool (config, userName);
		if (pool != null)
            throw new XDException ("Connection pooling is already enabled");
		if (config == null)
            throw new XDException ("Null XDConfigEntry");
		if (userName == null)
			throw new XDException ("Null userName");
		if (password == null)
			throw new XDException ("Null password");
		if (minSize < 0)
            throw new XDException ("minSize cannot be < 0");
		if (minSize > maxSize)
            throw new XDException ("minSize cannot be > maxSize");
		pool = new XDConnectionPoolImp (config, userName, password, encrypted, isSSO, minSize, maxSize);
		_pools.addElement(pool);
		return pool;
	}
        
		
	/**
	 * Builds a pool with a null password and with encryption and SSO both off.
	 */
	public synchronized XDConnectionPool createXDConnectionPoolWithAutologin(XDConfigEntry config, String userName, int minSize, int maxSize) throws XDException 
	{
		XDConnectionPool pool = getXDConnectionPool (config, userName);
		if (pool != null)
            throw new XDException ("Connection pooling is already enabled");
		if (config == null)
            throw new XDException ("Null XDConfigEntry");
		if (userName == null)
			throw new XDException ("Null userName");
		if (minSize < 0)
            throw new XDException ("minSize cannot be < 0");
		if (minSize > maxSize)
            throw new XDException ("minSize cannot be > maxSize");
		pool = new XDConnectionPoolImp (config, userName, null, false, false, minSize, maxSize);
		_pools.addElement(pool);
		return pool;
	}		

	/**
	 * Two entries match on user name, database label, type, host, port and protocol; the entry's
	 * label is not compared. The first match wins, and null means none was found.
	 */
	public synchronized XDConnectionPool getXDConnectionPool (XDConfigEntry config, String userName) throws XDException 
	{
		XDConnectionPool pool; 
		Enumeration vec = _pools.elements();
		while (vec.hasMoreElements()) {
			pool = (XDConnectionPool) vec.nextElement();
			XDConfigEntry ce = pool.getXDConfigEntry();
			if (pool.getUserName().equals(userName) == false) continue;
			if (ce.getDBLabel().equals(config.getDBLabel()) == false) continue;
			if (ce.getType() != config.getType()) continue;
			if (ce.getServerHost().equals(config.getServerHost()) == false) continue;
			if (ce.getServerPort() != config.getServerPort()) continue;
			if (ce.getServerProtocol().equals(config.getServerProtocol()) == false) continue;
			return pool;
		}
		return null;
	}
	
	/**
	 * Returns a snapshot array, so pools added or disabled later do not change it.
	 */
	public synchronized XDConnectionPool[] getXDConnectionPools() throws XDException 
	{
		XDConnectionPool[] retval = new XDConnectionPool[_pools.size()];
		Enumeration vec = _pools.elements();
		int i = 0;
		while (vec.hasMoreElements())
			retval[i++] = (XDConnectionPool) vec.nextElement();
		return retval;
	}

	/**
	 * Prints each registered pool through XDConnectionPoolImp.dump.
	 */
	public void dumpAll () throws XDException {
		Enumeration vec = _pools.elements();
		while (vec.hasMoreElements()) {
			XDConnectionPoolImp pool = (XDConnectionPoolImp) vec.nextElement();
			pool.dump();
		}
	}

	void disableConnectionPool (XDConnectionPoolImp pool) {
		_pools.removeElement(pool);
	}

	/**
	 * Set by the constructor and used by pools to deregister themselves on disable.
	 */
	static XDConnectionPoolManagerImp _poolMgr = null;
	/**
	 * Read by both classes to decide whether to print trace lines.
	 */
	public static boolean _debug = false; 
	private Vector _pools = null;
}
