package com.i2.explore.jaguar.common.core;

import com.i2.explore.xdapi.XDException;

/**
 * An object whose members can be read and set by their index.
 */
public interface Members
{
    /**
     * Returns the value of member <i>memberIdx</i>.
     */
    public Object getMember(int memberIdx) throws MemberException;

    /**
     * Sets member <i>memberIdx</i> to <i>value</i>.
     */
    public void setMember(int memberIdx, Object value) throws MemberException;

    /**
     * The number of members.
     */
    public int getMemberCount();

    /**
     * Error reading or setting a member.
     */
    public static class MemberException extends XDException
    {
        public MemberException(String message)
        {
            super(message);
        }
    }

    /**
     * The member index is not one of the object's members.
     */
    public static class UnknownMemberException extends MemberException
    {
        public UnknownMemberException(int memberIdx)
        {
            super("Unknown member index: " + memberIdx);
        }
    }
}
