// A stand-in for the X-Plore server (XJS): not part of the API. The server's own settings
// (the serverconfig records of stubs/services.txt), its alias table and the log files it writes.
package standin;

import com.i2.explore.jaguar.common.config.GenericConfig;
import com.i2.explore.jaguar.common.config.ServerConfig;
import com.i2.explore.srmsecure.SRMSecure;
import com.i2.explore.xdapi.XDException;
import com.i2.explore.xdapi.XDLogFileTypeENC;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * The settings of the stand-in server, by ServerConfig tag (ADMIN_USER, ADMIN_PASSWORD,
 * LOG_DIR, CLUSTER_MODE, ...), its system alias table, and its log files in LOG_DIR: error.log and info.log (the
 * log file types the administration reads) and the user log files that clients write.
 * Each entry is a line that starts with the date and time in brackets,
 * {@code [MM/dd/yyyy HH:mm:ss]}, the form by which LogFilePtr indexes a log file.
 */
public class ServerFiles {

    /** The settings, read from the services' data file at first use. */
    static synchronized Properties settings() throws XDException {
        if (_settings == null) {
            _settings = properties("serverconfig");
        }
        return _settings;
    }

    /** The system alias table (the alias records), read at first use. */
    static synchronized Properties aliases() throws XDException {
        if (_aliases == null) {
            _aliases = properties("alias");
        }
        return _aliases;
    }

    // the records of the kind as names and values
    private static Properties properties(String kind) throws XDException {
        Properties p = new Properties();
        try {
            for (Enumeration e = ServiceData.records(kind).elements(); e.hasMoreElements();) {
                String[] f = (String[]) e.nextElement();
                p.setProperty(f[0], f[1]);
            }
        }
        catch (Exception e) {
            throw new XDException(e, "Can't read the " + kind + " records of " + ServiceData.FILE);
        }
        return p;
    }

    static String setting(String tag) throws XDException {
        return settings().getProperty(tag);
    }

    /** A text encrypted with the server's key, as the server keeps passwords ({1xjs}...). */
    static String encrypt(String text) throws XDException {
        try {
            return SRMSecure.encrypt(text, AppConnectionBean.key("{1xjs}"));
        }
        catch (Exception e) {
            throw new XDException(e, "Can't encrypt with the server key");
        }
    }

    /**
     * The server configuration as the administration sees it: the settings, the
     * administrator's password encrypted with the server key.
     */
    static ServerConfig serverConfig() throws XDException {
        ServerConfig config = new ServerConfig();
        try {
            // the configuration takes its values as defaults of its tags
            Method define = GenericConfig.class.getDeclaredMethod("defineDefault", new Class[] { String.class, Object.class });
            define.setAccessible(true);
            for (Enumeration e = settings().propertyNames(); e.hasMoreElements();) {
                String tag = (String) e.nextElement();
                String value = setting(tag);
                define.invoke(config, new Object[] { tag, tag.equals(ServerConfig.SC_ADMINPASSWORD) ? encrypt(value) : value });
            }
        }
        catch (XDException e) {
            throw e;
        }
        catch (Exception e) {
            throw new XDException(e, "Can't make the server configuration");
        }
        return config;
    }

    /** Creates the log files if there are none and logs the start of the server. */
    static void start(String message) throws XDException {
        logFile(XDLogFileTypeENC.ERROR).getParentFile().mkdirs();
        append(logFile(XDLogFileTypeENC.ERROR), null);
        log(XDLogFileTypeENC.INFO, "XJS", message);
    }

    /** The log file of the type: error.log or info.log in LOG_DIR. */
    static File logFile(XDLogFileTypeENC type) throws XDException {
        return new File(setting(ServerConfig.LOG_DIR), type.name().toLowerCase() + ".log");
    }

    /** Writes an entry to the log file of the type. */
    static void log(XDLogFileTypeENC type, String tag, String message) throws XDException {
        append(logFile(type), tag + ": " + message);
    }

    /**
     * Writes an entry of fields, joined by the separator (a tab if none is given), to a
     * user log file of LOG_DIR.
     */
    static void userLog(String fileName, Vector fields, String separator) throws XDException {
        StringBuffer line = new StringBuffer();
        for (int i = 0; i < fields.size(); i++) {
            line.append(i == 0 ? "" : separator == null ? "\t" : separator).append(fields.elementAt(i));
        }
        append(new File(setting(ServerConfig.LOG_DIR), fileName), line.toString());
    }

    /** Empties the log file. */
    static synchronized void clear(File file) throws XDException {
        try {
            new FileOutputStream(file).close();
        }
        catch (Exception e) {
            throw new XDException(e, "Can't clear the log file " + file);
        }
    }

    // appends the line with its time stamp (nothing if the line is null)
    private static synchronized void append(File file, String line) throws XDException {
        try {
            Writer out = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            try {
                if (line != null) {
                    out.write("[" + new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()) + "] " + line
                            + System.getProperty("line.separator"));
                }
            }
            finally {
                out.close();
            }
        }
        catch (Exception e) {
            throw new XDException(e, "Can't write the log file " + file);
        }
    }

    private static Properties _settings = null;
    private static Properties _aliases = null;
}
