package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.OperationInfo;
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDOperationInfo;
import com.i2.explore.xdapi.XDException;

/**
 * The operation (saved query) of an organizer item of type OPERATION.
 */
public class XDOperationInfoImp extends XDOrganizerPartImp implements XDOperationInfo {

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

	long getInfoId() {
		return _operationInfo.getId();
	}

	int commitInfo(int editOp) throws XDException {
		_operationInfo = _connection.getOrganizerService().commitOperationInfoToDB(_operationInfo, editOp);
		int status = _operationInfo.getStatus();
		_operationInfo.setStatus(0);
		return status;
	}

// XD Utilities
	OperationInfo getOperationInfo() {
		return _operationInfo;
	}

	private OperationInfo _operationInfo = null;
}
