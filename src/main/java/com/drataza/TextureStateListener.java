/*
 * Ties a TextureView's SurfaceTexture lifecycle to an LVSurfaceView. The first texture that
 * becomes available is kept in pendingSurface. Unless the view is using its fallback surface, that
 * event adds the placeholder and creates the surface. While the fallback is active, incoming
 * textures other than the kept one are released.
 */
package com.drataza;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

final class TextureStateListener implements TextureView.SurfaceTextureListener
{
    final LVSurfaceView surfaceView;

    TextureStateListener(final LVSurfaceView aSurface)
    {
        surfaceView = aSurface;
    }

    public final void onSurfaceTextureAvailable(final SurfaceTexture aSurface, final int aWidth, final int aHeight)
    {
        final String lMessage = "onSurfaceTextureAvailable - surface = " + aSurface + ", savedSurface = "
                + String.valueOf(surfaceView.pendingSurface);

        // Keeps only the first texture; a later one does not replace a saved texture.
        if(surfaceView.pendingSurface == null)
            surfaceView.pendingSurface = aSurface;

        if(!surfaceView.usingFallbackSurface)
        {
            // Index 0 puts the placeholder behind every existing child in drawing order.
            surfaceView.addView(surfaceView.placeholderSurface, 0);
            surfaceView.createSurface();
        }
        else if(aSurface != surfaceView.pendingSurface)
            aSurface.release();
    }

    public final boolean onSurfaceTextureDestroyed(final SurfaceTexture aSurface)
    {
        final String lMessage = "onSurfaceTextureDestroyed - surface = " + aSurface + ", savedSurface = "
                + String.valueOf(surfaceView.pendingSurface);

        // Returning false while a texture is kept tells TextureView not to release it, so the
        // saved texture survives destruction; true lets TextureView release it.
        return (surfaceView.pendingSurface == null);
    }

    public final void onSurfaceTextureSizeChanged(final SurfaceTexture aSurface, final int aWidth, final int aHeight)
    {
        final String lMessage = "onSurfaceTextureSizeChanged - surface = " + aSurface;
    }

    public final void onSurfaceTextureUpdated(final SurfaceTexture aSurface)
    {}
}
