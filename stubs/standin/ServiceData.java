// A stand-in for the X-Plore server (XJS): not part of the API. The data its services
// keep beside the catalog (organizer items, attachments, expressions), read from
// stubs/services.txt.
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * Reads the records of one kind from the services' data file, stubs/services.txt (lines
 * {@code KIND|field|...}; '#' starts a comment line; the file names the fields of each kind).
 */
public class ServiceData {

    public static final String FILE = "stubs/services.txt";

    /** The records of the kind, each the array of its fields after the kind. */
    public static Vector records(String kind) throws Exception {
        Vector v = new Vector();
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(FILE), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith(kind + "|")) {
                    String[] f = line.split("\\|", -1);
                    String[] fields = new String[f.length - 1];
                    System.arraycopy(f, 1, fields, 0, fields.length);
                    v.addElement(fields);
                }
            }
        }
        finally {
            in.close();
        }
        return v;
    }
}
