package com.i2.explore.jaguar.common.core;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * A PrintWriter whose lines go to {@link ServerLog#info}, one log entry per line.
 */
public class ServerLogPrintWriter extends PrintWriter
{
    public ServerLogPrintWriter()
    {
        super(new LineWriter(), true);
    }

    /**
     * Collects characters up to each end of line and logs the line.
     */
    private static class LineWriter extends Writer
    {
        public void write(char[] cbuf, int off, int len)
        {
            for (int i = off; i < off + len; i++)
            {
                char c = cbuf[i];
                if (c == '\n')
                {
                    ServerLog.info(_line.toString());
                    _line.setLength(0);
                }
                else if (c != '\r')
                {
                    _line.append(c);
                }
            }
        }

        public void flush()
        {
        }

        public void close()
        {
            if (_line.length() > 0)
            {
                ServerLog.info(_line.toString());
                _line.setLength(0);
            }
        }

        private StringBuffer _line = new StringBuffer();
    }
}
