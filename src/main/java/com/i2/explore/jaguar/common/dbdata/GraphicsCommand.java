package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * A system command that opens the files of a graphics type: its id, name,
 * command line and graphics type.
 */
public class GraphicsCommand implements Serializable {

	public GraphicsCommand(long id, String name, String command, String graphicsType) {
		_id = id;
		_name = name;
		_command = command;
		_graphicsType = graphicsType;
	}

	public long getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getCommand() {
		return _command;
	}

	public String getGraphicsType() {
		return _graphicsType;
	}

	public String toString() {
		return "{ _id = " + _id + ", _name = " + _name + ", _command = " + _command + ", _graphicsType = "
				+ _graphicsType + " }";
	}

	private long _id;
	private String _name;
	private String _command;
	private String _graphicsType;
}
