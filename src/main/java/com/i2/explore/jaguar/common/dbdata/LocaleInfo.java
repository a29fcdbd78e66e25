package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.util.DateUtils;

import java.io.Serializable;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

/**
 * The locale of a session: its language and country, the locale group of the
 * metamodel that holds its texts, how numbers, booleans and dates are written in
 * it, and the mapping of the localized metamodel texts for its locale group.
 */
public class LocaleInfo implements Serializable {

	/**
	 * @param localeGroupId
	 *            the metamodel locale group of this locale (0 if none)
	 * @param languageCode
	 *            ISO language code, e.g. "en"
	 * @param countryCode
	 *            ISO country code, e.g. "US" (may be empty)
	 * @param radixPoint
	 *            the decimal point
	 * @param digitSeparator
	 *            the digit group separator
	 * @param trueWord
	 *            the word for true (upper case)
	 * @param falseWord
	 *            the word for false (upper case)
	 * @param dateFormat
	 *            the date format of the locale as shown to the user
	 * @param javaDateFormat
	 *            the java date pattern of the locale
	 * @param javaTimestampFormat
	 *            the java timestamp pattern of the locale
	 */
	public LocaleInfo(long localeGroupId, String languageCode, String countryCode, char radixPoint,
			char digitSeparator, String trueWord, String falseWord, String dateFormat, String javaDateFormat,
			String javaTimestampFormat) {
		_localeGroupId = localeGroupId;
		_languageCode = languageCode;
		_countryCode = countryCode;
		_radixPoint = radixPoint;
		_digitSeparator = digitSeparator;
		_trueWord = trueWord;
		_falseWord = falseWord;
		_dateFormat = dateFormat;
		_javaDateFormat = javaDateFormat;
		_javaTimestampFormat = javaTimestampFormat;
	}

	public long getLocaleGroupId() {
		return _localeGroupId;
	}

	public String getLanguageCode() {
		return _languageCode;
	}

	public Locale getLocale() {
		return new Locale(_languageCode, (_countryCode == null) ? "" : _countryCode);
	}

	public char getRadixPoint() {
		return _radixPoint;
	}

	public char getDigitSeparator() {
		return _digitSeparator;
	}

	public String getTrueWord() {
		return _trueWord;
	}

	public String getFalseWord() {
		return _falseWord;
	}

	/**
	 * The date format of the locale as shown to the user.
	 */
	public DateUtils.JavaDateFormat getDateFormat() {
		return new DateUtils.JavaDateFormat(_dateFormat);
	}

	public DateUtils.JavaDateFormat getJavaDateFormat() {
		return new DateUtils.JavaDateFormat(_javaDateFormat);
	}

	public DateUtils.JavaDateFormat getJavaTimestampFormat() {
		return new DateUtils.JavaDateFormat(_javaTimestampFormat);
	}

	/**
	 * Returns the mapping of the localized metamodel texts for this locale, or null
	 * if the database is not localized.
	 */
	public MetamodelMap getMetamodelMapping() {
		return _metamodelMap;
	}

	public void setMetamodelMapping(MetamodelMap metamodelMap) {
		_metamodelMap = metamodelMap;
	}

	/**
	 * Converts a date (or timestamp) written in this locale into the canonical SQL
	 * form. A timestamp may be given as a date only, it then gets the time
	 * 00:00:00.
	 * 
	 * @throws DateUtils.DateFormatException
	 *             if the value is not a date of this locale
	 */
	public String javaDateToSqlDate(String value, boolean isTimestamp) throws DateUtils.DateFormatException {
		Date date;
		if (isTimestamp && DateUtils.isTimestamp(value, getJavaDateFormat(), getLocale())) {
			date = DateUtils.parse(value, getDateFormat(), getJavaTimestampFormat(), getLocale());
		} else {
			date = DateUtils.parse(value, getDateFormat(), getJavaDateFormat(), getLocale());
		}
		return DateUtils.formatDateAsCanonical(date, isTimestamp);
	}

	public String toString() {
		return "{ _localeGroupId = " + _localeGroupId + ", _languageCode = " + _languageCode + ", _countryCode = "
				+ _countryCode + ", _radixPoint = " + _radixPoint + ", _digitSeparator = " + _digitSeparator
				+ ", _trueWord = " + _trueWord + ", _falseWord = " + _falseWord + ", _dateFormat = " + _dateFormat
				+ ", _javaDateFormat = " + _javaDateFormat + ", _javaTimestampFormat = " + _javaTimestampFormat
				+ ", localized = " + (_metamodelMap != null) + " }";
	}

	/**
	 * The localized metamodel texts as seen from one locale group: where its text
	 * and the composite (canonical) text of each metamodel property are found in a
	 * LocaleText.
	 */
	public static class MetamodelMap implements Serializable {

		public MetamodelMap(MetamodelLocaleMap localeMap, long localeGroupId) {
			_localeMap = localeMap;
			_localeGroupId = localeGroupId;
		}

		/**
		 * Returns the position of the text of this locale group, or -1.
		 */
		public int getIndexForMetamodelType(MetamodelColumnInfo.Type type) {
			return _localeMap.getLocaleTextIndex(type, _localeGroupId);
		}

		/**
		 * Returns the position of the composite text, or -1.
		 */
		public int getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type type) {
			return _localeMap.getCompositeIndex(type);
		}

		/**
		 * Returns the size of a LocaleText of the property.
		 */
		public int getSizeForMetamodelType(MetamodelColumnInfo.Type type) {
			return _localeMap.getColumnCount(type);
		}

		/**
		 * Returns the LocaleGroup of every locale group.
		 */
		public Vector getLocaleGroups() {
			return _localeMap.getLocaleGroups();
		}

		public String getClassDisplayLabel(LocaleText text) {
			return getText(MetamodelColumnInfo.Type.CLASS_DISPLAY_LABEL, text);
		}

		public String getClassDesc(LocaleText text) {
			return getText(MetamodelColumnInfo.Type.CLASS_DESC, text);
		}

		public String getClassPropLabel(LocaleText text) {
			return getText(MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL, text);
		}

		public String getClassPropDesc(LocaleText text) {
			return getText(MetamodelColumnInfo.Type.CLASS_PROPERTY_DESC, text);
		}

		public String getCustomFormLabel(LocaleText text) {
			return getText(MetamodelColumnInfo.Type.CUSTOM_FORM_TAB_LABEL, text);
		}

		public String getUomSymbol(LocaleText text) {
			return getText(MetamodelColumnInfo.Type.UOM_SYMBOL, text);
		}

		public String getUomDesc(LocaleText text) {
			return getText(MetamodelColumnInfo.Type.UOM_DESC, text);
		}

		/*
		 * the text of this locale group if there is one, else the composite text
		 */
		private String getText(MetamodelColumnInfo.Type type, LocaleText text) {
			if (text == null) {
				return null;
			}
			int idx = getIndexForMetamodelType(type);
			if (idx != -1) {
				String value = text.getTextByLocalePos(idx);
				if (value != null) {
					return value;
				}
			}
			int compIdx = getCompositeIndexForMetamodelType(type);
			if (compIdx != -1) {
				return text.getTextByLocalePos(compIdx);
			}
			return null;
		}

		private MetamodelLocaleMap _localeMap;
		private long _localeGroupId;
	}

	private long _localeGroupId;
	private String _languageCode;
	private String _countryCode;
	private char _radixPoint;
	private char _digitSeparator;
	private String _trueWord;
	private String _falseWord;
	private String _dateFormat;
	private String _javaDateFormat;
	private String _javaTimestampFormat;
	private MetamodelMap _metamodelMap;
}
