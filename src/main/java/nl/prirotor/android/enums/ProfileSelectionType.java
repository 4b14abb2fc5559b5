/*
 * Ties each profile selection to a display label, stored twice with identical text, and finds the
 * constant for a given label.
 */
package nl.prirotor.android.enums;

public enum ProfileSelectionType {
	/**
	 * Labels must match the text passed to getEnum exactly.
	 */
	ACCOUNTINFORMATION("Account gegevens", "Account gegevens"), WATCHLIST("Kijklijst", "Kijklijst"), CHANNELSPREFERENCES(
			"Zendervoorkeuren", "Zendervoorkeuren"), SETTINGWATCHTV(
			"Instellingen dataverbruik", "Instellingen dataverbruik"), SECURITY("Beveiliging", "Beveiliging"), FACEBOOK(
			"Social", "Social"), PERSONALSUGGESTION("Persoonlijke suggesties", "Persoonlijke suggesties"), DEBUG_MODE(
			"Debug mode", "Debug mode"), ALARM_LIST("Alarmlijst", "Alarmlijst");

	String selectedComponent;
	String value;

	private ProfileSelectionType(String selectedActivity, String value) {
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
	 * Exact, case-sensitive match: "Kijklijst" gives WATCHLIST and "kijklijst" throws
	 * IllegalArgumentException; a null argument throws NullPointerException before any match.
	 */
	public static ProfileSelectionType getEnum(String selectedComponent) {
		for (ProfileSelectionType v : values())
			if (selectedComponent.equals(v.getSelectedActivity()))
				return v;
		throw new IllegalArgumentException();
	}

}
