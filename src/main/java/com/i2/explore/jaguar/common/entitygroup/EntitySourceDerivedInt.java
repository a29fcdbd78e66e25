package com.i2.explore.jaguar.common.entitygroup;

/**
 * The member is derived from the other members of the same Entity: the visitor
 * visits each Entity of the group once it is loaded and sets the member.
 */
public class EntitySourceDerivedInt extends EntitySource
{
  public EntitySourceDerivedInt(EntityVisitor visitor)
  {
    _visitor = visitor;
  }

  public String toString()
  {
    return "derived within the entity by " + _visitor;
  }

  public EntityVisitor _visitor;
}
