/*
 * Builds small trees of form fields and walks them with the visitors and trimmers of the dbdata
 * package. A LinkField of type 1 is the form's root. Plain fields, pointer links, a composite with
 * a subordinate and a related form (link type 5) hang under it. The tests check which fields each
 * visitor collects, in what order, and which fields it skips or strips. The trimmers either change
 * the tree in place or return a pruned copy.
 */
package com.i2.explore.jaguar.common.dbdata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class FieldTreeVisitorsTest
{
    /**
     * Builds a field whose column alias and name are both the alias. VALUE is added only for a
     * non-null value, so null leaves the property absent rather than empty.
     */
    private static Field field(int type, String alias, String value)
    {
        Field f = new Field(type);
        f.addProperty("COLUMN_ALIAS", alias);
        f.addProperty("NAME", alias);
        if (value != null)
            f.addProperty("VALUE", value);
        return f;
    }

    /**
     * A link carries only its column alias. Its children are added by the caller.
     */
    private static LinkField link(int type, String alias)
    {
        LinkField l = new LinkField(type);
        l.addProperty("COLUMN_ALIAS", alias);
        return l;
    }

    /**
     * Keeps the vector's order, so comparing with a list checks the order as well as the members.
     */
    private static Vector aliases(Vector fields)
    {
        Vector v = new Vector();
        for (Enumeration en = fields.elements(); en.hasMoreElements();)
            v.addElement(((Field) en.nextElement()).getProperty("COLUMN_ALIAS"));
        return v;
    }

    @Test
    void hashVisitorSeesThePropertiesOfItsFormOnly() throws Exception
    {
        // From the assertions below: field type 2 ends up among the search columns, type 3 among
        // the results, and the type 5 link among the related fields.
        LinkField base = new LinkField(1, new TableView("PART", "PART", "Parts", "V"));
        Field name = field(3, "P1", null);
        Field nameSearch = field(2, "P1", "A*");
        LinkField vendor = link(3, "K1");
        Field vendorKey = field(3, "K2", null);
        vendorKey.addProperty("IS_PPK", "true");
        CompositeField desc = new CompositeField(3, "DESC", CompositeField.LOCALIZED_COMP);
        desc.addProperty("COLUMN_ALIAS", "C0");
        Field descFr = field(3, "C1", null);
        LinkField related = link(5, "R0");
        related.addChild(field(3, "R1", null));
        base.addChild(name);
        base.addChild(nameSearch);
        base.addChild(vendor);
        vendor.addChild(vendorKey);
        base.addChild(desc);
        desc.addSubordinate(descFr);
        base.addChild(related);

        // The visitor is built with the root it will walk. Walking the related form with that form
        // as root gives only that form's fields, as the second walk shows.
        HashVisitor hv = new HashVisitor(base);
        base.accept(hv);

        // a pointer and a composite are one column each; their keys and subordinates are not
        assertEquals(Arrays.asList("P1", "K1", "C0"), aliases(hv.getResultColumns()));
        assertEquals(Arrays.asList("P1"), aliases(hv.getSearchColumns()));
        // but every field of the form is found by its alias, the related form's are not
        assertSame(vendorKey, hv.getResultHashTable().get("K2"));
        assertSame(descFr, hv.getResultHashTable().get("C1"));
        assertSame(nameSearch, hv.getSearchHashTable().get("P1"));
        assertNull(hv.getResultHashTable().get("R1"));
        // Only the pointer is a key. The pointed key K2, marked IS_PPK, can be found by alias
        // among the results but is not in the key table.
        assertEquals(1, hv.getKeyHashTable().size());
        assertSame(vendor, hv.getKeyHashTable().get("K1"));

        // the related form, walked from its own base, sees its own fields
        HashVisitor relatedHv = new HashVisitor(related);
        related.accept(relatedHv);
        assertEquals(Arrays.asList("R1"), aliases(relatedHv.getResultColumns()));

        RelatedFormVisitor rv = new RelatedFormVisitor(base);
        base.accept(rv);
        assertEquals(Arrays.asList(related), rv.getResultRelatedFields());
        assertTrue(rv.getSearchRelatedFields().isEmpty());
    }

    @Test
    void nestedPointedPrimaryKeysAreTrimmed() throws Exception
    {
        // K1 is a pointer holding a pointed key K4 and a pointed key K2 that is itself a pointer
        // with its own pointed key K3.
        LinkField base = new LinkField(1);
        LinkField pointer = link(3, "K1");
        LinkField ppkPointer = link(3, "K2");
        ppkPointer.addProperty("IS_PPK", "true");
        Field nestedPpk = field(3, "K3", null);
        nestedPpk.addProperty("IS_PPK", "true");
        Field ppk = field(3, "K4", null);
        ppk.addProperty("IS_PPK", "true");
        base.addChild(pointer);
        pointer.addChild(ppkPointer);
        pointer.addChild(ppk);
        ppkPointer.addChild(nestedPpk);

        // Works in place, since the counts are read from the original objects afterwards. K1 keeps
        // both children, while K2 loses its nested key.
        new NestedPPKTrimmer().getTrimmedField(base, new FormOptions());

        assertEquals(2, pointer.getNumOfChildren());
        assertEquals(0, ppkPointer.getNumOfChildren());
    }

    @Test
    void evvTrimmerKeepsTheOtherSearchValuesAsConditions() throws Exception
    {
        LinkField base = new LinkField(1);
        base.addChild(field(2, "P1", "A*"));
        base.addChild(field(2, "P2", "5"));
        base.addChild(field(3, "P3", null));

        // qualified: the other property's value stays, the property's own value goes
        LinkField qualified = new EVVTrimmer().getTrimmedField(base, false, "P2", true, false, null);
        assertEquals(Arrays.asList("P1"), childAliases(qualified));
        assertEquals("A*", ((Field) qualified.getChildren().nextElement()).getProperty("VALUE"));

        // the property's own value is kept unless old values are cleared
        assertEquals(Arrays.asList("P1", "P2"),
                childAliases(new EVVTrimmer().getTrimmedField(base, false, "P2", false, false, null)));

        // search disabled: no condition is left
        assertEquals(0, new EVVTrimmer().getTrimmedField(base, false, "P2", false, true, null).getNumOfChildren());

        // the form's own tree is not changed
        assertEquals(3, base.getNumOfChildren());
    }

    /**
     * Reads direct children only, in their order.
     */
    private static Vector childAliases(LinkField link)
    {
        Vector v = new Vector();
        for (Enumeration en = link.getChildren(); en.hasMoreElements();)
            v.addElement(((Field) en.nextElement()).getProperty("COLUMN_ALIAS"));
        return v;
    }

    @Test
    void onlyTheFormsOwnAggregateMarksCountAndValuesAreRemovedEverywhere() throws Exception
    {
        LinkField base = new LinkField(1);
        Field price = field(3, "P1", "10");
        LinkField related = link(5, "R0");
        Field relatedCount = field(3, "R1", "3");
        relatedCount.addProperty("IS_AGGREGATE", "true");
        related.addChild(relatedCount);
        base.addChild(price);
        base.addChild(related);

        // First walk: only R1, a field of the related form, carries the mark, so the form is not
        // marked.
        AggregateMarkVisitor av = new AggregateMarkVisitor(base);
        base.accept(av);
        assertFalse(av.isMarkedForAggregate());

        price.addProperty("IS_AGGREGATE", "true");
        // Once P1, a field of the form itself, is marked, a fresh walk reports the mark.
        av = new AggregateMarkVisitor(base);
        base.accept(av);
        assertTrue(av.isMarkedForAggregate());

        // The removal reaches into the related form too, so both P1's and R1's values are gone.
        base.accept(new RemoveValueVisitor());
        assertNull(price.getProperty("VALUE"));
        assertNull(relatedCount.getProperty("VALUE"));
    }
}
