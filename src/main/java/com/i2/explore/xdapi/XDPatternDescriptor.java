package com.i2.explore.xdapi;

/**
 * Describes a search or edit pattern saved for a form: its label, its name
 * and its type, and the form it was listed for, if any.
 */
public class XDPatternDescriptor implements XDLabel
{
    /**
     * @param label the user facing label of the pattern
     * @param name the name of the pattern
     * @param type the type of the pattern
     * @param form the form the pattern was listed for, or null
     */
    public XDPatternDescriptor(String label, String name, XDPatternTypeENC type, XDForm form)
    {
        _label = label;
        _name = name;
        _type = type;
        _form = form;
    }

    /**
     * Returns the user facing label of the pattern.
     */
    public String getLabel()
    {
        return _label;
    }

    /**
     * Returns the name of the pattern.
     */
    public String getName()
    {
        return _name;
    }

    /**
     * Returns the type of the pattern.
     */
    public XDPatternTypeENC getType()
    {
        return _type;
    }

    private String _label;
    private String _name;
    private XDPatternTypeENC _type;
    private XDForm _form;
}
