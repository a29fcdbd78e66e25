package com.i2.explore.jaguar.common.entitygroup;

/**
 * The member is made for each Entity by its own {@link EntityMemberInit}.
 */
public class EntitySourceSpecial extends EntitySource
{
  public EntitySourceSpecial(EntityMemberInit memberCreator)
  {
    _memberCreator = memberCreator;
  }

  public String toString()
  {
    return "made by " + _memberCreator;
  }

  public EntityMemberInit _memberCreator;
}
