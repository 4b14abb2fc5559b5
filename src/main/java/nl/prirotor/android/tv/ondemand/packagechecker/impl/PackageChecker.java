/*
 * Decides whether a list of products is covered by the customer's subscription. It reads the
 * customer's packages from the data manager and the packages referenced by the products from the
 * database DAO. It then asks PackageMatch whether the two lists share any package.
 */
package nl.prirotor.android.tv.ondemand.packagechecker.impl;

import java.sql.SQLException;
import java.util.List;

import nl.prirotor.android.data.PrirotorDataManagerFactory;
import nl.prirotor.android.db.PrirotorDatabaseHelperFactory;
import nl.prirotor.android.tv.model.ITVProduct;
import nl.prirotor.android.tv.ondemand.packagechecker.PackageAvailability;

public class PackageChecker
{


    public static PackageAvailability checkPackage(List<ITVProduct> products) throws SQLException
    {
        List<nl.prirotor.android.tv.model.Package> packages = PrirotorDataManagerFactory.getInstance().getCustomerPackages();
        List<nl.prirotor.android.tv.model.Package> productPackages = PrirotorDatabaseHelperFactory.getInstance().getITVProductPackDAO().getPackagesForProducts(products);

        // The match is true as soon as any customer package is contained in the product packages.
        // An empty customer list gives false and so CHANNEL_NOT_IN_SUBSCRIPTION. Only this value
        // and CHANNEL_AVAILABLE are returned here.
        boolean match = PackageMatch.match(packages, productPackages);
        if (!match)
        { return PackageAvailability.CHANNEL_NOT_IN_SUBSCRIPTION; }
        return PackageAvailability.CHANNEL_AVAILABLE;
    }

}
