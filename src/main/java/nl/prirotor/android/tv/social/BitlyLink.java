package nl.prirotor.android.tv.social;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Shortens links through the bit.ly v3 API, authenticated with a bit.ly login and API key. Calls
 * go over the network, so they must not run on the main thread.
 */
public class BitlyLink {

	private static final String SHORTEN_URL = "https://api-ssl.bitly.com/v3/shorten";

	private static final String ENCODING = "UTF-8";

	private final String login;

	private final String apiKey;

	public BitlyLink(String login, String apiKey) {
		this.login = login;
		this.apiKey = apiKey;
	}

	/**
	 * Asks bit.ly for the short form of longUrl, e.g. "http://bit.ly/abc123". The txt format makes
	 * bit.ly answer with the bare short link.
	 *
	 * @throws IOException
	 *             when bit.ly cannot be reached or answers with an error status
	 */
	public String getShortUrl(String longUrl) throws IOException {
		String request = SHORTEN_URL + "?login=" + URLEncoder.encode(login, ENCODING) + "&apiKey="
				+ URLEncoder.encode(apiKey, ENCODING) + "&longUrl=" + URLEncoder.encode(longUrl, ENCODING)
				+ "&format=txt";
		HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("bit.ly answered " + connection.getResponseCode() + " "
						+ connection.getResponseMessage());
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), ENCODING));
			try {
				return reader.readLine().trim();
			} finally {
				reader.close();
			}
		} finally {
			connection.disconnect();
		}
	}
}
