package com.cyrarex.mobvolley;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.cyrarex.mobvolley.utils.MobConstant;

import java.util.Map;

/**
 * Request without a model: the response body is delivered as a String. Used for calls whose
 * outcome matters more than their content (PUT, DELETE, checks).
 */
public class MobRequest extends StringRequest {

	private final Map<String, String> headers;

	public MobRequest(Context context, String url, int method, Map<String, String> headers,
	                  Response.Listener<String> listener, Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		this.headers = headers;
		setRetryPolicy(new DefaultRetryPolicy(MobConstant.DEFAULT_TIMEOUT_MS,
				DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return headers != null ? headers : super.getHeaders();
	}
}
