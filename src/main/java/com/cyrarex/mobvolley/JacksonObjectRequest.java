package com.cyrarex.mobvolley;

import android.content.Context;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

/**
 * GET request whose response body is parsed as one object of the given class.
 */
public class JacksonObjectRequest<T> extends JacksonRequest<T> {

	private final Class<T> clazz;

	public JacksonObjectRequest(Context context, String url, Class<T> clazz, Map<String, String> headers,
	                            Response.Listener<T> listener, Response.ErrorListener errorListener, ParseCacheHeaders cacheHeaderParser) {
		super(context, Method.GET, url, null, headers, listener, errorListener, cacheHeaderParser);
		this.clazz = clazz;
	}

	public JacksonObjectRequest(Context context, String url, Class<T> clazz, Map<String, String> headers,
	                            Response.Listener<T> listener, Response.ErrorListener errorListener) {
		this(context, url, clazz, headers, listener, errorListener, null);
	}

	@Override
	@SuppressWarnings("unchecked")
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		Cache.Entry cacheEntry;
		if (cacheParser != null) {
			cacheEntry = cacheParser.parseCacheHeaders(response);
		} else {
			cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
		}
		// Same rule as JacksonListRequest: a cache hit reuses the model already parsed for this
		// URL; anything else is parsed, and every failure becomes a ParseError.
		Object cached = MobHttpVolley.getInstance(context, null, null).getCache().get(url);
		if (cacheHit && cached != null) {
			return Response.success((T) cached, cacheEntry);
		}
		try {
			return Response.success(JsonUtils.parseJson(new ByteArrayInputStream(response.data), clazz), cacheEntry);
		} catch (IOException exception) {
			return Response.error(new ParseError(exception));
		}
	}
}
