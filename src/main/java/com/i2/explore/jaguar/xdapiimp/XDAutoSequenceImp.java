package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDAutoSequence;
import com.i2.explore.xdapi.XDException;

/**
 * The database sequence that generates the values of a property
 * (the SEQUENCE_NAME of its field).
 */
public class XDAutoSequenceImp extends XDObjectImp implements XDAutoSequence {

	XDAutoSequenceImp(XDBaseConnectionImp connection) {
		super(connection);
	}

	/**
	 * Gets the name of the sequence.
	 */
	public String getLabel() throws XDException {
		return _label;
	}

	void setLabel(String label) {
		_label = label;
	}

	/**
	 * Takes the next value of the sequence from the server.
	 */
	public long getNextValue() throws XDException {
		try {
			return _connection.getEditService().getNextSequenceValue(_label);
		}
		catch (XDException e) {
			throw ExceptionFactory.convertRemoteException("getNextValue:", e);
		}
	}

	private String _label = null;
}
