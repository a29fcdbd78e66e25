/*
 * Runs VersionChecker.main with standard output sent to a buffer, then checks that the printed
 * text holds the version line and a date line built from VersionChecker.BUILD_DATE.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class VersionCheckerTest
{
    @Test
    void printsVersionAndBuildDate()
    {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true));
        try
        {
            VersionChecker.main(new String[0]);
        }
        finally
        {
            // The old stream is restored in finally, so a failing main still leaves System.out
            // working for later tests.
            System.setOut(out);
        }
        String printed = buf.toString();
        assertTrue(printed.contains("Version:  9.1.9.RCGsp1"), printed);
        assertTrue(printed.contains("Date :  " + VersionChecker.BUILD_DATE), printed);
    }
}
