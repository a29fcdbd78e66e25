package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDRelationPath;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Trimmer for result paths in cascade. It needs data path, related fields,
 * object IDs, etc. for conversion.
 *
 */
public class CascadeResultTrimmer {

	/**
	 * Constructs with a field to trim and cascade path.
	 * 
	 * @param resultField
	 *            the result field subtree
	 * @param cascadePath
	 *            the cascade path
	 * @param objIds
	 *            a vector with the initial record object ids.
	 * @param relatedField
	 *            the related field
	 * @param forceAutoJoin
	 *            Whether to convert cascade join to auto join.
	 * @param forCount
	 *            Whether result is returned by a count command.
	 * @param currLocale
	 *            the user locale
	 */
	public CascadeResultTrimmer(LinkField resultField, XDRelationPath cascadePath, Vector objIds,
			LinkField relatedField, boolean forceAutoJoin, boolean forCount, LocaleInfo currLocale) {
		_resultField = resultField;
		_cascadePath = cascadePath;
		_relatedField = relatedField;
		_objIds = objIds;
		_forceAutoJoin = forceAutoJoin;
		_currLocale = currLocale;
		_forCount = forCount;
	}

	/**
	 * Returns a trimmed version of the main result field. Also, adds the cascade
	 * fields to it.
	 * 
	 * @return a trimmed version of the result field
	 * @throws XDException
	 *             on construction error
	 */
	public LinkField getTrimmedField() throws XDException {

		// Only a null vector selects the related-field branch. An empty, non-null vector still
		// takes the OBJ_ID branch and produces an empty VALUE.
		boolean objidsPresent = false;
		if (_objIds != null) {
			objidsPresent = true;
		}
		// The result tree is deep-cloned, so _resultField is never changed. All later edits,
		// including the in-place trim at the end, apply only to trimmedField.
		LinkField trimmedField = (LinkField) _resultField.deepClone();

		// remove all relation paths and expanded relation paths
		trimmedField.removeChildrenByType(5);
		trimmedField.removeChildrenByType(4);
		trimmedField.setFieldType(1);

		trimmedField.removeProperty("DIRECTION");
		trimmedField.setCustomLabel(null);
		trimmedField.setCustomLabelLocaleText(null);
		trimmedField.removeProperty("NAME");
		trimmedField.removeProperty("PREVIOUS_TABLE");

		// relatedNode is the deepest node of the inserted path. The loop below needs trimmedField
		// to be one of its ancestors, since it climbs through getParent until it meets
		// trimmedField.
		LinkField relatedNode = trimmedField.insertRelationPathLinkFields(_cascadePath, 4);

		LinkField thisNode = relatedNode;
		while (thisNode != trimmedField) {
			// NORMAL_JOIN keeps these path nodes alive in CascadeSearchTrimmer, which would
			// otherwise drop link nodes left without children or a value.
			thisNode.addProperty("NORMAL_JOIN", "true");
			thisNode = thisNode.getParent();
		}

		// Now add the related field node
		if (!objidsPresent) {
			// The children are taken from a clone, so _relatedField keeps its own subtree.
			LinkField clonedSearchField = (LinkField) _relatedField.deepClone();
			Enumeration children = clonedSearchField.getChildren();
			while (children.hasMoreElements()) {
				Field child = (Field) children.nextElement();
				relatedNode.addChild(child);
			}
		} else {
			Field field = new Field(2);
			String currentTable = _relatedField.getCurrentTableName();
			field.addProperty("OWNER_TABLE", currentTable);
			field.addProperty("NAME", "OBJ_ID");
			field.addProperty("COLUMN_ALIAS", "OBJ_ID");
			// For example, ids "A1" and "B2" give the VALUE "A1|B2".
			String objStr = getObjIdsAsString(_objIds);
			field.addProperty("VALUE", objStr);
			field.addProperty("TYPE", "g");
			relatedNode.addChild(field);
		}

		CascadeSearchTrimmer trimmer = new CascadeSearchTrimmer();
		// This trims trimmedField in place. Result fields are kept, so only type 4 children are
		// converted, and object-id mode is on.
		trimmer.getTrimmedFieldNoClone(trimmedField, _forceAutoJoin, false, true, _forCount, _currLocale);

		return trimmedField;

	}

	/**
	 * obtain a string of object ids separated by vertical bar, from the vector of
	 * object ids.
	 * 
	 * @param objIds
	 *            a vector of object ids
	 * @return a string with the ids separated by vertical bar
	 */
	private String getObjIdsAsString(Vector objIds) {
		boolean first = true;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < objIds.size(); ++i) {
			String objId = (String) objIds.elementAt(i);
			if (first) {
				buf.append(objId);
				first = false;
			} else {
				buf.append("|").append(objId);
			}
		}
		return buf.toString();
	}

	private LinkField _resultField;
	private XDRelationPath _cascadePath;
	private LinkField _relatedField;
	private Vector _objIds;
	private boolean _forceAutoJoin = false;
	private boolean _forCount = false;
	private LocaleInfo _currLocale;

}
