package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.StringUtils;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A pattern of a form: its name, type ("V" for a search/result pattern, "O" for
 * an edit pattern), its label (localized in a localized database) and the value
 * it holds for each form property, by the id of the property in the form.
 * <p>
 * The value of a pointer property holds the values of its pointed primary keys
 * as <code>id:value;id:value;...</code>.
 */
public class PatternInfo implements Serializable, Cloneable {

	public PatternInfo(String name, String type) {
		_name = name;
		_type = type;
	}

	public String getName() {
		return _name;
	}

	public String getType() {
		return _type;
	}

	public void setLoczLabel(LocaleText loczLabel) {
		_loczLabel = loczLabel;
	}

	/**
	 * Returns the label of the pattern in the given locale (locale group text, else
	 * composite text); the name if it has no label.
	 */
	public String getLabel(LocaleInfo localeInfo) {
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map != null && _loczLabel != null) {
			int idx = map.getIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL);
			if (idx != -1 && _loczLabel.getTextByLocalePos(idx) != null) {
				return _loczLabel.getTextByLocalePos(idx);
			}
			int compIdx = map.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_PATTERN_LABEL);
			if (compIdx != -1 && _loczLabel.getTextByLocalePos(compIdx) != null) {
				return _loczLabel.getTextByLocalePos(compIdx);
			}
		}
		return _name;
	}

	/**
	 * Returns the value of the form property with the given id, or null.
	 */
	public SearchPatternValue getPatternValue(long formPropId) {
		return (SearchPatternValue) _values.get(Long.valueOf(formPropId));
	}

	/**
	 * Sets the value of the form property with the given id and name.
	 */
	public void setPatternValue(long formPropId, SearchPatternValue value, String formPropName) {
		Long key = Long.valueOf(formPropId);
		_values.put(key, value);
		_propNames.put(key, formPropName);
	}

	/**
	 * Returns the value for the pointed primary key with the given id out of the
	 * value of a pointer property (<code>id:value;id:value;...</code>), or null if
	 * it holds none for this id.
	 */
	public static String extractPatternForID(String id, String pointerValue) {
		if (id == null || pointerValue == null) {
			return null;
		}
		String prefix = id + ":";
		int start = 0;
		while (start < pointerValue.length()) {
			int end = nextEntryStart(pointerValue, start);
			String entry = pointerValue.substring(start, end);
			if (entry.endsWith(";")) {
				entry = entry.substring(0, entry.length() - 1);
			}
			if (entry.startsWith(prefix)) {
				return entry.substring(prefix.length());
			}
			start = end;
		}
		return null;
	}

	/*
	 * the start of the entry after the one that starts at from: just after the next
	 * ';' that is followed by "digits:", or the end of the value.
	 */
	private static int nextEntryStart(String value, int from) {
		int pos = value.indexOf(';', from);
		while (pos != -1) {
			int i = pos + 1;
			while (i < value.length() && Character.isDigit(value.charAt(i))) {
				i++;
			}
			if (i > pos + 1 && i < value.length() && value.charAt(i) == ':') {
				return pos + 1;
			}
			pos = value.indexOf(';', pos + 1);
		}
		return value.length();
	}

	public Object clone() {
		try {
			PatternInfo other = (PatternInfo) super.clone();
			if (_loczLabel != null) {
				other._loczLabel = (LocaleText) _loczLabel.clone();
			}
			other._values = (Hashtable) _values.clone();
			other._propNames = (Hashtable) _propNames.clone();
			return other;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e.toString());
		}
	}

	public String toString() {
		return toString("");
	}

	public String toString(String indent) {
		StringBuffer buf = new StringBuffer();
		buf.append("PatternInfo");
		buf.append(StringUtils.NEWLINE);
		buf.append(indent + "  _name = " + _name + ", _type = " + _type + ", _loczLabel = " + _loczLabel);
		buf.append(StringUtils.NEWLINE);
		Enumeration keys = _values.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			buf.append(indent + "  " + key + " (" + _propNames.get(key) + ") = " + _values.get(key));
			buf.append(StringUtils.NEWLINE);
		}
		return buf.toString();
	}

	private String _name;
	private String _type;
	private LocaleText _loczLabel = null;
	private Hashtable _values = new Hashtable();
	private Hashtable _propNames = new Hashtable();
}
