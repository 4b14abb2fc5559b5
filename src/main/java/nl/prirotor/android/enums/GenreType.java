/*
 * Six plain constants naming genre kinds, with no data attached.
 */
package nl.prirotor.android.enums;

public enum GenreType {

	REGULAR, PROMO, ALL, PACKAGE, TRAILER, STUDIO;

}
