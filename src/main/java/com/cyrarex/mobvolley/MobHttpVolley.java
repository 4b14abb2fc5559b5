/*
 * Keeps one process-wide holder for a Volley request queue, an image loader backed by a bitmap
 * cache, and an in-memory model cache. On API 9 and above the queue's network stack is built from
 * an OAuth consumer and an SSL context. Below API 9 it uses an Apache client with the consumer.
 * The context and SSL context are kept in static fields. Supplying a consumer or an SSL context
 * later, where none was set before, replaces the queue. Requests such as JacksonListRequest reach
 * the model cache through getInstance.
 */
package com.cyrarex.mobvolley;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import javax.net.ssl.SSLContext;

import oauth.signpost.OAuthConsumer;

import org.apache.http.impl.client.DefaultHttpClient;

public class MobHttpVolley {
	private static MobHttpVolley instance;
	private RequestQueue mRequestQueue;
	private ImageLoader mImageLoader;
	private static Context mCtx;
	private OAuthConsumer mConsumer;
	private static SSLContext mSSLContext;
	private ModelLruCache cache;

	/**
	 * The context, consumer and SSL context are assigned before getRequestQueue is called, because
	 * that call builds the queue from them. The image loader is created last, so it wraps that
	 * queue.
	 */
	private MobHttpVolley(Context context, OAuthConsumer consumer, SSLContext sslContext) {
		mCtx = context.getApplicationContext();
		mConsumer = consumer;
		mSSLContext = sslContext;
		mRequestQueue = getRequestQueue();
		cache = new ModelLruCache();
		mImageLoader = new ImageLoader(mRequestQueue,
				BitmapCache.getInstance(mCtx));
	}

	/**
	 * Does nothing before the first getInstance. The replaced queue is stopped, so requests
	 * still pending on it are dropped.
	 */
	public static void setOAuthConsumer(OAuthConsumer consumer) {
		if (instance != null) {
			instance.mConsumer = consumer;
			instance.mRequestQueue.stop();
			// The SSL context captured earlier is reused here. The pre-9 branch takes no SSL
			// context at all.
			if (Build.VERSION.SDK_INT >= 9) {
				instance.mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), new OAuthHurlStack(consumer, mSSLContext));
			} else {
				instance.mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), new OAuthHttpClientStack(new DefaultHttpClient(), consumer));
			}
			instance.mImageLoader = new ImageLoader(instance.mRequestQueue,
					BitmapCache.getInstance(mCtx));
		}

	}

	/**
	 * Later calls that pass null for both arguments return the existing instance unchanged. A new
	 * queue is built only when a consumer or SSL context arrives while the matching stored value
	 * is still null.
	 */
	public static MobHttpVolley getInstance(Context context, OAuthConsumer consumer, SSLContext sslContext) {
		if (instance == null) {
			instance = new MobHttpVolley(context, consumer, sslContext);
		} else if ((consumer != null && instance.mConsumer == null) || (sslContext != null && mSSLContext == null)) {
			Log.d("Cyrarex", "CREATING REQUEST QUEUE");
			mSSLContext = sslContext;
			instance.mConsumer = consumer;
			if (Build.VERSION.SDK_INT >= 9) {
				instance.mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), new OAuthHurlStack(consumer, sslContext));
			} else {
				instance.mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), new OAuthHttpClientStack(new DefaultHttpClient(), consumer));
			}
		}
		return instance;
	}

	/**
	 * When called first, this creates the singleton with no consumer and no SSL context. The image
	 * loader's queue is therefore unsigned until a consumer is supplied.
	 */
	public static ImageLoader getImageLoader(Context context) {
		if (instance == null) {
			instance = new MobHttpVolley(context, null, null);
		}
		return instance.mImageLoader;
	}

	/**
	 * The queue is created lazily on first use and then reused until it is replaced.
	 */
	protected RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			if (Build.VERSION.SDK_INT >= 9) {
				mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), new OAuthHurlStack(mConsumer, mSSLContext));
			} else {
				mRequestQueue = Volley.newRequestQueue(mCtx.getApplicationContext(), new OAuthHttpClientStack(new DefaultHttpClient(), mConsumer));
			}
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	/**
	 * Two caches are emptied: the queue's HTTP response cache and the parsed-model cache.
	 */
	public void cleanCache() {
		getRequestQueue().getCache().clear();
		cache.evictAll();
	}

	protected ModelLruCache getCache() {
		return cache;
	}

}
