package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.xdapi.XDException;

/**
 * Sets a pointer member ({@link EntitySourcePointer}): finds, in the group pointed to,
 * the Entity whose primary key is the value of the Entity's key member.
 */
public class EntityPointerInit implements EntityMemberInit
{
  public EntityPointerInit(EntitySourcePointer source)
  {
    _source = source;
  }

  /**
   * Returns the Entity pointed to, or null if the key member is null or no Entity has
   * that key.
   */
  public Object createMember(EntityGroupList egl, Entity entity) throws XDException
  {
    Object keyValue = entity.getMember(_source._keyMember);
    if (keyValue == null) {
      return null;
    }

    EntityGroup target = _source._sourceEntityGroup;
    EntityKey primKey = target.getPrimaryKeyMember();
    if (primKey._keyMembers.length != 1) {
      throw new EntityGroupSetupException
        ("Cannot point to " + target.getName() + " by its complex primary key " + primKey);
    }

    EntitySearch search = new EntitySearch(primKey._keyMembers[0], keyValue);
    return target.findEntity(search);
  }

  private EntitySourcePointer _source;
}
