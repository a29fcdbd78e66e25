package com.i2.explore.jaguar.common.ejbproxy;

import com.i2.explore.jaguar.common.ejbintf.EJBUnitService;
import com.i2.explore.jaguar.common.ejbintf.EJBUnitServiceHome;
import com.i2.explore.jaguar.common.ejbintf.UnitService;
import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.xdapi.XDException;

import java.rmi.RemoteException;
import java.util.Vector;

import javax.ejb.RemoveException;

/**
 * Proxy class for distributed calls of the unit service: each call goes to the
 * unit service bean on the server with the session information.
 */
public class EJBUnitServiceProxy extends EJBProxy implements UnitService {

    private EJBUnitService _unitSvc = null;

    /**
     * CTOR - Connect this client proxy to the server resource.
     * The server URL, server type and session information are taken
     * from the given application connection proxy.
     *
     * @param appProxy - application connection proxy
     * @throws XDException
     */
    public EJBUnitServiceProxy(EJBProxy appProxy) throws XDException {
        EJBUnitServiceHome home = (EJBUnitServiceHome) lookupServiceHome(appProxy, "EJBUnitServiceHome", EJBUnitServiceHome.class);
        try {
            _unitSvc = home.create();
        } catch (Exception e) {
            throw new XDException(e);
        }
    }

    /**
     * Get all units (UomInfo objects).
     *
     * @return the result from the server
     * @throws XDException
     */
    public Vector getUnits() throws XDException {
        try {
            Vector result = _unitSvc.getUnits(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the unit with the given id.
     *
     * @param uomId
     * @return the result from the server
     * @throws XDException
     */
    public UomInfo getUnit(long uomId) throws XDException {
        try {
            UomInfo result = _unitSvc.getUnit(getSessionInfo(), uomId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the ids of the units the unit converts to.
     *
     * @param uomId
     * @return the result from the server
     * @throws XDException
     */
    public Vector getTargetUnits(long uomId) throws XDException {
        try {
            Vector result = _unitSvc.getTargetUnits(getSessionInfo(), uomId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get the conversion formula between two units.
     *
     * @param fromUomId
     * @param toUomId
     * @return the result from the server
     * @throws XDException
     */
    public FormulaData getFormula(long fromUomId, long toUomId) throws XDException {
        try {
            FormulaData result = _unitSvc.getFormula(getSessionInfo(), fromUomId, toUomId);
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Get all unit conversions (UomConversionRef objects).
     *
     * @return the result from the server
     * @throws XDException
     */
    public Vector getUomConversions() throws XDException {
        try {
            Vector result = _unitSvc.getUomConversions(getSessionInfo());
            resetLastAccessTimeStamp();
            return result;
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }

    /**
     * Ensure resource cleanup and remove the server session bean
     * @throws XDException
     */
    public void cleanup() throws XDException {
        try {
            _sessionInfo = null;
            _unitSvc.remove();
        } catch (RemoveException re) {
            throw new XDException(re);
        } catch (RemoteException re) {
            throw new XDException(re);
        }
    }
}
