package com.i2.explore.jaguar.common.ejbintf;

/**
 * Helpers for the EJB client.
 */
public class EJBUtils {

    private EJBUtils() {
    }

    /**
     * Get the prefix of the JNDI names of the EJB homes on the given J2EE server:
     * WebSphere ("WAS50", "WAS60") binds them in the "ejb/" context, the other
     * servers under their plain names.
     *
     * @param j2eeServer - type of the J2EE server
     * @return the prefix, "" for none
     */
    public static String getEJBLookupPrefix(String j2eeServer) {
        if ("WAS50".equals(j2eeServer) || "WAS60".equals(j2eeServer)) {
            return "ejb/";
        }
        return "";
    }
}
