/*
 * TextureView that places video inside a parent display area by setting its own padding.
 * setParentDisplayArea stores the area and reruns changeDisplayMode with the last video size.
 * changeDisplayMode stores the mode and video size, scales the video width by pixelAspectRatio,
 * and derives padding that is equal on opposite sides. Until a positive video size has been given,
 * the stored size is -1, so every recomputation returns early and the padding fields stay 0.
 */
package com.drataza;

import android.content.Context;
import android.view.TextureView;

public final class VideoTextureView extends TextureView
{
    private static String logTag = "LVSurfaceViewMediaCodec";
    private int width = 0;
    private int height = 0;
    private int paddingBottom = 0;
    private int paddingTop = 0;
    private int paddingLeft = 0;
    private int paddingRight = 0;
    /**
     * -1 means no video size has been set yet; changeDisplayMode rejects sizes of 0 or below.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;
    /**
     * Width-to-height ratio of one video pixel; a new value only takes effect on the next
     * changeDisplayMode call.
     */
    private float pixelAspectRatio = 1.0F;
    /**
     * Modes 0 and 2 compute padding; any other value clears it.
     */
    private int displayMode = 0;

    public VideoTextureView(Context aContext)
    {
        super(aContext);
    }

    protected final int getVideoPaddingBottom()
    {
        return paddingBottom;
    }

    protected final void setPixelAspectRatio(final float aPixelAspectRatio)
    {
        pixelAspectRatio = aPixelAspectRatio;
    }

    protected final void setParentDisplayArea(final int aWidth, final int aHeight)
    {
        final String lTag = logTag;
        final String lMessage = "setParentDisplayArea mMode=" + displayMode + ", w=" + aWidth + ", h=" + aHeight;
        width = aWidth;
        height = aHeight;

        // Reuses the stored mode and video size, so only the area changes.
        changeDisplayMode(displayMode, videoWidth, videoHeight);
    }

    protected final void changeDisplayMode(final int aMode, final int aVideoWidth, final int aVideoHeight)
    {
        final String lTag = logTag;
        final String lStartMessage = "changeDisplayMode START mode=" + aMode + ", videoWidth=" + aVideoWidth + ", videoHeight=" + aVideoHeight + ", mWidth=" + width + ", mHeight=" + height
                + ", mVideoPixelAspectRatio =" + pixelAspectRatio;
        // An invalid video size returns before anything is stored, leaving mode, size and padding
        // unchanged.
        if(aVideoWidth <= 0 || aVideoHeight <= 0)
        {
            return;
        }

        // A negative mode keeps the current one, so a caller can send only a new video size.
        if(aMode >= 0)
        {
            displayMode = aMode;
        }

        videoWidth = aVideoWidth;
        videoHeight = aVideoHeight;

        // Example: a 640-wide video with ratio 1.5 is treated as 960 pixels wide; the result is
        // truncated to an int.
        final int lPixelVideoWidth = (int)(videoWidth * pixelAspectRatio);

        switch(displayMode)
        {
            default:
                paddingTop = 0;
                paddingBottom = 0;
                paddingLeft = 0;
                paddingRight = 0;
                break;
            // Mode 2 gives negative padding on the axis where the scaled video overflows; example:
            // area 1920x1080 and video 1920x800 give 2073600 > 1536000, so left = (1920 -
            // 1920*1080/800)/2 = -336.
            case 2:
                if(((lPixelVideoWidth*height)) > (width*videoHeight))
                {
                    paddingTop = 0;
                    paddingBottom = 0;
                    paddingLeft = (int)(width - (double)lPixelVideoWidth*height / videoHeight) / 2;
                    paddingRight = paddingLeft;
                }
                else
                {
                    paddingTop = ((int)(height - (double)width*videoHeight / lPixelVideoWidth)) / 2;
                    paddingBottom = paddingTop;
                    paddingLeft = 0;
                    paddingRight = 0;
                }
                break;
            // Mode 0 fits the whole video inside the area using integer division; example: area
            // 1920x1080 and video 640x480 give 921600 > 691200, so left = (1920 - 1440)/2 = 240,
            // while a 1920x800 video gives top = (1080 - 800)/2 = 140.
            case 0:
            if((width*videoHeight) > (height*lPixelVideoWidth))
            {
                paddingTop = 0;
                paddingBottom = 0;
                paddingLeft = (width - (lPixelVideoWidth*height) / videoHeight) / 2;
                paddingRight = paddingLeft;
            }
            else
            {
                paddingTop = (height - (width*videoHeight) / lPixelVideoWidth) / 2;
                paddingBottom = paddingTop;
                paddingLeft = 0;
                paddingRight = 0;
            }
            break;
        }

        // RefreshHandler reads these values back through the getters and applies them to the
        // LVSurfaceView.
        this.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        final String lEndTag = logTag;
        final String lEndMessage = "changeDisplayMode END mPaddingTop=" + paddingTop + ", mPaddingBottom=" + paddingBottom + ", mPaddingLeft=" + paddingLeft + ", mPaddingRight=" + paddingRight;
    }

    protected final int getVideoPaddingTop()
    {
        return paddingTop;
    }

    protected final int getVideoPaddingLeft()
    {
        return paddingLeft;
    }

    protected final int getVideoPaddingRight()
    {
        return paddingRight;
    }

}
