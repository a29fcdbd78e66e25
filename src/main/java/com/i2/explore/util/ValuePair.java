package com.i2.explore.util;

/**
 * A name with its value: an item of a configuration entry read by a TagParser, or a
 * column value sent to the server (such as the OBJ_ID of an item to fetch).
 */
public class ValuePair implements java.io.Serializable {
  public ValuePair(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /** The name */
  public String name;

  /** The value; null or empty when none was given */
  public String value;
}
