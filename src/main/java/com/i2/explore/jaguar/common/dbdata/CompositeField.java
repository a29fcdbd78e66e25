package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Subordinates are kept apart from the link children. setParent keeps their parent equal to the
 * composite's parent, and tree pruning relies on that to reach the composite's parent from a
 * subordinate.
 */
public class CompositeField extends Field {

	// Composite fields are used to collect different locale variants of data
	// fields.

	public static final char LOCALIZED_COMP = 'L';

	public CompositeField(int fieldType, String formPropName, char compositeType) {
		this(fieldType, formPropName, new Properties(), compositeType);
	}

	protected CompositeField(int fieldType, String formPropName, Properties properties, char compositeType) {
		super(fieldType, formPropName, properties);
		_compositeType = compositeType;
	}

	/**
	 * Sets the type of this composite field (to be used directly afterwards in
	 * order to handle special cases).
	 * 
	 * @param compType
	 *            the composite field type.
	 */
	public void setCompositeType(char compType) {
		_compositeType = compType;
	}

	/**
	 * Returns the type of this composite field (to be used directly afterwards in
	 * order to handle special cases).
	 * 
	 * @return the composite field type.
	 */
	public char getCompositeType() {
		return _compositeType;
	}

	public void addSubordinate(Field subord) {

		// The subordinate takes the composite's current parent. Duplicates are not checked, so the
		// same field can be added twice.
		subord.setParent(getParent());
		subord.setCompositeOwner(this);
		_subordVec.addElement(subord);
	}

	public void removeSubordinate(Field subord) throws FieldException {
		// Removes the first matching element. If the field is absent, a FieldException is thrown.
		if (!_subordVec.removeElement(subord)) {
			throw new FieldException("field " + subord.toString() + "doesn't exist");
		}
	}

	public Enumeration getSubordinateElems() {
		return _subordVec.elements();
	}

	public int getNumOfSubordinates() {
		return _subordVec.size();
	}

	/**
	 * Returns the subordinate that corresponds to a given locale.
	 * 
	 * @param localeInfo
	 *            a non-<code>null</code> <code>LocaleInfo</code>.
	 * @return a subordinate or <code>null</code> if there is no subordinate for this
	 * locale.
	 * @throws XDException
	 *             if the subordinate cannot be retrieved.
	 */
	public Field getSubordinateForLocale(LocaleInfo localeInfo) throws XDException {
		return getSubordinateForLocale(localeInfo.getLocaleGroupId());
	}

	/**
	 * Returns the subordinate that corresponds to a given locale.
	 * 
	 * @param localeGroupId
	 *            A locale id.
	 * @return a subordinate or <code>null</code> if there is no subordinate for this
	 * locale.
	 * @throws XDException
	 *             if the subordinate cannot be retrieved.
	 */
	public Field getSubordinateForLocale(long localeGroupId) throws XDException {
		Enumeration subordElems = getSubordinateElems();
		while (subordElems.hasMoreElements()) {
			Field subordField = (Field) subordElems.nextElement();
			// If several subordinates share a locale group, the first one wins.
			if (subordField.getLocaleGroupId() == localeGroupId) {
				return subordField;
			}
		}
		return null;
	}

	// shallow clone - the subordinates are not copied
	@Override
	public Object clone() {
		// The copy has no subordinates at all, only the attributes and the normal members.
		CompositeField other = new CompositeField(_fieldType, _formPropName, (Properties) _attributes.clone(),
				_compositeType);
		cloneNormalMembers(other);
		return other;
	}

	// clone method - creates a deep clone of the object
	@Override
	public Field deepClone() {
		CompositeField other = new CompositeField(_fieldType, _formPropName, (Properties) _attributes.clone(),
				_compositeType);
		cloneAttributes(other);
		// Each subordinate is deep-cloned and attached to the copy through addSubordinate, which
		// sets the copy as its composite owner.
		for (int i = 0; i < _subordVec.size(); ++i) {
			Field subord = (Field) _subordVec.elementAt(i);
			Field otherSubord = subord.deepClone();
			other.addSubordinate(otherSubord);
		}
		cloneNormalMembers(other);
		return other;
	}

	// clone member needed by all sub-classes
	@Override
	protected void cloneNormalMembers(Field otherField) {
		// otherField must be a CompositeField, or the cast fails.
		CompositeField other = (CompositeField) otherField;
		other._retrieveAllSubordinates = _retrieveAllSubordinates;
		super.cloneNormalMembers(other);
	}

	@Override
	public void setParent(LinkField parent) {
		super.setParent(parent); 

		//Set Composite Field's parent to each of the subordinate
		Enumeration subordElems = getSubordinateElems();
		while (subordElems.hasMoreElements()) {
			Field nextSubord = (Field) subordElems.nextElement();
			nextSubord.setParent(parent);
		}
	}

	@Override
	public void accept(FieldVisitor visitor, int policy) throws XDException {
		// First call children's visit method
		if (policy == 2) {
			visitChildren(visitor, policy);
		}
		// Now call the visitComposite method
		int traverse = visitor.visitComposite(this);
		if (policy != 1
				|| traverse == 1)
			return;

		if (traverse == 2) {
			// The visitor has to supply a non-null locale. If there is no subordinate for that
			// locale, nothing is visited.
			LocaleInfo currLocaleInfo = visitor.getCurrentLocale();
			Field currSubord = getSubordinateForLocale(currLocaleInfo);
			if (currSubord != null) {
				currSubord.accept(visitor, policy);
			}
		} else if (traverse == 3) {
			visitChildren(visitor, policy);
		} else {
			throw new IllegalArgumentException("Visitor returned " + traverse);
		}
	}

	private void visitChildren(FieldVisitor visitor, int policy) throws XDException {
		Enumeration subordElems = getSubordinateElems();
		while (subordElems.hasMoreElements()) {
			Field nextSubord = (Field) subordElems.nextElement();
			nextSubord.accept(visitor, policy);
		}
	}

	public boolean isComposite() {
		return true;
	}

	@Override
	protected String dumpInnerFields(String idString, String indent) {
		StringBuffer buf = new StringBuffer();
		indent += "\t";
		// Numbering example: id "2" gives children "2.1" and "2.2", and an empty id gives "1" and
		// "2".
		if (idString.length() > 0) {
			idString += ".";
		}
		{
			int i = 0;
			for (Enumeration en = _subordVec.elements(); en.hasMoreElements();) {
				Field childField = (Field) en.nextElement();
				String childId = idString + (++i);
				String childDump = childField.dumpInnerNode(childId, indent);
				buf.append(childDump);
			}
		}
		buf.append(StringUtils.NEWLINE);

		return buf.toString();
	}

	@Override
	protected String dumpMembers(String indent) {
		StringBuffer buf = new StringBuffer();
		buf.append(super.dumpMembers(indent));
		buf.append(indent);
		buf.append("Composite type: ");
		buf.append(_compositeType);
		buf.append(StringUtils.NEWLINE);
		buf.append(indent);
		buf.append("Retrieve all subords: ");
		buf.append(_retrieveAllSubordinates);
		buf.append(StringUtils.NEWLINE);
		return buf.toString();
	}

	/**
	 * Sets the retrieve all subordinates mode to the given value.
	 * 
	 * @param mode
	 *            a boolean value.
	 * @throws XDException
	 *             if the subords cannot be retrieved.
	 */
	public void setRetrieveAllSubordinates(boolean mode) throws XDException {
		// This only assigns the flag, even though XDException is declared.
		_retrieveAllSubordinates = mode;
	}

	/**
	 * Tells whether all subordinates are to be retrieved, be it for different or
	 * for the same locale.
	 * 
	 * @return <code>true</code> if all the subords must be retrieved.
	 * @throws XDException
	 *             if the subords cannot be retrieved.
	 */
	public boolean isRetrieveAllSubordinates() throws XDException {
		return _retrieveAllSubordinates;
	}

	private char _compositeType;
	private boolean _retrieveAllSubordinates = false;
	private Vector _subordVec = new Vector();
}
