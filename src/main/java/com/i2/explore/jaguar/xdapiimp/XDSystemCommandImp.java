package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.GraphicsCommand;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDSystemCommand;

/**
 * A system command of the database (the command that opens the files of a
 * graphics type), as read by XDBaseConnectionImp.getXDSystemCommands.
 */
public class XDSystemCommandImp extends XDObjectImp implements XDSystemCommand {

	XDSystemCommandImp(XDBaseConnectionImp connection, GraphicsCommand command) {
		super(command.getId(), connection);
		_command = command;
	}

	/**
	 * Gets the label of the command.
	 */
	public String getLabel() throws XDException {
		return _command.getName();
	}

	/**
	 * Gets the command line.
	 */
	public String getCommand() throws XDException {
		return _command.getCommand();
	}

	/**
	 * Gets the graphics type whose files the command opens.
	 */
	public String getGraphicsType() throws XDException {
		return _command.getGraphicsType();
	}

	private GraphicsCommand _command = null;
}
