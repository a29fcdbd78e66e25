package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.jaguar.common.uom.FormulaData;

/**
 * A unit conversion formula together with the direction in which it is to be
 * applied: FormulaData.FORWARD (100) when the formula converts from the source
 * unit to the target unit as stored, FormulaData.REVERSE (200) when only the
 * formula of the opposite conversion exists and is applied backwards.
 */
class DirectionFormula {

    /**
     * @param thisFormula the conversion formula
     * @param direction FormulaData.FORWARD or FormulaData.REVERSE
     */
    DirectionFormula(FormulaData thisFormula, int direction) {
        _thisFormula = thisFormula;
        _direction = direction;
    }

    /** The formula. */
    FormulaData _thisFormula;

    /** FormulaData.FORWARD or FormulaData.REVERSE. */
    int _direction;
}
