package com.i2.explore.util;

/**
 * Constants shared by the classes of the API.
 */
public class Constants {
  /** The line separator of the platform, used in the text dumps of the API's objects. */
  public static final String NEWLINE = System.getProperty("line.separator");

  private Constants() {}
}
