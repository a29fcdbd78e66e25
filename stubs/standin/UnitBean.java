// A stand-in for the X-Plore server (XJS): not part of the API. The unit service bean
// (EJBUnitService): the units of the catalog and their conversions.
package standin;

import com.i2.explore.jaguar.common.ejbintf.EJBSessionInfo;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * The methods of EJBUnitService. Each conversion of the catalog (to = from * factor +
 * offset) is a multiply-first formula; its inverse is offered as well, so that every
 * unit lists as targets the units it converts to either way.
 */
public class UnitBean {

    public UnitBean(Catalog catalog) {
        _catalog = catalog;
    }

    public Vector getUnits(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        for (Enumeration e = _catalog.units.elements(); e.hasMoreElements();) {
            v.addElement(info((Catalog.Unit) e.nextElement()));
        }
        return v;
    }

    public UomInfo getUnit(EJBSessionInfo session, long uomId) throws XDException {
        _catalog.session(session);
        Catalog.Unit u = _catalog.unit(String.valueOf(uomId));
        return u == null ? null : info(u);
    }

    /** The ids (Long) of the units the unit converts to. */
    public Vector getTargetUnits(EJBSessionInfo session, long uomId) throws XDException {
        Vector ids = new Vector();
        for (Enumeration e = getUomConversions(session).elements(); e.hasMoreElements();) {
            UomConversionRef ref = (UomConversionRef) e.nextElement();
            if (ref._sourceId == uomId) {
                ids.addElement(new Long(ref._targetId));
            }
        }
        return ids;
    }

    public FormulaData getFormula(EJBSessionInfo session, long fromUomId, long toUomId) throws XDException {
        for (Enumeration e = getUomConversions(session).elements(); e.hasMoreElements();) {
            UomConversionRef ref = (UomConversionRef) e.nextElement();
            if (ref._sourceId == fromUomId && ref._targetId == toUomId) {
                return ref._formula;
            }
        }
        return null;
    }

    /** The conversions, each one way and back. */
    public Vector getUomConversions(EJBSessionInfo session) throws XDException {
        _catalog.session(session);
        Vector v = new Vector();
        for (Enumeration e = _catalog.conversions.elements(); e.hasMoreElements();) {
            Catalog.Conversion cv = (Catalog.Conversion) e.nextElement();
            v.addElement(ref(cv.id * 2 - 1, cv.from, cv.to, cv.factor, cv.offset));
            v.addElement(ref(cv.id * 2, cv.to, cv.from, 1 / cv.factor, -cv.offset / cv.factor));
        }
        return v;
    }

    private static UomConversionRef ref(long id, Catalog.Unit from, Catalog.Unit to, double factor, double offset) {
        UomConversionRef ref = new UomConversionRef();
        ref._sourceId = from.id;
        ref._targetId = to.id;
        ref._formula = new FormulaData(id, from.symbol + " to " + to.symbol, from.name + " to " + to.name, "MF",
                factor, offset);
        return ref;
    }

    static UomInfo info(Catalog.Unit u) throws XDException {
        UomInfo info = new UomInfo(u.id, u.name, u.symbol, u.name);
        try {
            info.setMember(UomInfo.TYPE_IDX, u.dimension);
        }
        catch (Exception e) {
            throw new XDException(e);
        }
        return info;
    }

    protected Catalog _catalog;
}
