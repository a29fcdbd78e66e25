package com.i2.explore.jaguar.common.ejbintf;

/**
 * The event service of the server. It is deprecated: the EJB connection gives none.
 */
public interface EventService {
}
