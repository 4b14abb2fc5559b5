/*
 * Ties each help section to a display label, stored twice with the same text, and looks sections
 * up by that label.
 */
package nl.prirotor.android.enums;

public enum HelpSectionComponent {
	FAQ("Veelgestelde vragen", "Veelgestelde vragen"), DIAGNOISE("Diagnose", "Diagnose"), FEEDBACK("Geef feedback",
			"Geef feedback"), ABOUT("Over deze applicatie", "Over deze applicatie");

	String selectedComponent;
	String value;

	private HelpSectionComponent(String selectedActivity, String value) {
		this.selectedComponent = selectedActivity;
		this.value = value;
	}

	public String getSelectedActivity() {
		return selectedComponent;
	}

	public String getvalue() {
		return value;
	}

	/**
	 * Compares labels exactly, so "Diagnose" gives DIAGNOISE; an unmatched label throws
	 * IllegalArgumentException and null throws NullPointerException.
	 */
	public static HelpSectionComponent getEnum(String selectedComponent) {
		for (HelpSectionComponent v : values())
			if (selectedComponent.equals(v.getSelectedActivity()))
				return v;
		throw new IllegalArgumentException();
	}

}
