// A stand-in for the X-Plore server (XJS): not part of the API. It serves the catalog
// of a plain data file over RMI so that the API's own client code can run against it.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * Stand-in for the X-Plore server. Usage: {@code java standin.StandIn PORT [DATAFILE]}.
 * <p>
 * It loads the catalog from the data file (default stubs/catalog.txt), starts an RMI
 * registry on PORT and binds one home per EJB that the client proxies look up, under the
 * home's plain name ("EJBQueryServiceHome", ...). A home's create() gives the service
 * object: a java.lang.reflect.Proxy of the EJB remote interface, exported once, that
 * passes each call to the public method of the same name and parameter types of the
 * service's bean class (QueryBean, ...). A remote method the bean has no method for
 * answers RemoteException("not supported by the stand-in"). The calls are serialized
 * on the catalog.
 * </p>
 */
public class StandIn {

    /** Package of the EJB remote and home interfaces. */
    static final String EJB = "com.i2.explore.jaguar.common.ejbintf.";

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: java standin.StandIn PORT [DATAFILE]");
            System.exit(2);
        }
        int port = Integer.parseInt(args[0]);
        String file = args.length > 1 ? args[1] : "stubs/catalog.txt";
        Catalog catalog = Catalog.load(file);
        Registry registry = LocateRegistry.createRegistry(port);
        bind(registry, catalog, "EJBAppConnection", new AppConnectionBean(catalog));
        bind(registry, catalog, "EJBManagerService", new ManagerBean(catalog));
        bind(registry, catalog, "EJBSystemService", new SystemBean(catalog));
        bind(registry, catalog, "EJBClassBrowserService", new ClassBrowserBean(catalog));
        bind(registry, catalog, "EJBQueryService", new QueryBean(catalog));
        registry.rebind("EJBDedicatedQueryServiceHome", registry.lookup("EJBQueryServiceHome"));
        bind(registry, catalog, "EJBEditService", new EditBean(catalog));
        bind(registry, catalog, "EJBUnitService", new UnitBean(catalog));
        bind(registry, catalog, "EJBUserService", new UserBean(catalog));
        bind(registry, catalog, "EJBOrganizerService", new OrganizerBean(catalog));
        bind(registry, catalog, "EJBShoppingCartService", new ShoppingCartBean(catalog));
        bind(registry, catalog, "EJBMMEditService", new MMEditBean(catalog));
        bind(registry, catalog, "EJBExpressionService", new ExpressionBean(catalog));
        bind(registry, catalog, "EJBImageService", new ImageBean(catalog));
        _exported.addElement(registry);
        System.out.println("X-Plore server stand-in: database " + catalog.dbLabel + " on rmi://localhost:" + port);
        System.out.flush();
        // serve until the process is ended
        Thread.currentThread().join();
    }

    /** Binds the home of the service, whose create() gives the exported service object. */
    static void bind(Registry registry, Catalog catalog, String service, Object bean) throws Exception {
        registry.rebind(service + "Home", home(service + "Home", export(catalog, service, bean)));
    }

    // the exported service object: the remote interface, passing calls to the bean
    private static Object export(final Catalog catalog, String service, final Object bean) throws Exception {
        Class remote = Class.forName(EJB + service);
        Remote obj = (Remote) Proxy.newProxyInstance(remote.getClassLoader(), new Class[] { remote },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        return call(catalog, bean, m, args);
                    }
                });
        _exported.addElement(obj);
        return UnicastRemoteObject.exportObject(obj, 0);
    }

    // the exported home: create() gives the service object
    private static Remote home(String homeName, final Object service) throws Exception {
        Class home = Class.forName(EJB + homeName);
        Remote obj = (Remote) Proxy.newProxyInstance(home.getClassLoader(), new Class[] { home },
                new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
                        if (m.getName().equals("create")) {
                            return service;
                        }
                        throw new RemoteException(m.getName() + " not supported by the stand-in");
                    }
                });
        _exported.addElement(obj);
        return UnicastRemoteObject.exportObject(obj, 0);
    }

    // passes a remote call to the bean's method of the same signature
    static Object call(Catalog catalog, Object bean, Method m, Object[] args) throws Throwable {
        if (m.getName().equals("remove") && m.getParameterTypes().length == 0) {
            return null; // EJBObject.remove: the beans keep no state of their own to drop
        }
        Method target;
        try {
            target = bean.getClass().getMethod(m.getName(), m.getParameterTypes());
        }
        catch (NoSuchMethodException e) {
            throw new RemoteException(m.getName() + " not supported by the stand-in");
        }
        _calls.incrementAndGet();
        synchronized (catalog) {
            try {
                return target.invoke(bean, args);
            }
            catch (InvocationTargetException e) {
                Throwable t = e.getTargetException();
                if (t instanceof RuntimeException) {
                    // a slip of the stand-in: give it to the client as a remote failure
                    throw new RemoteException("stand-in failure in " + m.getName() + ": " + t, t);
                }
                throw t;
            }
            finally {
                _calls.decrementAndGet();
            }
        }
    }

    /** The calls being served or waiting for their turn. */
    static final java.util.concurrent.atomic.AtomicInteger _calls = new java.util.concurrent.atomic.AtomicInteger();

    // keeps the registry and the exported objects reachable
    private static final java.util.Vector _exported = new java.util.Vector();
}
