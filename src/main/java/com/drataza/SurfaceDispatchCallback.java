/*
 * Forwards surface creation from a SurfaceHolder to a Handler as a message with what set to 12000
 * and the LVSurfaceView as obj; change and destroy events are ignored.
 */
package com.drataza;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

final class SurfaceDispatchCallback implements SurfaceHolder.Callback
{
    final LVSurfaceView surfaceView;
    final Handler handler;

    SurfaceDispatchCallback(final LVSurfaceView aSurface, final Handler aHandler)
    {
        surfaceView = aSurface;
        handler = aHandler;
    }

    public final void surfaceChanged(final SurfaceHolder lHolder, final int aFormat, final int aWidth, final int aHeight)
    {}

    public final void surfaceCreated(final SurfaceHolder lHolder)
    {
        final Message lMessage = handler.obtainMessage(12000, surfaceView);
        // dispatchMessage runs the handler's code at once on the callback's thread instead of
        // queuing the message.
        handler.dispatchMessage(lMessage);
    }

    public final void surfaceDestroyed(final SurfaceHolder lHolder)
    {}
}
