package com.cyrarex.mobvolley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonRequest;
import com.cyrarex.mobvolley.utils.MobConstant;

import java.util.Map;

/**
 * Base of the requests whose response body is parsed by Jackson. It sends the given headers, uses
 * the default network timeout, and keeps every delivered model in the model cache under its URL.
 * When Volley answers from its own cache, cacheHit is set, and subclasses may then return the
 * cached model instead of parsing the bytes again.
 */
public abstract class JacksonRequest<T> extends JsonRequest<T> {

	protected final Context context;
	protected final String url;
	protected final ParseCacheHeaders cacheParser;
	private final Map<String, String> headers;

	/**
	 * Set while the response being parsed comes from Volley's cache, see addMarker.
	 */
	protected boolean cacheHit;

	public JacksonRequest(Context context, int method, String url, String requestBody, Map<String, String> headers,
	                      Response.Listener<T> listener, Response.ErrorListener errorListener, ParseCacheHeaders cacheParser) {
		super(method, url, requestBody, listener, errorListener);
		this.context = context;
		this.url = url;
		this.headers = headers;
		this.cacheParser = cacheParser;
		setRetryPolicy(new DefaultRetryPolicy(MobConstant.DEFAULT_TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}

	/**
	 * Volley's cache dispatcher marks a fresh cache entry with "cache-hit". A soft-expired entry is
	 * then marked "cache-hit-refresh-needed" and fetched again, and that network response must be
	 * parsed, so the flag is cleared.
	 */
	@Override
	public void addMarker(String tag) {
		super.addMarker(tag);
		if ("cache-hit".equals(tag)) {
			cacheHit = true;
		} else if ("cache-hit-refresh-needed".equals(tag)) {
			cacheHit = false;
		}
	}

	@Override
	protected void deliverResponse(T response) {
		if (response != null) {
			MobHttpVolley.getInstance(context, null, null).getCache().put(url, response);
		}
		super.deliverResponse(response);
	}
}
