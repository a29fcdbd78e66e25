package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.DashboardLayoutInfo;
import com.i2.explore.xdapi.XDDashboardLayoutInfo;
import com.i2.explore.xdapi.XDEditOperationENC;
import com.i2.explore.xdapi.XDEditStatusENC;
import com.i2.explore.xdapi.XDException;

/**
 * The layout of a dashboard, kept with an organizer item.
 * A new one (id 0) is inserted by executeEdit once a value is set;
 * XDOrganizerItemImp saves it before the organizer item that refers to it.
 */
public class XDDashboardLayoutInfoImp extends XDObjectImp implements XDDashboardLayoutInfo {

	XDDashboardLayoutInfoImp(XDBaseConnectionImp connection, DashboardLayoutInfo info) {
		super(info.getId(), connection);
		_dashboardLayoutInfo = info;
	}

	/**
	 * Gets the layout of the dashboard.
	 */
	public String getLayout() throws XDException {
		return _dashboardLayoutInfo.getLayout();
	}

	/**
	 * Sets the layout of the dashboard.
	 */
	public void setLayout(String layout) throws XDException {
		_dashboardLayoutInfo.setLayout(layout);
		setModified();
	}

// XDEditable Methods
	public void setEditOperation(XDEditOperationENC oper) throws XDException {
		if (_dashboardLayoutInfo.getId() == 0) {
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
		// edit operation codes passed to commitDashboardLayoutInfoToDB, as for organizer items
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
			_dashboardLayoutInfo = _connection.getOrganizerService().commitDashboardLayoutInfoToDB(_dashboardLayoutInfo, editOp);
			setObjectID(Long.toString(_dashboardLayoutInfo.getId()));
			// status codes: 1 inserted, 3 deleted, 2 updated, 0 saved
			if (_dashboardLayoutInfo.getStatus() == 1)
				_editStatus = XDEditStatusENC.INSERTED;
			else if (_dashboardLayoutInfo.getStatus() == 3)
				_editStatus = XDEditStatusENC.DELETED;
			else if (_dashboardLayoutInfo.getStatus() == 2)
				_editStatus = XDEditStatusENC.MODIFIED;
			_dashboardLayoutInfo.setStatus(0);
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
	DashboardLayoutInfo getDashboardLayoutInfo() {
		return _dashboardLayoutInfo;
	}

	/**
	 * Marks a changed value for saving: a new one is inserted, a saved one modified.
	 */
	private void setModified() {
		if (_editOperation == XDEditOperationENC.NOOP)
			_editOperation = (_dashboardLayoutInfo.getId() == 0) ? XDEditOperationENC.INSERT : XDEditOperationENC.MODIFY;
	}

	private DashboardLayoutInfo _dashboardLayoutInfo = null;
	private XDEditOperationENC _editOperation = XDEditOperationENC.NOOP;
	private XDException _editException = null;
	private XDEditStatusENC _editStatus = XDEditStatusENC.UNSET;
}
