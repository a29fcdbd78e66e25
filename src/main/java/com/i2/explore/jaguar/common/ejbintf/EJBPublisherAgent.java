package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;

import javax.ejb.RemoveException;
import javax.naming.Context;

/**
 * Publishes messages ({@link XJSMessage}) to all servers of a cluster, through the
 * manager service at the cluster URL.
 */
public class EJBPublisherAgent {

    private EJBManagerService _publisher = null;

    /**
     * Connect to the manager service at the cluster URL.
     *
     * @param clusterUrl - URL where messages to all servers of the cluster are published
     * @param j2eeServer - type of the J2EE server
     * @throws XDException if the manager service can't be reached
     */
    public EJBPublisherAgent(String clusterUrl, String j2eeServer) throws XDException {
        try {
            Context ctx = EJBClientCache.getInitialContext(clusterUrl, j2eeServer);
            EJBManagerServiceHome home = (EJBManagerServiceHome) EJBClientCache.getJNDIObject(ctx,
                    "EJBManagerServiceHome", EJBUtils.getEJBLookupPrefix(j2eeServer), EJBManagerServiceHome.class);
            _publisher = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Publish the message to all servers of the cluster.
     *
     * @param message - the message
     * @throws XDException
     */
    public void publishMessage(XJSMessage message) throws XDException {
        try {
            _publisher.publishMessage(message);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Release the manager service bean.
     *
     * @throws XDException
     */
    public void cleanUp() throws XDException {
        try {
            _publisher.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
