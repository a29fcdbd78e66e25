package com.i2.explore.jaguar.common.ejbintf;

import com.i2.explore.jaguar.common.uom.FormulaData;
import com.i2.explore.jaguar.common.uom.UomInfo;
import com.i2.explore.xdapi.XDException;

import java.util.Vector;

/**
 * The unit of measure calls of the server.
 * The client reaches it through {@link AppConnection}.
 */
public interface UnitService {

    /**
     * Get all units (UomInfo objects).
     *
     * @return the result from the server
     * @throws XDException
     */
    Vector getUnits() throws XDException;

    /**
     * Get the unit with the given id.
     *
     * @param uomId
     * @return the result from the server
     * @throws XDException
     */
    UomInfo getUnit(long uomId) throws XDException;

    /**
     * Get the ids of the units the unit converts to.
     *
     * @param uomId
     * @return the result from the server
     * @throws XDException
     */
    Vector getTargetUnits(long uomId) throws XDException;

    /**
     * Get the conversion formula between two units.
     *
     * @param fromUomId
     * @param toUomId
     * @return the result from the server
     * @throws XDException
     */
    FormulaData getFormula(long fromUomId, long toUomId) throws XDException;

    /**
     * Get all unit conversions (UomConversionRef objects).
     *
     * @return the result from the server
     * @throws XDException
     */
    Vector getUomConversions() throws XDException;
}
