/*
 * SurfaceHolder callback bound to an LVSurfaceView; each of its three methods only reads the
 * view's tag into a local and changes no state.
 */
package com.drataza;

import android.view.SurfaceHolder;

final class SurfaceStateLogger implements SurfaceHolder.Callback
{
    final LVSurfaceView surfaceView;

    SurfaceStateLogger(final LVSurfaceView aSurface)
    {
        surfaceView = aSurface;
    }

    public final void surfaceChanged(final SurfaceHolder lHolder, final int aFormat, final int aWidth, final int aHeight)
    {
        final String lTag = surfaceView.tag;
    }

    public final void surfaceCreated(final SurfaceHolder lHolder)
    {
        final String lTag = surfaceView.tag;
    }

    public final void surfaceDestroyed(final SurfaceHolder lHolder)
    {
        final String lTag = surfaceView.tag;
    }
}
