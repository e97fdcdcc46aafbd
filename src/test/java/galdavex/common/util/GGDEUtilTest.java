/*
 * Checks GGDEUtil's price-list and rate lookups against a local site, started once for the class
 * from stubs/ggde-prices.properties and stopped after all tests. Setting http.proxyHost and
 * http.proxyPort sends the JVM's plain-HTTP requests to that site. The last test points the proxy
 * at a closed port and restores it in finally, so later tests still reach the site.
 */
package galdavex.common.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;

import galdavex.stubs.GGDEStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class GGDEUtilTest {
	private static GGDEStandIn site;

	@BeforeClass
	public static void start() throws Exception {
		site = new GGDEStandIn(0, new File("stubs/ggde-prices.properties"));
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + site.getPort());
	}

	@AfterClass
	public static void stop() {
		site.stop();
	}

	@Test
	public void priceListsAreReadFromTheSelect() {
		assertArrayEquals(new String[] { "Building works", "Road works", "Hydraulic works" }, GGDEUtil.getAvailableTimologia());
	}

	@Test
	public void rateOfACode() {
		assertEquals("12.45", GGDEUtil.rateForCode("OIK-2151", "1", "2005", "01"));
		assertEquals("12.80", GGDEUtil.rateForCode("OIK-2151", "1", "2005", "02"));
		// A code with no rate gives an empty string, not null.
		assertEquals("", GGDEUtil.rateForCode("NO-SUCH", "1", "2005", "01"));
	}

	@Test
	public void mainPrintsTheRate() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			GGDEUtil.main(new String[] { "OIK-3214" });
		} finally {
			System.setOut(out);
		}
		assertEquals("and the code is: 8.10", buf.toString().trim());
	}

	@Test
	public void noListsWhenTheSiteCannotBeRead() throws Exception {
		// Binding and then closing a socket leaves a loopback port with nothing listening. The
		// request is refused there, and an empty list is expected.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		System.setProperty("http.proxyPort", "" + closed.getLocalPort());
		try {
			assertEquals(0, GGDEUtil.getAvailableTimologia().length);
		} finally {
			System.setProperty("http.proxyPort", "" + site.getPort());
		}
	}
}
