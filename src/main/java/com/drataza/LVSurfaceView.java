package com.drataza;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.drataza.lvmediaplayer.LVMediaPlayer;

/**
 * Define a view that hosts the video output.
 * 
 * Depending on the platform, it contains either an Amlogic hardware surface,
 * a MediaCodec texture view, or an OpenGL surface view.
 *
 */
public class LVSurfaceView extends RelativeLayout { 

	String tag = "LVSurfaceView";

	private Context context = null;
	private AttributeSet attrs = null;

	private LVSurfaceViewAmlogic amlogicView = null;
	View mediaCodecView = null;

	private LVSurfaceViewDefault defaultView = null;
	SurfaceView placeholderSurface = null;
	boolean usingFallbackSurface = false;
	Object pendingSurface = null;

	// keep screen size
	private int screenWidth = -1;
	private int screenHeight = -1;

	private float videoPixelAspectRatio = 1.0f;

	private boolean attachedToWindow = false;
	
	/**
	 * Shared by all instances; each init takes the next value, so every tag is distinct.
	 */
	private static int instanceCounter = 0;
	
    /**
     * Constructor that is called when inflating a view from XML.
     */
	public LVSurfaceView(Context context, AttributeSet attrs)  {
		super(context, attrs);

		init(context, attrs);
	}


	/**
	 * Standard View constructor. 
	 * */
	public LVSurfaceView(Context context)  {
		super(context);

		init(context, null);
	}


	private void updateScreenSize() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);

		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
	}

	private void init(Context context, AttributeSet attrs) {
		tag = new String("LVSurfaceView#" + instanceCounter++);

		this.context = context;
		this.attrs = attrs;
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.generateDefaultLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;

		// Needs this.context, which is assigned just above.
		updateScreenSize();
	
		LVLibraryLoader.d();
		
		// Invisible placeholder surface, whose holder is handed out by getHolder()
		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) this.generateDefaultLayoutParams();
		// A 2x1, fully transparent view is still a real surface but shows nothing. Only the
		// fallback branch adds it to the layout.
		params1.width = 2;
		params1.height = 1;
		placeholderSurface = new SurfaceView(context, attrs);
		placeholderSurface.setLayoutParams(params1);
		placeholderSurface.setAlpha(0.f);
		placeholderSurface.getHolder().addCallback(new SurfaceStateLogger(this));
		
		// The first check that returns true picks the single video view; the other view fields
		// stay null.
		if(LVLibraryLoader.a() == true){
			amlogicView = new LVSurfaceViewAmlogic(context, attrs);
			amlogicView.setLayoutParams(params);
			this.addView(amlogicView,0);
		}else if(LVLibraryLoader.b() == true){
			buildInternalMediaCodecTextureView(null);
		}else{
			defaultView = new LVSurfaceViewDefault(context, attrs);
			defaultView.setLayoutParams(params);
			this.addView(defaultView,0);
			// Both views go in at index 0, so the placeholder ends up below defaultView.
			this.addView(placeholderSurface,0);
			usingFallbackSurface = true;
		}
		
		// Secure output is requested only on API 19 and later, and only when the SDK version
		// starts with neither "debug" nor "demo". This runs after the views exist because
		// setSecure forwards to them.
		String sdkVersion = LVMediaPlayer.getSdkVersion();
		if (!sdkVersion.startsWith("debug") && !sdkVersion.startsWith("demo") &&
			android.os.Build.VERSION.SDK_INT >= 19) { 
			setSecure(true);
		} else {
			setSecure(false);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so this handler already exists when init
	 * reaches refreshChildViews through the MediaCodec branch.
	 */
	protected Handler refreshHandler = new RefreshHandler(this);
	
	/**
	 * Acts only on the MediaCodec view. Each axis of the display area is the smaller of the screen
	 * and view sizes. Before the first layout, getWidth()/getHeight() are 0, so onSizeChanged has
	 * to call this again.
	 */
	private void refreshChildViews() {
		if (mediaCodecView != null) {
			((VideoTextureView) mediaCodecView).setPixelAspectRatio(videoPixelAspectRatio);
			((VideoTextureView) mediaCodecView).setParentDisplayArea(Math.min(screenWidth, getWidth()), Math.min(screenHeight, getHeight()));

			// Message.obtain(null, null) gives what == 0, so removing what 0 first leaves at most
			// one refresh queued.
			refreshHandler.removeMessages(0);
			refreshHandler.sendMessage(Message.obtain(null, null));
		}
	}
	
	/**
	 * Removes any earlier MediaCodec view first. A non-null surface must be a SurfaceTexture and
	 * is attached to the new view.
	 */
	void  buildInternalMediaCodecTextureView(Object surface) {
        if(mediaCodecView != null){
        	this.removeView(mediaCodecView);
        }
        
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.generateDefaultLayoutParams();
		params.width = LayoutParams.MATCH_PARENT;
		params.height = LayoutParams.MATCH_PARENT;
		VideoTextureView surfaceTextureView =  new VideoTextureView(context);
		surfaceTextureView.setSurfaceTextureListener(new TextureStateListener(this));
		surfaceTextureView.setLayoutParams(params);
		
	    if(surface != null){
	    	surfaceTextureView.setSurfaceTexture((SurfaceTexture)surface);
		}
	    
	    // horizontal scale deliberately kept slightly above 1
	    surfaceTextureView.setScaleX(1.00001f);
	    
        // The flag can only be set through an Activity. With any other Context the cast fails, and
        // hardware acceleration, which TextureView needs, must come from the manifest.
        try {
    		((Activity)context).getWindow().setFlags(
				   	WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, 
					WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		} catch (ClassCastException e) {
			Log.w("LVSurfaceView","WARNING: the flag hardwareAccelerated cannot be added programmatically, this MUST absolutely be added in manifest");
		}
			
		// Add video view at the lowest layer
		this.addView(surfaceTextureView,0);
		// Set before refreshChildViews, which does nothing while this is null.
		mediaCodecView = surfaceTextureView;
		
		refreshChildViews();
	}

	/**
	 * Amlogic takes precedence over MediaCodec; with the OpenGL view nothing happens. The pixel
	 * aspect ratio is pushed before the mode so the new layout uses it.
	 */
	public void changeDisplayMode(int two, int width, int height) {
		if(amlogicView != null){
			amlogicView.setAspectRatio(videoPixelAspectRatio);
			amlogicView.applyDisplayMode(two, width, height);
		}else if(mediaCodecView != null){
			((VideoTextureView) mediaCodecView).setPixelAspectRatio(videoPixelAspectRatio);
			((VideoTextureView) mediaCodecView).changeDisplayMode(two, width, height);
			
			refreshHandler.sendMessage(Message.obtain(null, null));
		}
	}
	
	/**
	 * Called once the MediaCodec view's texture is available and the placeholder is back in the
	 * layout: lays the video view out for the current display area.
	 */
	void createSurface() {
		refreshChildViews();
	}

	public LVSurfaceViewDefault getGLSurfaceView() {
		return defaultView;
	}
	
	/**
	 * Returns the holder of the Amlogic surface when it is used.<br />
	 * When a MediaCodec or OpenGL view is used, returns the holder of the placeholder SurfaceView.<br />
	 * Returns null otherwise.
	 */
	public SurfaceHolder getHolder() {
		SurfaceHolder holder = null;
		if (amlogicView != null) {
			holder = amlogicView.getHolder();
		} else if(mediaCodecView != null || defaultView != null){
			if(placeholderSurface != null){
				holder = placeholderSurface.getHolder();
			}
		}
		return holder;
	}
	
	public View getMediaCodecSurfaceView(){
		return mediaCodecView;
	}
	
	public boolean isAmlogicSurfaceViewSelected(){
		return amlogicView != null;
	}

	/**
	 * False whenever detached. With the OpenGL view, the renderer must also not yet be released.
	 */
	public boolean isSurfaceValid() {
		boolean stillValid = attachedToWindow;
		if (defaultView != null) {
			stillValid = stillValid && defaultView.stillValid();
		}
		return stillValid;
	}
	
    @Override
    protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachedToWindow = true;
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	
		updateScreenSize();
		
		refreshChildViews();
    }

	public  void onCreate() {
	}

	public  void onDestroy() {
	}

	public  void onPause() {
		if (amlogicView != null) {
			amlogicView.pause();
		} else if (defaultView != null) {
			defaultView.onPause();
		}
	}

	public  void onResume() {
		if (amlogicView != null) {
			amlogicView.resume();
		} else if (defaultView != null) {
			defaultView.onResume();
		}
	}
	
    @Override
    protected void onDetachedFromWindow() {
		// Cleared before super so code running during the children's detach already sees
		// isSurfaceValid() false.
		attachedToWindow = false;
		super.onDetachedFromWindow();
    }

	/**
	 * Recomputes the display area of the MediaCodec video view, if any.
	 */
	@Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		refreshChildViews();
    }

	
	/**
	 * Replaces the OpenGL view with a new one whose holder callback uses the given handler.
	 * @param vThreadHandler handler given to the new holder callback; if null nothing will be changed.
	 * */
	final void rebuildGLRendering(final Handler vThreadHandler) {
		if(vThreadHandler != null){
			if(defaultView != null){
				this.removeView(defaultView);
			}
			defaultView = null;

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.generateDefaultLayoutParams();
			params.width = LayoutParams.MATCH_PARENT;
			params.height = LayoutParams.MATCH_PARENT;

			defaultView = new LVSurfaceViewDefault(context, attrs);
			defaultView.setLayoutParams(params);
			defaultView.getHolder().addCallback(new SurfaceDispatchCallback(this, vThreadHandler));
			this.addView(defaultView, 0);
		}
	}
	
	/**
	 * Forwards to at most one child and never calls super, so this layout itself keeps no
	 * background. A non-null background is not passed to the MediaCodec texture view, which
	 * only gets a null one.
	 */
	@Override
	public void setBackground(Drawable background){
		if(amlogicView != null){
			amlogicView.setBackground(background);
		}else if(mediaCodecView != null){
			if(background == null){
				mediaCodecView.setBackground(background);
			}
		}else if(defaultView != null){
			defaultView.setBackgroundDrawable(background);
		}
	}

	/**
	 * Sets whether this surface is secure. On Android versions where it is supported,
	 * prevents screen captures and HDMI output when set to true.
	 * 
	 * @param secure value to set the secure flag to.
	 */
	public void setSecure(boolean secure) {
		// API 17 is Android 4.2. Only the exact release string "4.2" is excluded, so "4.2.1" and
		// "4.2.2" still pass. The MediaCodec view gets no flag.
		if ((android.os.Build.VERSION.SDK_INT >= 17) && !android.os.Build.VERSION.RELEASE.equals("4.2")) {  // must be > 4.2
			if (amlogicView != null) {
				amlogicView.setSecure(secure);
			} else if (defaultView != null) {
				defaultView.setSecure(secure);
			}
		}
	}
	
	/**
	 * Only stored; takes effect at the next refreshChildViews or changeDisplayMode.
	 */
	void setVideoPixelAspectRatio(float par) {
		videoPixelAspectRatio = par;
	}

	@Override public String toString() {
		return new String(tag + " - super=" + super.toString());
	}
}
