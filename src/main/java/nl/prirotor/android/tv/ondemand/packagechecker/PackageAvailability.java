/*
 * Possible outcomes of a package check, passed from CheckPackageTask to PackageCallback.
 */
package nl.prirotor.android.tv.ondemand.packagechecker;

public enum PackageAvailability
{
    CHANNEL_AVAILABLE,
    CHANNEL_NOT_IN_SUBSCRIPTION,
    CHANNEL_NOT_ON_CONNECTIONTYPE,
    CHANNEL_NOT_AVAILABLE_OOH,
    CHANNEL_NOT_AVAILABLE_INHOME
}
