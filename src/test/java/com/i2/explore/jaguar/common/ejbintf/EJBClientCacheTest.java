package com.i2.explore.jaguar.common.ejbintf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

import javax.naming.Context;
import javax.naming.NameNotFoundException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class EJBClientCacheTest
{
    /** The remote object bound in the registry. */
    public interface Greeter extends Remote
    {
        String greet(String name) throws RemoteException;
    }

    static class GreeterImpl implements Greeter
    {
        public String greet(String name)
        {
            return "hello " + name;
        }
    }

    private Registry _registry;
    private GreeterImpl _greeter = new GreeterImpl();
    private int _port;
    private String _oldFactory;

    @BeforeEach
    void startRegistry() throws Exception
    {
        // Binding port 0 lets the system pick a free port. The socket is closed again so the
        // registry can listen on that port.
        try (ServerSocket socket = new ServerSocket(0))
        {
            _port = socket.getLocalPort();
        }
        _registry = LocateRegistry.createRegistry(_port);
        // The stub returned by exportObject is what gets bound, so a lookup returns a remote proxy
        // whose calls go through RMI.
        _registry.rebind("EJBGreeterHome", UnicastRemoteObject.exportObject(_greeter, 0));
        _oldFactory = System.getProperty(Context.INITIAL_CONTEXT_FACTORY);
        System.setProperty(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.rmi.registry.RegistryContextFactory");
    }

    @AfterEach
    void stopRegistry() throws Exception
    {
        // Puts the property back exactly, clearing it if it was unset, because system properties
        // are shared by the whole JVM.
        if (_oldFactory == null)
            System.clearProperty(Context.INITIAL_CONTEXT_FACTORY);
        else
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, _oldFactory);
        // A forced unexport stops both objects from taking calls even if some are still running,
        // freeing their listeners for the next test.
        UnicastRemoteObject.unexportObject(_greeter, true);
        UnicastRemoteObject.unexportObject(_registry, true);
    }

    @Test
    void looksUpTheObjectBoundUnderPrefixAndNameAtTheServerUrl() throws Exception
    {
        Context ctx = EJBClientCache.getInitialContext("rmi://localhost:" + _port, "RMI");
        // With the prefix EJBUtils gives for "RMI", the name resolves to the bound greeter. With
        // "ejb/" in front, or with a name that was never bound, the lookup fails with
        // NameNotFoundException.
        Object found = EJBClientCache.getJNDIObject(ctx, "EJBGreeterHome", EJBUtils.getEJBLookupPrefix("RMI"),
            Greeter.class);
        assertEquals("hello you", ((Greeter) found).greet("you"));

        assertThrows(NameNotFoundException.class,
            () -> EJBClientCache.getJNDIObject(ctx, "EJBGreeterHome", "ejb/", Greeter.class));
        assertThrows(NameNotFoundException.class,
            () -> EJBClientCache.getJNDIObject(ctx, "EJBNoSuchHome", "", Greeter.class));
    }
}
