/*
 * Runs an OpenGL ES 2.0 GLSurfaceView with a translucent holder and a native LVRenderer, choosing
 * an EGL config with exactly 8 bits each for red, green, blue and alpha. The context factory
 * records whether GLSurfaceView has destroyed its EGL context, and surfaceDestroyed uses that flag
 * to pick its path. If the context is gone it flushes native buffers; otherwise it notifies the
 * listener, queues the renderer's release on the GL thread and drops the renderer. Once the
 * renderer is dropped, stillValid returns false and the surface callbacks skip native calls.
 */
package com.drataza;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Handles opengl display output in a GLSurfaceView
 */
public class LVSurfaceViewDefault extends GLSurfaceView implements SurfaceHolder.Callback {

	public interface RendererListener {
		public void onRendererDeleted();
	}

	private static String logTag = "LVSurfaceViewDefault";

	private static boolean libraryLoaded;

	static {
		libraryLoaded = false;
		libraryLoaded = LVLibraryLoader.d();
	}

	private boolean initialized = false;

	LVRenderer mRenderer = new LVRenderer();
	EGLContextFactoryImpl contextFactory = new EGLContextFactoryImpl();
	private RendererListener rendererListener;

	public LVSurfaceViewDefault(Context context, AttributeSet attrs) {
		super(context, attrs);

		int	reqGlEsVersion = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE))
						.getDeviceConfigurationInfo().reqGlEsVersion;
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 0x00020000 is 2.0; a
		// lower value only logs a warning and construction goes on.
		boolean hasES20Support= (reqGlEsVersion >= 0x00020000);
		if (!hasES20Support) {
			Log.w(logTag, "OpenGLES20 not supported");
		}
		getHolder().setFormat(PixelFormat.TRANSLUCENT);

		// GLSurfaceView requires the config chooser and context factory to be set before
		// setRenderer, which starts the GL thread.
		setEGLConfigChooser(new EGLConfigChooserImpl());

        
        setEGLContextFactory(contextFactory);
        
        setRenderer(mRenderer);
				
        mRenderer.ensureInit();
        initialized = true;
        
		getHolder().addCallback(this);
	}

	/*
	 * Public methods
	 */
	public final void setRendererListener(RendererListener listener) {
		rendererListener = listener;
	}

	/**
	 * Creates OpenGL ES 2.0 contexts and records when the context has been destroyed.
	 */
	private static final class EGLContextFactoryImpl implements GLSurfaceView.EGLContextFactory {
		private static int CLIENT_VERSION_ATTRIB = 0x3098;
		private boolean contextDestroyed = false;
		public final boolean isContextDestroyed(){
			return contextDestroyed;
		}
		@Override
		public final EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
			// Requests a client version 2 context that shares no objects, and clears the destroyed
			// flag so a recreated context reads as live.
			final int[] attrib_list = {CLIENT_VERSION_ATTRIB, 2, EGL10.EGL_NONE};
			final EGLContext ctx = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
			
			contextDestroyed = false;
			return ctx;
		}

		@Override
		public final void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
			// surfaceDestroyed reads this flag to choose between flushing buffers and releasing
			// the renderer.
			contextDestroyed = true;

			egl.eglDestroyContext(display, context) ;
		}
	}
	/**
	 * Static EGLConfigChooser implementation
	 */
	private static final class EGLConfigChooserImpl implements GLSurfaceView.EGLConfigChooser {
		private static int es2Bit = 4; // EGL_OPENGL_ES2_BIT
		/*
		 * This EGL config specification is used to specify 2.0 rendering.
		 * We use a minimum size of 4 bits for red/green/blue, but will perform
		 * actual matching in chooseConfig() below.
		 */
		private static int configSpec [] = new int[] {
			EGL10.EGL_RED_SIZE, 4,
			EGL10.EGL_GREEN_SIZE, 4,
			EGL10.EGL_BLUE_SIZE, 4,
			EGL10.EGL_RENDERABLE_TYPE, es2Bit,
			EGL10.EGL_NONE
		};

		private int[] attribValue = new int[1];

		protected int redSize = 8;
		protected int greenSize = 8;
		protected int blueSize = 8;
		protected int alphaSize = 8;
		protected int depthSize = 0;
		protected int stencilSize = 0;

		public EGLConfigChooserImpl() {
		}

		/*
		 * Helper function for choosing a configuration
		 */
		private int getConfigAttrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute) {
			// Yields 0 when the query fails, so a failed depth or stencil query still meets the
			// minimum of 0, while a failed colour query fails the exact match.
			if (egl.eglGetConfigAttrib(display, config, attribute, attribValue)) {
				return attribValue[0];
			}
			return 0;
		}

		/*
		 * Helper function for filtering configurations
		 */
		private EGLConfig findMatchingConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs) {
			// Returns the first config in EGL's order whose depth and stencil reach the minimums
			// and whose colour and alpha sizes equal 8 exactly; returns null when none does, e.g.
			// for a list holding only RGB565 configs.
			for (EGLConfig config : configs) {
				int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE);
				int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE);
				if ((d >= depthSize) && (s >= stencilSize)) {
					int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE);
					int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE);
					int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE);
					int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE);
					if ((r == redSize) && (g == greenSize) && (b == blueSize) && (a == alphaSize)) {
						return config;
					}
				}
			}
			return null;
		}

		/**
		 * Choose the EGL10 config matching the caller's criteria.
		 */
		@Override
		public final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
			int[] num_config = new int[1];
			// The first call only counts the matching configs and the second fills an array of
			// that size; a count of zero or less throws.
			egl.eglChooseConfig(display, configSpec, null, 0, num_config);

			int numConfigs = num_config[0];

			if (numConfigs <= 0) {
				throw new IllegalArgumentException("No configs match configSpec");
			}

			EGLConfig[] configs = new EGLConfig[numConfigs];
			egl.eglChooseConfig(display, configSpec, configs, numConfigs, num_config);
			return findMatchingConfig(egl, display, configs);
		}
	}

	@Override
	public void onPause() {
		// Only the render mode changes; GLSurfaceView's own pause and resume are not called, so
		// the GL thread and context are kept.
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
	}

	@Override
	public void onResume() {
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
	}

	/**
	 * Returns TRUE while the renderer has not been released, FALSE otherwise
	 */
	boolean stillValid() {
		return mRenderer != null;
	}

	/**
	 * This is a listener from the holder associated with the opengl renderer
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		super.surfaceCreated(holder);

		if (mRenderer != null) {
			// Runs native initialization on each new surface, after super has handed the surface
			// to the GL thread.
			mRenderer.nativeInit();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		if (mRenderer != null) {
			if (true == contextFactory.isContextDestroyed()) { // the EGL context is already destroyed
				mRenderer.nativeFlushBuffers();
			} else {
				if (rendererListener != null) {
					rendererListener.onRendererDeleted();
				}

				if (mRenderer != null) {
					/* Queue the renderer release on the GL thread, then wait for it at most 2 seconds. */
					queueEvent(new RendererFinisher(this));

					// An interruption is ignored, and after 2000 ms the renderer is dropped
					// whether or not the release has finished.
					synchronized (mRenderer) {
						try {
							mRenderer.wait(2000);
						}
						catch (InterruptedException e) {
						}
					}
					mRenderer = null;
				}
			}
		}

		// super runs after the renderer path, so GLSurfaceView ends its use of the surface only
		// once the wait above is over.
		super.surfaceDestroyed(holder);
	}
}
