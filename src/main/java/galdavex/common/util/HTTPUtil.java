/*
 * Opens URLs and, whenever a username is given, sends a Basic Authorization header built from
 * username:password. The result comes back as a text body, a Properties set, a raw stream or a
 * connection not yet read; each call builds its own connection and no state is shared.
 */
package galdavex.common.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;

import java.util.Base64;

/*
 * Helpers that open http URLs, optionally with basic authentication, and read their content
 */
public class HTTPUtil {



	/*
	 * Encode a String with base64 and return the result
	 */
	public static String encode(String str) {
	 // Bytes use the platform default charset, so "a:b" encodes to "YTpi".
	 return Base64.getEncoder().encodeToString(str.getBytes());
	}


	public static String getURL(String httpPath, String username, String password) {
		try {
			URL url = new URL(httpPath);
			InputStream is;
			InputStreamReader isr;
			BufferedReader br;
			String s = "";
			try {
				URLConnection cc = url.openConnection();
				// String concatenation turns a null password into the text "null".
				if (username != null)cc.setRequestProperty("Authorization", "Basic "+encode(username+":"+password));
				is = cc.getInputStream();
				isr = new InputStreamReader(is);
				br = new BufferedReader(isr);
				String line;
				while (( line = br.readLine()) != null)  {
					// Line terminators are dropped, so lines are joined with no separator.
					s+= line;
				}
				br.close();
			} catch (Exception e) {
				// Any connection or read failure yields an empty string, the same as an empty
				// body.
				return "";
			}
			return s;
		} catch (MalformedURLException e) {
			// A bad URL returns this message as if it were content.
			return httpPath + " is not a parseable URL";
		}
	}

	public static Properties getPropertiesURL(String httpPath, String username, String password) throws Exception {
		Properties p = new Properties();
		URL url = new URL(httpPath);
		URLConnection cc = url.openConnection();
		if (username != null)cc.setRequestProperty("Authorization", "Basic "+encode(username+":"+password));
		InputStream is = cc.getInputStream();
		p.load(is);
		is.close();
		return p;
	}

	public static InputStream getInputStreamFromURL(String url, String username, String password) throws Exception {
		URLConnection cc = new URL(url).openConnection();
		if (username != null)cc.setRequestProperty("Authorization", "Basic "+encode(username+":"+password));
		// The caller owns the returned stream and must close it.
		return cc.getInputStream();
	}

	public static URLConnection getURLConnection(String httpPath, String username, String password) throws Exception {
		URL url = new URL(httpPath);
		URLConnection cc = url.openConnection();
		if (username != null)cc.setRequestProperty("Authorization", "Basic "+encode(username+":"+password));
		// Nothing has been read yet, so the caller can still add request properties.
		return cc;
	}


}
