package com.drataza.lvmediaplayer;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * Class to grouping all helper methods that use Http.
 * Helper methods support two modes of work. One is blocking/synchronous mode and the other is asynchronous mode.
 * In asynchronous mode, each request may be accompanied with an implementation of the <code>ResponseListener</code> interface that will react
 * to the response of the server.
 */
/* package private */ final class HttpClientUtil {

    /**
     * Singleton instance of TlsSocketFactory.
     */
    private static TlsSocketFactory trustingSocketFactory = null;

    /**
     * Method to separate the http response body from a given response. The code presents possible errors by returning null.
     *
     * @param response The response to be parsed. If invalid, error will be returned.
     * @return The body of the response. Must be parsed by the user.
     */
    private static String readResponseBody(final HttpResponse response) {
        // Returns null for a null response, any status other than 200 or 202 (201 and 204
        // included), a missing entity, or a read failure, so callers cannot tell these cases
        // apart.
        String responseString = null;
        if (null != response) {
            final int statusCode = response.getStatusLine().getStatusCode();
            if ((HttpStatus.SC_ACCEPTED == statusCode) || (HttpStatus.SC_OK == statusCode)) {
                HttpEntity httpEntity = response.getEntity();
                if (null != httpEntity) {
                    try {
                        // Reads the whole body into memory using the entity's declared charset, or
                        // ISO-8859-1 when none is declared.
                        responseString = EntityUtils.toString(httpEntity);
                    } catch (ParseException e) {
                        responseString = null;
                    } catch (IOException e) {
                        responseString = null;
                    }
                }
            }
        }

        return responseString;
    }

    /**
     * Blocking method to execute a request and wait for the response.
     *
     * @param request The request to be executed.
     * @return The body of the response, or null on error. Must be parsed by whoever called this method.
     */
    /* package private */
    static String execute2(final HttpUriRequest request) {

        // A new client is created per call, with 1500 ms allowed for connecting and 1500 ms
        // between reads; a slower server gives an IOException and a null result.
        final HttpParams my_httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(my_httpParams, 1500);
        HttpConnectionParams.setSoTimeout(my_httpParams, 1500);

        final HttpClient httpClient = new DefaultHttpClient(my_httpParams);
        HttpResponse response = null;
        try {
            response = httpClient.execute(request);
        } catch (final IllegalStateException e) {
            // Just ignore
            e.printStackTrace();
        } catch (final ClientProtocolException e) {
            // Just ignore
            e.printStackTrace();
        } catch (final IOException e) {
            // Just ignore
            e.printStackTrace();
        }
        // A null response from any caught exception falls through to readResponseBody, which turns
        // it into a null body.
        final String responseBody = readResponseBody(response);
        httpClient.getConnectionManager().shutdown();
        return responseBody;
    }

    /**
     * Creates a new HttpClient with default settings.
     */
    static DefaultHttpClient createHttpClient() {
        // The factory is built once and reused; if initSslFactory fails the field stays null and
        // the next call tries again.
        if (null == trustingSocketFactory) {
            initSslFactory();
        }

        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "utf-8");
        // Disables Expect: 100-continue, so a POST body is sent at once instead of waiting for an
        // interim reply.
        params.setBooleanParameter("http.protocol.expect-continue", false);

        // Register standard protocols.
        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(),
                80));

        schemeRegistry.register(new Scheme("https", trustingSocketFactory, 443));
        // The thread-safe connection manager lets the returned client be shared between threads.
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
        DefaultHttpClient httpClient = new DefaultHttpClient(ccm, params);

        return httpClient;
    }

    /**
     * Asynchronous method to execute a request. The response will be sent back to the listener.
     *
     * @param request  The request to be executed.
     * @param listener The class implementing the <code>ResponseListener</code> interface in charge of handling the response.
     * @return always "true".
     */
    /* package private */
    static final boolean executeAsync(final HttpUriRequest request, final ResponseListener listener) {
        // A new task is created per call, since an AsyncTask instance may run only once.
        final AsyncHttpRequest arc = new AsyncHttpRequest(request, listener);
        arc.execute();

        // The return value says nothing about whether the request succeeded.
        return true;
    }

    /**
     * Code to initialize https
     */
    private static boolean initSslFactory() {
        // Returns false on any failure and leaves trustingSocketFactory unchanged in that case.
        boolean result = false;

        KeyStore trustStore;
        try {
            trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        } catch (KeyStoreException e) {
            return result;
        }

        try {
            // Loading with a null stream creates an empty key store; server certificates are
            // checked by the platform trust manager inside TlsSocketFactory, not against this
            // store.
            trustStore.load(null, null);
        } catch (NoSuchAlgorithmException e) {
            return result;
        } catch (CertificateException e) {
            return result;
        } catch (IOException e) {
            return result;
        }

        try {
            trustingSocketFactory = new TlsSocketFactory(trustStore);
            result = true;
        } catch (KeyManagementException e) {
            result = false;
        } catch (NoSuchAlgorithmException e) {
            result = false;
        } catch (KeyStoreException e) {
            result = false;
        } catch (UnrecoverableKeyException e) {
            result = false;
        }

        return result;
    }

    /**
     * Interface to be implemented by the call that needs to process the response of a request sent asynchronously.
     */
    /* package private */
    interface ResponseListener {
        /**
         * Method (to be implemented) to be invoked when asynchronous request is completed.
         *
         * @param requestStatusCode Status code for the request.
         * @param requestResponse   The response object. Must be parsed by the user of this framework.
         */
        void onHttpRequestExecuted(int requestStatusCode, HttpResponse requestResponse);
    }

    /**
     * Class used to execute requests asynchronously.
     */
    static final class AsyncHttpRequest extends AsyncTask<Void, Void, HttpResponse> {
        private ResponseListener listener;
        private HttpUriRequest request;
        private int statusCode = 0;

        AsyncHttpRequest(final HttpUriRequest request, final ResponseListener listener) {
            super();
            this.listener = listener;
            this.request = request;
        }

        private HttpResponse executeRequest() {
            // Uses the library's default client, so neither the https factory of createHttpClient
            // nor the timeouts of execute2 apply here.
            final HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = null;

            try {
                response = httpClient.execute(request);
                statusCode = response.getStatusLine().getStatusCode();
            } catch (final ClientProtocolException e) {
                // Just ignore
            } catch (final IOException e) {
                // Just ignore
            }

            // Null on a protocol or I/O error; onPostExecute passes that null on to the listener.
            return response;
        }

        // Methods to override from AsyncTask
        @Override
        protected final HttpResponse doInBackground(final Void... params) {
            return executeRequest();
        }

        @Override
        protected final void onPostExecute(final HttpResponse response) {
            super.onPostExecute(response);

            // Runs on the main thread; a null listener makes the request fire-and-forget.
            if (null != listener) {
                listener.onHttpRequestExecuted(statusCode, response);
            }
        }
    } // end class AsyncHttpRequest

    /**
     * SSL socket factory that creates its sockets from its own TLS context.
     */
    static final class TlsSocketFactory extends SSLSocketFactory {
        /**
         * Field initializers run after super(truststore) returns and before the constructor body,
         * so the context exists when init is called below.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public TlsSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            TrustManager tm = new TrustAllManager(this);
            // No client key managers and the default random source; trust decisions go to
            // TrustAllManager, which delegates them to the platform.
            sslContext.init(null, new TrustManager[]{tm}, null);
        }

        @Override
        public final Socket createSocket() throws IOException {
            // Sockets come from sslContext rather than the superclass, so the trust store passed
            // to super does not decide which servers are accepted.
            return sslContext.getSocketFactory().createSocket();
        }

        @Override
        public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }
    }
}
