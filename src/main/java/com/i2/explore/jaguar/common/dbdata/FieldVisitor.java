package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

/**
 * A visitor over a field tree (Field, LinkField, CompositeField).
 * <p>
 * A tree is walked with {@link Field#accept(FieldVisitor)} or
 * {@link Field#accept(FieldVisitor, int)}: the policy 1 (normal, top down) visits
 * a link field before its children, and the children only if
 * {@link #visitLink(LinkField)} returns <code>true</code>; any other policy
 * (bottom up) visits the children first.
 * <p>
 * {@link #visitComposite(CompositeField)} tells how the subordinates of a
 * composite field are walked with the normal policy: 1 = not at all, 2 = only the
 * subordinate of the current locale ({@link #getCurrentLocale()}), 3 = all of
 * them.
 */
public interface FieldVisitor {

	/**
	 * Visits a plain field.
	 * 
	 * @return <code>true</code> to go on (the return value does not prune anything
	 *         for a plain field).
	 */
	public boolean visitField(Field field) throws XDException;

	/**
	 * Visits a link field.
	 * 
	 * @return <code>true</code> if the children of the link are to be visited
	 *         (normal policy).
	 */
	public boolean visitLink(LinkField link) throws XDException;

	/**
	 * Visits a composite field.
	 * 
	 * @return 1 to skip the subordinates, 2 to visit the subordinate of the current
	 *         locale only, 3 to visit all the subordinates.
	 */
	public int visitComposite(CompositeField composite) throws XDException;

	/**
	 * The locale whose subordinate is visited when visitComposite returns 2.
	 */
	public LocaleInfo getCurrentLocale() throws XDException;
}
