package com.i2.explore.jaguar.common.uom;

import com.i2.explore.jaguar.common.core.Members;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.entity.Entity;
import com.i2.explore.jaguar.common.entity.EntityKey;
import com.i2.explore.jaguar.common.entity.EntitySingleId;
import com.i2.explore.util.AspectDefs;
import com.i2.explore.xdapi.XDException;

import java.io.Serializable;

/**
 * This class represents information about a unit of measurement. The information includes the
 * unit of measurement name, the symbol and a textual description.
 */

public class UomInfo extends EntitySingleId implements Serializable
{
  /**
   * Default constructor. Used when fields will be assigned later.
   */
  public UomInfo()
  {
  }

  /**
   * Data constructor.
   *
   * @param id Value that is used as the key to identify this Unit of Measurement.
   *
   * @param name String that is used as the name of the units of measurement.
   *
   * @param symbol String that is used as the symbol of the units of measurement.
   *
   * @param descr String that is used as the description of the units of measurement.
   *
   */

  public UomInfo(long id, String name, String symbol, String descr)
  {
    // _type and both localized texts stay null here and can only be set through setMember.
    _id = id;
    _name = name;
    _symbol = symbol;
    _descr = descr;
  }

  /**
   * Copies every field, but the two LocaleText objects are shared with uomInfo, not duplicated. A
   * null uomInfo throws NullPointerException.
   */
  public UomInfo(UomInfo uomInfo)
  {
    _id = uomInfo.getId();
    _name = uomInfo.getName();
    _symbol = uomInfo.getSymbol();
    _descr = uomInfo.getDescription();
    _type = uomInfo.getType();

    _loczUomSymbolText = uomInfo.getLoczSymbolText();
    _loczUomDescrText = uomInfo.getLoczDescrText();
  }

  /**
   * Method that returns the value that is used as the key to identify this Unit of Measurement.
   *
   * @return the value that is used as the key to identify this Unit of Measurement.
   */

  public long getId()
  {
    return _id;
  }

  /**
   * Method that returns the String that is used as the name of the units of measurement.
   *
   * @return the String that is used as the name of the units of measurement.
   */

  public String getName()
  {
    return _name;
  }

  /**
   * Method that returns the type of the units of measurement.
   *
   * @return the type of the unit of measurement.
   */

  public String getType()
  {
    return _type;
  }

  /**
   * Method that returns the String that is used as the symbol of the units of measurement.
   *
   * @return the String that is used as the symbol of the units of measurement.
   */

  public String getSymbol()
  {
    return _symbol;
  }

  /**
   * Method that returns the String that is used as the description of the units of measurement.
   *
   * @return the String that is used as the description of the units of measurement.
   */

  public String getDescription()
  {
    return _descr;
  }

  /**
   * Falls back to the unlocalized description when the locale has no metamodel mapping or the
   * mapping has no text for it. localeInfo must not be null.
   */
  public String getDescription(LocaleInfo localeInfo) throws XDException
  {
    LocaleInfo.MetamodelMap mmMap = localeInfo.getMetamodelMapping();
    if (mmMap != null) {
      String loczDesc = mmMap.getUomDesc(_loczUomDescrText);
      if (loczDesc == null) return _descr;
      return loczDesc;
    }
    return _descr;
  }

  /**
   * Falls back to the unlocalized symbol when the locale has no metamodel mapping or the mapping
   * has no text for it. localeInfo must not be null.
   */
  public String getSymbol(LocaleInfo localeInfo) throws XDException
  {
    LocaleInfo.MetamodelMap mmMap = localeInfo.getMetamodelMapping();
    if (mmMap != null) {
      String loczSymbol = mmMap.getUomSymbol(_loczUomSymbolText);
      if (loczSymbol == null) return _symbol;
      return loczSymbol;
    }
    return _symbol;
  }

  public LocaleText getLoczSymbolText()
  {
    return _loczUomSymbolText;
  }

  public LocaleText getLoczDescrText()
  {
    return _loczUomDescrText;
  }

  /**
   * The toString method is overridden to provide a more descriptive String. The Unit of Measure ID, Unit of Measure Name,
   * Unit of Measure Symbol, the Description and their localized texts are displayed.
   */

  @Override public String toString()
  {
    // _type is not part of this text.
    String res = "{" + AspectDefs.NEWLINE;
    res += "    id = " + _id + ", name = " + StringUtils.singleQuote(_name) +
           ", symbol = " + StringUtils.singleQuote(_symbol) + ", descr = " + StringUtils.singleQuote(_descr) + "," + AspectDefs.NEWLINE;
    res += "    localized symbol = " + _loczUomSymbolText + "," + AspectDefs.NEWLINE;
    res += "    localized descr = " + _loczUomDescrText;
    res += AspectDefs.NEWLINE + " }";
    return res;
  }

  public static final UomInfo _methods = new UomInfo();


  /**
   * Valid indexes run from 0 to UOM_INFO_MEMBER_COUNT - 1. Any other index throws
   * UnknownMemberException.
   */
  public Object getMember(int memberIdx) throws Members.MemberException
  {
    switch (memberIdx) {
    case ID_IDX: 		return new Long(_id);
    case NAME_IDX: 		return _name;
    case SYMBOL_IDX: 		return _symbol;
    case DESCR_IDX: 		return _descr;
    case TYPE_IDX: 		return _type;
    case LOCZ_SYMBOL_IDX: 	return _loczUomSymbolText;
    case LOCZ_DESCR_IDX: 	return _loczUomDescrText;
    default: throw new Members.UnknownMemberException(memberIdx);
    }
  }

  /**
   * Casts without checking, so a value of the wrong type throws ClassCastException. A null for
   * ID_IDX throws NullPointerException on unboxing, while null for any other member is simply
   * stored.
   */
  public void setMember(int memberIdx, Object value) throws Members.MemberException
  {
    String sval;
    switch (memberIdx) {
    case ID_IDX: Long ival = (Long)value; _id = ival; break;
    case NAME_IDX: sval = (String)value; _name = sval; break;
    case SYMBOL_IDX: sval = (String)value; _symbol = sval; break;
    case DESCR_IDX: sval = (String)value; _descr = sval; break;
    case TYPE_IDX: sval = (String)value; _type = sval; break;
    case LOCZ_SYMBOL_IDX: _loczUomSymbolText = (LocaleText)value; break;
    case LOCZ_DESCR_IDX: _loczUomDescrText = (LocaleText)value; break;
    default: throw new Members.UnknownMemberException(memberIdx);
    }
  }

  public int getMemberCount()
  {
    return UOM_INFO_MEMBER_COUNT;
  }

  public Entity createEntity()
  {
    return new UomInfo();
  }

  public EntityKey getPrimaryKeyMember()
  {
    return PRIMARY_KEY;
  }

  private long _id = 0;
  private String _name = null;
  private String _symbol = null;
  private String _descr = null;
  private String _type = null;
  private LocaleText _loczUomSymbolText = null;
  private LocaleText _loczUomDescrText = null;


  /**
   * Must equal the number of *_IDX constants, 0 through 6. Adding a member means updating this,
   * getMember and setMember together.
   */
  public	static final int UOM_INFO_MEMBER_COUNT	= 7;

  public	static final int ID_IDX                 = 0;
  public	static final int NAME_IDX               = 1;
  public	static final int SYMBOL_IDX             = 2;
  public	static final int DESCR_IDX              = 3;
  public	static final int TYPE_IDX	        = 4;
  public	static final int LOCZ_SYMBOL_IDX	= 5;
  public	static final int LOCZ_DESCR_IDX	        = 6;

  /**
   * Entities are keyed by the id alone.
   */
  private static final EntityKey PRIMARY_KEY = new EntityKey(ID_IDX);
}
