/*
 * Declares the remote calls of the m m edit bean for system commands, class attachments, saved
 * form configurations and pattern records. Every call throws XDException and RemoteException.
 */
package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the m m edit service bean on the server: the methods of {@link MMEditService},
 * each with the session information of the calling client first.
 */
public interface EJBMMEditService extends EJBObject {

    Vector getSystemCommands(EJBSessionInfo session) throws XDException, RemoteException;

    AttachmentInfo getClassPictureAttachment(EJBSessionInfo session, long classId)
            throws XDException, RemoteException;

    /**
     * Returns a raw Vector, and includeAncestorAttachments is the only switch on what is gathered
     * for classId.
     */
    Vector getClassAttachments(EJBSessionInfo session, long classId, boolean includeAncestorAttachments)
            throws XDException, RemoteException;

    void setConfigurationPreference(EJBSessionInfo session, ConfigPreferences configPref)
            throws XDException, RemoteException;

    /**
     * A configuration is saved from a LinkField tree and FormOptions but deleted by class name,
     * form name and view type strings, so a delete needs those string keys rather than the tree.
     */
    void saveConfiguration(EJBSessionInfo session, LinkField fieldTree, FormOptions formOptions)
            throws XDException, RemoteException;

    void deleteConfiguration(EJBSessionInfo session, String className, String formName, String viewType)
            throws XDException, RemoteException;

    /**
     * A save takes both the header and the pattern, while deletePatternFromDB takes only the
     * header.
     */
    void savePatternToDB(EJBSessionInfo session, PatternHeaderInfo patternHeader, PatternInfo pattern)
            throws XDException, RemoteException;

    void deletePatternFromDB(EJBSessionInfo session, PatternHeaderInfo patternHeader)
            throws XDException, RemoteException;
}
