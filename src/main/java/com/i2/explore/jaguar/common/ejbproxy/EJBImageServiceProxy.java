package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.ImageData;
import com.i2.explore.jaguar.common.ejbintf.EJBImageService;
import com.i2.explore.jaguar.common.ejbintf.EJBImageServiceHome;
import com.i2.explore.jaguar.common.ejbintf.ImageService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the image service: each call goes to the
 * image service bean on the server with the session information.
 */
public class EJBImageServiceProxy extends EJBProxy implements ImageService {

    private EJBImageService _imageSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBImageServiceProxy(EJBProxy appProxy) throws XDException {
        EJBImageServiceHome home = (EJBImageServiceHome) lookupServiceHome(appProxy, "EJBImageServiceHome", EJBImageServiceHome.class);
        try {
            _imageSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Get the next fragment of the image file; the data is null when the whole file was sent.
     *
     * @param imageData
     * @return the result from the server
     * @throws XDException
     */
    public ImageData getImageFile(ImageData imageData) throws XDException {
        try {
            ImageData result = _imageSvc.getImageFile(getSessionInfo(), imageData);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Store a fragment of the image file.
     *
     * @param imageData
     * @return the result from the server
     * @throws XDException
     */
    public ImageData putImageFile(ImageData imageData) throws XDException {
        try {
            ImageData result = _imageSvc.putImageFile(getSessionInfo(), imageData);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the names of the subdirectories of the image directory.
     *
     * @param imageDir
     * @return the result from the server
     * @throws XDException
     */
    public Vector getSubdirectories(String imageDir) throws XDException {
        try {
            Vector result = _imageSvc.getSubdirectories(getSessionInfo(), imageDir);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Delete the image file.
     *
     * @param imagePath
     * @return the result from the server
     * @throws XDException
     */
    public boolean deleteImageFile(String imagePath) throws XDException {
        try {
            boolean result = _imageSvc.deleteImageFile(getSessionInfo(), imagePath);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Check whether the image file exists.
     *
     * @param imagePath
     * @return the result from the server
     * @throws XDException
     */
    public boolean checkImageFile(String imagePath) throws XDException {
        try {
            boolean result = _imageSvc.checkImageFile(getSessionInfo(), imagePath);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Rename the image file.
     *
     * @param oldImagePath
     * @param newImagePath
     * @return the result from the server
     * @throws XDException
     */
    public boolean renameImageFile(String oldImagePath, String newImagePath) throws XDException {
        try {
            boolean result = _imageSvc.renameImageFile(getSessionInfo(), oldImagePath, newImagePath);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Ensure resource cleanup and remove the server session bean
     * @throws XDException
     */
    public void cleanup() throws XDException {
        try {
            _sessionInfo = null;
            _imageSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
