/*
 * Lists the carousel adapter kinds as plain constants with no data.
 */
package nl.prirotor.android.enums;

public enum CarouselAdapterType {
	
	TV_GIDS,
	ON_DEMAND_FILM,
	ON_DEMAND_SERIE,
	ON_DEMAND_MUSIC,
	ON_DEMAND_LANDING_PAGE;
}
