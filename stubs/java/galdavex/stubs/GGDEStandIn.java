// Stand-in for the public price-list web site (not the real site); see the class comment.
package galdavex.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the public price-list web site that GGDEUtil reads, which cannot be reached from
 * here. It serves the site's two pages on 127.0.0.1 from a price table file (see
 * ggde-prices.properties): the list page with a select of the available price lists, and the
 * print page with the rate of a code in the cell markup that GGDEUtil reads. Clients reach it
 * through the JVM's HTTP proxy settings, so GGDEUtil's URLs stay as they are.
 */
public class GGDEStandIn {
	static final String LIST_PATH = "/ggde/el/analitika_timologia.jsp";
	static final String PRINT_PATH = "/ggde/el/analytika_printpage.jsp";

	private final Properties o_prices = new Properties();
	private final HttpServer o_server;

	public GGDEStandIn(int port, File priceTable) throws IOException {
		InputStream in = new FileInputStream(priceTable);
		o_prices.load(in);
		in.close();
		o_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		o_server.createContext(LIST_PATH, exchange -> reply(exchange, listPage()));
		o_server.createContext(PRINT_PATH, exchange -> reply(exchange, printPage(query(exchange.getRequestURI()))));
		o_server.start();
	}

	public int getPort() {
		return o_server.getAddress().getPort();
	}

	public void stop() {
		o_server.stop(0);
	}

	String listPage() {
		TreeMap lists = new TreeMap();
		for (Iterator it = o_prices.stringPropertyNames().iterator(); it.hasNext();) {
			String key = (String) it.next();
			if (key.startsWith("list."))
				lists.put(Integer.valueOf(key.substring(5)), o_prices.getProperty(key));
		}
		StringBuffer page = new StringBuffer("<html><body><form action=\"analytika_printpage.jsp\">\n<select name=\"work\">\n");
		for (Iterator it = lists.entrySet().iterator(); it.hasNext();) {
			Map.Entry list = (Map.Entry) it.next();
			page.append("<option value=\"").append(list.getKey()).append("\">").append(list.getValue()).append("</option>\n");
		}
		return page.append("</select>\n</form></body></html>\n").toString();
	}

	String printPage(Map query) {
		String code = (String) query.get("code");
		String rate = o_prices.getProperty("rate." + query.get("work") + "." + query.get("year") + "."
				+ query.get("quarter1") + "." + code);
		StringBuffer page = new StringBuffer("<html><body><table>\n<tr><td>").append(code).append("</td>");
		if (rate == null)
			page.append("<td>no such code</td>");
		else
			page.append("<td width=\"73\" align=\"right\" bgcolor=\"#99CCCC\" class=\"input\">").append(rate).append("&#8364;</td>");
		return page.append("</tr>\n</table></body></html>\n").toString();
	}

	static Map query(URI uri) {
		Map values = new HashMap();
		String query = uri.getQuery();
		if (query != null) {
			String[] pairs = query.split("&");
			for (int i = 0; i < pairs.length; i++) {
				int eq = pairs[i].indexOf('=');
				if (eq > 0)
					values.put(pairs[i].substring(0, eq), pairs[i].substring(eq + 1));
			}
		}
		return values;
	}

	static void reply(HttpExchange exchange, String page) throws IOException {
		byte[] body = page.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/**
	 * Arguments: the port (default 8089) and the price table (default
	 * stubs/ggde-prices.properties).
	 */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File table = new File(args.length > 1 ? args[1] : "stubs/ggde-prices.properties");
		GGDEStandIn standIn = new GGDEStandIn(port, table);
		System.out.println("price-list stand-in listening on 127.0.0.1:" + standIn.getPort());
	}
}
