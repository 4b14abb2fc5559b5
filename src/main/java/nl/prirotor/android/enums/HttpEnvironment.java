/*
 * Two plain constants naming HTTP environments, with no data attached.
 */
package nl.prirotor.android.enums;

public enum HttpEnvironment {
	ALPHA, BETA;
}
