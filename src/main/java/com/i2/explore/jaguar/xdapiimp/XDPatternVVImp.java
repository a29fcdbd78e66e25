package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.dbdata.PatternVVInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDPatternVV;
import com.i2.explore.xdapi.XDPatternVVTypeENC;
import com.i2.explore.xdapi.XDProperty;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.Pattern;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;

public class XDPatternVVImp extends XDObjectImp implements XDPatternVV {
	
	public XDPatternVVImp(XDBaseConnectionImp connection,
											XDProperty property,PatternVVInfo info)
														throws XDException {
			super(0L,connection);
			_property = property;
			_patternInfo = info;
	}

	/**
	 * The XDPatternVVTypeENC indicatating the type of this pattern.
	 */
	public XDPatternVVTypeENC getType(  ) throws XDException {
		String typeName = _patternInfo.getType();
		XDPatternVVTypeENC typeENC = XDPatternVVTypeENC.NONE;
		if ( typeName.equals("I"))
			typeENC = XDPatternVVTypeENC.I2;
		else if ( typeName.equals("U"))
			typeENC = XDPatternVVTypeENC.UNIX;
		return typeENC;
	}// end of getType
	
/**
 	 * Return the name of this pattern valid value.
	 * The name is the one used on screen and can be used in the LEP.
 	 * @return The display name of this XDPatternVV.
 	 */
  	 public  String getLabel( ) throws XDException {
  		return _patternInfo.getLabel();
  	 }// end of getLabel
  	
	 /**
	 	 * Returns a reference to the the value associated with this XDPatternVV.
	 	 * @return Value assciated with this XDPatternVV.
	 	 */
	 public String getValue( ) throws XDException {
	 	return _patternInfo.getValue();
	 }// end of getValue
	 
	/**
	 * Return a reference to the description for this XDPatternVV
	 * @return the comment from 	XDPatternVV description.
	 */
		   
	public String getComment( ) throws XDException {
			return _patternInfo.getComment();
	}// end of getComment

	/**
	 * Return a reference to the pattern for this XDPatternVVImp.
	 * @return the pattern for this XDPatternVVImp.
	 */
	 
	 public String getRegularExpression() throws XDException {
		return _patternInfo.getRegularExpression();
	 }
	 /**
	  * Indicates whether a string matches one of the pattern(s) in 
	  * a vector of pattern strings.
	  */
	  
	 public static boolean validate(String value, Vector pvvs) throws XDException {
		 Perl5Matcher pm = new Perl5Matcher();
		 pm.setMultiline(false);
		 Perl5Compiler pc = new Perl5Compiler();
		 try {
			 for (Enumeration e = pvvs.elements();e.hasMoreElements();) {
				 String expression = (String)e.nextElement();
				 Pattern pattern = pc.compile(expression, 16);
				 if (pm.matches(value,pattern)) {
					 return true;
				 }/*endif*/
			 } /*endfor*/
		 } catch (MalformedPatternException e) {
			 throw new XDException(e.getMessage());
		 } /*endtry*/
		 return false;
	 }/*end validate*/
	 
	  /* Does nothing.
	 	 */
	 
	 
	public void saveToDB() throws XDException {
		// this needs to look like the XDEnum
	}
	
	public XDPatternVVImp getPatternVVFromDB(String PVVName)
												throws XDException {
		
		Vector pvvs = new Vector(Arrays.asList(_property.getPatternValidValues()));
		for (Enumeration e = pvvs.elements();e.hasMoreElements();) {
			XDPatternVVImp pvv = (XDPatternVVImp) e.nextElement();
			if (pvv.getLabel().equals(PVVName))
				return pvv;
		}/*endfor*/
		throw new XDException("No pattern valid value named " + 
										'"' + PVVName + "\" found.");

	}/*end getPatternVVFromDB*/
	
	private XDProperty _property = null;
	private PatternVVInfo _patternInfo = null;

	final static String _pvvTable = "S_PVV_CLASS";
	final static String _nameAlias = "S_PVV_PATTERN_NAME";
	final static String _valueAlias = "S_PVV_PATTERN_VALUE";
	final static String _typeAlias = "S_PVV_PATTERN_TYPE";
	final static String _exprAlias = "S_PVV_UNIX_EXPR";
	final static String _commentAlias = "S_PVV_COMMENT";
 }//end class XDPatternVVImp
