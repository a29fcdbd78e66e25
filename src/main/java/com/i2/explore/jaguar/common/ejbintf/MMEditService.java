package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The metamodel edit calls of the server: configurations, patterns, attachments of classes
 * and system commands.
 * The client reaches it through {@link AppConnection}.
 */
public interface MMEditService {

    /**
     * Get the system commands.
     *
     * @return the result from the server
     * @throws XDException
     */
    Vector getSystemCommands() throws XDException;

    /**
     * Get the picture attachment of the class.
     *
     * @param classId
     * @return the result from the server
     * @throws XDException
     */
    AttachmentInfo getClassPictureAttachment(long classId) throws XDException;

    /**
     * Get the attachments (AttachmentInfo objects) of the class.
     *
     * @param classId
     * @param includeAncestorAttachments
     * @return the result from the server
     * @throws XDException
     */
    Vector getClassAttachments(long classId, boolean includeAncestorAttachments) throws XDException;

    /**
     * Store the configuration preferences.
     *
     * @param configPref
     * @throws XDException
     */
    void setConfigurationPreference(ConfigPreferences configPref) throws XDException;

    /**
     * Save the form configuration of the field tree.
     *
     * @param fieldTree
     * @param formOptions
     * @throws XDException
     */
    void saveConfiguration(LinkField fieldTree, FormOptions formOptions) throws XDException;

    /**
     * Delete a form configuration.
     *
     * @param className
     * @param formName
     * @param viewType
     * @throws XDException
     */
    void deleteConfiguration(String className, String formName, String viewType) throws XDException;

    /**
     * Save a pattern.
     *
     * @param patternHeader
     * @param pattern
     * @throws XDException
     */
    void savePatternToDB(PatternHeaderInfo patternHeader, PatternInfo pattern) throws XDException;

    /**
     * Delete a pattern.
     *
     * @param patternHeader
     * @throws XDException
     */
    void deletePatternFromDB(PatternHeaderInfo patternHeader) throws XDException;
}
