/*
 * Wraps the login's locale information to show and read values the way that locale writes them,
 * with a fresh formatter for each call. Numbers use the locale's own radix point and digit
 * separator. Dates and timestamps use the Java patterns it carries. Booleans use its words for
 * true and false, and its locale group is found among the connection's locale groups by matching
 * object IDs.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.xdapi.XDEditException;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLocaleGroup;
import com.i2.explore.xdapi.XDLocaleInfo;
import com.i2.explore.xdapi.XDUOM;
import com.i2.explore.xdapi.XDUnitDisplayPositionENC;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The locale of a connection, made from the locale information of the login.
 * Numbers are written and read with the radix point and digit separator of
 * the locale information, dates with its Java date and timestamp patterns,
 * booleans with its words for true and false.
 */
public class XDLocaleInfoImp implements XDLocaleInfo {

    /**
     * @param connection the connection whose locale this is
     * @param localeInfo the locale information
     */
    XDLocaleInfoImp(XDBaseConnectionImp connection, LocaleInfo localeInfo) {
        _connection = connection;
        _localeInfo = localeInfo;
    }

    public Locale getLocale() throws XDException {
        return _localeInfo.getLocale();
    }

    public String getLanguageCode() throws XDException {
        return _localeInfo.getLanguageCode();
    }

    public XDLocaleGroup getXDLocaleGroup() throws XDException {
        // A null array from the connection means no locale groups, so there is nothing to match.
        XDLocaleGroup[] groups = _connection.getXDLocaleGroups();
        if (groups == null) {
            return null;
        }
        long groupId = _localeInfo.getLocaleGroupId();
        for (int i = 0; i < groups.length; i++) {
            // The match is numeric: the group's object ID string is parsed as a long and compared
            // with the locale's group id. If no group matches, the loop ends and null is returned.
            if (((XDLocaleGroupImp) groups[i]).getObjectIDValue() == groupId) {
                return groups[i];
            }
        }
        return null;
    }

    public String getTrueWord() throws XDException {
        return _localeInfo.getTrueWord();
    }

    public String getFalseWord() throws XDException {
        return _localeInfo.getFalseWord();
    }

    public String getBooleanWord(boolean value) throws XDException {
        return value ? _localeInfo.getTrueWord() : _localeInfo.getFalseWord();
    }

    public String getBooleanWord(Boolean value) throws XDException {
        // The value must not be null: unboxing null throws a NullPointerException.
        return getBooleanWord(value.booleanValue());
    }

    public boolean getBooleanValue(String word) throws XDException {
        // The comparison ignores case, so "TRUE" and "true" both match a true word of "True". The
        // true word is tested first, so it wins if both words are equal apart from case.
        if (word.equalsIgnoreCase(_localeInfo.getTrueWord())) {
            return true;
        }
        if (word.equalsIgnoreCase(_localeInfo.getFalseWord())) {
            return false;
        }
        throw new XDException("'" + word + "' is neither " + _localeInfo.getTrueWord() + " nor "
                + _localeInfo.getFalseWord());
    }

    public String formatDate(Date date) throws XDException {
        // A new SimpleDateFormat is built per call, so no formatter is shared between threads.
        return new SimpleDateFormat(_localeInfo.getJavaDateFormat().getFormat(), _localeInfo.getLocale()).format(date);
    }

    public String formatTimestamp(Date date) throws XDException {
        return new SimpleDateFormat(_localeInfo.getJavaTimestampFormat().getFormat(), _localeInfo.getLocale())
                .format(date);
    }

    public String formatDouble(double value, int maxDigits, int minDigits, XDUOM uom,
            XDUnitDisplayPositionENC position, boolean useGrouping, boolean scientific, boolean currency)
            throws XDException {
        // The fraction digit limits set below take the place of the pattern's single optional
        // digit.
        DecimalFormat format = new DecimalFormat(scientific ? "0.#E0" : "#,##0.#", getSymbols());
        // Scientific output never groups digits, even when grouping is asked for.
        format.setGroupingUsed(useGrouping && !scientific);
        // Negative counts are raised to 0, and the minimum is capped at the maximum. For example,
        // maxDigits 2 with minDigits 5 gives 2 and 2.
        maxDigits = Math.max(0, maxDigits);
        format.setMaximumFractionDigits(maxDigits);
        // Example: 1234.5 with max 2, min 1, grouping on, radix ',' and separator '.' gives
        // "1.234,5".
        format.setMinimumFractionDigits(Math.max(0, Math.min(minDigits, maxDigits)));
        String number = format.format(value);
        if (uom == null || position == null || position == XDUnitDisplayPositionENC.NONE) {
            return number;
        }
        String symbol = uom.getLabel();
        if (symbol == null || symbol.length() == 0) {
            return number;
        }
        // A currency unit touches the number; other units get one space, as in "1.234,5 kg".
        String gap = currency ? "" : " ";
        if (position == XDUnitDisplayPositionENC.BEFORE) {
            return symbol + gap + number;
        }
        return number + gap + symbol;
    }

    /**
     * Reads a number written in this locale (digit separators allowed) and
     * returns it in canonical form: no digit separators, '.' as radix point.
     * @exception XDEditException.NumberFormatException if the value is not a number
     */
    String parseDouble(String value) throws XDException {
        char radix = _localeInfo.getRadixPoint();
        char separator = _localeInfo.getDigitSeparator();
        // Example with radix ',' and separator '.': "1.234,5" becomes "1234.5".
        StringBuffer canon = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == radix) {
                canon.append('.');
            }
            else if (c != separator) {
                canon.append(c);
            }
        }
        String retval = canon.toString();
        try {
            // BigDecimal only checks the result, and that result is what is returned. An empty
            // string fails here too. An exponent such as "1E3" passes.
            new BigDecimal(retval);
        }
        catch (java.lang.NumberFormatException e) {
            throw new XDEditException.NumberFormatException("", value);
        }
        return retval;
    }

    /**
     * Returns the locale information.
     */
    LocaleInfo getLocaleInfo() {
        return _localeInfo;
    }

    public String toString() {
        return "XDLocaleInfo { " + _localeInfo + " }";
    }

    private DecimalFormatSymbols getSymbols() {
        // The locale's symbols are the base, so signs and other symbols still come from the
        // locale. Only the two separators are replaced.
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(_localeInfo.getLocale());
        symbols.setDecimalSeparator(_localeInfo.getRadixPoint());
        symbols.setGroupingSeparator(_localeInfo.getDigitSeparator());
        return symbols;
    }

    private XDBaseConnectionImp _connection;
    private LocaleInfo _localeInfo;
}
