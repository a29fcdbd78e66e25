package com.i2.explore.xdapi;

import java.io.Serializable;

/**
 * The debug options of an X-Plore server, as
 * <code>XDAdminConnection.getServerDebugOptions</code> returns them.
 */
public class XDServerDebugOptions implements Serializable
{
}
