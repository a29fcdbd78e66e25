package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDClassSet;
import com.i2.explore.xdapi.XDException;

/**
 * A paged set of the classes that the search options select, in the order they
 * ask for. The classes are taken from the class cache of the connection when
 * the set is first read; the pages are cut from that list. Subclasses take the
 * list from elsewhere (loadClasses).
 */
public class XDSortedClassSetImp implements XDClassSet {

    /**
     * @param connection the connection whose classes are searched
     * @param options the options of the search
     */
    public XDSortedClassSetImp(XDBaseConnectionImp connection, XDClassSearchOptionsImp options) throws XDException {
        this(connection);
        _options = options;
    }

    protected XDSortedClassSetImp(XDBaseConnectionImp connection) throws XDException {
        _connection = connection;
        _batchSize = connection.getDefaultBatchSize();
    }

    /**
     * Returns every class of the set, in order.
     */
    protected XDClassImp[] loadClasses() throws XDException {
        return _connection.getCache().getBasedOnOptions(_connection, _options);
    }

    public int getBatchSize() throws XDException {
        return _batchSize;
    }

    public void setBatchSize(int batchSize) throws XDException {
        if (batchSize < 0 && batchSize != -1) {
            throw new XDException("Illegal value for batch size");
        }
        _batchSize = batchSize;
    }

    public int getNextPage() throws XDException {
        return getPageStartingAtItem(_bottomIndex + 1);
    }

    public int getPreviousPage() throws XDException {
        int startItem = 0;
        if (_batchSize != -1) {
            startItem = Math.max(0, _topIndex - _batchSize);
        }
        return getPageStartingAtItem(startItem);
    }

    public int getPageStartingAtItem(int startItem) throws XDException {
        if (startItem < 0) {
            throw new XDException("Invalid negative item index.");
        }
        XDClassImp[] all = getAllClasses();
        int end = all.length;
        if (_batchSize != -1 && startItem + _batchSize < end) {
            end = startItem + _batchSize;
        }
        int rows = Math.max(0, end - startItem);
        _page = new XDClassImp[rows];
        System.arraycopy(all, Math.min(startItem, all.length), _page, 0, rows);
        _topIndex = startItem;
        _bottomIndex = startItem + rows - 1;
        return rows;
    }

    public int getNumberOfRows() throws XDException {
        return _page.length;
    }

    public XDClass getXDClass(int rowID) throws XDException {
        if (rowID < 0 || rowID >= _page.length) {
            throw new XDException("Invalid row ID = " + rowID + " for a page of " + _page.length + " classes");
        }
        return _page[rowID];
    }

    public int getRelativeStartingItemIndex() throws XDException {
        return _topIndex;
    }

    public int getTotalItemCount() throws XDException {
        return getAllClasses().length;
    }

    private XDClassImp[] getAllClasses() throws XDException {
        if (_allClasses == null) {
            _allClasses = loadClasses();
        }
        return _allClasses;
    }

    protected XDBaseConnectionImp _connection = null;
    private XDClassSearchOptionsImp _options = null;
    private XDClassImp[] _allClasses = null;
    private XDClassImp[] _page = new XDClassImp[0];
    private int _batchSize;
    private int _topIndex = 0;
    private int _bottomIndex = -1;
}
