/*
 * Sends each clear request to the manager service for the database label given by setDBLabel, and
 * turns a service failure into the exception from ExceptionFactory.convertRemoteException,
 * prefixed with the method's name. The label must be set before any clear call, or getDBLabel
 * throws. The connection is optional; while it is null, only the server side is cleared. Client
 * caches are invalidated only after the server call returns, so a failed server clear leaves them
 * as they were. clearAllCaches is refused unless setEnableCacheAll(true) was called first.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.ejbproxy.EJBManagerServiceProxy;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDServerCache;

/**
 * The server caches of the database of a connection, cleared through the
 * manager service. Once the connection is set, clearing a server cache also
 * clears the matching cache of the connection (units, classes, forms,
 * organizer, metamodel).
 */
public class XDServerCacheImp implements XDServerCache {

	XDServerCacheImp(EJBManagerServiceProxy mgrProxy) {
		_mgrProxy = mgrProxy;
	}

	/**
	 * Must be called before any clear method; while the label is null, each of them throws before
	 * contacting the server.
	 */
	void setDBLabel(String dbLabel) {
		_dbLabel = dbLabel;
	}

	/**
	 * Optional: while null, the clear methods skip the client-side invalidation and only return
	 * the server's result.
	 */
	void setConnection(XDConnectionImp connection) {
		_connection = connection;
	}

	/**
	 * Allows clearAllCaches.
	 */
	void setEnableCacheAll(boolean enableCacheAll) {
		_enableCacheAll = enableCacheAll;
	}

	public boolean clearUOMCache() throws XDException {
		boolean retval;
		try {
			// The server's flag is returned unchanged as this method's result, after the client
			// UOM cache is invalidated.
			retval = _mgrProxy.clearServerUOMCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearUOMCache:", e);
		}
		// Reached only when the server call did not throw, so a server failure never leaves the
		// client cache cleared on its own.
		if (_connection != null)
			_connection.invalidateClientUOMCache();
		return retval;
	}

	public boolean clearTableInfoCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerTableInfoCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearTableInfoCache:", e);
		}
		if (_connection != null)
			_connection.invalidateClientClassCache();
		return retval;
	}

	public boolean clearLocaleGroupCache() throws XDException {
		boolean retval;
		try {
			// No client cache is invalidated here, so only the server is cleared. The same holds
			// for the exclude class, permission, user group, CF, login, edit and expression
			// methods below.
			retval = _mgrProxy.clearServerLocaleGroupCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearLocaleGroupCache:", e);
		}
		return retval;
	}

	public boolean clearExcludeClassCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerExcludeClassCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearExcludeClassCache:", e);
		}
		return retval;
	}

	public boolean clearReadPermissionInfoCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerReadPermissionInfoCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearReadPermissionInfoCache:", e);
		}
		return retval;
	}

	public boolean clearGroupToClassPermissionCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerGroupToClassPermissionCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearGroupToClassPermissionCache:", e);
		}
		return retval;
	}

	public boolean clearUserGroupManageInfoCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerUserGroupManageInfoCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearUserGroupManageInfoCache:", e);
		}
		return retval;
	}

	public boolean clearCFCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerCFCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearCFCache:", e);
		}
		return retval;
	}

	public boolean clearMetadataCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerMetadataCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearMetadataCache:", e);
		}
		// Clearing the metadata drops the whole metamodel cache of the connection, not one
		// narrower client cache.
		if (_connection != null)
			_connection.invalidateMetamodelCache();
		return retval;
	}

	public boolean clearLoginInfoCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearLoginInfoCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearLoginInfoCache:", e);
		}
		return retval;
	}

	public boolean clearEditCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerEditCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearEditCache:", e);
		}
		return retval;
	}

	public boolean clearExpressionCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerExpressionCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearExpressionCache:", e);
		}
		return retval;
	}

	public boolean clearViewCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerViewCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearViewCache:", e);
		}
		if (_connection != null)
			_connection.invalidateClientFormCache();
		return retval;
	}

	public boolean clearOrganizerCache() throws XDException {
		boolean retval;
		try {
			retval = _mgrProxy.clearServerOrganizerCache(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearOrganizerCache:", e);
		}
		if (_connection != null)
			_connection.invalidateClientOrganizerCache();
		return retval;
	}

	/**
	 * Clears all the server caches of the database, then the metamodel caches
	 * of the connection.
	 *
	 * @throws XDException if clearing all caches is not enabled
	 */
	public boolean clearAllCaches() throws XDException {
		// Checked before getDBLabel, so a disabled set throws this message even when no label is
		// set.
		if (!_enableCacheAll)
			throw new XDException("Clearing all server caches is not enabled for this connection.");
		boolean retval;
		try {
			retval = _mgrProxy.clearServerCaches(getDBLabel());
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("clearAllCaches:", e);
		}
		// Only the metamodel cache is invalidated here, the same call that clearMetadataCache
		// makes.
		if (_connection != null)
			_connection.invalidateMetamodelCache();
		return retval;
	}

	/**
	 * Shared by every clear method, so a missing label fails each of them with the same message
	 * instead of passing null to the service.
	 */
	private String getDBLabel() throws XDException {
		if (_dbLabel == null)
			throw new XDException("No database label set for XDServerCache.");
		return _dbLabel;
	}

	private EJBManagerServiceProxy _mgrProxy = null;
	private String _dbLabel = null;
	private XDConnectionImp _connection = null;
	/**
	 * False by default, so clearAllCaches fails until setEnableCacheAll(true) is called.
	 */
	private boolean _enableCacheAll = false;
}
