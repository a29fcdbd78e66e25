package com.i2.explore.jaguar.common.dbdata;

import com.i2.explore.jaguar.common.core.Crc32;
import com.i2.explore.jaguar.common.core.StringUtils;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLabel;
import com.i2.explore.xdapi.XDRelationNode;
import com.i2.explore.xdapi.XDUtil;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 *
 * This is the base Field class. It defines the common data elements (labels,
 * description, attributes and enum data) that can be used to describe any
 * field.
 * 
 */
public class Field implements Serializable, FormPropertyLabelProvider {

	/*
	 * Path policy allows a user to specify the direction of moving along a path.
	 */
	public static final int TOP_DOWN = 1;
	/**
	 * The base accept ignores the policy argument.
	 */
	public static final int BOTTOM_UP = 2;

	private LinkField _parent;
	private CompositeField _compositeOwner;

	/*
	 * The form property name of this field.
	 */
	protected String _formPropName;

	/*
	 * The type of this field
	 */
	protected int _fieldType;

	/*
	 * The custom label and the property label. Both the custom label and the
	 * property label can be null.
	 * 
	 * Display precedence: custom label, prop label.
	 * 
	 * The locz fields take precedence over the non-locz fields
	 */
	protected String _customLabel;
	protected LocaleText _loczCustomLabel;

	protected String _propLabel;
	protected LocaleText _loczPropLabel;

	/*
	 * The description. It can be null.
	 * 
	 * The locz field takes precedence over the non-locz field
	 */
	protected String _description;
	protected LocaleText _loczDescription;

	/*
	 * this is the group id of this field's per-locale data. A nonzero value adds
	 * an "S" prefix to the aliases computed for this field.
	 */
	protected long _localeGroupId;

	/*
	 * this is the field properties, such as NAME and ID
	 */
	protected Properties _attributes;

	/*
	 * the list of EVV objects of this field; null unless the field has EVVs
	 */
	protected Vector _enumData;

	/*
	 * protected constructor for establishing a field
	 */
	protected Field(int fieldType, String formPropName, Properties properties) {
		_fieldType = fieldType;
		_formPropName = formPropName;
		_parent = null;
		// The given Properties object is kept as it is, so the caller and this field see each
		// other's changes to it.
		_attributes = properties;
		_enumData = null;
	}

	/**
	 * a Field constructor, to be used to constructor an object of this type
	 * directly
	 * 
	 * @param fieldType
	 */
	public Field(int fieldType) {
		this(fieldType, (String) null);
	}

	/**
	 * a Field constructor, to be used to specify the form property.
	 * 
	 * @param fieldType,     formPropName
	 */
	public Field(int fieldType, String formPropName) {
		this(fieldType, formPropName, new Properties());
	}

	/**
	 * convenience method for debugging purposes.
	 */
	public String toString() {
		return dumpFieldTree();
	}

	/**
	 * This is a shallow clone.
	 */
	public Object clone() {
		// The copy is always a plain Field, whatever the runtime class. It has no parent and no
		// composite owner. Properties.clone copies the table, but the key and value objects are
		// shared.
		Field other = new Field(_fieldType, _formPropName,
				(Properties) _attributes.clone());
		cloneNormalMembers(other);
		return other;
	}

	/**
	 * Does a deep clone.
	 * @return
	 */
	public Field deepClone() {
		// The attributes get a fresh table here. Labels and enum data follow the same rules as
		// clone.
		Properties otherAttribs = new Properties();
		Field other = new Field(_fieldType, _formPropName, otherAttribs);
		cloneAttributes(other);
		cloneNormalMembers(other);
		return other;
	}

	/**
	 * clone the attributes
	 * 
	 * @param other
	 */
	protected void cloneAttributes(Field other) {
		// propertyNames also lists keys from the Properties defaults, so the copy stores those
		// defaults as ordinary entries.
		Enumeration en = _attributes.propertyNames();
		while (en.hasMoreElements()) {
			String name = (String) en.nextElement();
			String value = _attributes.getProperty(name);
			other.addProperty(name, value);
		}
	}

	/**
	 * Clone the descriptive members of the field.
	 * 
	 * @param other
	 */
	protected void cloneNormalMembers(Field other) {
		cloneLabelMembers(other);
		// The enum data Vector is shared, not copied, so adding or removing EVVs on the copy also
		// changes the original. This holds for deepClone as well.
		other._enumData = _enumData;
		other._localeGroupId = _localeGroupId;
	}

	/**
	 * Clone the labels.
	 * 
	 * @param other
	 */
	public void cloneLabelMembers(Field other) {

		// Where this field's locz text is null, the target keeps whatever locz text it already
		// had. The legacy strings are always overwritten, even with null.
		if (_loczCustomLabel != null) {
			other._loczCustomLabel = (LocaleText) _loczCustomLabel.clone();
		}

		other._customLabel = _customLabel;

		if (_loczPropLabel != null) {
			other._loczPropLabel = (LocaleText) _loczPropLabel.clone();
		}

		other._propLabel = _propLabel;

		if (_loczDescription != null) {
			other._loczDescription = (LocaleText) _loczDescription.clone();
		}

		other._description = _description;
	}

	/**
	 * gets this FieldType.
	 * 
	 * @return
	 */
	public int getFieldType() {
		return _fieldType;
	}

	/**
	 * sets the field type.
	 * 
	 * @param fieldType
	 */
	public void setFieldType(int fieldType) {
		_fieldType = fieldType;
	}

	/**
	 * This should ideally not be used and you should use getPropertyLabel instead.
	 * This is here just in case you need the propertyLabel locale text object.
	 * 
	 * @return
	 */
	public LocaleText getPropertyLabelLocaleText() {
		return (_loczPropLabel);
	}

	/**
	 * This should not be used unless you have a very good reason. Use
	 * getPropertyLabel().
	 * 
	 * @return
	 */
	public String getLegacyPropertyLabel() {
		return (_propLabel);
	}

	/**
	 * This should ideally not be used and you should use getCustomLabel instead.
	 * This is here just in case you need the customLabel locale text object.
	 * 
	 * @return
	 */
	public LocaleText getCustomLabelLocaleText() {
		return (_loczCustomLabel);
	}

	public String getLegacyCustomLabel() {
		return (_customLabel);
	}

	/**
	 * Use this method to set the custom label.
	 * 
	 * @param customLabel
	 */
	public void setCustomLabel(String customLabel) {
		_customLabel = customLabel;
	}

	/**
	 * Use this method to set the custom label locale texts.
	 * 
	 * @param loczCustomLabel
	 */
	public void setCustomLabelLocaleText(LocaleText loczCustomLabel) {
		_loczCustomLabel = loczCustomLabel;
	}

	/**
	 * Return a label for the field based on the following precedence: customLabel,
	 * propLabel. Returns null if neither is available.
	 */

	public String getLabel(LocaleInfo localeInfo) throws XDException {
		/*
		 * If there is no metamodel mapping, just go with a no-locz label
		 */
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping(); // assumes the caller set it
		// localeInfo must not be null. Without a mapping, only the legacy strings are used, custom
		// label first.
		if (map == null) {
			if (_customLabel != null) {
				return (_customLabel);
			} else {
				return (_propLabel);
			}
		}

		/*
		 * there is metamodel infor, proceed with retreiving the correct locz label
		 */
		int custLabelIdx = map
				.getIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL);
		// A value of -1 means the map has no column for that metamodel type. Each locale lookup
		// below is skipped for an index of -1.
		int custLabelCompIdx = map
				.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.SEARCH_FORM_CUSTOM_LABEL);
		int propLabelIdx = map
				.getIndexForMetamodelType(MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL);
		int propLabelCompIdx = map
				.getCompositeIndexForMetamodelType(MetamodelColumnInfo.Type.CLASS_PROPERTY_LABEL);

		/*
		 * if there is a set target locale label, use it. Locale positional takes
		 * precedence over default.
		 */
		if (_loczCustomLabel != null && custLabelIdx != -1) {
			String customLabelForLocale = _loczCustomLabel
					.getTextByLocalePos(custLabelIdx);
			if (customLabelForLocale != null) {
				return customLabelForLocale;
			}
		}

		if (_loczPropLabel != null && propLabelIdx != -1) {
			String propLabelForLocale = _loczPropLabel
					.getTextByLocalePos(propLabelIdx);
			if (propLabelForLocale != null) {
				return propLabelForLocale;
			}
		}

		/*
		 * if we got here, that means that we didn't find a custom and prop label in the
		 * target locale
		 */
		if (_loczCustomLabel != null && custLabelCompIdx != -1) {
			String defaultCustomLabel = _loczCustomLabel
					.getTextByLocalePos(custLabelCompIdx);
			if (defaultCustomLabel != null) {
				return defaultCustomLabel;
			}
		} else if (_customLabel != null) {
			// Reached only when there is no locz custom label or no composite index for it. If
			// both exist but the lookup yields null, the legacy custom label is never tried.
			return (_customLabel);
		}

		// Once this branch is entered its result is returned even when it is null. The legacy prop
		// label below is then not consulted.
		if (_loczPropLabel != null && propLabelCompIdx != -1) {
			String defaultPropLabel = _loczPropLabel
					.getTextByLocalePos(propLabelCompIdx);

			// NOTE: this may return null.
			return defaultPropLabel;
		}

		if (_propLabel != null) {
			return _propLabel;
		} else {
			// neither custom nor prop labels are available
			return null;
		}
	}

	/**
	 * Use this method to set the property label locale texts.
	 * 
	 * @param loczPropLabel
	 */
	public void setPropertyLabelLocaleText(LocaleText loczPropLabel) {
		_loczPropLabel = loczPropLabel;
	}

	/**
	 * given a locale, returns the property label for that locale.
	 */
	public String getPropertyLabel(LocaleInfo localeInfo) throws XDException {
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null) {
			return (getLegacyPropertyLabel());
		}

		// Only the prop label is considered here. A custom label never affects this result.
		LocaleText loczLocaleText = getPropertyLabelLocaleText();
		if (loczLocaleText == null) {
			return (getLegacyPropertyLabel());
		}

		return (map.getClassPropLabel(loczLocaleText));
	}

	/**
	 * Use this method to set the property label. This modifies the legacy propLabel
	 * attribute.
	 * 
	 * @param propLabel
	 */
	public void setPropertyLabel(String propLabel) {
		_propLabel = propLabel;
	}

	/**
	 * gets the legacy description as a string
	 * 
	 * @return
	 */
	public String getLegacyDescription() {
		return (_description);
	}

	/**
	 * sets the description
	 * 
	 * @param descr
	 */
	public void setLegacyDescription(String descr) {
		_description = descr;
	}

	/**
	 * gets the lc text object
	 * 
	 * @return
	 */
	public LocaleText getDescriptionLocaleText() {
		return (_loczDescription);
	}

	/**
	 * sets the lc text object for this description
	 * 
	 * @param loczDescr
	 */
	public void setDescriptionLocaleText(LocaleText loczDescr) {
		_loczDescription = loczDescr;
	}

	/**
	 * gets the description for this field, given a locale.
	 * 
	 * @param localeInfo
	 * @return
	 * @throws XDException
	 */
	public String getDescription(LocaleInfo localeInfo) throws XDException {
		LocaleInfo.MetamodelMap map = localeInfo.getMetamodelMapping();
		if (map == null) {
			return (getLegacyDescription());
		}

		// Falls back to the legacy description when there is no mapping or no locz text, like
		// getPropertyLabel.
		LocaleText loczLocaleText = getDescriptionLocaleText();
		if (loczLocaleText == null) {
			return (getLegacyDescription());
		}

		return (map.getClassPropDesc(loczLocaleText));
	}

	/**
	 * copies the label data into the field passed
	 * 
	 * @param rhs
	 */
	public void copyLabelDataInto(Field rhs) {
		// The LocaleText objects are shared, not cloned, so later edits to them affect both
		// fields. The description fields are not copied.
		rhs._customLabel = _customLabel;
		rhs._loczCustomLabel = _loczCustomLabel;
		rhs._propLabel = _propLabel;
		rhs._loczPropLabel = _loczPropLabel;
	}

	/**
	 * Sets the form property name of the field.
	 * 
	 * @param formPropName
	 */
	public void setFormPropertyName(String formPropName) {
		_formPropName = formPropName;
	}

	/**
	 * Returns the form property name of the field.
	 * 
	 * @return
	 */
	public String getFormPropertyName() {
		return (_formPropName);
	}

	/**
	 * sets the locale group id for this field
	 * 
	 * @param locGrpId
	 */
	public void setLocaleGroupId(long locGrpId) {
		_localeGroupId = locGrpId;
	}

	/**
	 * returns this locale group id
	 * 
	 * @return
	 */
	public long getLocaleGroupId() {
		return (_localeGroupId);
	}

	/**
	 * Sets the composite field that owns this field.
	 * 
	 * @param compositeOwner
	 */
	public void setCompositeOwner(CompositeField compositeOwner) {
		_compositeOwner = compositeOwner;
	}

	/**
	 * This will return either null or the CompositeField to which this Field belongs
	 * as a sub-entity. If this field is owned by a composite, then this composite
	 * will be returned. If this field is not owned by a composite, null will be
	 * returned.
	 * 
	 * @return
	 */
	public CompositeField getCompositeOwner() {
		return (_compositeOwner);
	}

	public String getProperty(String key) {
		return (_attributes != null) ? _attributes.getProperty(key) : null;
	}

	public boolean isSetTrue(String key) {
		boolean retval = false;
		if (_attributes != null) {
			String property = _attributes.getProperty(key);
			if (property != null) {
				// Boolean.valueOf accepts "true" in any letter case. Every other value, including
				// "yes" or "1", counts as false.
				retval = Boolean.valueOf(property).booleanValue();
			}
		}
		return (retval);
	}

	public void addProperty(String key, String value) {
		_attributes.setProperty(key, value);
	}

	public void removeProperty(String key) {
		if (_attributes.containsKey(key)) {
			_attributes.remove(key);
		}
		return;
	}

	protected void removeProperties() {
		_attributes.clear();
	}

	/**
	 * get the names of the keys for our internal attribute list
	 * 
	 * @return
	 */
	public Enumeration propertyNames() {
		return (_attributes.propertyNames());
	}

	/**
	 * this is fields visitor infrastructure.
	 * 
	 * @param fieldVisitor
	 * @throws XDException
	 */
	public void accept(FieldVisitor fieldVisitor) throws XDException {
		fieldVisitor.visitField(this);
	}

	public void accept(FieldVisitor fieldVisitor, int policy) throws XDException {
		// We ignore the policy here, but we do accept it as a parameter.
		fieldVisitor.visitField(this);
	}

	/**
	 * sets the enum data for this field
	 * 
	 * @param evvDataList
	 * @throws FieldException
	 */
	public void setEnumData(Vector evvDataList) throws FieldException {
		_enumData = evvDataList;
		// IS_PREFILLED is only ever set here, never cleared. Passing null or an empty Vector later
		// leaves any earlier "true" in place.
		if (evvDataList != null && evvDataList.size() > 0) {
			this.addProperty("IS_PREFILLED", "true");
		}
	}

	public int getNumOfChildren() {
		return (0);
	}

	/**
	 * returns a list of EVVs for this field
	 * 
	 * @return
	 */
	public Vector getEnumData() {
		return (_enumData);
	}

	/**
	 * Gets the parent; can return null if this is the top-level node.
	 * 
	 * @return
	 */
	public LinkField getParent() {
		return (_parent);
	}

	/**
	 * set this node to be the parent of this FIeld
	 * 
	 * @param parent
	 */
	public void setParent(LinkField parent) {
		_parent = parent;
		return;
	}

	/**
	 * is this a link field?
	 * 
	 * @return
	 */
	public boolean isLink() {
		return (false);
	}

	/**
	 * returns whether or not this field is of type composite.
	 * 
	 * @return
	 */
	public boolean isComposite() {
		return (false);
	}

	/**
	 * Returns whether this field is owned by a composite.
	 * 
	 * @return
	 */
	public boolean isSubordinate() {
		return getCompositeOwner() != null;
	}

	/**
	 * Returns whether this field has enum data.
	 * 
	 * @return
	 */
	public boolean hasEnumData() {
		// An empty Vector still counts as having enum data.
		return (_enumData != null);
	}

	/**
	 * Returns the pointer path of the parent, or null if this field has no
	 * parent.
	 * 
	 * @return
	 */
	public String getPointerPath(boolean rootOnly) {
		String returnValue = null;
		// Base fields take their pointer path from the parent, so a field without a parent yields
		// null.
		if (_parent != null) {
			returnValue = _parent.getPointerPath(rootOnly);
		}

		return (returnValue);
	}

	/**
	 * This will set the column alias for this field, computed with the view alias,
	 * into the COLUMN_ALIAS property.
	 */
	public void setColumnAlias() {
		String alias = getColumnAlias(true);
		addProperty("COLUMN_ALIAS", alias);
	}

	/**
	 * A Field is a pointer if it is a link field of search or result form type.
	 * 
	 * @return
	 */
	public boolean isPointer() {
		boolean isPointer = false;
		if (isLink() == true) {
			// Types 2 and 3 are the ones getFieldTypeString prints as SEARCH and RESULT.
			if (_fieldType == 2 || _fieldType == 3) {
				isPointer = true;
			}
		}
		return (isPointer);
	}

	private String getDBNamePath(String separator) {
		String name = getProperty("NAME");
		
		// if name is OBJ_TYPE or CLASS_ID then return because we don't want a prefix
		if (name != null) {
			if (name.equals("OBJ_TYPE")) {
				return ("OBJ_TYPE");
			}
			
			if (name.equals("CLASS_ID")) {
				return ("CLASS_ID");
			}
		}
		
		Vector<String> vecOfParents = new Vector<String>();
		/*
		 * collect the parent names up to the first base field or relation form
		 */
		
		Field current = this;
		LinkField parent = current.getParent();
		// The walk stops at the first ancestor of type 1, 4 or 5, which getFieldTypeString prints
		// as BASEFIELD, S_RELFORM and R_RELFORM. That ancestor's own name is not included.
		while (null != parent && 
				         parent.getFieldType() != 1 &&
				         parent.getFieldType() != 4 &&
                         parent.getFieldType() != 5) {
			current = parent;
			String parentName = current.getProperty("NAME");
			vecOfParents.add(parentName);
			parent = current.getParent();
		}
		String parentPath = "";
		if( vecOfParents.size() > 0 ) {
			for (int i = 0; i< vecOfParents.size(); i++) {
				String s = (String) vecOfParents.elementAt(i);
				parentPath = parentPath + s + separator;
			}
		}
		
		// Names are collected from the nearest parent outward, so the path runs nearest ancestor
		// first. For example, a field COL under parent P (type 2), under G (type 3), under a base
		// field, gives "P;G;COL".
		String fullPath = parentPath + name;

		return (fullPath);
	}

	public String getDBNamePath() {
		return (getDBNamePath(";"));
	}

	public String getDBNamePathForAlias() {
		String adHocColumnAlias = getDBNamePath("_");
		// make sure we are not specyfying a column name that is too long
		// the limit is 29
		int maxPathLength = 29;
		// Paths of 28 characters or fewer are kept as they are, for example "P_G_COL". Paths of 29
		// or more are replaced by "E" followed by the CRC signature digits. The field's names then
		// no longer appear in the alias.
		if (adHocColumnAlias.length() >= maxPathLength) {
			Crc32 crc32 = new Crc32();
			long encoded = crc32.getStrSignature(adHocColumnAlias, 0);
			adHocColumnAlias = "E" + new Long(encoded).toString();
		}
		return (adHocColumnAlias);
	}

	/**
	 * This will compute the column alias for this field from its ID, the pointer
	 * path of its parent and, if requested, the view alias of the nearest parent
	 * that has one.
	 */
	public String getColumnAlias(boolean inViewContext) {
		// Fields named OBJ_TYPE or CLASS_ID always get their name as alias. Every other alias
		// depends on the ID property, the parent's pointer path, the locale group id and, when
		// inViewContext is true, the view alias of the nearest ancestor that has a VIEW_ALIAS
		// property.
		String alias = null;

		/*
		 * if name is OBJ_TYPE or CLASS_ID, then let those have the same, fixed alias
		 */
		String name = getProperty("NAME");
		if (name != null) {
			if (name.equals("OBJ_TYPE")) {
				return ("OBJ_TYPE");
			}

			if (name.equals("CLASS_ID")) {
				return ("CLASS_ID");
			}
		}

		/*
		 * Optionally use the view alias of the nearest parent that has one.
		 */
		String viewAlias = "";
		if (inViewContext == true) {
			Field thisParent = _parent;
			while (thisParent != null) {
				String parentViewAlias = thisParent.getProperty("VIEW_ALIAS");
				if (parentViewAlias != null) {
					viewAlias = parentViewAlias;
					break;
				}
				thisParent = thisParent.getParent();
			}
		}

		Crc32 crc32 = new Crc32();

		/*
		 * the path of the parent is included in the hash so that fields with the
		 * same id at different places in the tree are distinguishable.
		 */
		String parentPath = "";
		if (getParent() != null) {
			parentPath = getParent().getPointerPath(false);
		}

		long id = 0;
		String idString = getProperty("ID");
		if (idString != null) {
			// A non-numeric ID makes Long.valueOf throw NumberFormatException.
			id = Long.valueOf(idString).longValue();
		}

		// With no view alias and an empty parent path, the ID itself is the alias. For example, ID
		// "42" gives "P42", ID "-7" gives "N7", and ID "42" with a nonzero locale group id gives
		// "SP42".
		if (viewAlias.length() == 0 && parentPath.length() == 0) {
			/*
			 * near the top of the tree the id alone is used for the alias
			 */
			alias = convertLongForAlias(id, true);
		} else {
			/*
			 * otherwise the alias is a signature over the view alias, the path and the
			 * field id
			 */
			long aliasValue = crc32.getStrSignature(viewAlias + parentPath + idString, 0);

			// A view alias with an empty parent path still gets the P/N marking. From here on,
			// positive signatures carry no "P".
			if (parentPath.length() == 0) {
				alias = convertLongForAlias(aliasValue, true);
			} else {
				/*
				 * we need to differentiate special object alias, cross-class alias and pk alias
				 */

				if (isSetTrue("IS_SPECIALOBJECTPOINTER")) {
					// these aliases always start with 'U' prefix.
					alias = "U" + convertLongForAlias(aliasValue, false);
				} else if (isSetTrue("IS_CROSSCLASS")) {
					// these aliases always start with 'C' prefix.
					alias = "C" + convertLongForAlias(aliasValue, false);
				} else {
					// normal pk aliases always start with 'K' prefix, followed by the
					// number of consecutive IS_PPK ancestors (if any) and '_'.
					long ppkAncestorCount = 0;
					// Only an unbroken run of IS_PPK ancestors is counted, starting at the direct
					// parent. The first ancestor without the flag ends the count.
					LinkField parent = getParent();
					while (parent != null && parent.isSetTrue("IS_PPK") == true) {
						ppkAncestorCount += 1;
						parent = parent.getParent();
					}
					// Each convertLongForAlias call adds its own "S" when the locale group id is
					// nonzero. So two IS_PPK ancestors and a signature of 123 give "K2_123", or
					// "KS2_S123" with a locale group id.
					String prefix = "K";
					if (ppkAncestorCount > 0) {
						prefix = prefix + convertLongForAlias(ppkAncestorCount, false) + "_";
					}
					alias = prefix + convertLongForAlias(aliasValue, false);

				}
			}
		}

		return (alias);

	}

	public void setViewAlias() {
		// the view alias is a hash of the pointer path to the root
		Crc32 crc32 = new Crc32();
		// The alias is "V" followed by the signature of the root-only pointer path. A negative
		// signature gives "VN...", and a nonzero locale group id adds "S" after the "V".
		String parentPath = getPointerPath(true);
		long aliasValue = crc32.getStrSignature(parentPath, 0);
		String alias = "V" + convertLongForAlias(aliasValue, false);
		addProperty("VIEW_ALIAS", alias);
	}

	/*
	 * changes a long into an alias string: an "S" prefix for fields with a locale
	 * group id, then "N" for negative values (stored as their absolute value) or
	 * "P" for positive values if requested, then the digits.
	 */
	private String convertLongForAlias(long alias, boolean markPositive) {
		// For example, 42 gives "P42" with markPositive and "42" without it, and -7 gives "N7". A
		// nonzero locale group id puts "S" in front, so -7 gives "SN7".
		String aliasString = "";
		if (getLocaleGroupId() != 0) {
			aliasString = "S";
		}

		if (alias < 0) {
			aliasString = aliasString + "N";
			alias = -alias;
		} else if (markPositive == true) {
			aliasString = aliasString + "P";
		}

		aliasString = aliasString + String.valueOf(alias);
		return (aliasString);
	}

	/*
	 * this is here so that we can use the same logic for LinkField and the fields
	 * beyond
	 */
	protected boolean compareToXDRelationNode(XDRelationNode relNode)
			throws XDException {
		return (false);
	}

	// for debugging purposes
	private String getFieldTypeString() {
		// Type numbers outside 1 to 8 are shown as "BAD".
		String returnValue = "BAD";
		switch (_fieldType) {

		case 1:
			returnValue = "BASEFIELD";
			break;

		case 2:
			returnValue = "SEARCH";
			break;

		case 3:
			returnValue = "RESULT";
			break;

		case 4:
			returnValue = "S_RELFORM";
			break;

		case 5:
			returnValue = "R_RELFORM";
			break;

		case 6:
			returnValue = "XCLASS_PATH";
			break;

		case 7:
			returnValue = "INHERIT_PATH";
			break;

		case 8:
			returnValue = "ITEM_OWNERSHIP";
			break;

		default:
			break;

		}

		return (returnValue);
	}

	public String dumpFieldTree() {
		String message = "**** Field Tree Dump ****" + StringUtils.NEWLINE;
		message += dumpFieldTree("", ""); // root id, indent
		return (message);
	}

	protected String dumpFieldTree(String idString, String indent) {
		StringBuffer buf = new StringBuffer();
		buf.append(this.dumpField(indent));

		// The base class has no inner fields and returns null, so only this field's own dump is
		// appended.
		String innerFieldDump = dumpInnerFields(idString, indent);
		if (null != innerFieldDump) {
			buf.append(innerFieldDump);
		}

		return (buf.toString());
	}

	public String dumpField(String indent) {
		StringBuffer message = new StringBuffer();

		message.append(dumpMembers(indent));

		// get property names and sort them, then dump each prop
		message.append(PropertiesDumper.dumpProperties(this._attributes, indent));

		// dump enum data
		if (null != this._enumData) {
			int i = 0;
			Enumeration en = this._enumData.elements();
			while (en.hasMoreElements()) {
				message.append(indent);
				message.append("Enum ");
				message.append(++i);
				message.append(StringUtils.NEWLINE);
				// Every element of the enum data must be an EvvData, or this cast throws
				// ClassCastException. The numbering starts at 1.
				EvvData enumData = (EvvData) en.nextElement();
				message.append(PropertiesDumper.dumpEvvs(enumData, indent + "\t"));
			}
		}

		message.append(StringUtils.NEWLINE);

		return (message.toString());
	}

	protected String dumpInnerFields(String idString, String indent) {
		return (null);
	}

	protected String dumpMembers(String indent) {
		StringBuffer message = new StringBuffer();

		message.append(indent);
		message.append("FieldType: ");
		message.append(getFieldTypeString());
		message.append(StringUtils.NEWLINE);

		message.append(indent);
		message.append("locz prop label: ");
		dumpLocaleText(message, indent, _loczPropLabel);

		message.append(indent);
		message.append("legacy prop label: ");
		message.append(_propLabel);
		message.append(StringUtils.NEWLINE);

		message.append(indent);
		message.append("locz custom label: ");
		dumpLocaleText(message, indent, _loczCustomLabel);

		message.append(indent);
		message.append("legacy custom label: ");
		message.append(_customLabel);
		message.append(StringUtils.NEWLINE);

		message.append(indent);
		message.append("locz description: ");
		dumpLocaleText(message, indent, _loczDescription);

		message.append(indent);
		message.append("description: ");
		message.append(_description);
		message.append(StringUtils.NEWLINE);

		message.append(indent);
		message.append("form property name: ");
		message.append(_formPropName);
		message.append(StringUtils.NEWLINE);

		message.append(indent);
		message.append("Locale group id: ");
		message.append(_localeGroupId);
		message.append(StringUtils.NEWLINE);

		return (message.toString());
	}

	protected void dumpLocaleText(StringBuffer buf, String indent,
			LocaleText localeText) {
		if (localeText == null) {
			buf.append("(null)");
			buf.append(StringUtils.NEWLINE);
		} else {
			buf.append(localeText.toString(indent));
		}

	}

	/*
	 * this provide a basic child node dump (nothing specific about the children)
	 */
	protected String dumpInnerNode(String id, String indent) {
		StringBuffer buf = new StringBuffer();

		buf.append(indent);
		buf.append("Child ");
		buf.append(id);
		buf.append(" (");

		String childDesc = null;
		// isLink is tested first, so a field answering true to both is shown as a LinkField.
		if (isLink() == true) {
			childDesc = "LinkField";
		} else if (isComposite() == true) {
			childDesc = "CompositeField";
		} else {
			childDesc = "Field";
		}

		buf.append(childDesc);
		buf.append(")");
		buf.append(StringUtils.NEWLINE);

		buf.append(dumpFieldTree(id, indent));
		return (buf.toString());
	}

	/**
	 * its more convenient to use a helper class to sort the properties
	 */
	public static class PropertiesDumper implements XDLabel {

		String _key;

		public PropertiesDumper(String key) {
			_key = key;
		}

		public String getLabel() {
			return (_key);
		}

		public static String dumpProperties(Properties propList, String indent) {
			String message = "";

			Vector keys = new Vector();
			Enumeration en = propList.propertyNames();
			while (en.hasMoreElements()) {
				keys.addElement(new PropertiesDumper((String) en.nextElement()));
			}

			PropertiesDumper[] keyList = new PropertiesDumper[keys.size()];
			int keycount = keys.size();
			for (int i = 0; i < keycount; i++) {
				keyList[i] = (PropertiesDumper) keys.elementAt(i);
			}

			XDLabel[] newList = (XDLabel[]) keyList;
			try {
				// If sorting throws, none of the properties are listed, only the failure line.
				newList = XDUtil.sortByLabel(keyList, false);

				// dump it
				for (int i = 0; i < keycount; i++) {
					String key = newList[i].getLabel();
					message += indent + key + " = " + propList.getProperty(key)
							+ StringUtils.NEWLINE;
				}
			} catch (XDException ignored) {
				message += "cannot sort properties list" + StringUtils.NEWLINE;
			}

			return (message);
		}

		public static String dumpEvvs(EvvData evv, String indent) {
			return (evv.dump());
		}
	}
}
