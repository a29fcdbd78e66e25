package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDSocketFactory;

/**
 * The XDConnection that a connection pool hands out. It works on one of the
 * server connections of the pool and uses the class and form caches the pool
 * shares among its connections. Closing it does not log out: it gives the
 * server connection back to the pool, which sets it back as it found it.
 */
public class XDPooledConnectionImp extends XDConnectionImp {

    /**
     * @param conn the server connection of the pool
     * @param config the configuration the pool connects with
     * @param socketFactory the SSL socket factory, or null
     * @param classCache the class cache of the pool
     * @param formCache the form cache of the pool
     * @param pool the pool
     */
    XDPooledConnectionImp(AppConnection conn, XDConfigEntry config, XDSocketFactory socketFactory,
            ClassCache classCache, FormCache formCache, XDConnectionPoolImp pool) throws XDException {
        super(conn, socketFactory, config);
        _classCache = classCache;
        _formCache = formCache;
        _pool = pool;
    }

    /**
     * Gives the server connection back to the pool. The connection can't be used afterwards.
     */
    public void close() throws XDException {
        checkConnection();
        AppConnection conn = _conn;
        try {
            resetUserProfile();
            _pool.releaseConnection(conn, this);
        }
        finally {
            if (_classCache instanceof SharedClassCacheImp) {
                ((SharedClassCacheImp) _classCache).release(this);
            }
            if (_eventHandlers != null) {
                _eventHandlers.clear();
            }
            _conn = null;
            XDManager.stopLogging();
        }
    }

    private transient XDConnectionPoolImp _pool;
}
