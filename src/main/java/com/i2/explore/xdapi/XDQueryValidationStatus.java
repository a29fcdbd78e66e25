package com.i2.explore.xdapi;

/**
 * The result of the validation of the search values of a form.
 */
public interface XDQueryValidationStatus
{
    public boolean isXDFormValid() throws XDException;

    public boolean isXDFormPropertyValid(XDFormProperty prop) throws XDException;

    public XDLEPException getInvalidXDFormPropertyException(XDFormProperty prop) throws XDException;

    public XDFormProperty[] getInvalidXDFormProperties();
}
