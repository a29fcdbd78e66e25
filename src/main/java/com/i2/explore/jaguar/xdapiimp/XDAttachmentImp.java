package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.xdapi.XDAttachment;
import com.i2.explore.xdapi.XDException;

/**
 * An attachment of a class or an item.
 */
public class XDAttachmentImp extends XDObjectImp implements XDAttachment {

	/**
	 * @param connection the connection
	 * @param attachmentInfo the attachment as read from the server
	 * @param classLevel true for an attachment of a class
	 */
	XDAttachmentImp(XDBaseConnectionImp connection, AttachmentInfo attachmentInfo, boolean classLevel) {
		super(attachmentInfo.getId(), connection);
		_attachmentInfo = attachmentInfo;
		_classLevel = classLevel;
	}

	/**
	 * Gets the label of the attachment.
	 */
	public String getLabel() throws XDException {
		return _attachmentInfo.getLabel();
	}

	/**
	 * Gets the name of the file of the attachment.
	 */
	public String getFileName() throws XDException {
		return _attachmentInfo.getFileName();
	}

	/**
	 * Gets the type (graphics type) of the attachment.
	 */
	public String getType() throws XDException {
		return _attachmentInfo.getType();
	}

	/**
	 * Gets the description of the attachment.
	 */
	public String getDescription() throws XDException {
		return _attachmentInfo.getDescription();
	}

	/**
	 * Indicates whether this is an attachment of a class.
	 */
	public boolean isClassLevel() throws XDException {
		return _classLevel;
	}

	private AttachmentInfo _attachmentInfo = null;
	private boolean _classLevel = false;
}
