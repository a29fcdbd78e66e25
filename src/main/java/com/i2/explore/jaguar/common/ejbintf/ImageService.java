package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.ImageData;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The image file calls of the server.
 * The client reaches it through {@link AppConnection}.
 */
public interface ImageService {

    /**
     * Get the next fragment of the image file; the data is null when the whole file was sent.
     *
     * @param imageData
     * @return the result from the server
     * @throws XDException
     */
    ImageData getImageFile(ImageData imageData) throws XDException;

    /**
     * Store a fragment of the image file.
     *
     * @param imageData
     * @return the result from the server
     * @throws XDException
     */
    ImageData putImageFile(ImageData imageData) throws XDException;

    /**
     * Get the names of the subdirectories of the image directory.
     *
     * @param imageDir
     * @return the result from the server
     * @throws XDException
     */
    Vector getSubdirectories(String imageDir) throws XDException;

    /**
     * Delete the image file.
     *
     * @param imagePath
     * @return the result from the server
     * @throws XDException
     */
    boolean deleteImageFile(String imagePath) throws XDException;

    /**
     * Check whether the image file exists.
     *
     * @param imagePath
     * @return the result from the server
     * @throws XDException
     */
    boolean checkImageFile(String imagePath) throws XDException;

    /**
     * Rename the image file.
     *
     * @param oldImagePath
     * @param newImagePath
     * @return the result from the server
     * @throws XDException
     */
    boolean renameImageFile(String oldImagePath, String newImagePath) throws XDException;
}
