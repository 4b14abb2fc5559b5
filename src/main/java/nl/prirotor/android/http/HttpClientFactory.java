/*
 * Builds one shared HTTP client on the first getInstance call and returns that same object on
 * every later call. In test mode it is a bare DefaultHttpClient. Otherwise a pooled
 * DefaultHttpClient is wrapped in a CachingHttpClient that stores response bodies as files under
 * the app's private http directory. Only the parameters passed on the first non-test call take
 * effect; later arguments are ignored because the instance already exists.
 */
package nl.prirotor.android.http;

import ch.boye.httpclientandroidlib.client.HttpClient;
import ch.boye.httpclientandroidlib.client.cache.HttpCacheStorage;
import ch.boye.httpclientandroidlib.client.cache.ResourceFactory;
import ch.boye.httpclientandroidlib.client.params.ClientPNames;
import ch.boye.httpclientandroidlib.client.params.CookiePolicy;
import ch.boye.httpclientandroidlib.impl.client.DefaultHttpClient;
import ch.boye.httpclientandroidlib.impl.client.cache.CacheConfig;
import ch.boye.httpclientandroidlib.impl.client.cache.CachingHttpClient;
import ch.boye.httpclientandroidlib.impl.client.cache.FileResourceFactory;
import ch.boye.httpclientandroidlib.impl.client.cache.ManagedHttpCacheStorage;
import ch.boye.httpclientandroidlib.impl.conn.PoolingClientConnectionManager;
import ch.boye.httpclientandroidlib.params.HttpParams;

import java.io.File;

import nl.prirotor.android.common.Constants;
import nl.prirotor.android.state.management.PrirotorEPGApp;

public class HttpClientFactory {
    /**
     * Stays null until the first getInstance call, then holds the client that every caller shares.
     */
    private static HttpClient httpClient;

    public static HttpClient getInstance(final HttpParams httpParameters) {
        if (httpClient == null) {
            if (Constants.TEST) {
                httpClient = new DefaultHttpClient();
            } else {
                // Context.getDir creates the private "http" directory if needed, so only the
                // http_cache child may be missing here.
                final File cacheDirectory = new File(PrirotorEPGApp.getAppContext().getDir("http", 0), "http_cache");

                if (!cacheDirectory.exists()) {
                    // mkdir creates just this last level, which is enough because getDir has
                    // already made the parent.
                    if (!cacheDirectory.mkdir()) {
                        // FIXME is this what we want if for some reason the directory does not exist a cache cannot be used?
                    }
                }

                final ResourceFactory cacheFactory = new FileResourceFactory(cacheDirectory);
                final CacheConfig cacheConfig = new CacheConfig();
                // The cache holds at most 100 entries and acts as a single-user, non-shared cache.
                cacheConfig.setMaxCacheEntries(100);
                cacheConfig.setSharedCache(false);
                cacheConfig.setMaxObjectSize(524288L);    // max cached object size: 512 KB
                final HttpCacheStorage storage = new ManagedHttpCacheStorage(cacheConfig);
                final PoolingClientConnectionManager connectionManager = new PoolingClientConnectionManager();
                // The pool allows 50 connections in total and 5 per route, so ten routes can each
                // use their full share at once.
                connectionManager.setMaxTotal(50);
                connectionManager.setDefaultMaxPerRoute(5);
                // This local variable shadows the static field, which is why the next line assigns
                // through the class name.
                final DefaultHttpClient httpClient = new DefaultHttpClient(connectionManager, httpParameters);
                HttpClientFactory.httpClient = new CachingHttpClient(httpClient, cacheFactory, storage, cacheConfig);
                // The cookie policy is set on the caching wrapper's parameters, the object callers
                // actually receive.
                HttpClientFactory.httpClient.getParams().setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
            }
        }
        return httpClient;
    }
}
