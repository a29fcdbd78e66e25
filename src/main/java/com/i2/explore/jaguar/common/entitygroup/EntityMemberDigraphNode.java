package com.i2.explore.jaguar.common.entitygroup;

import com.i2.explore.jaguar.common.core.Orderable;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A node of an {@link EntityMemberDigraph}: an entity member, with pointers forward to
 * the nodes it depends on and backward to the nodes that depend on it.
 * Nodes are ordered and found by their member.
 */
class EntityMemberDigraphNode implements Orderable
{
  EntityMemberDigraphNode(EntityMemberId member)
  {
    _member = member;
  }

  /**
   * Copies <i>node</i>, with copies of its pointer lists.
   */
  EntityMemberDigraphNode(EntityMemberDigraphNode node)
  {
    _member = node._member;
    _forwardPtrs = (Vector) node._forwardPtrs.clone();
    _backwardPtrs = (Vector) node._backwardPtrs.clone();
  }

  public EntityMemberId getId()
  {
    return _member;
  }

  /**
   * A root depends on no node (left in the digraph).
   */
  public boolean isRoot()
  {
    return _forwardPtrs.size() == 0;
  }

  public int compareTo(Orderable other)
  {
    return _member.compareTo(((EntityMemberDigraphNode) other)._member);
  }

  public String toString()
  {
    StringBuffer buf = new StringBuffer();
    buf.append(_member).append(" depends on:");
    Enumeration forwElems = _forwardPtrs.elements();
    while (forwElems.hasMoreElements()) {
      buf.append(" ").append(((EntityMemberDigraphNode) forwElems.nextElement())._member);
    }
    return buf.toString();
  }

  EntityMemberId _member;
  Vector _forwardPtrs = new Vector();
  Vector _backwardPtrs = new Vector();
}
