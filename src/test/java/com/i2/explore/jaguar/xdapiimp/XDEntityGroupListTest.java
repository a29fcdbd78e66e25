/*
 * Runs XDEntityGroupList against an AppConnection proxy whose unit and system services are proxies
 * too, some answers counting their calls in the test's fields. The unit, conversion and formula
 * groups get their cache finders registered first. The first lookup then loads data from the
 * server, and later lookups reuse it. Pattern variables are searched by name plus user, group and
 * class ids. The metamodel locale map is fetched once and kept. JUnit 5 makes a new test object
 * for each method, so the counters start at zero in every test.
 */
package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.i2.explore.jaguar.common.core.SizedEnumeration;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;
import com.i2.explore.jaguar.common.dbdata.PatternVarDef;
import com.i2.explore.jaguar.common.ejbintf.AppConnection;
import com.i2.explore.jaguar.common.ejbintf.SystemService;
import com.i2.explore.jaguar.common.ejbintf.UnitService;
import com.i2.explore.jaguar.common.entitycache.FormulaDataCache;
import com.i2.explore.jaguar.common.entitycache.UomCache;
import com.i2.explore.jaguar.common.entitycache.UomConvCache;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.xdapi.XDException;

import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * The entity groups of a client connection are filled from the server the
 * first time they are searched: units and conversions (as XDUOMCache uses
 * them), pattern variables (as the expression parser looks them up) and the
 * metamodel locale map.
 */
class XDEntityGroupListTest
{
    /**
     * Counters read by the assertions and raised by the proxies.
     */
    private int _unitCalls = 0;
    private int _conversionCalls = 0;
    private int _localeMapCalls = 0;
    /**
     * An empty map is enough, since the test only checks that the same object comes back.
     */
    private final MetamodelLocaleMap _localeMap = new MetamodelLocaleMap(new Vector(), new Vector());

    @Test
    void unitsAndConversionsAreBroughtOnFirstSearch() throws XDException
    {
        // Registering the finders makes no server call, as the assertion below checks.
        XDEntityGroupList egl = new XDEntityGroupList(connection());
        egl.getFormulaDataGroup().registerFinder(new FormulaDataCache(null, egl));
        egl.getUomInfoGroup().registerFinder(new UomCache(null, egl));
        egl.getUomConvGroup().registerFinder(new UomConvCache(null, egl));
        assertEquals(0, _unitCalls + _conversionCalls);

        // Source 1 (mm) to target 2 (cm) finds formula 10, which multiplies by 0.1: 25 mm gives
        // 2.5.
        FormulaData mmToCm = egl.getFormulaData(1, 2);
        assertEquals(10, mmToCm.getId());
        assertEquals(2.5, mmToCm.convert(25.0), 1e-9);
        // Only mm to cm is defined, so the reverse direction answers null rather than an inverted
        // formula.
        assertNull(egl.getFormulaData(2, 1));
        // Field 0 with value 1 matches both conversions, which share source mm.
        Vector fromMm = egl.getUomConvGroup().findCollection(new EntitySearch(0, new Long(1)));
        assertEquals(2, fromMm.size());

        // All three units come back in the server's order, mm first.
        SizedEnumeration units = egl.getUomInfoGroup().getAllEntities();
        assertEquals(3, units.size());
        assertEquals("mm", ((UomInfo) units.nextElement()).getSymbol());

        // the groups stay loaded
        egl.getFormulaData(1, 3);
        egl.getUomInfoGroup().getAllEntities();
        // One unit call in total shows that the later formula lookup and listing used the loaded
        // group.
        assertEquals(1, _unitCalls);
    }

    @Test
    void globalPatternVariablesAreFoundByName() throws XDException
    {
        XDEntityGroupList egl = new XDEntityGroupList(connection());
        // MAXLEN has zeros in its last three constructor arguments, matching the search's user,
        // group and class ids.
        PatternVarDef global = (PatternVarDef) egl.getPatternVarGroup().findEntity(search("MAXLEN"));
        assertEquals("<100", global.getPatternValue());
        // a variable of a user is not a global one
        assertNull(egl.getPatternVarGroup().findEntity(search("MINE")));
        // A name the server does not have answers null.
        assertNull(egl.getPatternVarGroup().findEntity(search("NONE")));
    }

    @Test
    void theMetamodelLocaleMapIsAskedOnce() throws XDException
    {
        XDEntityGroupList egl = new XDEntityGroupList(connection());
        // Both calls return the server's own object, and the counter shows that only the first one
        // reached the server.
        assertSame(_localeMap, egl.getMetamodelLocaleMap());
        assertSame(_localeMap, egl.getMetamodelLocaleMap());
        assertEquals(1, _localeMapCalls);
    }

    private static EntitySearch search(String name)
    {
        // Pairs of field index and value: the name, then user, group and class ids of 0.
        return new EntitySearch(PatternVarDef.NAME_IDX, name, PatternVarDef.USER_ID_IDX, new Long(0),
                PatternVarDef.GROUP_ID_IDX, new Long(0), PatternVarDef.CLASS_ID_IDX, new Long(0));
    }

    // the server: units mm, cm, m; conversions mm->cm, mm->m; two pattern variables
    private AppConnection connection()
    {
        // Every getUnits call is counted, so a repeated load would show as a second call.
        UnitService units = (UnitService) proxy(UnitService.class, (method, args) -> {
            if (method.equals("getUnits")) {
                _unitCalls++;
                Vector v = new Vector();
                v.add(new UomInfo(1, "millimeter", "mm", "length"));
                v.add(new UomInfo(2, "centimeter", "cm", "length"));
                v.add(new UomInfo(3, "meter", "m", "length"));
                return v;
            }
            if (method.equals("getUomConversions")) {
                _conversionCalls++;
                Vector v = new Vector();
                // Formulas 10 and 11 use the multiply-only rule M, with factors 0.1 and 0.001.
                v.add(conversion(1, 2, new FormulaData(10, "mm to cm", "", "M", 0.1, 0)));
                v.add(conversion(1, 3, new FormulaData(11, "mm to m", "", "M", 0.001, 0)));
                return v;
            }
            // Any other method, hashCode and toString included, throws
            // UnsupportedOperationException.
            throw new UnsupportedOperationException(method);
        });
        // getMetamodelLocaleMap is counted here, but getPatternVariables is not.
        SystemService system = (SystemService) proxy(SystemService.class, (method, args) -> {
            if (method.equals("getPatternVariables")) {
                Vector v = new Vector();
                v.add(new PatternVarDef(1, "MAXLEN", "<100", 0, 0, 0));
                v.add(new PatternVarDef(2, "MINE", ">5", 7, 0, 0));
                return v;
            }
            if (method.equals("getMetamodelLocaleMap")) {
                _localeMapCalls++;
                return _localeMap;
            }
            throw new UnsupportedOperationException(method);
        });
        // The connection only hands out the two services.
        return (AppConnection) proxy(AppConnection.class, (method, args) -> {
            if (method.equals("getUnitService")) {
                return units;
            }
            if (method.equals("getSystemService")) {
                return system;
            }
            throw new UnsupportedOperationException(method);
        });
    }

    private static UomConversionRef conversion(long from, long to, FormulaData formula)
    {
        // The conversion's fields are set directly rather than through a constructor.
        UomConversionRef conv = new UomConversionRef();
        conv._sourceId = from;
        conv._targetId = to;
        conv._formula = formula;
        return conv;
    }

    private interface Answer
    {
        /**
         * Receives only the method name and its arguments, not the proxy or the Method object.
         */
        Object answer(String method, Object[] args);
    }

    private static Object proxy(Class type, Answer answer)
    {
        // Every interface call on the proxy is passed to answer by method name.
        return Proxy.newProxyInstance(XDEntityGroupListTest.class.getClassLoader(), new Class[] {type},
                (proxy, method, args) -> answer.answer(method.getName(), args));
    }
}
