package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;

/**
 * A paged set of the children of a class, in their display order.
 */
public class XDChildClassSetImp extends XDSortedClassSetImp {

    /**
     * @param connection the connection of the class
     * @param parent the class whose children the set holds
     */
    public XDChildClassSetImp(XDBaseConnectionImp connection, XDClassImp parent) throws XDException {
        super(connection);
        _parent = parent;
    }

    protected XDClassImp[] loadClasses() throws XDException {
        return _connection.getCache().getChildren(_connection, _parent);
    }

    private XDClassImp _parent;
}
