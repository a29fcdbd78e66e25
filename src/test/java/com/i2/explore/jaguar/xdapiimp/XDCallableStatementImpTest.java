package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.i2.explore.xdapi.XDException;

import java.sql.Types;

import org.junit.jupiter.api.Test;

class XDCallableStatementImpTest
{
    @Test
    void parametersAreNumberedFromOneAndOnlyOutputsAreRead() throws Exception
    {
        XDCallableStatementImp call = new XDCallableStatementImp(null);
        assertThrows(XDException.class, () -> call.setString(0, "x"));
        call.setString(1, "in");
        call.registerOutParameter(2, Types.VARCHAR);
        // nothing executed yet
        assertThrows(XDException.class, () -> call.getString(2));
        assertThrows(XDException.class, () -> call.getValue(0, 0));
    }
}
