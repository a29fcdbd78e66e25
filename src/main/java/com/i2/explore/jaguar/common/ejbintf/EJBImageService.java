package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.ImageData;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the image service bean on the server: the methods of {@link ImageService},
 * each with the session information of the calling client first.
 */
public interface EJBImageService extends EJBObject {

    ImageData getImageFile(EJBSessionInfo session, ImageData imageData) throws XDException, RemoteException;

    ImageData putImageFile(EJBSessionInfo session, ImageData imageData) throws XDException, RemoteException;

    Vector getSubdirectories(EJBSessionInfo session, String imageDir) throws XDException, RemoteException;

    boolean deleteImageFile(EJBSessionInfo session, String imagePath) throws XDException, RemoteException;

    boolean checkImageFile(EJBSessionInfo session, String imagePath) throws XDException, RemoteException;

    boolean renameImageFile(EJBSessionInfo session, String oldImagePath, String newImagePath)
            throws XDException, RemoteException;
}
