package com.i2.explore.util;

/**
 * Definitions shared by the common classes of the client and the server.
 */
public class AspectDefs {
  /** The line separator of the platform, used in the text dumps of the objects. */
  public static final String NEWLINE = System.getProperty("line.separator");

  private AspectDefs() {}
}
