package com.i2.explore.jaguar.xdapiimp;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.i2.explore.xdapi.XDException;

import org.junit.jupiter.api.Test;

class XDCustomServiceImpTest
{
    @Test
    void argumentsMustBeSerializable()
    {
        XDCustomServiceImp service = new XDCustomServiceImp(null);
        assertThrows(XDException.class, () -> service.invoke("Svc", "run", new Object[] {"ok", new Object()}));
    }
}
