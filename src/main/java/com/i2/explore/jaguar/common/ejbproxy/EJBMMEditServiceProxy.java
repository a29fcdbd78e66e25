package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBMMEditService;
import com.i2.explore.jaguar.common.ejbintf.EJBMMEditServiceHome;
import com.i2.explore.jaguar.common.ejbintf.MMEditService;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the m m edit service: each call goes to the
 * m m edit service bean on the server with the session information.
 */
public class EJBMMEditServiceProxy extends EJBProxy implements MMEditService {

    private EJBMMEditService _mmeditSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBMMEditServiceProxy(EJBProxy appProxy) throws XDException {
        EJBMMEditServiceHome home = (EJBMMEditServiceHome) lookupServiceHome(appProxy, "EJBMMEditServiceHome", EJBMMEditServiceHome.class);
        try {
            _mmeditSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Get the system commands.
     *
     * @return the result from the server
     * @throws XDException
     */
    public Vector getSystemCommands() throws XDException {
        try {
            Vector result = _mmeditSvc.getSystemCommands(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the picture attachment of the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    public AttachmentInfo getClassPictureAttachment(long classId) throws XDException {
        try {
            AttachmentInfo result = _mmeditSvc.getClassPictureAttachment(getSessionInfo(), classId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the attachments (AttachmentInfo objects) of the class.
     *
     * @param classId
     * @param includeAncestorAttachments
     * @return the result from the server
     * @throws XDException
     */
    public Vector getClassAttachments(long classId, boolean includeAncestorAttachments) throws XDException {
        try {
            Vector result = _mmeditSvc.getClassAttachments(getSessionInfo(), classId, includeAncestorAttachments);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Store the configuration preferences.
     *
     * @param configPref
     * @throws XDException
     */
    public void setConfigurationPreference(ConfigPreferences configPref) throws XDException {
        try {
            _mmeditSvc.setConfigurationPreference(getSessionInfo(), configPref);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Save the form configuration of the field tree.
     *
     * @param fieldTree
     * @param formOptions
     * @throws XDException
     */
    public void saveConfiguration(LinkField fieldTree, FormOptions formOptions) throws XDException {
        try {
            _mmeditSvc.saveConfiguration(getSessionInfo(), fieldTree, formOptions);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Delete a form configuration.
     *
     * @param className
     * @param formName
     * @param viewType
     * @throws XDException
     */
    public void deleteConfiguration(String className, String formName, String viewType) throws XDException {
        try {
            _mmeditSvc.deleteConfiguration(getSessionInfo(), className, formName, viewType);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Save a pattern.
     *
     * @param patternHeader
     * @param pattern
     * @throws XDException
     */
    public void savePatternToDB(PatternHeaderInfo patternHeader, PatternInfo pattern) throws XDException {
        try {
            _mmeditSvc.savePatternToDB(getSessionInfo(), patternHeader, pattern);
            resetLastAccessTimeStamp();
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Delete a pattern.
     *
     * @param patternHeader
     * @throws XDException
     */
    public void deletePatternFromDB(PatternHeaderInfo patternHeader) throws XDException {
        try {
            _mmeditSvc.deletePatternFromDB(getSessionInfo(), patternHeader);
            resetLastAccessTimeStamp();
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
            _mmeditSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
