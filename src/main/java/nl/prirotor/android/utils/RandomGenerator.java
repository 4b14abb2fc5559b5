package nl.prirotor.android.utils;

import java.util.Random;

/**
 * Pseudo-random numbers for the app verification token. Unseeded it gives fresh values each run;
 * after setSeed the sequence is fixed, so the same seed always yields the same numbers.
 */
public class RandomGenerator extends Random {

	private static final long serialVersionUID = 1L;

	public RandomGenerator() {
		super();
	}
}
