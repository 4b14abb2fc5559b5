package com.cyrarex.mobvolley;

import android.util.LruCache;

/**
 * In-memory cache of parsed models keyed by request URL, so a response served from Volley's disk
 * cache does not have to be parsed again. The size is counted in entries, not bytes.
 */
public class ModelLruCache extends LruCache<String, Object> {

	private static final int MAX_ENTRIES = 50;

	public ModelLruCache() {
		super(MAX_ENTRIES);
	}
}
