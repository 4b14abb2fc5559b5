/*
 * Two plain constants naming swimlane source kinds, with no data attached.
 */
package nl.prirotor.android.enums;

public enum EPGSwimlaneSourceType {
	LIVECHANNELS, HOTCHANNELS;
}
