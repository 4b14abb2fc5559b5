/*
 * Names four dashboard adapter kinds as plain constants without data.
 */
package nl.prirotor.android.enums;

public enum DashboardAdapterType {

    HOMELIVETVADAPTER, HOMENUSTRACKADAPTER, HOMEONDEMANDADAPTER, HOMETVGIDADAPTER;

}
