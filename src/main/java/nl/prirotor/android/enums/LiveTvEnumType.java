/*
 * Gives each live TV channel list a label and a code equal to its position, with lookups by code,
 * by label and by index.
 */
package nl.prirotor.android.enums;

/**
 * An enum that contains the live tv channel types.
 */
public enum LiveTvEnumType {

	ALLE_ZENDERS("Alle zenders", 0), 
	MIJN_ABONNEMENT("Mijn abonnement", 1), 
	NU_BESCHIKBAAR("Nu beschikbaar", 2), 
	MEEST_BEKEKEN("Meest bekeken", 3),
	MIJN_SELECTIE("Mijn selectie", 4);

	private String stringValue;
	private int intValue;

	private LiveTvEnumType(String toString, int value) {
		this.stringValue = toString;
		this.intValue = value;
	}

	public int getCode() {
		return intValue;
	}

	public String getString() {
		return stringValue;
	}

	/**
	 * Throws IllegalArgumentException for codes outside 0–4.
	 */
	public static LiveTvEnumType getEnum(int value) {
		for (LiveTvEnumType v : values())
			if (value == v.getCode())
				return v;
		throw new IllegalArgumentException();
	}

	/**
	 * Inverts toString: "Nu beschikbaar" gives NU_BESCHIKBAAR; null throws NullPointerException.
	 */
	public static LiveTvEnumType getEnum(String value) {
		for (LiveTvEnumType v : values())
			if (value.equals(v.getString()))
				return v;
		throw new IllegalArgumentException();
	}

	@Override
	public String toString() {
		return stringValue;
	}
	
	/**
	 * Indexes past the end fall back to ALLE_ZENDERS, e.g. 7; a negative index still throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static LiveTvEnumType valueOf(int index) {
		if (index >= values().length) {
			return ALLE_ZENDERS;
		} else {
			return values()[index];
		}
	}
}
