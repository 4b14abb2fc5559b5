package nl.prirotor.android.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nl.prirotor.android.log.Log;

/**
 * Closes streams in finally blocks. A null stream is skipped and a failing close is only logged,
 * so cleanup never hides the original outcome.
 */
public final class Cleaner {

	private static final String TAG = Cleaner.class.getSimpleName();

	private Cleaner() {
	}

	public static void closeIs(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}

	public static void closeOs(OutputStream os) {
		if (os != null) {
			try {
				os.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
}
