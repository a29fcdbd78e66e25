package com.i2.explore.xdapi;

/**
 * How the search value of a property is split into tokens. A field tree keeps it, by name, in its
 * TOKENIZE_OPTION property; no property means NONE.
 */
public enum XDTokenizeOptionENC
{
    /** The search value is not split. */
    NONE;

    /**
     * Returns the tokenize option kept in a field tree's TOKENIZE_OPTION property.
     *
     * @param option the name of the option, as its toString() gives it
     * @return the option with this name
     * @throws XDException if no option has this name
     */
    public static XDTokenizeOptionENC convertString(String option) throws XDException
    {
        XDTokenizeOptionENC[] options = values();
        for (int i = 0; i < options.length; i++)
        {
            if (options[i].toString().equals(option))
                return options[i];
        }
        throw new XDException("Unknown tokenize option: " + option);
    }
}
