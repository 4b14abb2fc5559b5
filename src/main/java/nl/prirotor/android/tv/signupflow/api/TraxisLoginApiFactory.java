/*
 * Lazily fetches and caches TraxisLoginApiImpl's shared instance, returning the same
 * TraxisLoginApi on every later call.
 */
package nl.prirotor.android.tv.signupflow.api;

public class TraxisLoginApiFactory {

	private static TraxisLoginApi instance;

	public static TraxisLoginApi getInstance() {
		if (instance == null) {
			instance = TraxisLoginApiImpl.getInstance();
		}

		return instance;
	}
}
