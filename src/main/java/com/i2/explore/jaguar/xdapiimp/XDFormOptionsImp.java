package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDFormOptions;

/**
 * Form options handed to a program: a copy of the form options of a
 * connection or a form, so that changing them changes nothing until they
 * are set back or passed to a call.
 */
public class XDFormOptionsImp implements XDFormOptions {

    /**
     * @param formOptions the options copied
     */
    XDFormOptionsImp(FormOptions formOptions) {
        _formOptions = (FormOptions) formOptions.clone();
    }

    public void setExposeHiddenProperties(boolean mode) throws XDException {
        _formOptions._exposeHiddenProperties = mode;
    }

    public boolean isExposeHiddenProperties() throws XDException {
        return _formOptions._exposeHiddenProperties;
    }

    public void setMergeBaseClassProperties(boolean mode) throws XDException {
        _formOptions._mergeBaseClassProps = mode;
    }

    public boolean isMergeBaseClassProperties() throws XDException {
        return _formOptions._mergeBaseClassProps;
    }

    public void setApplyDefaultPattern(boolean mode) throws XDException {
        _formOptions._applyDefaultPattern = mode;
    }

    public boolean isApplyDefaultPattern() throws XDException {
        return _formOptions._applyDefaultPattern;
    }

    public String toString() {
        return "XDFormOptions " + _formOptions;
    }

    FormOptions _formOptions;
}
