package com.i2.explore.xdapi;

import java.io.File;

/**
 * The image file services of a connection.
 */
public interface XDImageServices
{
    /**
     getImageFile()
     Copies an image (file) from the server to the given File.
     @param imagepath the fully qualified path/filename of the image
     @param outfile the File to receive the image
     @exception XDException is thrown if there is a problem copying the image
     */
    public void getImageFile(String imagepath, File outfile) throws XDException;

    /**
     putImageFile()
     Put an image (file) to the server file system
     from the File specified by the caller.
     @param imagepath the fully qualified path/filename of the image on the server
     @param infile the local file to send
     @exception XDException is thrown if there is a problem putting the object
     */
    public void putImageFile(String imagepath, File infile) throws XDException;

    /**
     putImageFile()
     Put an image (file) to the server file system
     from the byte array contents specified by the caller.
     @param imagepath the fully qualified path/filename of the image on the server
     @param inbuf the array of file contents
     @exception XDException is thrown if there is a problem putting the object
     */
    public void putImageFile(String imagepath, byte[] inbuf) throws XDException;

    /**
     Get the names of the subdirectories of the specified dir.
     @param imagedir the fully qualified path/dirname of the subdirectories desired
     @return an array of subdirectory names
     @exception XDException is thrown if there is a problem
     */
    public String[] getSubdirectories(String imagedir) throws XDException;

    /*
    * Deletes the image file.
    * @param imagepath the fully qualified path/filename of the image or thumb nail to be deleted.
    * @exception XDException is thrown if there is a problem.
    */
    public boolean deleteImageFile(String imagepath) throws XDException;

    /* Checks if the image file exists.
     * @param imagepath the fully qualified path/filename of the image or thumb nail to be searched.
     * @exception XDException is thrown if there is a problem.
     */
    public boolean checkImageFile(String imagepath) throws XDException;

    /*
    * Renames the image file.
    * @param oldImagepath the fully qualified path/filename of the image or thumb nail that the user wants to rename.
    * @param newImagepath the fully qualified path/filename of the image or thumb nail with the new name.
    * @exception XDException is thrown if there is a problem.
    */
    public boolean renameImageFile(String oldImagepath, String newImagepath) throws XDException;
}
