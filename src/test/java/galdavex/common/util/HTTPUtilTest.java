/*
 * Checks HTTPUtil's reads against a JDK HttpServer on a free loopback port, started before and
 * stopped after each test. The handler returns property b holding the Authorization header minus
 * its first six characters, or "none" when there is no header. It answers with status 200 for no
 * header or for the one accepted value, and 401 otherwise.
 */
package galdavex.common.util;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Properties;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HTTPUtilTest {
	private HttpServer server;
	private String base;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			byte[] body = ("a=1\nb=" + (auth == null ? "none" : auth.substring(6)) + "\n").getBytes();
			int code = auth == null || auth.equals("Basic dXNlcjpwdw==") ? 200 : 401;
			exchange.sendResponseHeaders(code, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stop() {
		server.stop(0);
	}

	@Test
	public void readsWithAndWithoutBasicAuthentication() throws Exception {
		// The body's line breaks are dropped, giving "a=1b=none".
		assertEquals("a=1b=none", HTTPUtil.getURL(base, null, null));
		assertEquals("a=1b=dXNlcjpwdw==", HTTPUtil.getURL(base, "user", "pw"));
		// A 401 answer gives an empty string.
		assertEquals("", HTTPUtil.getURL(base, "user", "wrong"));
		// An unparseable URL gives a message instead of an exception.
		assertEquals("nope is not a parseable URL", HTTPUtil.getURL("nope", null, null));
		Properties p = HTTPUtil.getPropertiesURL(base, "user", "pw");
		assertEquals("dXNlcjpwdw==", p.getProperty("b"));
		InputStream in = HTTPUtil.getInputStreamFromURL(base, null, null);
		assertEquals('a', in.read());
		in.close();
		// The connection is returned unread. getResponseCode sends the request and reports the 401
		// for wrong credentials.
		assertEquals(401, ((java.net.HttpURLConnection) HTTPUtil.getURLConnection(base, "x", "y")).getResponseCode());
	}
}
