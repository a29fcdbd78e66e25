package com.i2.explore.jaguar.common.core;

/**
 * An object whose members can all be set at once from typed arrays indexed by member.
 */
public interface SetAllMembers
{
    /**
     * Sets all the members from <i>values</i>.
     */
    public void setAllMembers(AllMembers values) throws Members.MemberException;

    /**
     * The values of all the members of an object, by member index, in the array of the
     * member's type.
     */
    public static class AllMembers
    {
        public long[]    _intMember;
        public boolean[] _booleanMember;
        public String[]  _stringMember;
        public Object[]  _objectMember;
    }
}
