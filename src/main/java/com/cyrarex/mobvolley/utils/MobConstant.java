package com.cyrarex.mobvolley.utils;

/**
 * Value is 30 * 1000 = 30000 milliseconds, thirty seconds.
 */
public interface MobConstant
{
	// default network timeout.
	int DEFAULT_TIMEOUT_MS = 30 * 1000;
}
