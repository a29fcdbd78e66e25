package com.i2.explore.xdapilog;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The client log of the API: while logging is on, the API's classes write an entry for their
 * calls (with the time they took) into it.
 * <p>
 * The log is written to the file named by the system property <code>xdapi.logfile</code>, which
 * is appended to; when the property is not set, logging stays off. Each start is matched by a
 * stop: the log ends when the last start has been stopped.
 * The API's classes test {@link #_debugmode} before they build an entry.
 */
public class ClientLog
{
    /** The system property that names the log file */
    public static final String LOG_FILE_PROPERTY = "xdapi.logfile";

    /** True while logging is on */
    public static volatile boolean _debugmode = false;

    private ClientLog()
    {
    }

    /**
     * Returns the current time, which a call keeps as its start time for its log entry.
     *
     * @return the current time in milliseconds
     */
    public static long getCurrentTime()
    {
        return System.currentTimeMillis();
    }

    /**
     * Starts logging, to the file named by the system property xdapi.logfile. If logging is on
     * already, the log goes on until one more stop.
     *
     * @return true if logging is on, false if the property is not set or the log file could
     *         not be opened
     */
    public static synchronized boolean startLogging()
    {
        if (_debugmode)
        {
            _starts++;
            return true;
        }
        String fileName = System.getProperty(LOG_FILE_PROPERTY);
        if (fileName == null || fileName.length() == 0)
            return false;
        try
        {
            _out = new PrintWriter(new FileWriter(fileName, true), true);
        }
        catch (IOException e)
        {
            return false;
        }
        _fileName = fileName;
        _starts = 1;
        _debugmode = true;
        _out.println(formatTime(getCurrentTime()) + " Client logging started");
        return true;
    }

    /**
     * Matches a start; the stop of the last start ends logging and closes the log file.
     * Nothing happens if logging is off.
     *
     * @throws ClientLogException if the log could not be written
     */
    public static synchronized void stopLogging() throws ClientLogException
    {
        if (!_debugmode || --_starts > 0)
            return;

        _debugmode = false;
        _out.println(formatTime(getCurrentTime()) + " Client logging stopped");
        boolean failed = _out.checkError();
        _out.close();
        _out = null;
        if (failed)
            throw new ClientLogException("error writing the client log " + _fileName);
    }

    /**
     * Writes an entry into the log, if logging is on. The entry holds the time, the connection,
     * the kinds set in the options, the name of the call and the time it took (when a start time
     * is given), the message, and the dump of the object when the options ask for it.
     *
     * @param startTime the time the call started (from getCurrentTime()), or 0 for an entry
     *                  that is not timed
     * @param methodName the name of the call, or null
     * @param message the message, or null
     * @param object the object of the call, or null
     * @param options the kind of the entry
     * @param connectionId the ID of the connection, or null
     */
    public static synchronized void debug(long startTime, String methodName, String message, Object object,
            ClientLogOptions options, String connectionId)
    {
        if (!_debugmode)
            return;

        long now = getCurrentTime();
        StringBuffer buf = new StringBuffer();
        buf.append(formatTime(now));
        buf.append(" [").append(connectionId == null ? "-" : connectionId).append("]");
        buf.append(" ").append(getKinds(options));
        if (methodName != null)
            buf.append(" ").append(methodName);
        if (startTime > 0)
            buf.append(" (").append(now - startTime).append(" ms)");
        if (message != null)
            buf.append(": ").append(message);
        _out.println(buf.toString());

        if (options != null && options._objectDump && object != null)
            _out.println(object.toString());
    }

    /**
     * @return the kinds set in the options, such as "LLI,QUERY", or "-" when none is set
     */
    private static String getKinds(ClientLogOptions options)
    {
        StringBuffer buf = new StringBuffer();
        if (options != null)
        {
            if (options._lli) buf.append(",LLI");
            if (options._xdapi) buf.append(",XDAPI");
            if (options._query) buf.append(",QUERY");
            if (options._edit) buf.append(",EDIT");
            if (options._getForms) buf.append(",GETFORMS");
        }
        return buf.length() == 0 ? "-" : buf.substring(1);
    }

    private static String formatTime(long time)
    {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date(time));
    }

    /** The writer of the log while logging is on */
    private static PrintWriter _out = null;

    /** The name of the log file while logging is on */
    private static String _fileName = null;

    /** The starts not yet matched by a stop */
    private static int _starts = 0;
}
