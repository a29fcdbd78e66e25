package com.i2.explore.jaguar.common.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The log of the jaguar code. Each entry is a line that starts with the date and time
 * in brackets, <code>[MM/dd/yyyy HH:mm:ss]</code>, the form that
 * {@link com.i2.explore.jaguar.common.adminutil.LogFilePtr} indexes log files by.
 * Entries go to the standard error stream.
 */
public class ServerLog
{
    private ServerLog()
    {
    }

    /**
     * The areas whose activity is logged.
     */
    public static FunctionalityFlags _show = new FunctionalityFlags();

    /**
     * Logs an information message.
     */
    public static void info(String message)
    {
        write("INFO", message);
    }

    /**
     * Logs an error message.
     */
    public static void errorLog(String message)
    {
        write("ERROR", message);
    }

    /**
     * Logs the stack trace of <i>t</i>.
     */
    public static void dumpStackTrace(Throwable t)
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        t.printStackTrace(pw);
        pw.flush();
        write("ERROR", sw.toString());
    }

    private static synchronized void write(String level, String message)
    {
        String stamp = new SimpleDateFormat(DATE_TIME_FORMAT).format(new Date());
        System.err.println("[" + stamp + "] " + level + ": " + message);
        System.err.flush();
    }

    private static final String DATE_TIME_FORMAT = "MM/dd/yyyy HH:mm:ss";
}
