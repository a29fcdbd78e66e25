package com.i2.explore.xdapi;

/**
 * The result of the validation of the search values of a form.
 */
public interface XDQueryValidationStatus
{

    public XDFormProperty[] getInvalidXDFormProperties();
}
