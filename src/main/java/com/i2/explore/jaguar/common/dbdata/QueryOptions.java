package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * The options of one query, sent to the server with it.
 */
public class QueryOptions implements Serializable {

	public QueryOptions() {
	}


	public void setJoinToRootModeForQuery(boolean mode) {
		_joinToRootMode = mode;
	}

	/**
	 * Whether the number of notes of each item is returned.
	 */
	public boolean isReturnNoteCountMode() {
		return _returnNoteCountMode;
	}

	public void setReturnNoteCountMode(boolean mode) {
		_returnNoteCountMode = mode;
	}

	/**
	 * The query timeout in seconds (0: none).
	 */
	public int getQueryTimeout() {
		return _queryTimeout;
	}

	public void setQueryTimeout(int seconds) {
		_queryTimeout = seconds;
	}


	public void setUseDisplayPrecisionForQuery(boolean mode) {
		_useDisplayPrecision = mode;
	}


	public void setUseStoragePrecisionForQuery(boolean mode) {
		_useStoragePrecision = mode;
	}

	/**
	 * Whether the cascade of enumerated valid values is ignored.
	 */
	public boolean isIgnoreEVVCascadeForQuery() {
		return _ignoreEVVCascade;
	}

	public void setIgnoreEVVCascadeForQuery(boolean mode) {
		_ignoreEVVCascade = mode;
	}

	public String toString() {
		return "{ _joinToRootMode = " + _joinToRootMode + ", _returnNoteCountMode = " + _returnNoteCountMode
				+ ", _queryTimeout = " + _queryTimeout + ", _useDisplayPrecision = " + _useDisplayPrecision
				+ ", _useStoragePrecision = " + _useStoragePrecision + ", _ignoreEVVCascade = " + _ignoreEVVCascade
				+ " }";
	}

	private boolean _joinToRootMode = false;
	private boolean _returnNoteCountMode = false;
	private int _queryTimeout = 0;
	private boolean _useDisplayPrecision = false;
	private boolean _useStoragePrecision = false;
	private boolean _ignoreEVVCascade = false;
}
