package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.ScriptInfo;
import com.i2.explore.xdapi.XDScript;
import com.i2.explore.xdapi.XDException;

/**
 * The script of an organizer item of type SCRIPT.
 */
public class XDScriptImp extends XDOrganizerPartImp implements XDScript {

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

	long getInfoId() {
		return _scriptInfo.getId();
	}

	int commitInfo(int editOp) throws XDException {
		_scriptInfo = _connection.getOrganizerService().commitScriptInfoToDB(_scriptInfo, editOp);
		int status = _scriptInfo.getStatus();
		_scriptInfo.setStatus(0);
		return status;
	}

// XD Utilities
	ScriptInfo getScriptInfo() {
		return _scriptInfo;
	}

	private ScriptInfo _scriptInfo = null;
}
