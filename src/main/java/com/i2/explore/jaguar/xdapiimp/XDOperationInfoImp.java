package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;

/**
 * The operation (saved query) of an organizer item of type OPERATION.
 * A new one (id 0) is inserted by executeEdit once a value is set;
 * XDOrganizerItemImp saves it before the organizer item that refers to it.
 */
public class XDOperationInfoImp extends XDObjectImp implements XDOperationInfo {

	XDOperationInfoImp(XDBaseConnectionImp connection, OperationInfo info) {
		super(info.getId(), connection);
		_operationInfo = info;
	}

	/**
	 * Gets the class the operation runs on.
	 */
	public XDClass getXDClass() throws XDException {
		String className = _operationInfo.getClassName();
		if (className == null)
			return null;
		return _connection.getXDClassByDBName(className);
	}

	/**
	 * Sets the class the operation runs on.
	 */
	public void setXDClass(XDClass xdClass) throws XDException {
		_operationInfo.setClassName(xdClass == null ? null : xdClass.getDBName());
		setModified();
	}

	/**
	 * Gets the name of the search pattern the operation applies.
	 */
	public String getPatternName() throws XDException {
		return _operationInfo.getPatternName();
	}

	/**
	 * Sets the name of the search pattern the operation applies.
	 */
	public void setPatternName(String patternName) throws XDException {
		_operationInfo.setPatternName(patternName);
		setModified();
	}

	/**
	 * Gets the name of the form the operation shows its result in.
	 */
	public String getFormName() throws XDException {
		return _operationInfo.getFormName();
	}

	/**
	 * Sets the name of the form the operation shows its result in.
	 */
	public void setFormName(String formName) throws XDException {
		_operationInfo.setFormName(formName);
		setModified();
	}

// XDEditable Methods
	public void setEditOperation(XDEditOperationENC oper) throws XDException {
		if (_operationInfo.getId() == 0) {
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
		// edit operation codes passed to commitOperationInfoToDB, as for organizer items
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
			_operationInfo = _connection.getOrganizerService().commitOperationInfoToDB(_operationInfo, editOp);
			setObjectID(Long.toString(_operationInfo.getId()));
			// status codes: 1 inserted, 3 deleted, 2 updated, 0 saved
			if (_operationInfo.getStatus() == 1)
				_editStatus = XDEditStatusENC.INSERTED;
			else if (_operationInfo.getStatus() == 3)
				_editStatus = XDEditStatusENC.DELETED;
			else if (_operationInfo.getStatus() == 2)
				_editStatus = XDEditStatusENC.MODIFIED;
			_operationInfo.setStatus(0);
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

// XD Utilities
	OperationInfo getOperationInfo() {
		return _operationInfo;
	}

	/**
	 * Marks a changed value for saving: a new one is inserted, a saved one modified.
	 */
	private void setModified() {
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = (_operationInfo.getId() == 0) ? XDEditOperationENC.INSERT : XDEditOperationENC.MODIFY;
	}

	private OperationInfo _operationInfo = null;
	private XDEditOperationENC _editOperation = XDEditOperationENC.NOOP;
	private XDException _editException = null;
	private XDEditStatusENC _editStatus = XDEditStatusENC.UNSET;
}
