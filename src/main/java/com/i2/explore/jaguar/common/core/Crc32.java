package com.i2.explore.jaguar.common.core;

import java.io.UnsupportedEncodingException;

/**
 * CRC-32 checksums (the polynomial of ISO 3309 / ITU-T V.42, as in zip) used as short
 * signatures of strings.
 */
public class Crc32
{
    public Crc32()
    {
    }

    /**
     * Returns the CRC-32 of the UTF-8 bytes of <i>str</i>, continuing from the checksum
     * <i>crc</i> (0 to start a new one).
     */
    public long getStrSignature(String str, int crc)
    {
        byte[] bytes;
        try
        {
            bytes = str.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            bytes = str.getBytes();
        }

        int c = ~crc;
        for (int i = 0; i < bytes.length; i++)
        {
            c = TABLE[(c ^ bytes[i]) & 0xff] ^ (c >>> 8);
        }
        return (~c) & 0xffffffffL;
    }

    private static final int[] TABLE = makeTable();

    private static int[] makeTable()
    {
        int[] table = new int[256];
        for (int n = 0; n < 256; n++)
        {
            int c = n;
            for (int k = 0; k < 8; k++)
            {
                if ((c & 1) != 0)
                    c = 0xedb88320 ^ (c >>> 1);
                else
                    c = c >>> 1;
            }
            table[n] = c;
        }
        return table;
    }
}
