package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.xdapi.XDScript;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;

/**
 * The script of an organizer item of type SCRIPT.
 * A new one (id 0) is inserted by executeEdit once a value is set;
 * XDOrganizerItemImp saves it before the organizer item that refers to it.
 */
public class XDScriptImp extends XDObjectImp implements XDScript {

	XDScriptImp(XDBaseConnectionImp connection, ScriptInfo info) {
		super(info.getId(), connection);
		_scriptInfo = info;
	}

	/**
	 * Gets the name of the script.
	 */
	public String getName() throws XDException {
		return _scriptInfo.getName();
	}

	/**
	 * Sets the name of the script.
	 */
	public void setName(String name) throws XDException {
		_scriptInfo.setName(name);
		setModified();
	}

	/**
	 * Gets the text of the script.
	 */
	public String getScript() throws XDException {
		return _scriptInfo.getScript();
	}

	/**
	 * Sets the text of the script.
	 */
	public void setScript(String script) throws XDException {
		_scriptInfo.setScript(script);
		setModified();
	}

// XDEditable Methods
	public void setEditOperation(XDEditOperationENC oper) throws XDException {
		if (_scriptInfo.getId() == 0) {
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
		// edit operation codes passed to commitScriptInfoToDB, as for organizer items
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
			_scriptInfo = _connection.getOrganizerService().commitScriptInfoToDB(_scriptInfo, editOp);
			setObjectID(Long.toString(_scriptInfo.getId()));
			// status codes: 1 inserted, 3 deleted, 2 updated, 0 saved
			if (_scriptInfo.getStatus() == 1)
				_editStatus = XDEditStatusENC.INSERTED;
			else if (_scriptInfo.getStatus() == 3)
				_editStatus = XDEditStatusENC.DELETED;
			else if (_scriptInfo.getStatus() == 2)
				_editStatus = XDEditStatusENC.MODIFIED;
			_scriptInfo.setStatus(0);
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
	ScriptInfo getScriptInfo() {
		return _scriptInfo;
	}

	/**
	 * Marks a changed value for saving: a new one is inserted, a saved one modified.
	 */
	private void setModified() {
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = (_scriptInfo.getId() == 0) ? XDEditOperationENC.INSERT : XDEditOperationENC.MODIFY;
	}

	private ScriptInfo _scriptInfo = null;
	private XDEditOperationENC _editOperation = XDEditOperationENC.NOOP;
	private XDException _editException = null;
	private XDEditStatusENC _editStatus = XDEditStatusENC.UNSET;
}
