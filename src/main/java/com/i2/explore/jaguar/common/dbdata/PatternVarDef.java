/*
 * Stores one pattern variable's id, name, pattern value and owning user, group and class ids, and
 * exposes them as generic entity members addressed by the index constants at the bottom. Callers
 * read and write fields through getMember and setMember, and a switch on the index picks the
 * field. The shared _methods instance and createEntity give a blank object to fill that way. The
 * primary key is the id member.
 */
package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entity.EntitySingleId;

import java.io.Serializable;

/**
 * A pattern variable: a name (e.g. "{PLANT}") that an expression may use in
 * place of its value. A variable may belong to a user, a group or a class; an id
 * of 0 means it applies to all of them.
 */
public class PatternVarDef extends EntitySingleId implements Serializable {

	/**
	 * Leaves every id at 0 and every string at null; createEntity and the shared _methods instance
	 * are built this way.
	 */
	public PatternVarDef() {
	}

	public PatternVarDef(long id, String name, String patternValue, long userId, long groupId, long classId) {
		_id = id;
		_name = name;
		_patternValue = patternValue;
		_userId = userId;
		_groupId = groupId;
		_classId = classId;
	}

	public long getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getPatternValue() {
		return _patternValue;
	}

	public String toString() {
		return "{ _id = " + _id + ", _name = " + _name + ", _patternValue = " + _patternValue + ", _userId = "
				+ _userId + ", _groupId = " + _groupId + ", _classId = " + _classId + " }";
	}

	// Entity interface
	public static final PatternVarDef _methods = new PatternVarDef();

	/**
	 * Id fields come back boxed as Long, so index 1 on an object built with id 7 yields Long 7;
	 * any index outside 0 to 5 throws UnknownMemberException.
	 */
	public Object getMember(int memberIdx) throws Members.MemberException {
		switch (memberIdx) {
		case NAME_IDX:
			return _name;
		case ID_IDX:
			return Long.valueOf(_id);
		case VALUE_IDX:
			return _patternValue;
		case USER_ID_IDX:
			return Long.valueOf(_userId);
		case GROUP_ID_IDX:
			return Long.valueOf(_groupId);
		case CLASS_ID_IDX:
			return Long.valueOf(_classId);
		default:
			throw new Members.UnknownMemberException(memberIdx);
		}
	}

	/**
	 * For the four id indexes the value must be a non-null Long, or the cast or unboxing throws;
	 * the name and value indexes accept any String, null included.
	 */
	public void setMember(int memberIdx, Object value) throws Members.MemberException {
		switch (memberIdx) {
		case NAME_IDX:
			_name = (String) value;
			break;
		case ID_IDX:
			_id = ((Long) value).longValue();
			break;
		case VALUE_IDX:
			_patternValue = (String) value;
			break;
		case USER_ID_IDX:
			_userId = ((Long) value).longValue();
			break;
		case GROUP_ID_IDX:
			_groupId = ((Long) value).longValue();
			break;
		case CLASS_ID_IDX:
			_classId = ((Long) value).longValue();
			break;
		default:
			throw new Members.UnknownMemberException(memberIdx);
		}
	}

	public int getMemberCount() {
		return PATTERN_VAR_DEF_MEMBER_COUNT;
	}

	public Entity createEntity() {
		return new PatternVarDef();
	}

	public EntityKey getPrimaryKeyMember() {
		return PRIMARY_KEY;
	}

	private long _id = 0;
	private String _name = null;
	private String _patternValue = null;
	private long _userId = 0;
	private long _groupId = 0;
	private long _classId = 0;

	/**
	 * These indexes must stay in step with both switches and with the count of 6; adding a member
	 * means updating all three.
	 */
	public static final int NAME_IDX = 0;
	public static final int ID_IDX = 1;
	public static final int VALUE_IDX = 2;
	public static final int USER_ID_IDX = 3;
	public static final int GROUP_ID_IDX = 4;
	public static final int CLASS_ID_IDX = 5;
	public static final int PATTERN_VAR_DEF_MEMBER_COUNT = 6;

	/**
	 * Keys entities by the id member alone.
	 */
	private static final EntityKey PRIMARY_KEY = new EntityKey(ID_IDX);
}
