/*
 * Declares a single callback for reacting to an alert's OK button.
 */
package nl.prirotor.android.activity;

public interface OnAlertCallback {

    public void okPressed();
}
