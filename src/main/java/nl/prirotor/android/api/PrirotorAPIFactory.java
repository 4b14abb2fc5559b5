package nl.prirotor.android.api;

import nl.prirotor.android.api.impl.PrirotorAPIImpl;

/**
 * A factory to construct an instance of {@link PrirotorAPI}.
 */
public class PrirotorAPIFactory {

	private static PrirotorAPI instance;

	/**
	 * Public method to get API instance
	 * 
	 * @return instance of PrirotorAPI
	 */
	public static PrirotorAPI getInstance() {
		if (instance == null) {
			// Created on the first call; every later call returns this same instance.
			instance = new PrirotorAPIImpl();
		}
		return instance;
	}
}
