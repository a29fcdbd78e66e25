package com.i2.explore.xdapi;

import com.i2.explore.xdapilog.ClientLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.ServerSocket;

/**
 * Runs the stand-in for the X-Plore server (stubs/standin) in a JVM of its own, on a free
 * localhost port, for the tests of the jobs that need a server.
 */
public class StandInServer
{
    private final Process _process;
    private final int _port;

    private StandInServer(Process process, int port)
    {
        _process = process;
        _port = port;
    }

    /**
     * Starts the stand-in with the catalog of stubs/catalog.txt and waits until it serves.
     * The client log of the connections goes to target/standin-client.log.
     */
    public static StandInServer start() throws Exception
    {
        // Set before any connection opens, so the client log of the tests' connections goes to
        // this file. It is cleared in stop.
        System.setProperty(ClientLog.LOG_FILE_PROPERTY, "target/standin-client.log");
        int port;
        // Port 0 lets the OS pick a free port. The socket is closed so the child process can bind
        // that port.
        try (ServerSocket socket = new ServerSocket(0))
        {
            port = socket.getLocalPort();
        }
        // The child runs the same JVM and class path as the tests, so standin.StandIn and the
        // relative catalog path resolve.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        ProcessBuilder pb = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
            "standin.StandIn", String.valueOf(port), "stubs/catalog.txt");
        // Error output is merged so the wait for the banner and the failure message see both
        // streams.
        pb.redirectErrorStream(true);
        Process process = pb.start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder seen = new StringBuilder();
        String line;
        // Blocks until the banner line appears. The lines before it are kept for the failure
        // message, and end of stream means the process ended without starting.
        while ((line = out.readLine()) != null && !line.startsWith("X-Plore server stand-in"))
        {
            seen.append(line).append('\n');
        }
        if (line == null)
        {
            throw new IllegalStateException("The stand-in did not start:\n" + seen);
        }
        // Keeps reading the child's output after start, so the child never blocks on a full output
        // pipe.
        Thread drain = new Thread(() -> {
            try
            {
                while (out.readLine() != null)
                {
                }
            }
            catch (Exception e)
            {
                // the stand-in ended
            }
        });
        // A daemon thread does not keep the test JVM alive after the tests end.
        drain.setDaemon(true);
        drain.start();
        return new StandInServer(process, port);
    }

    /** The connection settings of the stand-in's database. */
    public XDConfigEntry config() throws XDException
    {
        // A one-entry config in the new format that points at the child's port. Index 0 is that
        // entry.
        return XDManager.readConfig(new StringReader("<\ndbtype = \"ejb\"\nlabel = \"Parts\"\ndblabel = \"PARTS\"\n"
            + "j2eeserver = \"standin\"\nserverurl = \"rmi://localhost:" + _port + "\"\n>\n"))[0];
    }

    /** Logs in to the stand-in. */
    public XDConnection connect(String user, String password) throws XDException
    {
        return XDManager.createXDConnection(config(), user, password);
    }

    public void stop() throws InterruptedException
    {
        // Waits for the process to end before the log property is cleared and the next class
        // starts its own server.
        _process.destroy();
        _process.waitFor();
        System.clearProperty(ClientLog.LOG_FILE_PROPERTY);
    }
}
