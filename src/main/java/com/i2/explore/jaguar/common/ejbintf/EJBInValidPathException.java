package com.i2.explore.jaguar.common.ejbintf;

/**
 * Thrown by the server when a path it was given or configured with (e.g. of a log
 * file) is not valid.
 */
public class EJBInValidPathException extends Exception {

    /**
     * @param message - what path is not valid and why
     */
    public EJBInValidPathException(String message) {
        super(message);
    }
}
