/*
 * Turns any object into its toString() text through the ObjectCaller interface, using one shared
 * instance.
 */
package com.i2.explore.jaguar.common.tool;

import com.i2.explore.jaguar.common.core.ObjectCaller;

/**
 * An ObjectCaller that returns the object's toString().
 */
public class ToStringCaller implements ObjectCaller
{
  private ToStringCaller()
  {
  }

  public Object call(Object obj)
  {
    return obj.toString();
  }

  /**
   * The only instance, since the constructor is private.
   */
  public static final ToStringCaller _methods = new ToStringCaller();
}
