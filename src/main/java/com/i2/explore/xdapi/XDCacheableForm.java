package com.i2.explore.xdapi;

/**
 * A copy of a form that a program may keep (and serialize) to make forms
 * from later without asking the server again: see XDForm.getXDCacheableForm
 * and XDBaseConnection.createXDFormFromXDCacheableForm.
 */
public interface XDCacheableForm extends java.io.Serializable
{
}
