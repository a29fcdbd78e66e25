package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.xdapi.XDException;

/**
 * A paged set of the bottom classes implied by the conditions of a form, as
 * they stand when the set is made (see XDFormImp.getBottomXDClasses).
 */
public class XDBottomClassSetImp extends XDSortedClassSetImp {

    /**
     * @param connection the connection of the form
     * @param form the form whose conditions select the classes
     */
    public XDBottomClassSetImp(XDBaseConnectionImp connection, XDFormImp form) throws XDException {
        super(connection);
        _fieldTree = form.prepareFormForBottomClasses();
        _queryClass = form.getQueryClass();
    }

    protected XDClassImp[] loadClasses() throws XDException {
        return _connection.getCache().getBottomClasses(_connection, _fieldTree, _queryClass, 0, -1, 0);
    }

    private LinkField _fieldTree;
    private String _queryClass;
}
