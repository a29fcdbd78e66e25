package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.util.Constants;

import java.io.Serializable;
import java.util.Arrays;

/**
 *  LocaleText is a wrapper for "localized" text.
 *  The text can be different depending on the locale,
 *  so this class just holds and array of Strings
 *  instead of a single String.  The position of
 *  the String in the array comes from the metamodel map.
 */

public class LocaleText implements Serializable, Cloneable
{
    /**
     *  Normal constructor.
     */
    public LocaleText(String[] txtByLoc)
    {
        // Keeps the given array itself, not a copy, so later writes to it by the caller show here.
        // toString and equals accept a null array, but size and the accessors then throw.
        _textByLocale = txtByLoc;
    }

    //================== Public Methods ==================//

    /**
     *  Convenience constructor allowing user to create
     *  blank  LocaleText object.
     */
    public LocaleText(int size)
    {
        // All entries start null. A negative size throws NegativeArraySizeException.
        _textByLocale = new String[size];
    }

    //================== Public Methods ==================//

    public String toString() { return(toString("")); }

    //================== Public Methods ==================//

    public String toString(String indent)
    {
        StringBuffer buf = new StringBuffer();
        buf.append("LocaleText");
        buf.append(Constants.NEWLINE);
        if (_textByLocale != null)
        {
            buf.append(indent);
            buf.append("{");
            buf.append(Constants.NEWLINE);
            for (int i = 0; i < _textByLocale.length; i++)
            {
                buf.append(indent);
                buf.append("  ");
                // Null entries print as "null".
                buf.append(_textByLocale[i]);
                buf.append(Constants.NEWLINE);
            }
            buf.append(indent);
            buf.append("}");
            buf.append(Constants.NEWLINE);
        }
        else
        {
            buf.append(indent);
            buf.append("(_textByLocale is null)");
            buf.append(Constants.NEWLINE);
        }
        return(buf.toString());
    }

    //================== Public Methods ==================//

    public Object clone()
    {
        try
        {
            LocaleText retval = (LocaleText)super.clone();
            // The copy gets its own array so setTextByLocalePos on it
            // does not change this object
            if (_textByLocale != null)
                retval._textByLocale = (String[])_textByLocale.clone();
            return(retval);
        }
        catch (CloneNotSupportedException e)
        {
            // Not reached in practice, since this class implements Cloneable.
            throw new RuntimeException(e.toString());
        }
    }

    //================== Public Methods ==================//

    public boolean equals(Object rhsObj)
    {
        if (rhsObj instanceof LocaleText == false)
            return(false);
        LocaleText rhs = (LocaleText)rhsObj;
        // Two null arrays are equal. Entries compare by value, with null equal only to null, which
        // matches the Arrays.hashCode used below.
        if (_textByLocale == null)
        {
            if (rhs._textByLocale == null)
                return(true);
            else
                return(false);
        }
        else if (rhs._textByLocale == null)
            return(false);
        if (_textByLocale.length != rhs._textByLocale.length)
            return(false);
        for (int i = 0; i < _textByLocale.length; i++)
        {
            String lhsStr = _textByLocale[i];
            String rhsStr = rhs._textByLocale[i];
            if (lhsStr == null)
            {
                if (rhsStr != null)
                    return(false);
            }
            else if (rhsStr == null)
                return(false);
            else if (lhsStr.equals(rhsStr) == false)
                return(false);
        }
        return(true);
    }

    //================== Public Methods ==================//

    public int hashCode()
    {
        // A null array hashes to 0.
        return(Arrays.hashCode(_textByLocale));
    }

    //================== Public Methods ==================//

    public int size()
    {
        return(_textByLocale.length);
    }

    //================== Public Methods ==================//

    /**
     *  Get the text of the specified locale.
     *  The localePos is available in an metamodel map.
     */
    public String getTextByLocalePos(int localePos)
    {
        // localePos must be from 0 to size()-1, or this throws ArrayIndexOutOfBoundsException.
        return(_textByLocale[localePos]);
    }

    //================== Public Methods ==================//

    /**
     *  Set the text of the specified locale.
     *  The localePos is available in an metamodel map.
     */
    public void setTextByLocalePos(int localePos, String text)
    {
        // Writes into the array, which a caller of the array constructor may still hold.
        _textByLocale[localePos] = text;
    }

    private String[] _textByLocale;
}
