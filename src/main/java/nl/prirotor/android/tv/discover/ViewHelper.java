package nl.prirotor.android.tv.discover;

import android.content.Context;
import android.content.res.Resources;

/**
 * Screen measurements used to fit popups on the screen.
 */
public final class ViewHelper {

    private ViewHelper() {
    }

    /**
     * Height of the display in pixels, in the current orientation.
     */
    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Height in pixels of the system navigation bar, or 0 on devices that do not define one.
     */
    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }
}
