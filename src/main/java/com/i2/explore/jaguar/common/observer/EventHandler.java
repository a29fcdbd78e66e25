package com.i2.explore.jaguar.common.observer;

/**
 * Handles the events of the server that an {@link EventObserver} observes.
 */
public interface EventHandler
{
}
