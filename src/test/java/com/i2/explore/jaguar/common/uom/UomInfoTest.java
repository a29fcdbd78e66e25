/*
 * Checks how a unit of measure picks its symbol and description. It reads them from
 * locale-specific texts through the metamodel locale map of a LocaleInfo. A locale group without
 * its own column falls back to the composite text. With no mapping set at all, the unit's own
 * symbol and description are used.
 */
package com.i2.explore.jaguar.common.uom;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.i2.explore.jaguar.common.dbdata.LocaleGroup;
import com.i2.explore.jaguar.common.dbdata.LocaleInfo;
import com.i2.explore.jaguar.common.dbdata.LocaleText;
import com.i2.explore.jaguar.common.dbdata.MetamodelColumnInfo;
import com.i2.explore.jaguar.common.dbdata.MetamodelLocaleMap;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class UomInfoTest
{
    /**
     * Builds a German-format locale for the given locale group. With a null map it has no
     * metamodel mapping, which is the last fallback case tested below.
     */
    private static LocaleInfo locale(long localeGroupId, MetamodelLocaleMap map)
    {
        LocaleInfo locale = new LocaleInfo(localeGroupId, "de", "DE", ',', '.', "WAHR", "FALSCH",
                "TT.MM.JJJJ", "dd.MM.yyyy", "dd.MM.yyyy HH:mm:ss");
        if (map != null)
            locale.setMetamodelMapping(new LocaleInfo.MetamodelMap(map, localeGroupId));
        return locale;
    }

    @Test
    void givesItsSymbolAndDescriptionInALocale() throws Exception
    {
        // texts: position 0 the composite one, position 1 the German one
        Vector columns = new Vector();
        // Each column ties a text type and a locale group to a position in the LocaleText array.
        // The composite group uses position 0 and group 2 uses position 1.
        columns.addElement(new MetamodelColumnInfo(MetamodelColumnInfo.Type.UOM_SYMBOL, MetamodelColumnInfo.COMPOSITE_LOCALE_GROUP_ID, 0));
        columns.addElement(new MetamodelColumnInfo(MetamodelColumnInfo.Type.UOM_SYMBOL, 2, 1));
        columns.addElement(new MetamodelColumnInfo(MetamodelColumnInfo.Type.UOM_DESC, MetamodelColumnInfo.COMPOSITE_LOCALE_GROUP_ID, 0));
        columns.addElement(new MetamodelColumnInfo(MetamodelColumnInfo.Type.UOM_DESC, 2, 1));
        Vector groups = new Vector();
        // Group 3 is known but has no column of its own, so lookups for it take the fallback path.
        groups.addElement(new LocaleGroup(2, "DE", "German", "YES"));
        groups.addElement(new LocaleGroup(3, "FR", "French", "YES"));
        MetamodelLocaleMap map = new MetamodelLocaleMap(columns, groups);

        UomInfo inch = new UomInfo(7, "INCH", "in", "inch");
        // The LocaleText arrays follow the column positions: index 0 holds the composite text and
        // index 1 the German text.
        inch.setMember(UomInfo.LOCZ_SYMBOL_IDX, new LocaleText(new String[] {"in.", "Zoll"}));
        inch.setMember(UomInfo.LOCZ_DESCR_IDX, new LocaleText(new String[] {"inch (2.54 cm)", "Zoll (2,54 cm)"}));

        // Group 2 maps to position 1 for both symbol and description.
        assertEquals("Zoll", inch.getSymbol(locale(2, map)));
        assertEquals("Zoll (2,54 cm)", inch.getDescription(locale(2, map)));
        // a locale group without its own text gets the composite one
        assertEquals("in.", inch.getSymbol(locale(3, map)));
        // without a metamodel mapping, the unit's own symbol and description
        assertEquals("in", inch.getSymbol(locale(0, null)));
        assertEquals("inch", inch.getDescription(locale(0, null)));
    }
}
