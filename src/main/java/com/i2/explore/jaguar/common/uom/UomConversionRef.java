package com.i2.explore.jaguar.common.uom;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;

import java.io.Serializable;

/**
 * This class represents a conversion between two units of measurement: the unit
 * converted from, the unit converted to, and the formula (FormulaData) that converts
 * a value forward from the source unit to the target unit.
 */

public class UomConversionRef implements Entity, Serializable
{
  /**
   * Default constructor. Used when fields will be assigned later.
   */
  public UomConversionRef()
  {
  }

  public String toString()
  {
    return "_sourceId = " + _sourceId + ", _targetId = " + _targetId + ", _formula = " + _formula;
  }

  public static final UomConversionRef _methods = new UomConversionRef();


  public Object getMember(int memberIdx) throws Members.MemberException
  {
    switch (memberIdx) {
    case SOURCE_ID_IDX: 	return new Long(_sourceId);
    case TARGET_ID_IDX: 	return new Long(_targetId);
    case FORMULA_IDX: 		return _formula;
    default: throw new Members.UnknownMemberException(memberIdx);
    }
  }

  public void setMember(int memberIdx, Object value) throws Members.MemberException
  {
    switch (memberIdx) {
    case SOURCE_ID_IDX: 	_sourceId = ((Long)value).longValue(); break;
    case TARGET_ID_IDX: 	_targetId = ((Long)value).longValue(); break;
    case FORMULA_IDX: 		_formula = (FormulaData)value; break;
    default: throw new Members.UnknownMemberException(memberIdx);
    }
  }

  public int getMemberCount()
  {
    return UOM_CONVERSION_MEMBER_COUNT;
  }

  public Entity createEntity()
  {
    return new UomConversionRef();
  }

  public EntityKey getPrimaryKeyMember()
  {
    return PRIMARY_KEY;
  }

  /** the unit converted from */
  public long _sourceId = 0;
  /** the unit converted to */
  public long _targetId = 0;
  /** the formula that converts from the source unit to the target unit */
  public FormulaData _formula = null;

  public	static final int UOM_CONVERSION_MEMBER_COUNT	= 3;

  public	static final int SOURCE_ID_IDX		= 0;
  public	static final int TARGET_ID_IDX		= 1;
  public	static final int FORMULA_IDX		= 2;

  private static final EntityKey PRIMARY_KEY = new EntityKey(SOURCE_ID_IDX, TARGET_ID_IDX);
}
