/*
 * Records which form properties hold query values that fail an expression check, for one or more
 * forms. validateQueryValues registers a form and passes each property's VALUE to the connection's
 * expression parser, storing a failing property with its exception. A property whose field has no
 * value is removed from that record. The lookup methods for a single property first require that
 * the property's form was registered, so validateQueryValues must run before them.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.Field;
import com.i2.explore.jaguar.common.lep.ExpParser;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDLEPException;
import com.i2.explore.xdapi.XDQueryValidationStatus;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XDQueryValidationStatusImp implements XDQueryValidationStatus {
	
	XDQueryValidationStatusImp() {
		_validationStatus = new Hashtable();
		_forms = new Vector();
	} /*end XDQueryValidationStatusImp()*/
	
	public boolean isXDFormValid() throws XDException {
		// Walks every property of every registered form and stops at the first invalid one; with
		// no forms registered it returns true.
		for (Enumeration forms = _forms.elements();forms.hasMoreElements();) {
			XDForm form = (XDForm)forms.nextElement();
			XDFormProperty[] props = form.getXDFormProperties();
			for (int i = 0;i < props.length;i++) {
				if (!isXDFormPropertyValid(props[i]))
					return false;
			} /*endfor*/
		} /*endfor*/
		return true;
	} /*end isXDFormValid*/
	
	public boolean isXDFormPropertyValid(XDFormProperty prop) throws XDException {
		verifyXDFormProperty(prop);
		// Validity means absence from the map, so a property never stored as failing counts as
		// valid.
		boolean status = !_validationStatus.containsKey(prop);
		return status;
	} /*end isXDFormPropertyValid*/
	
	public XDLEPException getInvalidXDFormPropertyException(XDFormProperty prop) 
																	throws XDException {
		verifyXDFormProperty(prop);
		XDLEPException ex = (XDLEPException)_validationStatus.get(prop);
		// A null entry means the property is not recorded as invalid, so asking for its exception
		// is an error.
		if (ex == null)
			throw new XDException ("Attempted to get invalid property exception for valid property "+
																		prop.getLabel());
		return  ex;
	} /*end getInvalidXDFormPropertyException*/
	
	public XDFormProperty[] getInvalidXDFormProperties() {
		Vector invalidProps = new Vector();
		// Order follows the Hashtable's key enumeration, which is unspecified; with nothing
		// invalid the result is an empty array.
		for (Enumeration invalidPropEnum = _validationStatus.keys();invalidPropEnum.hasMoreElements();) {
			XDFormProperty prop = (XDFormProperty)invalidPropEnum.nextElement();
			invalidProps.add(prop);
		} /* end for */
		int invalidPropSize = invalidProps.size();
		XDFormProperty[] invalidPropArray = new XDFormProperty[invalidPropSize];
		invalidProps.copyInto(invalidPropArray);
		return invalidPropArray;
	}
	
	public void validateQueryValues(XDFormImp form,Vector properties,boolean verifyForPattern) throws XDException {
		// The form is appended on every call, so the same form can appear more than once.
		_forms.add(form);
		for (Enumeration myProps = properties.elements();myProps.hasMoreElements();) {
			XDFormPropertyImp prop = (XDFormPropertyImp)myProps.nextElement();
			Field myField = prop.getField();
			String value = myField.getProperty("VALUE");
			// Only a non-null VALUE is parsed; a value that parses without error leaves the map as
			// it was.
			if (value != null) {
				ExpParser parser = form._connection.getExpressionParser();
				try {
					parser.verifyCorrectExpression(myField,value,verifyForPattern);
				} catch (final XDLEPException le) {
					setXDFormPropertyInvalid(prop,le);
				} /*endtry*/
			} else 
				setXDFormPropertyValid(prop);
		} /*endfor*/
	} /*end validateQueryValues*/

	private void setXDFormPropertyInvalid(XDFormProperty prop,XDLEPException ex) throws XDException {
		_validationStatus.put(prop,ex);
	} /*end setXDFormPropertyInvalid*/
	
	private void setXDFormPropertyValid(XDFormProperty prop) throws XDException {
		_validationStatus.remove(prop);
	} /*end setXDFormPropertyValid*/
	
	private void verifyXDFormProperty(XDFormProperty prop) throws XDException {
		if (prop == null) 
			throw new XDException ("Attempted to get invalid property exception for a null property");
		XDForm form = null;
		// Linear scan using equals on the property's form; with no forms registered, form stays
		// null and the message shows null.
		for (Enumeration forms = _forms.elements();forms.hasMoreElements();) {
			form = (XDForm)forms.nextElement();
			if (prop.getXDForm().equals(form)) 					
				return;
		}/*endfor*/
		throw new XDException ("Query/Pattern validation attempted on property " + prop.getLabel() +
							   "which does not belong to form " + (form == null ? null : form.getLabel()));
	} /*end verifyXDFormProperty*/
	
	/**
	 * Maps each invalid property to the XDLEPException its value raised.
	 */
	private Hashtable _validationStatus = null;					
	private Vector _forms = null;
}
