package com.i2.explore.jaguar.common.observer;

import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.EventService;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * Observes the events that the server of a connection sends to the client, through
 * the connection's event service, and hands them to the registered handlers.
 */
public class EventObserver
{
    public EventObserver(XDConfigEntry config, AppConnection conn)
    {
        _config = config;
        _conn = conn;
    }

    /**
     * Registers a handler of the events.
     */
    public void registerHandler(EventHandler handler)
    {
        _handlers.addElement(handler);
    }

    /**
     * Starts observing: opens the connection's event service.
     * @throws ObserverException if the server offers no event service
     */
    public void start() throws ObserverException
    {
        try
        {
            _eventService = _conn.getEventService();
        }
        catch (XDException e)
        {
            throw new ObserverException(e, "Cannot observe the events of the server "
                                        + _config.getServerUrl() + ": " + e.getMessage());
        }
    }

    /**
     * Stops observing and drops the handlers.
     */
    public void close()
    {
        _eventService = null;
        _handlers.removeAllElements();
    }

    private XDConfigEntry _config;
    private AppConnection _conn;
    private EventService _eventService = null;
    private Vector _handlers = new Vector();
}
