package nl.prirotor.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import ch.boye.httpclientandroidlib.client.CookieStore;
import ch.boye.httpclientandroidlib.cookie.Cookie;

/**
 * A {@link CookieStore} that keeps its cookies in SharedPreferences, so every new store (one is
 * made per request) starts with the cookies the server set earlier, also after a restart. A
 * cookie is stored Java-serialized and Base64-encoded under its name and domain.
 */
public class PersistentCookieStore implements CookieStore {

	private static final String TAG = PersistentCookieStore.class.getSimpleName();

	private static final String COOKIE_PREFS = "cookie_store";

	private final SharedPreferences cookiePrefs;

	private final Map<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();

	/**
	 * Loads the stored cookies. Entries that cannot be read back are left out.
	 */
	public PersistentCookieStore(Context context) {
		cookiePrefs = context.getSharedPreferences(COOKIE_PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : cookiePrefs.getAll().entrySet()) {
			Cookie cookie = decodeCookie((String) entry.getValue());
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
	}

	/**
	 * Replaces a cookie with the same name and domain. An expired cookie only removes the stored
	 * one, which is how a server deletes a cookie.
	 */
	@Override
	public void addCookie(Cookie cookie) {
		String key = cookie.getName() + "@" + cookie.getDomain();
		SharedPreferences.Editor editor = cookiePrefs.edit();
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
			editor.remove(key);
		} else {
			cookies.put(key, cookie);
			String encoded = encodeCookie(cookie);
			if (encoded != null) {
				editor.putString(key, encoded);
			}
		}
		editor.commit();
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		SharedPreferences.Editor editor = cookiePrefs.edit();
		Iterator<Map.Entry<String, Cookie>> iterator = cookies.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, Cookie> entry = iterator.next();
			if (entry.getValue().isExpired(date)) {
				iterator.remove();
				editor.remove(entry.getKey());
				cleared = true;
			}
		}
		if (cleared) {
			editor.commit();
		}
		return cleared;
	}

	@Override
	public void clear() {
		cookies.clear();
		cookiePrefs.edit().clear().commit();
	}

	/**
	 * Returns null for a cookie class that is not Serializable; such a cookie lives only in
	 * memory.
	 */
	private String encodeCookie(Cookie cookie) {
		if (!(cookie instanceof Serializable)) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(cookie);
			out.close();
			return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
		} catch (Exception e) {
			Log.e(TAG, "cannot store cookie " + cookie.getName(), e);
			return null;
		}
	}

	private Cookie decodeCookie(String encoded) {
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(
					Base64.decode(encoded, Base64.NO_WRAP)));
			Cookie cookie = (Cookie) in.readObject();
			in.close();
			return cookie;
		} catch (Exception e) {
			Log.e(TAG, "cannot read stored cookie", e);
			return null;
		}
	}
}
