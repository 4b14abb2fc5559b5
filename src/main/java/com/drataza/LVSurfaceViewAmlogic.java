/*
 * Positions a hardware video layer by passing absolute screen rectangles to native calls. The
 * rectangles come from this view's drawing rectangle offset by its location on screen. Surface
 * creation and changes place the layer over the whole view and set black-screen policy 0, while
 * destruction sets policy 1. applyDisplayMode fits, stretches or crops the video inside the view
 * according to the stored screen mode and the aspect ratio, which setAspectRatio must set
 * beforehand.
 */
package com.drataza;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Hardware direct display surface 
 */
public class LVSurfaceViewAmlogic extends SurfaceView implements SurfaceHolder.Callback {
	/*
	 * private member
	 */
	private static String logTag = "LVSurfaceViewAmlogic";


	private boolean ready = true;
	private int virtualY = 0;
	private int virtualX = 0;
	private int virtualWidth = 0;
	private int virtualHeight = 0;
	private int screenMode = 0;
	private float videoAspectRatio = 1.0f;
	private int targetWidth = 0;
	private int targetHeight = 0;

	public LVSurfaceViewAmlogic(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}
	protected final void setAspectRatio(float ratio) {
		videoAspectRatio = ratio;
	}
    
    public static void pause(){
    }

    public static void resume() {
	}
    
	private native void _set_virtual_position(int x, int y, int width, int height);
    private native void _set_black_screen_policy(int policy);
    private native void _set_screen_mode(int mode);

	private void applyVirtualPosition() {
		updateDrawingRect();
		_set_virtual_position(virtualX, virtualY, virtualWidth, virtualHeight);
		_set_black_screen_policy(0);
	}

	/**
	 * Adds the on-screen location to the local drawing rectangle so the native layer receives
	 * screen coordinates, e.g. a rect at 0,0 in a view placed at 0,100 gives virtualY 100.
	 */
	private void updateDrawingRect() {
		Rect rect = new Rect();
		getDrawingRect(rect);
		int[] position = new int[2];
		getLocationOnScreen(position);
		virtualX = rect.left + position[0];
		virtualY = rect.top + position[1];
		virtualWidth = rect.width();
		virtualHeight = rect.height();
	}

	public final void applyDisplayMode(int two, int width, int height) {
		_set_screen_mode(0);
		updateDrawingRect();
		// Zero or negative sizes leave the layer untouched, and a negative mode keeps the previous
		// one. The width is scaled by the pixel aspect ratio, e.g. 960 with 1.5 gives targetWidth
		// 1440.
		if (width > 0 && height > 0) {
			if (two >= 0) {
				screenMode = two;
			}
			targetWidth = (int) (width * videoAspectRatio);
			targetHeight = height;

			switch (screenMode) {

			case 0: {
				// Fit: cross-multiplying compares the two aspect ratios without division; a view
				// wider than the target, 1920x1080 for 1440x1080, gets scaleWidth 1440 centred at
				// x plus 240.
				if (virtualWidth * targetHeight > targetWidth * virtualHeight) {
					int scaleWidth = virtualHeight * targetWidth / targetHeight;
					int displayX = virtualX + (virtualWidth - scaleWidth) / 2;
					_set_virtual_position(displayX, virtualY, scaleWidth, virtualHeight);
				} else {
					int scaleHeight = virtualWidth * targetHeight / targetWidth;
					int displayY = virtualY + (virtualHeight - scaleHeight) / 2;
					_set_virtual_position(virtualX, displayY, virtualWidth, scaleHeight);
				}
				break;
			}

			case 1: {
				_set_screen_mode(0);
				_set_virtual_position(virtualX, virtualY, virtualWidth, virtualHeight);
				break;
			}

			case 2: {
				_set_screen_mode(0);
				if (virtualWidth * targetHeight > targetWidth * virtualHeight) {
					// View 1920x1080 and target 1440x1080 give cutW 180: y moves up 180 and height
					// becomes 1440.
					int cutW = (virtualWidth * targetHeight / targetWidth - virtualHeight) / 2;
					_set_virtual_position(virtualX, virtualY - cutW, virtualWidth, virtualHeight + 2 * cutW);
				} else {
					int cutH = (virtualHeight * targetWidth / targetHeight - virtualWidth) / 2;
					_set_virtual_position(virtualX - cutH, virtualY, virtualWidth + 2 * cutH, virtualHeight);
				}
				break;
			}

			default: {
				applyVirtualPosition();
				break;
			}
			}

		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
    	applyVirtualPosition();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		applyVirtualPosition();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		_set_black_screen_policy(1);
	}

	
}
