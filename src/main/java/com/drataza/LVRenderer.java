/*
 * Hands GLSurfaceView's renderer callbacks to native code: each frame and each surface resize go
 * straight to native methods. ensureInit runs native initialization at most once per instance,
 * guarded by the initialized flag. The surface size is stored in two fields before being passed
 * on.
 */
package com.drataza;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class LVRenderer implements GLSurfaceView.Renderer {
	private final int mNativeRenderer; // To be filled by native code
	private final int mNativeHDSettings; // To be filled by native code
	private final int mNativeJniInterfaceCtx; // To be filled by native code
	private boolean initialized;

	private static String logTag = "LVRenderer";

	public LVRenderer() {
		mNativeRenderer = 0;
		mNativeHDSettings = 0;
		mNativeJniInterfaceCtx = 0;
		initialized = false;
	}

	final void ensureInit() {
		if (!initialized) {
			nativeInit();
			initialized = true;
		}
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		nativeDraw();
	}

	private Object unusedSurface = null;
	private int viewWidth = 0;
	private int viewHeight = 0;

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		this.viewWidth = w;
		this.viewHeight = h;
		nativeChangeSurface(w, h);
	}

	/**
	 * Nothing happens on surface creation; native setup comes instead through ensureInit or a
	 * direct nativeInit call by the owning view.
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}

	native int nativeChangeSurface(int width, int height);

	native int nativeDraw();

	native void nativeFinish();

	native void nativeFlushBuffers();

	native void nativeInit();
}
