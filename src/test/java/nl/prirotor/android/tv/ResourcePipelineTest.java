package nl.prirotor.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's aapt step: the app's own resources and the support library's reach the running app. */
@RunWith(RobolectricTestRunner.class)
public class ResourcePipelineTest {

    @Test
    public void appAndLibraryResourcesResolve() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("TV", context.getString(R.string.app_name));
        assertTrue(context.getResources().getResourceName(R.style.Theme_AppCompat).endsWith("Theme.AppCompat"));
    }
}
