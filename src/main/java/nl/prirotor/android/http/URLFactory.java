/*
 * Turns a string into a URL, passing MalformedURLException on to the caller.
 */
package nl.prirotor.android.http;

import java.net.MalformedURLException;
import java.net.URL;

public class URLFactory {

    public static URL getURL(final String urlSpec) throws MalformedURLException {
        return new URL(urlSpec);
    }
}
