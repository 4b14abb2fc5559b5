package com.cyrarex.mobvolley;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.SSLContext;

import oauth.signpost.OAuthConsumer;
import oauth.signpost.exception.OAuthException;

/**
 * HttpURLConnection stack that signs every connection with the OAuth consumer, when one is set,
 * and uses the SSL context's socket factory for https, when one is set. The consumer must be able
 * to sign an HttpURLConnection (signpost's DefaultOAuthConsumer).
 */
public class OAuthHurlStack extends HurlStack {

	private final OAuthConsumer consumer;

	/**
	 * The request being performed on each network thread. createConnection receives only the URL,
	 * but the signature also covers the HTTP method.
	 */
	private final ThreadLocal<Request<?>> currentRequest = new ThreadLocal<Request<?>>();

	public OAuthHurlStack(OAuthConsumer consumer, SSLContext sslContext) {
		super(null, sslContext != null ? sslContext.getSocketFactory() : null);
		this.consumer = consumer;
	}

	@Override
	public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
			throws IOException, AuthFailureError {
		currentRequest.set(request);
		try {
			return super.performRequest(request, additionalHeaders);
		} finally {
			currentRequest.remove();
		}
	}

	/**
	 * The method is set here, before signing; HurlStack sets the same method again afterwards.
	 */
	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		HttpURLConnection connection = super.createConnection(url);
		if (consumer != null) {
			connection.setRequestMethod(getMethodName(currentRequest.get()));
			try {
				synchronized (consumer) {
					consumer.sign(connection);
				}
			} catch (OAuthException e) {
				throw new IOException("OAuth signing failed: " + e.getMessage());
			}
		}
		return connection;
	}

	private static String getMethodName(Request<?> request) throws IOException {
		switch (request.getMethod()) {
		case Request.Method.DEPRECATED_GET_OR_POST:
			try {
				return request.getPostBody() != null ? "POST" : "GET";
			} catch (AuthFailureError e) {
				throw new IOException(e.getMessage());
			}
		case Request.Method.POST:
			return "POST";
		case Request.Method.PUT:
			return "PUT";
		case Request.Method.DELETE:
			return "DELETE";
		case Request.Method.HEAD:
			return "HEAD";
		case Request.Method.OPTIONS:
			return "OPTIONS";
		case Request.Method.TRACE:
			return "TRACE";
		case Request.Method.PATCH:
			return "PATCH";
		default:
			return "GET";
		}
	}
}
