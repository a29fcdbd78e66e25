package com.i2.explore.jaguar.common.dbdata;

import java.io.Serializable;

/**
 * One fragment of an image file that travels between the client and the image
 * service. A file is read or written fragment by fragment with the same
 * ImageData: the handle (-1 before the transfer starts) is the place the
 * service keeps in the file; a fragment without data ends the transfer.
 */
public class ImageData implements Serializable {

	public ImageData(String imagePath, byte[] data, int handle) {
		_imagePath = imagePath;
		_data = data;
		_handle = handle;
	}

	/**
	 * The path of the image file on the server.
	 */
	public String _imagePath;

	/**
	 * The bytes of this fragment; null when there are no more.
	 */
	public byte[] _data;

	/**
	 * The place of the transfer in the file, -1 before it starts.
	 */
	public int _handle;
}
