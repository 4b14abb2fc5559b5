package nl.prirotor.android.enums;

/**
 * Enum to hold values of the day time slots in television broadcast. 
 * Start time of a slot is important different from other attributes.
 */
public enum TimeSlot {

	/**
	 * Start hours use a 24-hour clock. 06 is an octal literal equal to 6; a leading zero on 08 or
	 * 09 would not compile.
	 */
	MORNING(0, "Ochtend", 06), AFTERNOON(1, "Middag", 12), EVENING(2, "Avond", 18);

	private int startHour;
	private String display;
	private int id;

	private TimeSlot(int id, String display, int startHour) {
		this.startHour = startHour;
		this.display = display;
		this.id = id;
	}

	public int getStartHour() {
		return startHour;
	}

	public String getDisplay() {
		return display;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return this.display;
	}

	/**
	 * Returns null for any id other than 0–2.
	 */
	public static TimeSlot getById(int id) {

		for (TimeSlot slot : values()) {
			if (slot.id == id) {
				return slot;
			}
		}

		return null;

	}

}
