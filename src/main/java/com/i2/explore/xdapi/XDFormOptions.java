package com.i2.explore.xdapi;

/**
 * The options with which forms are built: whether hidden properties are shown,
 * whether the properties of the base class are merged in, whether the default
 * search pattern is applied. Get the options of a connection with
 * XDBaseConnection.getXDFormOptions, change them and set them back, or pass
 * them to the XDClass calls that get a form.
 */
public interface XDFormOptions
{
    /**
     * Sets whether the hidden properties of the class are put in the forms.
     */
    public void setExposeHiddenProperties(boolean mode) throws XDException;

    /**
     * Returns whether the hidden properties of the class are put in the forms.
     */
    public boolean isExposeHiddenProperties() throws XDException;

    /**
     * Sets whether the properties of the base class are merged into the forms.
     */
    public void setMergeBaseClassProperties(boolean mode) throws XDException;

    /**
     * Returns whether the properties of the base class are merged into the forms.
     */
    public boolean isMergeBaseClassProperties() throws XDException;

    /**
     * Sets whether the default search pattern of a form is applied when it is built.
     */
    public void setApplyDefaultPattern(boolean mode) throws XDException;

    /**
     * Returns whether the default search pattern of a form is applied when it is built.
     */
    public boolean isApplyDefaultPattern() throws XDException;
}
