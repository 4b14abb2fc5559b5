/*
 * Runs a Volley GET whose JSON body is parsed into a generic collection through Jackson, using a
 * type reference that the caller supplies. It relies on the request fields it inherits from
 * JacksonRequest (cacheParser, cacheHit, context, url) and on the model cache that MobHttpVolley
 * holds. The response is turned into a cache entry first. The body is then either taken from that
 * model cache or parsed, and any parse failure becomes a Volley ParseError.
 */
package com.cyrarex.mobvolley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Every constructor fixes the method to GET. The request body, the headers and an optional
 * cache-header parser are passed up unchanged, and a missing parser is passed on as null.
 */
public class JacksonListRequest<T> extends JacksonRequest<T> {

	/**
	 * This is the target type that Jackson fills, for example a list of a concrete model class.
	 */
	private final TypeReference typeReference;

	public JacksonListRequest(Context context, String url, TypeReference typeReference, Map<String, String> headers, Response.Listener<T> listener,
            Response.ErrorListener errorListener, ParseCacheHeaders cacheHeaderParser) {
		super(context, Method.GET, url, null, headers, listener, errorListener, cacheHeaderParser);

		this.typeReference = typeReference;
	}

	public JacksonListRequest(Context context, String url, String requestBody, TypeReference typeReference, Map<String, String> headers, Response.Listener<T> listener,
	                          Response.ErrorListener errorListener, ParseCacheHeaders cacheHeaderParser) {
		super(context, Method.GET, url, requestBody, headers, listener, errorListener, cacheHeaderParser);

		this.typeReference = typeReference;
	}

	public JacksonListRequest(Context context, String url, String requestBody, TypeReference typeReference, Map<String, String> headers, Response.Listener<T> listener,
	                          Response.ErrorListener errorListener) {
		super(context, Method.GET, url, requestBody, headers, listener, errorListener, null);

		this.typeReference = typeReference;
	}

	public JacksonListRequest(Context context, String url, TypeReference typeReference, Map<String, String> headers, Response.Listener<T> listener,
	                          Response.ErrorListener errorListener) {
		super(context, Method.GET, url, null, headers, listener, errorListener, null);

		this.typeReference = typeReference;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {

		// A custom parser replaces Volley's HTTP-header caching rules when one is set. Otherwise
		// the standard Cache-Control and Expires parsing is used.
		Cache.Entry cacheEntry;
		if (cacheParser != null) {
			cacheEntry = cacheParser.parseCacheHeaders(response);
		} else {
			cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
		}
		Response r;
		// On a cache hit, the object already stored under this URL in the model cache is delivered
		// as is. In that case the network bytes are never parsed. If nothing is stored for the
		// URL, the code falls back to parsing.
		if (cacheHit && MobHttpVolley.getInstance(context, null, null).getCache().get(url) != null) {
			r = Response.success(MobHttpVolley.getInstance(context, null, null).getCache().get(url), cacheEntry);
		} else {
			try {
				r = Response.success(
						JsonUtils.<T> parseJsonList(new ByteArrayInputStream(response.data),
								typeReference), cacheEntry);
			} catch (JsonParseException exception) {
				// Jackson's syntax and mapping errors, and plain I/O errors, are all wrapped the
				// same way. The error listener therefore receives a ParseError holding the cause.
				r = Response.error(new ParseError(exception));
			} catch (JsonMappingException exception) {
				r = Response.error(new ParseError(exception));
			} catch (IOException exception) {
				r = Response.error(new ParseError(exception));
			}
		}
		return r;
	}


}
