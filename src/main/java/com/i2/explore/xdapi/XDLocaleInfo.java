package com.i2.explore.xdapi;

import java.util.Date;
import java.util.Locale;

/**
 * The locale of a connection: how numbers, dates and booleans are written for
 * the user, and the locale group of the localized metamodel texts.
 */
public interface XDLocaleInfo
{
    /**
     * Returns the Java locale.
     */
    public Locale getLocale() throws XDException;

    /**
     * Returns the ISO language code, e.g. "en".
     */
    public String getLanguageCode() throws XDException;

    /**
     * Returns the locale group of this locale, or null if the database is not
     * localized or the locale belongs to no group.
     */
    public XDLocaleGroup getXDLocaleGroup() throws XDException;

    /**
     * Returns the word for true.
     */
    public String getTrueWord() throws XDException;

    /**
     * Returns the word for false.
     */
    public String getFalseWord() throws XDException;

    /**
     * Returns the word for the boolean value.
     */
    public String getBooleanWord(boolean value) throws XDException;

    /**
     * Returns the word for the boolean value.
     */
    public String getBooleanWord(Boolean value) throws XDException;

    /**
     * Returns the boolean value of a word for true or false (case does not matter).
     * @exception XDException if the word is neither
     */
    public boolean getBooleanValue(String word) throws XDException;

    /**
     * Writes a date in the date format of the locale.
     */
    public String formatDate(Date date) throws XDException;

    /**
     * Writes a timestamp in the timestamp format of the locale.
     */
    public String formatTimestamp(Date date) throws XDException;

    /**
     * Writes a number with the radix point and digit separator of the locale.
     * @param value the number
     * @param maxDigits the largest number of digits after the radix point
     * @param minDigits the smallest number of digits after the radix point
     * @param uom the unit shown with the number, or null for none
     * @param position where the unit is shown; null for not at all
     * @param useGrouping whether the digits are grouped
     * @param scientific whether the number is written in scientific notation
     * @param currency whether the number is an amount of money: its unit (the
     * currency) is written right against it
     */
    public String formatDouble(double value, int maxDigits, int minDigits, XDUOM uom,
            XDUnitDisplayPositionENC position, boolean useGrouping, boolean scientific, boolean currency)
            throws XDException;
}
