package com.i2.explore.jaguar.common.entitygroup;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Works out the order in which EntityGroups, and the members within a group, must be
 * loaded so that everything is loaded after what it depends on.
 */
class EntityGroupListDepend
{
  private EntityGroupListDepend() {
  }

  /**
   * Returns the groups of <i>groupVec</i> and all the groups they depend on, each
   * after the groups it depends on.
   * @throws EntityGroupSetupException if the groups depend on each other in a circle
   */
  static Vector resolveGroupLoadOrder(Vector groupVec) throws EntityGroupSetupException {
    Vector memberVec = new Vector(groupVec.size());
    Enumeration groupElems = groupVec.elements();
    while (groupElems.hasMoreElements()) {
      EntityGroup group = (EntityGroup) groupElems.nextElement();
      memberVec.addElement(new EntityMemberId(group));
    }

    Vector memberOrder = sortDigraph(new EntityMemberDigraph(memberVec));

    Vector groupOrder = new Vector(memberOrder.size());
    Enumeration memberElems = memberOrder.elements();
    while (memberElems.hasMoreElements()) {
      EntityGroup group = ((EntityMemberId) memberElems.nextElement())._eGroup;
      if (group != null && !groupOrder.contains(group)) {
        groupOrder.addElement(group);
      }
    }
    return groupOrder;
  }

  /**
   * Returns the members of <i>group</i> to load, in order: first the whole group
   * (its Entities from their source), then each member that is set once the Entities
   * exist (pointer, special and internally derived members), after the members it
   * depends on.
   * @throws EntityGroupSetupException if the members depend on each other in a circle
   */
  static Vector resolveMemberLoadOrder(EntityGroup group) throws EntityGroupSetupException {
    Vector initMembers = new Vector();
    for (int memberIdx = 0; memberIdx < group.getMemberCount(); memberIdx++) {
      if (isInitMember(group.getMemberSource(memberIdx))) {
        initMembers.addElement(new EntityMemberId(group, memberIdx));
      }
    }

    Vector loadOrder = new Vector();
    loadOrder.addElement(new EntityMemberId(group));
    if (initMembers.size() == 0) {
      return loadOrder;
    }

    Vector memberOrder = sortDigraph(new EntityMemberDigraph(initMembers));
    Enumeration memberElems = memberOrder.elements();
    while (memberElems.hasMoreElements()) {
      EntityMemberId member = (EntityMemberId) memberElems.nextElement();
      if (initMembers.contains(member)) {
        loadOrder.addElement(member);
      }
    }
    return loadOrder;
  }

  /**
   * Returns true for a member that is set in the loaded Entities, rather than loaded
   * with them.
   */
  private static boolean isInitMember(EntitySource source) {
    return (source instanceof EntitySourcePointer)
        || (source instanceof EntitySourceSpecial)
        || (source instanceof EntitySourceDerivedInt);
  }

  /**
   * Takes the roots off the digraph one at a time, so that every member comes after
   * the members it depends on.
   */
  private static Vector sortDigraph(EntityMemberDigraph digraph) throws EntityGroupSetupException {
    Vector order = new Vector(digraph.getNodeCount());
    EntityMemberDigraphNode root;
    while ((root = digraph.getRoot()) != null) {
      order.addElement(root._member);
      digraph.deleteNode(root);
    }

    if (digraph.getNodeCount() != 0) {
      throw new EntityGroupSetupException("Entity members depend on each other in a circle:" + digraph);
    }
    return order;
  }
}
