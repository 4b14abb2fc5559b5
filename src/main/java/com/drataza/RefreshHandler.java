/*
 * Handler that, for any message it handles, copies the padding computed by the surface view's
 * VideoTextureView onto the LVSurfaceView itself. The only effect on the view is the setPadding
 * call.
 */
package com.drataza;

import android.os.Handler;
import android.os.Message;

final class RefreshHandler extends Handler
{
    final LVSurfaceView surfaceView;

    RefreshHandler(final LVSurfaceView aSurface)
    {
        surfaceView = aSurface;
    }

    public final void handleMessage(final Message msg)
    {
        final StringBuilder lBuilder = new StringBuilder();

        lBuilder.append("mRefreshHandler ");
        lBuilder.append("mVideoViewMediaCodec=");
        lBuilder.append(this.surfaceView.mediaCodecView);

        // Nothing happens until mediaCodecView is set, and it must then be a VideoTextureView, or
        // each cast throws ClassCastException.
        if(surfaceView.mediaCodecView != null)
        {
            lBuilder.delete(0, lBuilder.length());
            lBuilder.append("mRefreshHandler ");
            lBuilder.append("LVSurfaceView w=");
            lBuilder.append(surfaceView.getWidth());
            lBuilder.append(", h=");
            lBuilder.append(surfaceView.getHeight());

            lBuilder.delete(0, lBuilder.length());
            lBuilder.append("mRefreshHandler ");
            lBuilder.append("setPadding ");
            lBuilder.append("MarginLeft=");
            lBuilder.append(((VideoTextureView) surfaceView.mediaCodecView).getVideoPaddingLeft());
            lBuilder.append(", MarginTop=");
            lBuilder.append(((VideoTextureView) surfaceView.mediaCodecView).getVideoPaddingTop());
            lBuilder.append(", MarginRight=" );
            lBuilder.append(((VideoTextureView) surfaceView.mediaCodecView).getVideoPaddingRight());
            lBuilder.append(", MarginBottom=");
            lBuilder.append(((VideoTextureView) surfaceView.mediaCodecView).getVideoPaddingBottom());

            // Example: a VideoTextureView padded 240, 0, 240, 0 gives the surface view the same
            // left, top, right and bottom padding, in that order.
            surfaceView.setPadding(((VideoTextureView) surfaceView.mediaCodecView).getVideoPaddingLeft(), ((VideoTextureView) surfaceView.mediaCodecView).getVideoPaddingTop(),
                    ((VideoTextureView) surfaceView.mediaCodecView).getVideoPaddingRight(), ((VideoTextureView) surfaceView.mediaCodecView).getVideoPaddingBottom());
        }
    }
}
