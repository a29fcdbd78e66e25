package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.NoteTypeInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDNoteType;

/**
 * A note type of the database, as read by XDBaseConnectionImp.getXDNoteTypes.
 */
public class XDNoteTypeImp extends XDObjectImp implements XDNoteType {

	XDNoteTypeImp(XDBaseConnectionImp connection, NoteTypeInfo noteType) {
		super(noteType.getId(), connection);
		_noteType = noteType;
	}

	/**
	 * Gets the label of the note type.
	 */
	public String getLabel() throws XDException {
		return _noteType.getName();
	}

	/**
	 * Gets the description of the note type.
	 */
	public String getDescription() throws XDException {
		return _noteType.getDescription();
	}

	private NoteTypeInfo _noteType = null;
}
