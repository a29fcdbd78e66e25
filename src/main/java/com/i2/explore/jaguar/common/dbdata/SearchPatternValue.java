package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The value that a search pattern holds for one property of a form. In a
 * localized database it is kept per locale group in a LocaleText (the
 * SEARCH_PATTERN_VALUE columns); a value that belongs to no locale group is kept
 * in the composite column. Otherwise it is a plain string.
 */
public class SearchPatternValue implements Serializable {

	/**
	 * A value with a text per locale group.
	 */
	public SearchPatternValue(LocaleText localeText) {
		_localeText = localeText;
	}

	/**
	 * A value that belongs to no locale group: kept in the composite column if the
	 * database is localized, else as a plain string.
	 */
	public SearchPatternValue(LocaleInfo localeInfo, String value) {
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		int compIdx = (map == null) ? -1
				: map.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE);
		if (compIdx == -1) {
			_value = value;
		} else {
			_localeText = new LocaleText(map.getSizeForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE));
			_localeText.setTextByLocalePos(compIdx, value);
		}
	}

	/**
	 * Returns the texts per locale group, or null for a plain value.
	 */
	public LocaleText getLocaleText() {
		return _localeText;
	}

	/**
	 * Returns the value for the given locale: the text of its locale group if there
	 * is one, else the composite text; or the plain value.
	 */
	public String getValue(LocaleInfo localeInfo) {
		if (_localeText == null) {
			return _value;
		}
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null) {
			return null;
		}
		int idx = map.getIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE);
		if (idx != -1 && _localeText.getTextByLocalePos(idx) != null) {
			return _localeText.getTextByLocalePos(idx);
		}
		int compIdx = map.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_VALUE);
		if (compIdx != -1) {
			return _localeText.getTextByLocalePos(compIdx);
		}
		return null;
	}

	public String toString() {
		return (_localeText != null) ? _localeText.toString() : _value;
	}

	private String _value = null;
	private LocaleText _localeText = null;
}
