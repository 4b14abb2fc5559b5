/*
 * Pluggable hook that builds a Volley cache entry from a response's headers.
 */
package com.cyrarex.mobvolley;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;

public interface ParseCacheHeaders {

	public Cache.Entry parseCacheHeaders(NetworkResponse response);

}
