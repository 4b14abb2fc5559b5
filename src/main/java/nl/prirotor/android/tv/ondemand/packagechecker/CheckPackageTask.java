/*
 * Runs PackageChecker.checkPackage over the product list given to the constructor. doInBackground
 * stores the outcome in the result field, and onPostExecute later passes result and the type field
 * to the callback. One task therefore checks one product list and reports once to one callback.
 */
package nl.prirotor.android.tv.ondemand.packagechecker;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.asynctask.VoidAsyncTask;
import nl.prirotor.android.enums.PrirotorIpType;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.ondemand.packagechecker.impl.PackageChecker;

public class CheckPackageTask extends VoidAsyncTask
{

    private PackageAvailability result;

    private PrirotorIpType type;

    private List<ITVProduct> products;

    private PackageCallback callback;

    public CheckPackageTask(List<ITVProduct> products, PackageCallback callback)
    {
        this.products = products;
        this.callback = callback;
    }

    @Override
    public Void doInBackground()
    {
        try
        {
            // If the package query throws SQLException, the stack trace is printed and result
            // stays null, so the callback then receives null instead of an availability value.
            result = PackageChecker.checkPackage(products);
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void params)
    {
        callback.setPackageAvailability(result, type);
    }
}
