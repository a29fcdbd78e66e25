package com.i2.explore.jaguar.common.adminutil;

import java.io.Serializable;

/**
 * Where the lines of one date start in a log file, and how many there are.
 */
public class CursorInfo implements Serializable
{
    public CursorInfo( long cursorPosn, int numOfLines )
    {
        _cursorPosn = cursorPosn;
        _numOfLines = numOfLines;
    }

    public String toString()
    {
        return "position = " + _cursorPosn + ", lines = " + _numOfLines;
    }

    /** File position of the first line. */
    public long _cursorPosn;

    /** Number of lines. */
    public int _numOfLines;
}
