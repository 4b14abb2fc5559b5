/*
 * Receives the outcome of a package check when CheckPackageTask finishes.
 */
package nl.prirotor.android.tv.ondemand.packagechecker;

import nl.prirotor.android.enums.PrirotorIpType;

public interface PackageCallback
{

    void setPackageAvailability(PackageAvailability packageAvailability, PrirotorIpType type);
}
