package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * Describes one column of a localized metamodel property: which metamodel
 * property it holds ({@link Type}), for which locale group, and at which position
 * of a {@link LocaleText} its text is found. The composite column (locale group id
 * 0) holds the canonical text.
 */
public class MetamodelColumnInfo implements Serializable {

	/**
	 * The metamodel properties that can have localized texts.
	 */
	public static enum Type {
		CLASS_DISPLAY_LABEL,
		CLASS_DESC,
		CLASS_PROPERTY_LABEL,
		CLASS_PROPERTY_DESC,
		SEARCH_FORM_CUSTOM_LABEL,
		CUSTOM_FORM_TAB_LABEL,
		SEARCH_PATTERN_LABEL,
		SEARCH_PATTERN_VALUE,
		EVV_VALUE,
		UOM_SYMBOL,
		UOM_DESC,
		ORGANIZER_ITEM_LABEL,
		ORGANIZER_ITEM_DESC,
		FORM_LABEL
	}

	/**
	 * The locale group id of the composite (canonical) column.
	 */
	public static final long COMPOSITE_LOCALE_GROUP_ID = 0;

	public MetamodelColumnInfo(Type type, long localeGroupId, int position) {
		_type = type;
		_localeGroupId = localeGroupId;
		_position = position;
	}

	public Type getType() {
		return _type;
	}

	public long getLocaleGroupId() {
		return _localeGroupId;
	}

	public int getPosition() {
		return _position;
	}

	public boolean isComposite() {
		return _localeGroupId == COMPOSITE_LOCALE_GROUP_ID;
	}

	public String toString() {
		return "{ _type = " + _type + ", _localeGroupId = " + _localeGroupId + ", _position = " + _position + " }";
	}

	private Type _type;
	private long _localeGroupId;
	private int _position;
}
