package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLocaleGroup;

/**
 * A locale group of a localized database, made from the locale group of the
 * metamodel locale map.
 */
public class XDLocaleGroupImp extends XDObjectImp implements XDLocaleGroup {

    /**
     * @param connection the connection the locale group was obtained through
     * @param localeGroup the locale group of the metamodel
     */
    XDLocaleGroupImp(XDBaseConnectionImp connection, LocaleGroup localeGroup) {
        super(localeGroup.getId(), connection);
        _localeGroup = localeGroup;
    }

    public String getCode() throws XDException {
        return _localeGroup.getCode();
    }

    public String getName() throws XDException {
        return _localeGroup.getName();
    }

    /**
     * Returns the active flag of the group in the metamodel: NO, YES or DEFAULT.
     */
    String getActiveFlag() {
        return _localeGroup.getActiveFlag();
    }

    /**
     * Returns the locale group of the metamodel.
     */
    LocaleGroup getLocaleGroup() {
        return _localeGroup;
    }

    public String toString() {
        return "XDLocaleGroup { Code: " + _localeGroup.getCode() + ", Name: " + _localeGroup.getName()
                + ", ActiveFlag: " + _localeGroup.getActiveFlag() + " }";
    }

    private LocaleGroup _localeGroup;
}
