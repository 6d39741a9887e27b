/*
 * Reads an HTTP response body fully into memory and decodes it with the platform default charset
 * or UTF-8. Bad URLs, timeouts and errors thrown while opening or reading are logged and give an
 * empty string.
 */
package gr.almeto.FuelPrices;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Downloads a URL's body as text. Any failure gives "", which callers treat as no answer.
 */
public class InternetFetcher {

	public String fetchURL(String url) {
		return fetch(url, Charset.defaultCharset());
	}

	public String fetchURLUTF(String url) {
		return fetch(url, Charset.forName("UTF-8"));
	}

	private String fetch(String url, Charset charset) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			try {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) != -1;)
					body.write(buffer, 0, n);
				// Decoding once, after every chunk has arrived, keeps a multibyte character split
				// across two reads intact.
				return new String(body.toByteArray(), charset);
			} finally {
				// Runs on success and on failure alike, before the catch below.
				connection.disconnect();
			}
		} catch (Exception e) {
			StaticTools.Log("InternetFetcher", url + ": " + e);
			return "";
		}
	}
}
