package com.cyrarex.mobvolley;

import com.android.volley.toolbox.HttpClientStack;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import java.io.IOException;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;

/**
 * Apache HttpClient stack that signs every request with the OAuth consumer, when one is set. The
 * consumer must be able to sign an Apache request (signpost's CommonsHttpOAuthConsumer).
 */
public class OAuthHttpClientStack extends HttpClientStack {

	private final OAuthConsumer consumer;

	public OAuthHttpClientStack(HttpClient client, OAuthConsumer consumer) {
		super(client);
		this.consumer = consumer;
	}

	/**
	 * Runs once the method, headers and body are in place, just before execution.
	 */
	@Override
	protected void onPrepareRequest(HttpUriRequest request) throws IOException {
		if (consumer != null) {
			try {
				synchronized (consumer) {
					consumer.sign(request);
				}
			} catch (OAuthException e) {
				throw new IOException("OAuth signing failed: " + e.getMessage());
			}
		}
	}
}
