/*
 * Lists eight named network connection states as plain enum constants, with no fields or behavior.
 */
package nl.prirotor.android.enums;

public enum PrirotorIpType {
    NOT_CONNECTED_TO_VALID_IP_NETWORK,
    CONNECTED_TO_WIFI_HOTSPOT,
    NO_CONNECTION,
    OUT_OF_HOME,
    PRIROTOR_NETWORK,
    MOBILE_NETWORK,
    OUT_OF_COUNTRY,
    CONNECTED_TO_THIRD_PARTY_WIFI;
}
