/*
 * Declares one callback that is handed a boolean preference value.
 */
package nl.prirotor.android.utils;

public interface ChannelPrefChangeListener {

	void onPreferenceChangeListener(boolean preferenceValue);

}
