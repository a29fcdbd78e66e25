package com.i2.explore.xdapi;

/**
 * A pattern valid value of a property.
 */
public interface XDPatternVV extends XDObject
{
    /**
     * The XDPatternVVTypeENC indicatating the type of this pattern.
     */
    public XDPatternVVTypeENC getType(  ) throws XDException;

    /**
     * Return the name of this pattern valid value.
     * The name is the one used on screen and can be used in the LEP.
     * @return The display name of this XDPatternVV.
     */
    public String getLabel( ) throws XDException;

    /**
     * Returns a reference to the the value associated with this XDPatternVV.
     * @return Value assciated with this XDPatternVV.
     */
    public String getValue( ) throws XDException;

    /**
     * Return a reference to the pattern for this XDPatternVVImp.
     * @return the pattern for this XDPatternVVImp.
     */
    public String getRegularExpression() throws XDException;
}
