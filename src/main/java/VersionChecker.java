import com.i2.explore.xdapi.XDVersion;

/**
 * Prints the version number and build date to standard output.
 */
public class VersionChecker implements XDVersion
{
    public static void main( String[] args )
    {
        // Both values are literals, so update them by hand together with the constants in
        // XJSVersion.
        System.out.println( "\n\tVersion:  9.1.9.RCGsp1" );
        System.out.println( "\n\t  Date :  Tue, Oct 25, 2005 12:00:10 PM" );
    }

} // end content

//
// End of File
//
