package com.i2.explore.jaguar.common.entity;

/**
 * A key of an Entity: the indexes of the members that make it up, in order.
 */
public class EntityKey
{
  public EntityKey(int keyMember)
  {
    _keyMembers = new int[] { keyMember };
  }

  public EntityKey(int keyMember1, int keyMember2)
  {
    _keyMembers = new int[] { keyMember1, keyMember2 };
  }

  protected EntityKey(int[] keyMembers)
  {
    _keyMembers = keyMembers;
  }

  /**
   * Two keys are equal if they are made of the same members in the same order.
   */
  public boolean equals(Object other)
  {
    if (!(other instanceof EntityKey)) {
      return false;
    }
    int[] otherMembers = ((EntityKey) other)._keyMembers;
    if (otherMembers.length != _keyMembers.length) {
      return false;
    }
    for (int i = 0; i < _keyMembers.length; i++) {
      if (otherMembers[i] != _keyMembers[i]) {
        return false;
      }
    }
    return true;
  }

  public int hashCode()
  {
    int hash = 0;
    for (int i = 0; i < _keyMembers.length; i++) {
      hash = hash * 31 + _keyMembers[i];
    }
    return hash;
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer("{");
    for (int i = 0; i < _keyMembers.length; i++) {
      if (i > 0) {
        buf.append(", ");
      }
      buf.append(_keyMembers[i]);
    }
    buf.append("}");
    return buf.toString();
  }

  /**
   * Indexes of the key's members.
   */
  public int[] _keyMembers;
}
