// A stand-in for the X-Plore server (XJS): not part of the API. The metamodel edit service
// bean (EJBMMEditService): the attachments of the classes.
package standin;

import com.i2.explore.jaguar.common.dbdata.AttachmentInfo;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The methods of EJBMMEditService that the stand-in serves: the attachments of a class,
 * read from the attachment records of stubs/services.txt. The picture of a class is its
 * attachment of type Picture. {@link #attachmentInfo} gives any attachment by id (the
 * query service's getAttachmentInfo).
 */
public class MMEditBean {

    /** An attachment and the class it belongs to. */
    static class Attachment {
        Catalog.Cls cls;
        AttachmentInfo info;
    }

    public MMEditBean(Catalog catalog) throws Exception {
        _catalog = catalog;
        attachments(catalog);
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
}
