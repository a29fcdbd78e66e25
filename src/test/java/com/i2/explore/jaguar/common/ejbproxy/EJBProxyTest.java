/*
 * Sets up two EJBProxy objects that share one EJBSessionInfo. One is an application connection
 * proxy and the other is a service proxy that refers to it. The tests check that an access through
 * the service proxy counts for the shared session, and that a session whose time-out is -1 is
 * still returned after a day of idleness.
 */
package com.i2.explore.jaguar.common.ejbproxy;

import static org.junit.jupiter.api.Assertions.assertSame;

import com.i2.explore.jaguar.common.dbdata.LoginInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EJBProxyTest
{
    private EJBSessionInfo _session;
    private EJBProxy _appProxy;
    private EJBProxy _serviceProxy;

    /** An application connection proxy and a service proxy of it, in one session. */
    @BeforeEach
    void connect()
    {
        LoginInfo login = new LoginInfo(null, null, "catalog", "ORACLE", "1", "9.1.9.RCG", "AUTO", "SHARED");
        _session = new EJBSessionInfo(7, "catalog", "catalogdb", login, 1);
        _appProxy = new EJBProxy();
        _appProxy._sessionInfo = _session;
        // The application proxy is its own connection proxy. The service proxy points at it, so
        // both work from the time stamp kept on _appProxy.
        _appProxy._appConnectionProxy = _appProxy;
        _serviceProxy = new EJBProxy();
        _serviceProxy._sessionInfo = _session;
        _serviceProxy._appConnectionProxy = _appProxy;
    }

    @Test
    void anAccessThroughAServiceProxyKeepsTheSessionAlive() throws Exception
    {
        // Ages the application proxy's last access by two minutes. The service proxy's reset
        // follows, and the session must still come back.
        _appProxy._lastAccessTimeStamp = System.currentTimeMillis() - 2 * 60000L;
        _serviceProxy.resetLastAccessTimeStamp();
        assertSame(_session, _appProxy.getSessionInfo());
    }

    @Test
    void aSessionWithoutTimeOutNeverTimesOut() throws Exception
    {
        // With a time-out of -1 the idle time is not held against the session: a day without
        // access still returns it.
        _session.setTimeout(-1);
        _appProxy._lastAccessTimeStamp = System.currentTimeMillis() - 24 * 60 * 60000L;
        assertSame(_session, _serviceProxy.getSessionInfo());
    }
}
