/*
 * Maps each database functionality to the first database version that supports it, and compares a
 * database version against that minimum. The versions are compared part by part as numbers.
 */
package com.i2.explore.jaguar.xdapiimp;

import com.i2.explore.xdapi.XDDBFunctionalityENC;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDUtil;

import java.util.Hashtable;

/**
 * Knows from which database version on each functionality of XDDBFunctionalityENC is supported.
 */
class DBVersionHelper
{
	private static final Hashtable _supportedVersions = new Hashtable();

	static
	{
		_supportedVersions.put(XDDBFunctionalityENC.LOCALIZATION, "6.0");
		_supportedVersions.put(XDDBFunctionalityENC.SRM_COMMON_CURRENCY_MODEL, "6.5");
	}

	static String getDBFunctionalitySupportedVersion(XDDBFunctionalityENC functionality) throws XDException
	{
		String version = (String) _supportedVersions.get(functionality);
		if (version == null)
		{
			throw new XDException("Unknown database functionality: " + functionality);
		}
		return version;
	}

	static boolean isDBFunctionalitySupported(XDDBFunctionalityENC functionality, String dbVersion) throws XDException
	{
		if (dbVersion == null)
		{
			return false;
		}
		String[] required = XDUtil.parseVersion(getDBFunctionalitySupportedVersion(functionality));
		String[] actual = XDUtil.parseVersion(dbVersion);
		for (int i = 0; i < required.length; i++)
		{
			// Parts missing from the actual version count as zero, so the first differing part
			// decides. For example, actual 6.4 against required 6.5 compares 4 with 5 and returns
			// false.
			int have = (i < actual.length) ? toNumber(actual[i]) : 0;
			int need = toNumber(required[i]);
			if (have != need)
			{
				return have > need;
			}
		}
		return true;
	}

	private static int toNumber(String part)
	{
		int end = 0;
		while (end < part.length() && Character.isDigit(part.charAt(end)))
		{
			end++;
		}
		// Only the leading digits of a part count, and a part with none counts as 0.
		return (end == 0) ? 0 : Integer.parseInt(part.substring(0, end));
	}
}
