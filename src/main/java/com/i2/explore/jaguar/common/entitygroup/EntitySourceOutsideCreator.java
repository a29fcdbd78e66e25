package com.i2.explore.jaguar.common.entitygroup;

/**
 * The Entities of the group are created outside it, by a visitor of other groups;
 * the group copies the Entities that the visitor created.
 */
public class EntitySourceOutsideCreator extends EntitySource
{
  public EntitySourceOutsideCreator(EntityCreatorVisitor creatorVisitor)
  {
    _creatorVisitor = creatorVisitor;
  }

  public String toString()
  {
    return "created by " + _creatorVisitor;
  }

  public EntityCreatorVisitor _creatorVisitor;
}
