/*
 * Runnable that calls nativeFinish on the view's renderer and then wakes one thread waiting on
 * that renderer's monitor; it does nothing when mRenderer is null.
 */
package com.drataza;

final class RendererFinisher implements Runnable
{
    final LVSurfaceViewDefault surfaceView;

    RendererFinisher(final LVSurfaceViewDefault aSurface)
    {
        surfaceView = aSurface;
    }

    public final void run()
    {
        if(surfaceView.mRenderer != null)
        {
            surfaceView.mRenderer.nativeFinish();
            // notify requires holding the renderer's lock, otherwise it throws
            // IllegalMonitorStateException.
            synchronized(surfaceView.mRenderer)
            {
                surfaceView.mRenderer.notify();
            }
        }
    }
}
