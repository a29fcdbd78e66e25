package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.xdapi.XDFormOptions;

/**
 * Form options handed to a program: a copy of the form options of a
 * connection or a form.
 */
public class XDFormOptionsImp implements XDFormOptions {

    /**
     * @param formOptions the options copied
     */
    XDFormOptionsImp(FormOptions formOptions) {
        _formOptions = (FormOptions) formOptions.clone();
    }

    public String toString() {
        return "XDFormOptions " + _formOptions;
    }

    FormOptions _formOptions;
}
