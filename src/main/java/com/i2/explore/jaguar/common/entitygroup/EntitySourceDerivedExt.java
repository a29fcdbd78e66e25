package com.i2.explore.jaguar.common.entitygroup;

/**
 * The Entities of the group are derived from the Entities of other groups: each
 * visitor visits all the Entities of its source group and adds what it derives.
 */
public class EntitySourceDerivedExt extends EntitySource
{
  public EntitySourceDerivedExt(EntityGroup[] sourceGroups, AllEntityVisitor[] visitors)
  {
    if (sourceGroups.length != visitors.length) {
      throw new IllegalArgumentException("One visitor is needed for each source group");
    }
    _sourceGroups = sourceGroups;
    _visitors = visitors;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer("derived from");
    for (int i = 0; i < _sourceGroups.length; i++) {
      buf.append(" " + _sourceGroups[i].getName() + " by " + _visitors[i]);
    }
    return buf.toString();
  }

  public EntityGroup[] _sourceGroups;
  public AllEntityVisitor[] _visitors;
}
