/*
 * Holds the query settings of a connection or an item set: a timeout in seconds and four flags.
 * Copies are made with the copy constructor, which cloneMe calls.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDQueryOptions;

import java.io.Serializable;

/**
 * The query options of a connection (its defaults) or of an item set.
 */
public class XDQueryOptionsImp implements XDQueryOptions, Serializable {

    XDQueryOptionsImp() {
    }

    /**
     * Makes a copy of the given options.
     */
    XDQueryOptionsImp(XDQueryOptionsImp options) {
        // Every field must be copied here. A field added to the class but left out of this
        // constructor would fall back to its default in clones.
        _queryTimeout = options._queryTimeout;
        _returnNoteCountMode = options._returnNoteCountMode;
        _joinToRootMode = options._joinToRootMode;
        _useDisplayPrecision = options._useDisplayPrecision;
        _useStoragePrecision = options._useStoragePrecision;
    }

    /**
     * Returns a copy of these options.
     */
    XDQueryOptions cloneMe() {
        return new XDQueryOptionsImp(this);
    }

    public void setQueryTimeout(int seconds) throws XDException {
        // Zero is accepted and is the default. Only negative values are refused.
        if (seconds < 0) {
            throw new XDException("Illegal value for query time out");
        }
        _queryTimeout = seconds;
    }

    public int getQueryTimeout() {
        return _queryTimeout;
    }

    public void setReturnNoteCountMode(boolean mode) {
        _returnNoteCountMode = mode;
    }

    public boolean isReturnNoteCountMode() {
        return _returnNoteCountMode;
    }

    /**
     * The join-to-root and precision flags have no setters in this class. They change only through
     * the copy constructor.
     */
    public boolean isJoinToRootMode() {
        return _joinToRootMode;
    }

    public boolean isUseDisplayPrecision() {
        return _useDisplayPrecision;
    }

    public boolean isUseStoragePrecision() {
        return _useStoragePrecision;
    }

    public String toString() {
        return "XDQueryOptions { QueryTimeout: " + _queryTimeout + ", ReturnNoteCountMode: " + _returnNoteCountMode
                + ", JoinToRootMode: " + _joinToRootMode + ", UseDisplayPrecision: " + _useDisplayPrecision
                + ", UseStoragePrecision: " + _useStoragePrecision + " }";
    }

    private int _queryTimeout = 0;
    private boolean _returnNoteCountMode = false;
    private boolean _joinToRootMode = false;
    private boolean _useDisplayPrecision = false;
    private boolean _useStoragePrecision = false;
}
