package com.i2.explore.util;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Conversions of dates between their Java form, the canonical form in which the client and the
 * server exchange them, and the formats of a locale.
 * <p>
 * The canonical form is the SQL one: "yyyy-MM-dd" for a date, "yyyy-MM-dd HH:mm:ss" for a
 * timestamp. A user may give the current date constant @SYSDATE instead of a date.
 */
public class DateUtils {
  /** The current date constant, as the user gives it */
  public static final String CURRENT_DATE_UI = "@SYSDATE";

  /** The canonical (SQL) date format, as a Java date format */
  public static final JavaDateFormat CANONICAL_SQL_DATE_FORMAT_AS_JAVA = new JavaDateFormat("yyyy-MM-dd");

  /** The canonical (SQL) timestamp format, as a Java date format */
  public static final JavaDateFormat CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA =
      new JavaDateFormat("yyyy-MM-dd HH:mm:ss");

  private DateUtils() {}

  /**
   * Tells whether a value is the current date constant (@SYSDATE, in any case, with or without
   * surrounding blanks).
   * @param value The value given by the user
   * @return true if the value stands for the current date
   */
  public static boolean isCurrentDateUI(String value) {
    return value != null && value.trim().equalsIgnoreCase(CURRENT_DATE_UI);
  }

  /**
   * Formats a date in the canonical form.
   * @param date The date
   * @param isTimestamp true to keep the time of day, false for the date only
   * @return The canonical string
   */
  public static String formatDateAsCanonical(Date date, boolean isTimestamp) {
    JavaDateFormat format = isTimestamp ? CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA : CANONICAL_SQL_DATE_FORMAT_AS_JAVA;
    return format.getDateFormat(Locale.US).format(date);
  }

  /**
   * Parses a date given in the canonical form. A date is read from the start of the value, so a
   * canonical timestamp is also read as a date (its time of day is dropped).
   * @param value The canonical string
   * @param isTimestamp true to read a timestamp, false to read a date
   * @return The date
   * @throws ParseException if the value does not start with a canonical date (or timestamp)
   */
  public static Date parseCanonicalDate(String value, boolean isTimestamp) throws ParseException {
    JavaDateFormat format = isTimestamp ? CANONICAL_SQL_TIMESTAMP_FORMAT_AS_JAVA : CANONICAL_SQL_DATE_FORMAT_AS_JAVA;
    return format.getDateFormat(Locale.US).parse(value);
  }

  /**
   * Parses a date given in a Java date format. The whole value must match the format.
   * @param value The date as a string
   * @param format The Java date format of the value
   * @param locale The locale of the names of months and days
   * @return The date
   * @throws DateFormatException if the value does not match the format
   */
  public static Date parse(String value, JavaDateFormat format, Locale locale) throws DateFormatException {
    return parse(value, format, format, locale);
  }

  /**
   * Parses a date given in a locale's format. The whole value must match the Java format.
   * @param value The date as a string
   * @param dateFormat The date format of the locale, as the user knows it: the error names it
   * @param javaFormat The Java date (or timestamp) format with which the value is read
   * @param locale The locale of the names of months and days
   * @return The date
   * @throws DateFormatException if the value does not match the format
   */
  public static Date parse(String value, JavaDateFormat dateFormat, JavaDateFormat javaFormat, Locale locale)
      throws DateFormatException {
    if (value == null) {
      throw new DateFormatException(value, dateFormat.getFormat());
    }
    String text = value.trim();
    ParsePosition pos = new ParsePosition(0);
    Date date = javaFormat.getDateFormat(locale).parse(text, pos);
    if (date == null || pos.getIndex() != text.length()) {
      throw new DateFormatException(value, dateFormat.getFormat());
    }
    return date;
  }

  /**
   * Tells whether a value holds a timestamp: a date in the given date format followed by more
   * (the time of day).
   * @param value The value as a string
   * @param dateFormat The Java date format of the locale
   * @param locale The locale of the names of months and days
   * @return true if something follows the date
   * @throws DateFormatException if the value does not start with a date in the format
   */
  public static boolean isTimestamp(String value, JavaDateFormat dateFormat, Locale locale)
      throws DateFormatException {
    if (value == null) {
      throw new DateFormatException(value, dateFormat.getFormat());
    }
    String text = value.trim();
    ParsePosition pos = new ParsePosition(0);
    Date date = dateFormat.getDateFormat(locale).parse(text, pos);
    if (date == null) {
      throw new DateFormatException(value, dateFormat.getFormat());
    }
    return pos.getIndex() < text.length();
  }

  /**
   * A date format in the pattern syntax of java.text.SimpleDateFormat.
   */
  public static class JavaDateFormat implements java.io.Serializable {
    public JavaDateFormat(String format) {
      _format = format;
    }

    /**
     * @return The pattern of the format
     */
    public String getFormat() {
      return _format;
    }

    public String toString() {
      return _format;
    }

    /**
     * @return A strict (not lenient) SimpleDateFormat for this pattern and locale.
     */
    SimpleDateFormat getDateFormat(Locale locale) {
      SimpleDateFormat format = new SimpleDateFormat(_format, locale);
      format.setLenient(false);
      return format;
    }

    private String _format;
  }

  /**
   * Thrown when a value does not match a date format.
   */
  public static class DateFormatException extends AspectException {
    /**
     * @param value The value
     * @param format The format it should match
     */
    public DateFormatException(String value, String format) {
      super("The value '" + value + "' is not a date in the format " + format);
      setLocalizedErrorWithFormat(new Object[] {value, format});
    }
  }
}
