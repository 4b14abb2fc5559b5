package nl.prirotor.android.tv.ondemand.packagechecker.impl;

import java.util.List;

public class PackageMatch
{
    /**
     * checks if packages of customer match packages which are referenced by the products.
     * 
     * @param customerPrackages package of customer.
     * @param packagesForProducts package referenced by the products.
     * @return true if packages match, otherwise false.
     */
    public static boolean match(List<nl.prirotor.android.tv.model.Package> customerPrackages,
            List<nl.prirotor.android.tv.model.Package> packagesForProducts)
    {
        boolean result = false;
        // Returns true on the first customer package found in packagesForProducts, using
        // Package.equals. Null lists throw NullPointerException.
        for (nl.prirotor.android.tv.model.Package customerPrackage : customerPrackages)
        {
            if (packagesForProducts.contains(customerPrackage))
            { return true; }
        }
        // Reached only when no customer package matched, including when customerPrackages is
        // empty.
        return result;
    }
}
