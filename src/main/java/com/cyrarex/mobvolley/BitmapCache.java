package com.cyrarex.mobvolley;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Process-wide memory cache for the ImageLoader. It takes an eighth of the app's memory class and
 * counts bitmaps by their byte size.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	private static BitmapCache instance;

	private BitmapCache(int maxSizeBytes) {
		super(maxSizeBytes);
	}

	public static synchronized BitmapCache getInstance(Context context) {
		if (instance == null) {
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
			instance = new BitmapCache(memoryClass * 1024 * 1024 / 8);
		}
		return instance;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getRowBytes() * value.getHeight();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}
