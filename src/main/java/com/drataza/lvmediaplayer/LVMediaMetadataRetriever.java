/*
 * Wraps a native media library to read metadata from one file at a time. The static initializer
 * loads the library and runs native_init only if loading succeeded. Each instance calls
 * native_setup when constructed and native_cleanup when finalized. In between, callers open a
 * path, query the duration, a thumbnail, media infos or DRM infos, and then close it.
 */
package com.drataza.lvmediaplayer;

import android.graphics.Bitmap;
import android.util.Log;

import com.drataza.LibraryLoader;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

public class LVMediaMetadataRetriever {

	private static boolean libraryLoaded = false;

	static {
		// If loading fails, native_init is skipped and libraryLoaded stays false.
		libraryLoaded = LibraryLoader.load();
		if (true == libraryLoaded) {
			native_init();
		}
	}

	private int mNativeContext; // accessed by native methods

	private static final native void native_init();
	private final native void native_setup() throws IllegalStateException;
	private final native void native_cleanup();
	private native void native_open(String path) throws IllegalStateException;
	private native void native_close() throws IllegalStateException ;
	private native int native_getDuration();
	private native void native_getVideoThumbnail (java.nio.Buffer outBuffer, int width, int height) throws IllegalStateException;
	private native boolean native_getMediaInfos(Object infos);
	private native boolean native_getDRMInfos (Object drmInfos);

	
	public LVMediaMetadataRetriever() throws IllegalStateException {
		Log.d("LVMediaMetadataRetriever", "LVMediaMetadataRetriever start");
		native_setup();
		Log.d("LVMediaMetadataRetriever", "LVMediaMetadataRetriever end");
	}

	public void open(String url) throws Exception {
		native_open(url);
	}
	
	public void close() {
		native_close();
	}
	
	public int getDuration() {
		return native_getDuration();
	}
	
	/**
	 * RGB_565 uses 2 bytes per pixel, so a 160x90 request allocates 28800 bytes, which is 14400
	 * shorts, one per pixel.
	 */
	public Bitmap getVideoThumbnail(int width, int height) {
		
		Bitmap	bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// create a direct byte buffer with the size of the bitmap (2 bytes per pixel)
		java.nio.Buffer buffer;
		ShortBuffer shortBuffer = ByteBuffer.allocateDirect(width * height * 2).asShortBuffer();
		((java.nio.Buffer)shortBuffer).position(0);
		buffer = shortBuffer;
		
		// The native call fills the buffer. Its position is then rewound to 0 so that
		// copyPixelsFromBuffer, which reads from the current position, starts at the first pixel.
		native_getVideoThumbnail(buffer, width, height);
		((java.nio.Buffer)buffer).position(0);
		bitmap.copyPixelsFromBuffer(shortBuffer);
		return bitmap;

	}
	
	public LVMediaInfos getMediaInfos() {
		// The native code fills in this zero-valued object; when it reports failure the method
		// returns null instead.
		LVMediaInfos mediainfos = new LVMediaInfos(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
		
		if (true != native_getMediaInfos(mediainfos))
			return null;
		
		return mediainfos;
	}

	/**
	 * native_cleanup is called only here, so the native state is released when the object is
	 * collected, not by close().
	 */
	protected void finalize() throws Throwable {
		Log.d("LVMediaMetadataRetriever", "finalize start");
		native_cleanup();
		Log.d("LVMediaMetadataRetriever", "finalize end");
		super.finalize();
	}
	
	public DRMInfos getDRMInfos () {
		boolean success;
		// The native code fills in these default values; if it returns false, the caller gets null
		// rather than the defaults.
		DRMInfos drmInfos = new DRMInfos(false, false, true, false, 0, 0L, 0, 0, false, null, null, null, null, null);
		
		success = native_getDRMInfos(drmInfos);
		if (true != success)
			return null;
		
		return drmInfos;
		
	}
	
}
