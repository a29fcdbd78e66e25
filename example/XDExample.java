/*
 * Reads the first connection entry of a config file, logs in and prints the database, server
 * version and user. It then prints the class tree, lists the properties of the Screw default form,
 * and runs a search sorted by LENGTH that is limited by a criterion on the helper form. Both the
 * criterion and the sort are set before executeQuery runs. Last, it raises the first row's price
 * by one cent, sends the edit and closes the connection.
 */
import com.i2.explore.xdapi.XDClass;
import com.i2.explore.xdapi.XDConfigEntry;
import com.i2.explore.xdapi.XDConnection;
import com.i2.explore.xdapi.XDForm;
import com.i2.explore.xdapi.XDFormProperty;
import com.i2.explore.xdapi.XDItem;
import com.i2.explore.xdapi.XDItemSet;
import com.i2.explore.xdapi.XDManager;
import com.i2.explore.xdapi.XDSortDirectionENC;
import com.i2.explore.xdapi.XDUOM;

import java.io.File;
import java.math.BigDecimal;

/**
 * Example of the X-Plore Data API: reads the connection settings of a config file, logs
 * in, browses a class, searches its items and prints them, edits one and logs out.
 * Usage: XDExample CONFIGFILE [USER PASSWORD]
 */
public class XDExample
{
    public static void main(String[] args) throws Exception
    {
        XDConfigEntry config = XDManager.readConfig(new File(args.length > 0 ? args[0] : "example/xdexample.cfg"))[0];
        // The user and password are taken from the arguments only when there are at least three;
        // with just a config file and a user name, both fall back to admin and secret.
        XDConnection conn = XDManager.createXDConnection(config, args.length > 2 ? args[1] : "admin",
            args.length > 2 ? args[2] : "secret");
        System.out.println("Logged in to " + conn.getDBLabel() + " (server " + conn.getServerVersion() + ") as "
            + conn.getXDUser().getName());

        // browse: the class hierarchy, then the properties of the screws
        print(conn.getXDClassHierarchy(), "");
        XDClass screws = conn.getXDClassByName("Screw");
        XDForm form = screws.getDefaultXDForm();
        for (XDFormProperty prop : form.getXDFormProperties())
        {
            XDUOM unit = prop.getStorageXDUOM();
            System.out.println("  property " + prop.getLabel() + ": " + prop.getDataType()
                + (unit == null ? "" : " in " + unit.getLabel()));
        }

        // search: the screws shorter than 20 mm, shortest first
        form.getHelperXDForm().getXDFormPropertyByDBName("LENGTH").setStringValue("<20");
        XDFormProperty length = form.getXDFormPropertyByDBName("LENGTH");
        length.setSort(1, XDSortDirectionENC.ASCENDING);
        XDItemSet items = form.getXDItemSet();
        items.executeQuery();
        XDFormProperty partNo = form.getXDFormPropertyByDBName("PART_NO");
        XDFormProperty descr = form.getXDFormPropertyByDBName("DESCR");
        XDFormProperty price = form.getXDFormPropertyByDBName("PRICE");
        System.out.println(items.getTotalItemCount() + " screws shorter than 20 mm:");
        // The loop counts the rows held by getNumberOfRows, not the total printed above.
        for (int i = 0; i < items.getNumberOfRows(); i++)
        {
            XDItem item = items.getXDItem(i);
            System.out.println("  " + item.getStringValue(partNo) + "  " + item.getStringValue(descr) + "  "
                + item.getStringValue(length) + " mm  $" + item.getStringValue(price));
        }

        // edit: the first one gets a cent dearer
        XDItem first = items.getXDItem(0);
        // The canonical string goes through BigDecimal so no floating-point rounding creeps in:
        // 1.99 plus 0.01 gives 2.00, and toPlainString keeps exponent notation out of the value
        // that is set.
        BigDecimal newPrice = new BigDecimal(first.getCanonicalStringValue(price)).add(new BigDecimal("0.01"));
        first.setStringValue(price, newPrice.toPlainString(), null);
        if (items.executeEdit())
        {
            System.out.println("New price of " + first.getStringValue(partNo) + ": $" + first.getStringValue(price));
        }
        else
        {
            // When the edit fails, the reason is read from the item, not from the item set.
            System.out.println("The edit failed: " + first.getEditMessage());
        }
        conn.close();
    }

    /**
     * Prints a class and then its children, depth first; each level adds two spaces of indent.
     */
    private static void print(XDClass cls, String indent) throws Exception
    {
        System.out.println(indent + cls.getLabel() + " (" + cls.getDBName() + ")");
        for (XDClass child : cls.getChildren())
        {
            print(child, indent + "  ");
        }
    }
}
