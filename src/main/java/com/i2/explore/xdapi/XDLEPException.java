package com.i2.explore.xdapi;

/**
 * A search expression (the query value of a property) is not valid. The nested classes name the
 * kind of error; each carries the label of the property's column.
 */
public class XDLEPException extends XDCallerException
{
    public XDLEPException(String message)
    {
        super(message);
    }

    public XDLEPException(Throwable exception, String message)
    {
        super(exception, message);
    }

    /**
     * Builds the exception of a nested class: the message names the column, which is also the
     * argument of the localized message.
     */
    private XDLEPException(String message, String columnLabel)
    {
        super(message + ": " + columnLabel);
        setLocalizedErrorWithFormat(new Object[] {columnLabel});
    }

    /** A list ("[a, b]") is not closed, or is closed without being opened. */
    public static class ImproperList extends XDLEPException
    {
        public ImproperList(String columnLabel)
        {
            super("Improper list in the expression", columnLabel);
        }
    }

    /** An expression of alternative values is not valid. */
    public static class InvalidAltExpression extends XDLEPException
    {
        public InvalidAltExpression(String columnLabel)
        {
            super("Invalid expression of alternative values", columnLabel);
        }
    }

    /** The alternative values of an expression are not complete. */
    public static class InvalidAltTokens extends XDLEPException
    {
        public InvalidAltTokens(String columnLabel)
        {
            super("Invalid alternative values in the expression", columnLabel);
        }
    }

    /** A list separator is used outside a list. */
    public static class InvalidListSeparatorOp extends XDLEPException
    {
        public InvalidListSeparatorOp(String columnLabel)
        {
            super("List separator outside a list in the expression", columnLabel);
        }
    }

    /** A backslash ends the expression, with nothing to escape. */
    public static class MisplacedBackslash extends XDLEPException
    {
        public MisplacedBackslash(String columnLabel)
        {
            super("Misplaced backslash in the expression", columnLabel);
        }
    }

    /** A quote is not closed. */
    public static class MisplacedQuotes extends XDLEPException
    {
        public MisplacedQuotes(String columnLabel)
        {
            super("Unbalanced quotes in the expression", columnLabel);
        }
    }

    /** The expression holds no value. */
    public static class NoTokensException extends XDLEPException
    {
        public NoTokensException(String columnLabel)
        {
            super("The expression holds no value", columnLabel);
        }
    }

    /** A value for a boolean property is neither the true nor the false word. */
    public static class NotBooleanType extends XDLEPException
    {
        public NotBooleanType(String columnLabel)
        {
            super("Not a boolean value in the expression", columnLabel);
        }
    }

    /** A value for a numeric property is not a number. */
    public static class NotNumericType extends XDLEPException
    {
        public NotNumericType(String columnLabel)
        {
            super("Not a numeric value in the expression", columnLabel);
        }
    }

    /** A value for a date property does not match the date format. */
    public static class UnsupportedDateType extends XDLEPException
    {
        /**
         * @param exception the failure of the date parser
         * @param columnLabel the label of the column
         * @param format the date format the value must match
         */
        public UnsupportedDateType(Throwable exception, String columnLabel, String format)
        {
            super(exception, "Date value not in the format " + format + " in the expression: " + columnLabel);
            setLocalizedErrorWithFormat(new Object[] {columnLabel, format});
        }
    }
}
