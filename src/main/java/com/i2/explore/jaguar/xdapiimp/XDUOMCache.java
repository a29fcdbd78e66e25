package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.ejbintf.UnitService;
import com.i2.explore.jaguar.common.entitycache.FormulaDataCache;
import com.i2.explore.jaguar.common.entitycache.UomCache;
import com.i2.explore.jaguar.common.entitycache.UomConvCache;
import com.i2.explore.jaguar.common.entitygroup.EntityGroup;
import com.i2.explore.jaguar.common.entitygroup.EntityGroupList;
import com.i2.explore.jaguar.common.entitygroup.EntitySearch;
import com.i2.explore.jaguar.common.serveriface.DataLoadException;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomConversionRef;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDUOM;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XDUOMCache {
	
	public XDUOMCache (XDBaseConnectionImp myConnection,
	                   EntityGroupList myEntityGroupList,
	                   UnitService myUnitService,
	                   boolean getEntityGroups)
	               throws XDException {
		
		_connection = myConnection;
		// Entity groups are used only when the caller asks for them and the connection caches
		// metamodel data. Otherwise every lookup goes to the unit service.
		_haveEntityGroups = getEntityGroups & _connection.isMetamodelCaching();
		_unitService = myUnitService;
		if (_haveEntityGroups) {
			_entityManager = myEntityGroupList;
			// Each cache is registered as its group's finder, so the group lookups below load
			// unit, conversion and formula data through these caches.
			FormulaDataCache formulaDataCache = new FormulaDataCache(null, _entityManager);
			_entityManager.getFormulaDataGroup().registerFinder(formulaDataCache);
			UomCache uomCache = new UomCache(null, _entityManager);
			_entityManager.getUomInfoGroup().registerFinder(uomCache);
			UomConvCache uomConvCache = new UomConvCache(null, _entityManager);
			_entityManager.getUomConvGroup().registerFinder(uomConvCache);

		} // end if (_haveEntityGroups)
		// These tables are filled only when metamodel caching is on. With it off they stay empty,
		// and every lookup is repeated.
		_xduomFromID = new Hashtable();
		_xduomFromNameAndSym = new Hashtable();
		_formulaIDFromTwoIDs = new Hashtable();
		_formulaDataFromID = new Hashtable();
		
	} // end constructor XDUOMCache
	
	//********************************************************************************
	/**
	  * Gets the XDUOM for a name and display symbol.
	  * @param uomName the name of the unit of measure
	  * @param uomDisplaySymbol the display symbol of the unit of measure
	  * @return the XDUOM object for the name and display symbol
	  * @exception XDException when there is an error getting the XDUOM
	**/
	XDUOM getXDUOM (String uomName,
	                String uomDisplaySymbol)
	    throws XDException {
		// The key is the name and symbol joined with no separator, e.g. "Meter" and "m" give
		// "Meterm"; the same join is used when storing.
		XDUOM xduom = (XDUOM)_xduomFromNameAndSym.get(uomName+ uomDisplaySymbol);
		if (xduom != null) {
			if (_debug) {
				System.out.println ("Returning XDUOM for "+uomName+" from local XDUOM cache");
			}
		}
		else {
			UomInfo thisInfo = null;
			if (_haveEntityGroups) {
				try {
					if (_debug) {
						System.out.println ("Fetching UomInfo for "+uomName+" from local UomInfo cache");
					}
					EntityGroup uomGroup = _entityManager.getUomInfoGroup(); 

					// load entire uomInfo cache
					Enumeration uomInfos = uomGroup.getAllEntities();
					// This is a linear scan over all units. A match needs both name and symbol to
					// be exactly equal, and the first match wins.
					while (uomInfos.hasMoreElements()) {
						UomInfo info = (UomInfo) uomInfos.nextElement();
						if (info.getName().equals(uomName) && info.getSymbol().equals(uomDisplaySymbol))
						{ thisInfo = info; break; }										}
				}
				catch (DataLoadException e) {
					throw ExceptionFactory.convertLocalException(e);
				}
			}
			else {
				if (_debug) {
					System.out.println ("Fetching UomInfo for "+uomName+" from server UomInfo cache");
				}
				try {
					Vector uoms = _unitService.getUnits();
					for(int i=0; i<uoms.size(); i++)
					{
						UomInfo info = (UomInfo)uoms.elementAt(i);
						if (info.getName().equals(uomName) && info.getSymbol().equals(uomDisplaySymbol))
							{ thisInfo = info; break; }
					}
				}
				catch (XDException e) {
					throw ExceptionFactory.convertRemoteException(e);
				}
			} // end else
			// A unit that matches no name and symbol is an error, not a null result.
			if (thisInfo == null)
				throw new XDException("Failed to find unit "+uomName+" with symbol "+uomDisplaySymbol);
			xduom = new XDUOMImp(_connection,thisInfo);
			Long ID = new Long(xduom.getObjectID());
			// Without metamodel caching, each call builds a new XDUOMImp, so callers cannot rely
			// on getting the same instance twice.
			if (_connection.isMetamodelCaching())
			{
				_xduomFromID.put(ID,xduom);
				_xduomFromNameAndSym.put(thisInfo.getName()+ thisInfo.getSymbol(),xduom);
			}
		} // end else xduom = null
		return xduom;
		
	} // end method getXDUOM
	
	//********************************************************************************
	/**
	  * Gets the XDUOM by ID.
	  * @param uomID the unique id for the unit of measure
	  * @return the XDUOM for the ID
	  * @exception XDException when there is an error getting the XDUOM
	**/
	XDUOM getXDUOM (long uomID)
	    throws XDException {
		// ID 0 yields null without any lookup.
		if (uomID == (long) 0)
			return null;
		Long ID = new Long(uomID);
		XDUOM xduom = (XDUOM)_xduomFromID.get(ID);
		if (xduom != null) {
			if (_debug) {
				System.out.println ("Returning XDUOM for "+uomID+" from local XDUOM cache");
			}
		} // end if (xduom != null)
		else {
			UomInfo thisInfo;
			if (_haveEntityGroups) {
				try {
					if (_debug) {
						System.out.println ("Fetching UomInfo for "+uomID+" from local UomInfo cache");
					}
					EntityGroup uomGroup = _entityManager.getUomInfoGroup(); 
					EntitySearch search = new EntitySearch(0,new Long(uomID));
					thisInfo = (UomInfo)uomGroup.findEntity(search);
				}
				catch (DataLoadException e) {
					throw ExceptionFactory.convertLocalException(e);
				}
			}
			else {
				if (_debug) {
					System.out.println ("Fetching UomInfo for "+uomID+" from server UomInfo cache");
				}
				try {
					thisInfo = _unitService.getUnit(uomID);
				}
				catch (XDException e) {
					throw ExceptionFactory.convertRemoteException(e);
				}
			} // end else
			xduom = new XDUOMImp(_connection,thisInfo);
			if (_connection.isMetamodelCaching())
			{
				_xduomFromID.put(ID,xduom);
				// Storing under both keys lets a later name-and-symbol lookup reuse an object
				// first fetched by ID, and the other way round.
				_xduomFromNameAndSym.put(thisInfo.getName()+ thisInfo.getSymbol(),xduom);
			}
		} // end else xduom = null
		return xduom;
		
	} // end method getXDUOM
	
	//********************************************************************************
	/**
	  * Gets a Vector of Longs that are the IDs of the target units associated with the
	  * from unit as determined via UomConv objects.
	  * @param uomID the unit ID we want to convert from
	  * @return the IDs of the target units
	  * @exception XDException when there is an error getting the data
	**/
	Vector getTargetUnits (long uomID)
	       throws XDException {
		Vector displayIDVec = null;
		if (_haveEntityGroups) {
			try {
				if (_debug) {
					System.out.println ("Fetching target units for "+uomID+" from local UomInfo cache");
				}
				EntityGroup uomConvGroup = _entityManager.getUomConvGroup(); 
				EntitySearch search = new EntitySearch(0,new Long(uomID));
				Vector uomConvVec = uomConvGroup.findCollection(search);
                // On this path, a unit with no conversions yields an empty Vector, never null.
                if (uomConvVec == null)
                    uomConvVec = new Vector(); // no conversions found
                displayIDVec = gatherTargetIDs(uomConvVec);
			}
			catch (DataLoadException e) {
				throw ExceptionFactory.convertLocalException(e);
			}
		} // end if (_haveEntityGroups)
		else {
			if (_debug) {
				System.out.println ("Fetching target units for "+uomID+" from server");
			}
			try {
				displayIDVec = _unitService.getTargetUnits(uomID);
			}
			catch (XDException e) {
				throw ExceptionFactory.convertRemoteException(e);
			}
		} // end else
		return displayIDVec;
		
	} // end method getTargetUnits
	
	//********************************************************************************
	/**
	  * Iterate over a Vector of UomConversionRef objects and build up a Vector of
	  * the target units' IDs.
	  * @param uomConvVector the UomConversionRef objects
	  * @return the Vector of target IDs
	**/
	private Vector gatherTargetIDs (Vector uomConvVector) {
		int tmpsize = uomConvVector.size();
		Vector idVector = new Vector(tmpsize);
		Enumeration uomConvElems = uomConvVector.elements();
		while (uomConvElems.hasMoreElements()) {
			UomConversionRef uomConv = (UomConversionRef)uomConvElems.nextElement();
			// Target IDs keep the order of the conversion records, and duplicates are kept.
			Long id = new Long(uomConv._targetId);
			idVector.addElement(id);
		}
		return idVector;
	}
		
	//********************************************************************************
	/**
	  * Get a FormulaData object for the from unit ID and to unit ID.
	  * @param fromUnitID the unit ID we are converting from
	  * @param toUnitID the unit ID we are converting to
	  * @return the FormulaData object, or null if there isnt one for the from
	  *         and to combination
	  * @exception XDException when there is an error getting the data
	**/
	private FormulaData getFormula (long fromUnitID,
	                                long toUnitID)
	            throws XDException {
		FormulaData retval = null;
		// The key is built from the ordered pair, e.g. from 12 to 34 gives "12_34"; "34_12" is a
		// separate entry.
		String index = ""+fromUnitID + "_" + toUnitID;
		// This is a two-level cache: pair key to formula ID, then formula ID to FormulaData, so
		// several pairs can share one FormulaData.
		String formulaID = (String)_formulaIDFromTwoIDs.get(index);
		if (formulaID != null) {
			if (_debug) {
				System.out.println ("Returning formula data for "+fromUnitID+" to "+toUnitID+" from local XDUOM cache");
			}
			retval = (FormulaData)_formulaDataFromID.get(formulaID);
		} // end if (formulaID != null)
		else {
			if (_haveEntityGroups) {
				try {
					if (_debug) {
						System.out.println ("Fetching formula data for "+fromUnitID+" to "+toUnitID+" from local FormulaData cache");
					}
					retval = _entityManager.getFormulaData(fromUnitID, toUnitID);
				}
				catch (DataLoadException e) {
					throw ExceptionFactory.convertLocalException(e);
				}
			} // end if (_haveEntityGroups)
			else {
				if (_debug) {
					System.out.println ("Fetching formula data for "+fromUnitID+" to "+toUnitID+" from server");
				}
				try {
					retval = _unitService.getFormula(fromUnitID,toUnitID);
				}
				catch (XDException e) {
					throw ExceptionFactory.convertRemoteException(e);
				}
			} // end else
			// Absent formulas are not cached, so a missing pair is fetched again on every call,
			// including the forward miss in getBiDirectionFormula.
			if (retval == null)
			{
				return null; // nothing to cache
			}
			
			if (_connection.isMetamodelCaching())
			{
				formulaID = ""+retval.getId();
				_formulaIDFromTwoIDs.put(index,formulaID);
				// An existing entry for this formula ID is kept, so pairs sharing a formula keep
				// using the first stored object.
				if (_formulaDataFromID.get(formulaID) == null) {
					_formulaDataFromID.put(formulaID,retval);
				}
			}
		} // end else
		return retval;
		
	} // end method getFormula
	
	//********************************************************************************
	/**
	  * Gets a DirectionFormula object for a to and from unit ID.
	  * @param fromUOMID the ID of the unit we are converting from
	  * @param toUOMID the ID of the unit we are converting to
	  * @return the DirectionFormula object
	  * @exception XDException when there is an error getting the data
	**/
	DirectionFormula getBiDirectionFormula (long fromUOMID,
	                                        long toUOMID)
	               throws XDException {
		// 100 marks a formula found for (from, to). 200 marks that only the reverse pair (to,
		// from) has one, and that direction is handed to FormulaData.convert with it.
		int direction = 100;
		FormulaData thisFormula = getFormula(fromUOMID,toUOMID);
		if (thisFormula == null) {
			thisFormula = getFormula(toUOMID,fromUOMID);
			direction = 200;
		}
		if (thisFormula == null)
			throw new XDException("Failed to find formula for conversion.");
		return new DirectionFormula(thisFormula,direction);
		
	} // end method getBiDirectionFormula
	
	// For Triangulation of Currencies
	Vector getDirectionFormulasForTriangulation(XDUOM refUOM, XDUOM fromUOM, XDUOM toUOM, String value) throws XDException
	{
		// Builds the two hops, from to ref and then ref to to. Each hop tries the forward pair
		// first and then the reverse pair with direction 200. The Vector is in hop order, and the
		// caller applies the hops in that sequence.
		long fromID = ((XDUOMImp)fromUOM).getObjectIDValue();
		long toID = ((XDUOMImp)toUOM).getObjectIDValue();
		long refID = ((XDUOMImp)refUOM).getObjectIDValue();
		
		// The same unit gives null, not an empty Vector.
		if(fromID == toID)
			return null;
			
		DirectionFormula fd1 = null, fd2 = null;
		Vector vec = new Vector();

		FormulaData firstFormula = this._connection.getUOMCache().getFormula(fromID, refID);
		if ( firstFormula == null ) {
			firstFormula = this._connection.getUOMCache().getFormula(refID, fromID);
			fd1 = new DirectionFormula(firstFormula, 200);
		} else {
			fd1 = new DirectionFormula(firstFormula, 100);
		}
		// When both lookups fail, the DirectionFormula built above with a null formula is
		// discarded by this throw.
		if (firstFormula == null)
			throw new XDException("Unable to find conversion formula for "+fromUOM.getName()+" to "+refUOM.getName() );
		FormulaData secondFormula = this._connection.getUOMCache().getFormula(refID, toID);
		if ( secondFormula == null ) {
			secondFormula = this._connection.getUOMCache().getFormula(toID, refID);
			fd2 = new DirectionFormula(secondFormula, 200);
		} else {
			fd2 = new DirectionFormula(secondFormula, 100);
		}
		if (secondFormula == null)
			throw new XDException("Unable to find conversion formula for "+refUOM.getName()+" to "+toUOM.getName() );		
		vec.addElement(fd1);
		vec.addElement(fd2);
		return vec;
	}
	
	
	private XDBaseConnectionImp _connection = null;
	private boolean _haveEntityGroups = false;
	private EntityGroupList _entityManager;
	private UnitService _unitService;
	private Hashtable _xduomFromID;
	private Hashtable _xduomFromNameAndSym;
	private Hashtable _formulaIDFromTwoIDs;
	private Hashtable _formulaDataFromID;
	private boolean _debug = false;
	
} // end class XDUOMCache
