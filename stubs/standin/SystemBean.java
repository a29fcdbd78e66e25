// A stand-in for the X-Plore server (XJS): not part of the API. The system service
// bean (EJBSystemService).
package standin;

import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The methods of EJBSystemService that the stand-in serves. Its catalog is not
 * localized: the metamodel locale map has no columns and no locale groups.
 */
public class SystemBean {

    public SystemBean(Catalog catalog) {
        _catalog = catalog;
    }

    public String getServerVersion(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return _catalog.serverVersion;
    }

    public Vector getDBLabels(EJBSessionInfo session) throws XDException {
        Vector v = new Vector();
        v.addElement(_catalog.dbLabel);
        return v;
    }

    public MetamodelLocaleMap getMetamodelLocaleMap(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return new MetamodelLocaleMap(new Vector(), new Vector());
    }

    /** No pattern variables are defined in the catalog. */
    public Vector getPatternVariables(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        return new Vector();
    }

    protected Catalog _catalog;
}
