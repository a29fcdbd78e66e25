/*
 * Trims a field tree for a cascade search, in place, by running ordered passes over it. The passes
 * drop type-5 children of the root, turn type-3 fields into type-2 fields, clear duplicate VALUE
 * criteria, optionally apply the count optimisation and forced joins, and then collect and remove
 * the nodes that no longer contribute. Removal cascades upward through emptied composites and
 * links. The two flags are set at the start of each call and read by the inner removal visitor, so
 * they only hold the settings of the latest call.
 */
package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class CascadeSearchTrimmer {

	public LinkField getTrimmedField(LinkField fieldToTrim, boolean forceAutoJoin, boolean removeResultFields,
			boolean returnObjectIDMode, boolean forCount, LocaleInfo currLocale) throws FieldException {

		// Cloning first leaves the caller's tree untouched; the NoClone variant mutates its
		// argument directly.
		LinkField trimmedField = (LinkField) fieldToTrim.deepClone();
		getTrimmedFieldNoClone(trimmedField, forceAutoJoin, removeResultFields, returnObjectIDMode, forCount,
				currLocale);
		return trimmedField;

	}

	public void getTrimmedFieldNoClone(LinkField fieldToTrim, boolean forceAutoJoin, boolean removeResultFields,
			boolean returnObjectIDMode, boolean forCount, LocaleInfo currLocale) throws FieldException {
		_removeResultFields = removeResultFields;
		_returnObjectIDMode = returnObjectIDMode;

		try {
			fieldToTrim.removeChildrenByType(5);
			// Convert result fields to search fields
			ResultToSearchVisitor rts = new ResultToSearchVisitor();
			// When result fields are kept, only type-4 children of the root have their subtrees
			// converted; otherwise the whole tree, root included, is converted.
			if (!removeResultFields) {
				Field child = null;
				Enumeration children = fieldToTrim.getChildren();
				while (children.hasMoreElements()) {
					child = (Field) children.nextElement();
					if (child.getFieldType() == 4) {
						child.accept(rts);
					}
				}
			} else {
				fieldToTrim.accept(rts);
			}

			// Deduplication runs after the 3-to-2 conversion, so it mostly sees type-2 fields, and
			// any VALUE it clears makes those fields removable in the final pass.
			SearchCriteriaVisitor scv = new SearchCriteriaVisitor();
			fieldToTrim.accept(scv);

			// The count optimisation applies only when result fields are kept and object IDs are
			// returned.
			if (forCount && !removeResultFields && returnObjectIDMode) {
				optimizeForCount(fieldToTrim);
			}

			if (forceAutoJoin) {
				ForceJoinVisitor fjv = new ForceJoinVisitor();
				fieldToTrim.accept(fjv);
			}

			// The visitor only collects candidates and does not prune during traversal, so the
			// tree keeps its shape while accept walks it; removal happens afterwards.
			CascadeSearchTrimmerVisitor visitor = new CascadeSearchTrimmerVisitor(currLocale);
			fieldToTrim.accept(visitor);
			Vector fieldsToRemove = visitor.getFieldsToRemove();
			for (int i = 0; i < fieldsToRemove.size(); ++i) {
				Field fieldToRemove = (Field) fieldsToRemove.elementAt(i);
				// A subordinate lives in its composite's list rather than as a child of the link,
				// so it is taken out of the composite, and the composite itself goes only once it
				// has no subordinates left.
				if (fieldToRemove.isSubordinate()) {
					CompositeField compField = fieldToRemove.getCompositeOwner();
					compField.removeSubordinate(fieldToRemove);
					if (compField.getNumOfSubordinates() == 0) {
						LinkField parent = compField.getParent();
						parent.removeChild(compField);
						checkParentForRemoval(parent);
					}
				} else {
					LinkField parent = fieldToRemove.getParent();
					parent.removeChild(fieldToRemove);
					checkParentForRemoval(parent);
				}
			}
		} catch (XDException e) {
			throw new FieldException(e, e.toString());
		}
	}

	/**
	 * Climbs toward the root, removing each link that becomes empty and unmarked, and stops at the
	 * first ancestor that checkLinkFieldForRemoval keeps.
	 */
	private void checkParentForRemoval(LinkField parent) throws XDException {
		if (checkLinkFieldForRemoval(parent)) {
			LinkField newParent = parent.getParent();
			newParent.removeChild(parent);
			checkParentForRemoval(newParent);
		}
	}

	/**
	 * Inspects only direct children of the given node. Without a type-3 OBJ_ID child there,
	 * nothing is changed.
	 */
	private void optimizeForCount(LinkField parent) throws XDException {
		boolean isObjIdPresent = false;
		Enumeration children = parent.getChildren();
		while (children.hasMoreElements()) {
			Field child = (Field) children.nextElement();
			String name = child.getProperty("NAME");
			if (child.getFieldType() == 3 && name != null && name.equals("OBJ_ID")) {
				isObjIdPresent = true;
				break;
			}
		}
		if (!isObjIdPresent) {
			return;
		}

		CountPerformanceVisitor cpv = new CountPerformanceVisitor();
		parent.accept(cpv);

	}

	/**
	 * Decides whether a given LinkField node should be removed from the field tree.
	 * A LinkField node is kept if:
	 * <ul>
	 * <li>It has at least one child.</li>
	 * <li>It is marked for a normal join.</li>
	 * <li>It is of field type 1 or 3.</li>
	 * <li>It carries a value.</li>
	 * </ul>
	 * 
	 * @param link
	 *            the link node to examine
	 * @return <code>true</code> if it must be removed
	 * @throws FieldException
	 *             if the field is malformed.
	 */
	private boolean checkLinkFieldForRemoval(LinkField link) throws FieldException {
		if (link.getNumOfChildren() > 0) {
			return false;
		}
		if (link.isSetTrue("NORMAL_JOIN")) {
			return false;
		}
		int fieldType = link.getFieldType();
		if (fieldType == 1 || fieldType == 3) {
			return false;
		}
		// Check again for expanded relation path
		String value = link.getProperty("VALUE");
		if (value != null) {
			return false;
		}
		return true;
	}

	class CascadeSearchTrimmerVisitor extends FieldVisitorWithLocale {
		public CascadeSearchTrimmerVisitor(LocaleInfo currLocale) {
			super(currLocale);
		}

		@Override
		public boolean visitField(Field field) throws XDException {
			// Type-2 fields without a VALUE are dropped. A type-3 IS_ID field is dropped, or
			// turned into a search field if it has a VALUE, unless object-ID mode is on. For
			// subordinates, the decision is replaced by the locale check, and a VALUE still saves
			// the field as type 2.
			boolean removeThisField = false;
			int fieldType = field.getFieldType();
			String value = field.getProperty("VALUE");
			if (fieldType == 2) {
				if (value == null) {
					removeThisField = true;
				}
			} else if (fieldType == 3) {
				// Check for ID fields
				if (!_returnObjectIDMode && (field.isSetTrue("IS_ID"))) {
					if (value != null) {
						field.setFieldType(2);
					} else {
						removeThisField = true;
					}
				}
				if (field.isSubordinate()) {
					removeThisField = shouldRemoveSubordinate(field);
					if (removeThisField) {
						// Do not remove it if it carries a search value
						if (value != null) {
							// Convert this field to search field
							field.setFieldType(2);
							removeThisField = false;

						}
					}
				}
			}
			// Removing a special-pointer OBJ_ID also clears the parent's
			// IS_SPECIALOBJECTPOINTER_ADDED marker, so the parent no longer claims that pointer.
			if (removeThisField) {
				// There is a special case for OBJ_IDs - we have to reset
				// the flag in the parent field
				String Name = field.getProperty("NAME");
				if (Name != null && Name.equals("OBJ_ID")) {
					if (field.isSetTrue("IS_SPECIALOBJECTPOINTER")) {
						Field parent = field.getParent();
						if (parent != null) {
							String flag = parent.getProperty("IS_SPECIALOBJECTPOINTER_ADDED");
							if (flag != null) {
								parent.removeProperty("IS_SPECIALOBJECTPOINTER_ADDED");
							}
						}
					}
				}
				_fieldsToRemove.addElement(field);
			}
			// Do not prune the tree
			return true;
		}

		@Override
		public boolean visitLink(LinkField link) throws FieldException {
			if (checkLinkFieldForRemoval(link)) {
				_fieldsToRemove.addElement(link);
			}
			return true;
		}

		@Override
		public int visitComposite(CompositeField composite) {
			// Returning 3 makes CompositeField.accept, under policy 1, descend into every
			// subordinate, not just the current locale's.
			return 3;
		}

		public Vector getFieldsToRemove() {
			return _fieldsToRemove;
		}

		/**
		 * A subordinate is kept when its composite retrieves all subordinates, when its NAME
		 * equals the composite's NAME, or when its locale group matches the visitor's current
		 * locale.
		 */
		private boolean shouldRemoveSubordinate(Field subord) throws XDException {
			CompositeField composite = subord.getCompositeOwner();
			if (composite.isRetrieveAllSubordinates()) {
				return false;
			}
			boolean isDefault = subord.getProperty("NAME")
					.equals(composite.getProperty("NAME"));
			if (isDefault) {
				return false;
			}
			return (subord.getLocaleGroupId() != getCurrentLocale().getLocaleGroupId());
		}

		/**
		 * Collects fields during traversal so the tree is not pruned while it is being walked.
		 */
		Vector _fieldsToRemove = new Vector();

	}

	/**
	 * ResultToSearchVisitor
	 * <p>
	 * Converts result fields to search fields.
	 */
	class ResultToSearchVisitor extends FieldVisitorWithoutLocale {
		public ResultToSearchVisitor() {
		}

		public boolean visit(Field field) {
			if (field.getFieldType() == 3) {
				field.setFieldType(2);
			}
			return true;
		}

		@Override
		public boolean visitField(Field field) throws FieldException {
			return visit(field);
		}

		@Override
		public boolean visitLink(LinkField field) throws FieldException {
			return visit(field);
		}

		@Override
		public int visitComposite(CompositeField composite) {
			// Composites are converted too, and returning 3 lets their subordinates be converted
			// as well.
			visit(composite);
			return 3;
		}

	}

	/**
	 * SearchCriteriaVisitor
	 * <p>
	 * Removes duplicate search criteria, keeping a single value for each
	 * combination of column alias, value and unit of measure.
	 */
	class SearchCriteriaVisitor extends FieldVisitorWithoutLocale {
		public SearchCriteriaVisitor() {
		}

		public void visit(Field field) {
			int fieldType = field.getFieldType();
			if (fieldType != 3 && fieldType != 2) {
				return;
			}
			String value = field.getProperty("VALUE");
			if (value == null) {
				return;
			}
			String alias = field.getProperty("COLUMN_ALIAS");
			String uom = field.getProperty("QUERY_UOM");
			// The key joins alias, value and optional unit, for example alias A, value 5 and no
			// unit give A#5. A null alias becomes the text null in the key.
			String hashString = alias + "#" + value;
			if (uom != null) {
				hashString += "#" + uom;
			}
			Field otherField = (Field) _conditionField.get(hashString);
			if (otherField != null) {
				otherField.getFieldType();
				// On a clash, a type-2 newcomer loses its VALUE. A type-3 newcomer takes the VALUE
				// slot instead: the earlier field is cleared and the newcomer replaces it in the
				// map.
				if (fieldType == 2) {
					field.removeProperty("VALUE");
				} else {
					otherField.removeProperty("VALUE");
					_conditionField.put(hashString, field);
				}
			} else {
				_conditionField.put(hashString, field);
			}

		}

		@Override
		public boolean visitField(Field field) throws FieldException {
			visit(field);
			return true;
		}

		@Override
		public boolean visitLink(LinkField field) throws FieldException {
			visit(field);
			return true;
		}

		@Override
		public int visitComposite(CompositeField composite) {
			return 3;
		}

		private Hashtable _conditionField = new Hashtable();
	}

	class ForceJoinVisitor extends FieldVisitorWithoutLocale {

		public ForceJoinVisitor() {
		}

		@Override
		public boolean visitField(Field field) throws FieldException {
			// Do never disturb the tree
			return true;
		}

		@Override
		public boolean visitLink(LinkField field) throws FieldException {
			// Marking a type-4 link and every ancestor with NORMAL_JOIN stops
			// checkLinkFieldForRemoval from pruning that path.
			if (field.getFieldType() == 4) {
				field.addProperty("NORMAL_JOIN", "true");
				LinkField parent = field.getParent();
				while (parent != null) {
					parent.addProperty("NORMAL_JOIN", "true");
					parent = parent.getParent();
				}
			}
			// Do never disturb the tree
			return true;
		}

		@Override
		public int visitComposite(CompositeField composite) {
			// Do never disturb the tree
			return 1;
		}

	}

	class CountPerformanceVisitor extends FieldVisitorWithoutLocale {

		public CountPerformanceVisitor() {
		}

		public void visit(Field field) throws FieldException {
			if (field.getFieldType() != 3) {
				return;
			}
			String name = field.getProperty("NAME");
			// An OBJ_ID directly under a type-1 node stays a type-3 field.
			if (name != null && name.equals("OBJ_ID") && field.getParent().getFieldType() == 1) {
				return;
			}

			LinkField startField;
			// Walk up to the top node looking for a backward relation
			boolean removable = true;
			if (field.isLink()) {
				startField = (LinkField) field;
			} else {
				startField = field.getParent();
			}
			// Walks up until the first type-1 node. Any link on the way marked DIRECTION backward
			// keeps the field as type 3; otherwise it becomes a search field.
			while (startField.getFieldType() != 1) {
				String direction = startField.getProperty("DIRECTION");
				if (direction != null && direction.equals("backward")) {
					removable = false;
					break;
				}
				startField = startField.getParent();
			}
			if (removable) {
				field.setFieldType(2);
			}
		}

		@Override
		public boolean visitField(Field field) throws FieldException {
			visit(field);
			return true;
		}

		@Override
		public boolean visitLink(LinkField field) throws FieldException {
			// Type-1 links are skipped, since visit acts only on type-3 fields.
			if (field.getFieldType() != 1) {
				visit(field);
			}
			// Do not disturb the tree
			return true;
		}

		@Override
		public int visitComposite(CompositeField composite) throws FieldException {
			visit(composite);
			return 3;
		}

	}

	boolean _removeResultFields = true;
	boolean _returnObjectIDMode;

}
