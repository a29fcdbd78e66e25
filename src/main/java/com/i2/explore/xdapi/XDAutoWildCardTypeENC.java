package com.i2.explore.xdapi;

/**
 * Where a wildcard is added automatically to the search value of a string property.
 * A field tree keeps it in its AUTO_WILDCARD_TYPE property as an integer code.
 */
public enum XDAutoWildCardTypeENC
{
    /** No wildcard is added. */
    NONE(0),
    /** A wildcard is added before the value. */
    LEADING(1),
    /** A wildcard is added after the value. */
    TRAILING(2),
    /** A wildcard is added before and after the value. */
    BOTH(3);

    private XDAutoWildCardTypeENC(int code)
    {
        _code = code;
    }

    /**
     * Returns the auto wildcard type kept in a field tree's AUTO_WILDCARD_TYPE property.
     *
     * @param code the integer code as a string; null when the property is not set
     * @return the type with this code, or NONE when the property is not set or holds no known code
     */
    public static XDAutoWildCardTypeENC getXDAutoWildCardType(String code)
    {
        if (code != null)
        {
            try
            {
                int value = Integer.parseInt(code.trim());
                XDAutoWildCardTypeENC[] types = values();
                for (int i = 0; i < types.length; i++)
                {
                    if (types[i]._code == value)
                        return types[i];
                }
            }
            catch (NumberFormatException e)
            {
                // not a code: no auto wildcard
            }
        }
        return NONE;
    }

    /**
     * Returns the integer code of the auto wildcard type with the given name.
     *
     * @param name the name of the type, as its toString() gives it
     * @return the integer code that the field tree keeps
     * @throws XDException if no type has this name
     */
    public static int getXDAutoWildCardTypeAsInt(String name) throws XDException
    {
        XDAutoWildCardTypeENC[] types = values();
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].toString().equals(name))
                return types[i]._code;
        }
        throw new XDException("Unknown auto wildcard type: " + name);
    }

    /** The integer code kept in the field tree */
    private final int _code;
}
