package com.i2.explore.jaguar.common.entitygroup;

/**
 * The member has no source: nothing loads it.
 */
public class EntitySourceNone extends EntitySource
{
  public EntitySourceNone()
  {
  }

  public String toString()
  {
    return "no source";
  }
}
