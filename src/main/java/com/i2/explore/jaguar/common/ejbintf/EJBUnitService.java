package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.EJBObject;

/**
 * Remote interface of the unit service bean on the server: the methods of {@link UnitService},
 * each with the session information of the calling client first.
 */
public interface EJBUnitService extends EJBObject {

    Vector getUnits(EJBSessionInfo session) throws XDException, RemoteException;

    UomInfo getUnit(EJBSessionInfo session, long uomId) throws XDException, RemoteException;

    Vector getTargetUnits(EJBSessionInfo session, long uomId) throws XDException, RemoteException;

    FormulaData getFormula(EJBSessionInfo session, long fromUomId, long toUomId)
            throws XDException, RemoteException;

    Vector getUomConversions(EJBSessionInfo session) throws XDException, RemoteException;
}
