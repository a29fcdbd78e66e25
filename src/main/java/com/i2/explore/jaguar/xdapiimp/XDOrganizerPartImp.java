package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;

/**
 * A part that an organizer item keeps beside it (its operation, script or dashboard layout),
 * saved through the organizer service with the edit operation codes of organizer items.
 * A new one (id 0) is inserted by executeEdit once a value is set;
 * XDOrganizerItemImp saves it before the organizer item that refers to it.
 */
abstract class XDOrganizerPartImp extends XDObjectImp {

	XDOrganizerPartImp(long id, XDBaseConnectionImp connection) {
		super(id, connection);
	}

	/**
	 * The id of the part's info: 0 until it is saved.
	 */
	abstract long getInfoId();

	/**
	 * Saves the part's info with the organizer service and keeps what comes back.
	 * @return the status the server gives it: 1 inserted, 2 updated, 3 deleted
	 */
	abstract int commitInfo(int editOp) throws XDException;

// XDEditable Methods
	public void setEditOperation(XDEditOperationENC oper) throws XDException {
		if (getInfoId() == 0) {
			if (oper == XDEditOperationENC.MODIFY || oper == XDEditOperationENC.DELETE)
				throw new XDException("Invalid edit operation");
		}
		if (oper == XDEditOperationENC.MOVE)
			throw new XDException("Invalid edit operation");
		_editOperation = oper;
	}

	public XDEditOperationENC getEditOperation() throws XDException {
		return _editOperation;
	}

	public boolean executeEdit() throws XDException {
		_editException = null;
		_editStatus = XDEditStatusENC.UNSET;
		int editOp = 0;
		// edit operation codes, as for organizer items
		if (_editOperation == XDEditOperationENC.NOOP)
			return true;
		else if (_editOperation == XDEditOperationENC.INSERT)
			editOp = 1;
		else if (_editOperation == XDEditOperationENC.DELETE)
			editOp = 4;
		else if (_editOperation == XDEditOperationENC.MODIFY)
			editOp = 2;
		else if (_editOperation == XDEditOperationENC.INSERTORMODIFY)
			editOp = 3;
		else
			throw new XDException("Not implemented");
		_connection.setHasBeenEdited();
		try {
			int status = commitInfo(editOp);
			setObjectID(Long.toString(getInfoId()));
			// status codes: 1 inserted, 3 deleted, 2 updated, 0 saved
			if (status == 1)
				_editStatus = XDEditStatusENC.INSERTED;
			else if (status == 3)
				_editStatus = XDEditStatusENC.DELETED;
			else if (status == 2)
				_editStatus = XDEditStatusENC.MODIFIED;
			_editOperation = XDEditOperationENC.NOOP;
			return true;
		}
		catch (XDException e) {
			_editStatus = XDEditStatusENC.FAILED;
			_editException = ExceptionFactory.convertRemoteException("executeEdit:", e);
			return false;
		}
	}

	public XDEditStatusENC getEditStatus() throws XDException {
		return _editStatus;
	}

	public XDException getEditXDException() throws XDException {
		return _editException;
	}

	/**
	 * Marks a changed value for saving: a new one is inserted, a saved one modified.
	 */
	void setModified() {
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = (getInfoId() == 0) ? XDEditOperationENC.INSERT : XDEditOperationENC.MODIFY;
	}

	private XDEditOperationENC _editOperation = XDEditOperationENC.NOOP;
	private XDException _editException = null;
	private XDEditStatusENC _editStatus = XDEditStatusENC.UNSET;
}
