package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.xdapi.XDCacheableForm;
import com.i2.explore.xdapi.XDFormTypeENC;

/**
 * A copy of a form kept by a program: the field tree of the form (a copy of
 * its own), its type and its form options. A regular form is made from it
 * by XDBaseConnectionImp.createXDFormFromXDCacheableForm, on a further copy
 * of the tree, so that it can be used any number of times.
 */
public class XDCacheableFormImp implements XDCacheableForm {

    /**
     * @param baseField the field tree of the form
     * @param type the type of the form
     * @param formOptions the form options of the form
     */
    XDCacheableFormImp(Field baseField, XDFormTypeENC type, FormOptions formOptions) {
        _baseField = baseField;
        _type = type;
        _formOptions = formOptions == null ? null : (FormOptions) formOptions.clone();
    }

    Field _baseField;
    XDFormTypeENC _type;
    FormOptions _formOptions;
}
