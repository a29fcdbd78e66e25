package com.i2.explore.xdapi;

/**
 * Calls the custom services installed in the server. A custom service is a
 * server class named by the installation; a call names the service, one of
 * its methods and the arguments.
 *
 * @see XDBaseConnection#getXDCustomService
 */
public interface XDCustomService
{
    /**
     * Calls a method of a custom service.
     *
     * @param serviceName the name of the service
     * @param methodName the name of the method
     * @param args the arguments, each java.io.Serializable (null for none)
     * @return the result of the method
     * @throws XDException if an argument is not serializable or the call fails
     */
    public Object invoke(String serviceName, String methodName, Object[] args) throws XDException;
}
