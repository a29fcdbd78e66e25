// A stand-in for the X-Plore server (XJS): not part of the API. The metamodel edit service
// bean (EJBMMEditService): the attachments of the classes, the forms and search patterns of
// the classes, the system commands.
package standin;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.dbdata.ConfigPreferences;
import com.i2.explore.jaguar.common.dbdata.FormOptions;
import com.i2.explore.jaguar.common.dbdata.GraphicsCommand;
import com.i2.explore.jaguar.common.dbdata.LinkField;
import com.i2.explore.jaguar.common.dbdata.PatternHeaderInfo;
import com.i2.explore.jaguar.common.dbdata.PatternInfo;
import com.i2.explore.jaguar.common.dbdata.TableView;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The methods of EJBMMEditService that the stand-in serves: the attachments of a class,
 * read from the attachment records of stubs/services.txt. The picture of a class is its
 * attachment of type Picture. {@link #attachmentInfo} gives any attachment by id (the
 * query service's getAttachmentInfo).
 * <p>
 * A search pattern belongs to a form (by name) of a class; saving a pattern under the name
 * of one the form has replaces it. The query service lists them ({@link #patterns}).
 * </p>
 * <p>
 * A form of a class (by name and view type) that is saved is served as saved; one that is
 * deleted is no longer served ({@link #form}). The stand-in keeps no preferences of users
 * for forms: the preferences name the form by a member that has no getter.
 * </p>
 */
public class MMEditBean {

    /** A search pattern and the form of a class it belongs to. */
    static class Pattern {
        Catalog.Cls cls;
        String form;
        PatternInfo info;
    }

    /** An attachment and the class it belongs to. */
    static class Attachment {
        Catalog.Cls cls;
        AttachmentInfo info;
    }

    public MMEditBean(Catalog catalog) throws Exception {
        _catalog = catalog;
        attachments(catalog);
    }

    /** The system commands of the systemcommand records of stubs/services.txt (GraphicsCommand). */
    public Vector getSystemCommands(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        try {
            for (Enumeration e = ServiceData.records("systemcommand").elements(); e.hasMoreElements();) {
                String[] f = (String[]) e.nextElement();
                v.addElement(new GraphicsCommand(Long.parseLong(f[0]), f[1], f[2], f[3]));
            }
        }
        catch (Exception e) {
            throw new XDException(e, "Can't read the system commands of " + ServiceData.FILE);
        }
        return v;
    }

    /** Keeps the pattern for the form of the header, in place of one of the same name. */
    public void savePatternToDB(EJBSessionInfo session, PatternHeaderInfo patternHeader, PatternInfo pattern)
            throws XDException {
        _catalog.session(session);
        Pattern kept = new Pattern();
        kept.cls = formClass(patternHeader);
        kept.form = patternHeader.getConfigurationName();
        kept.info = pattern;
        Pattern old = pattern(patternHeader);
        if (old != null) {
            _patterns.setElementAt(kept, _patterns.indexOf(old));
        }
        else {
            _patterns.addElement(kept);
        }
    }

    public void deletePatternFromDB(EJBSessionInfo session, PatternHeaderInfo patternHeader) throws XDException {
        _catalog.session(session);
        Pattern old = pattern(patternHeader);
        if (old == null) {
            throw new XDException("No pattern " + patternHeader.getPatternName() + " of the form "
                    + patternHeader.getConfigurationName() + " of " + patternHeader.getClassConfigurationLabel());
        }
        _patterns.removeElement(old);
    }

    /**
     * The patterns (PatternInfo) of a form of the class, of the form's type (V search/result,
     * O edit) and, if not null, of the pattern type.
     */
    static Vector patterns(Catalog.Cls cls, String formName, String formType, String patternType) {
        Vector v = new Vector();
        for (Enumeration e = _patterns.elements(); e.hasMoreElements();) {
            Pattern p = (Pattern) e.nextElement();
            String type = p.info.getType();
            if (p.cls == cls && p.form.equals(formName) && type.equals(formType)
                    && (patternType == null || type.equals(patternType))) {
                v.addElement(p.info);
            }
        }
        return v;
    }

    // the class of the form of a pattern header
    private Catalog.Cls formClass(PatternHeaderInfo header) throws XDException {
        Catalog.Cls cls = _catalog.clsById(header.getConfigurationClassID());
        if (cls == null || Forms.indexOf(header.getConfigurationName()) < 0) {
            throw new XDException("No form " + header.getConfigurationName() + " of "
                    + header.getClassConfigurationLabel());
        }
        return cls;
    }

    // the kept pattern of the header's name and form, or null
    private Pattern pattern(PatternHeaderInfo header) throws XDException {
        Catalog.Cls cls = formClass(header);
        for (Enumeration e = _patterns.elements(); e.hasMoreElements();) {
            Pattern p = (Pattern) e.nextElement();
            if (p.cls == cls && p.form.equals(header.getConfigurationName())
                    && p.info.getName().equals(header.getPatternName())) {
                return p;
            }
        }
        return null;
    }

    /** Keeps the field tree as the form of its class, name and view type. */
    public void saveConfiguration(EJBSessionInfo session, LinkField fieldTree, FormOptions formOptions)
            throws XDException {
        _catalog.session(session);
        TableView v = fieldTree.getTableView();
        Catalog.Cls cls = _catalog.cls(v.getOwnerTableName());
        if (form(cls, v.getViewName(), v.getViewType()) == null) {
            throw new XDException("No form " + v.getViewName() + " of " + cls.dbName);
        }
        _forms.put(cls.dbName + "|" + v.getViewName() + "|" + v.getViewType(), fieldTree);
    }

    /** The form of the class, name and view type is no longer served. */
    public void deleteConfiguration(EJBSessionInfo session, String className, String formName, String viewType)
            throws XDException {
        _catalog.session(session);
        Catalog.Cls cls = _catalog.cls(className);
        if (form(cls, formName, viewType) == null) {
            throw new XDException("No form " + formName + " of " + className);
        }
        _forms.put(cls.dbName + "|" + formName + "|" + viewType, DELETED);
    }

    public void setConfigurationPreference(EJBSessionInfo session, ConfigPreferences configPref)
            throws XDException {
        _catalog.session(session);
    }

    /**
     * The field tree of the form of the class (the preferred one if the name is null) of the
     * view type (V search/result, O edit): as saved, else as Forms makes it; null if there is
     * no such form or it was deleted.
     */
    static LinkField form(Catalog.Cls cls, String formName, String viewType) {
        Object saved = _forms.get(cls.dbName + "|" + (formName == null ? Forms.NAMES[0] : formName) + "|" + viewType);
        return saved == DELETED ? null : saved != null ? (LinkField) saved : Forms.tree(cls, formName, viewType);
    }

    /** The picture of the class (its attachment of type Picture), or null. */
    public AttachmentInfo getClassPictureAttachment(EJBSessionInfo session, long classId) throws XDException {
        Vector v = getClassAttachments(session, classId, false);
        for (Enumeration e = v.elements(); e.hasMoreElements();) {
            AttachmentInfo a = (AttachmentInfo) e.nextElement();
            if ("Picture".equals(a.getType())) {
                return a;
            }
        }
        return null;
    }

    /** The attachments of the class, with those of the classes above it if asked for. */
    public Vector getClassAttachments(EJBSessionInfo session, long classId, boolean includeAncestorAttachments)
            throws XDException {
        _catalog.session(session);
        Catalog.Cls cls = _catalog.clsById(classId);
        if (cls == null) {
            throw new XDException("No class " + classId);
        }
        Vector v = new Vector();
        for (Enumeration e = _attachments.elements(); e.hasMoreElements();) {
            Attachment a = (Attachment) e.nextElement();
            if (a.cls == cls || (includeAncestorAttachments && cls.isA(a.cls))) {
                v.addElement(a.info);
            }
        }
        return v;
    }

    /** The attachment of the id (EJBQueryService.getAttachmentInfo). */
    public static AttachmentInfo attachmentInfo(Catalog catalog, EJBSessionInfo session, long attachmentId)
            throws XDException {
        catalog.session(session);
        for (Enumeration e = attachments(catalog).elements(); e.hasMoreElements();) {
            Attachment a = (Attachment) e.nextElement();
            if (a.info.getId() == attachmentId) {
                return a.info;
            }
        }
        throw new XDException("No attachment " + attachmentId);
    }

    // the attachments, read once
    private static synchronized Vector attachments(Catalog catalog) throws XDException {
        if (_attachments == null) {
            Vector v = new Vector();
            try {
                for (Enumeration e = ServiceData.records("attachment").elements(); e.hasMoreElements();) {
                    String[] f = (String[]) e.nextElement();
                    Attachment a = new Attachment();
                    a.cls = catalog.cls(f[1]);
                    a.info = new AttachmentInfo(Long.parseLong(f[0]), f[2], f[3], f[4], f[5]);
                    v.addElement(a);
                }
            }
            catch (XDException e) {
                throw e;
            }
            catch (Exception e) {
                throw new XDException(e, "Can't read the attachments of " + ServiceData.FILE);
            }
            _attachments = v;
        }
        return _attachments;
    }

    protected Catalog _catalog;
    private static Vector _attachments = null; // Attachment
    private static Vector _patterns = new Vector(); // Pattern, kept while the stand-in runs
    private static Hashtable _forms = new Hashtable(); // class|form|view type -> LinkField saved, or DELETED
    private static final Object DELETED = "DELETED";
}
