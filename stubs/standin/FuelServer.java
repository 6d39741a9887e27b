/* Stand-in for the app's servers, which can't be had here: the price server
 * (www.fuelprices.example), the nearest server (stations.example) and the search server
 * (fuelsearch.example). One small HTTP server on this machine answers all three from
 * stubs/stations.txt; start() points the JVM's HTTP proxy at it, so the app's URLs stay as written. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class FuelServer {

	/** Every request's URL, in the order received. */
	public static final List<String> requests = new CopyOnWriteArrayList<String>();

	private static HttpServer server;
	private static final Map<String, String[]> stations = new HashMap<String, String[]>();
	private static final List<String[]> prices = new ArrayList<String[]>();
	private static final List<String[]> lpg = new ArrayList<String[]>();
	private static String lpgUpdated = "";

	/** Starts the server once, on a free port of 127.0.0.1, and sets the JVM's HTTP proxy to it. */
	public static synchronized void start() throws IOException {
		if (server == null) {
			for (String line : Files.readAllLines(Paths.get("stubs/stations.txt"), StandardCharsets.UTF_8)) {
				String[] f = line.split("\\|", -1);
				if (f[0].equals("S"))
					stations.put(f[1], f);
				else if (f[0].equals("F"))
					prices.add(f);
				else if (f[0].equals("L"))
					lpg.add(f);
				else if (f[0].equals("U"))
					lpgUpdated = f[1];
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", FuelServer::handle);
			server.start();
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		requests.add(uri.toString());
		String host = exchange.getRequestHeaders().getFirst("Host");
		Map<String, String> query = new HashMap<String, String>();
		if (uri.getRawQuery() != null)
			for (String pair : uri.getRawQuery().split("&")) {
				String[] kv = pair.split("=", 2);
				query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		String body = null;
		if ("www.fuelprices.example".equals(host) && uri.getPath().equals("/uploads/ygraerio.xml"))
			body = lpgList();
		else if ("www.fuelprices.example".equals(host) && uri.getPath().equals("/prices.xml"))
			body = priceList(query.get("fueltype"), query.get("nomos"));
		else if ("stations.example".equals(host) && uri.getPath().equals("/getnearest"))
			body = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")),
					Integer.parseInt(query.get("maxresults")), Double.parseDouble(query.get("maxdistance")));
		else if ("fuelsearch.example".equals(host) && uri.getPath().equals("/search"))
			body = search(query.get("station"));
		byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String lpgList() {
		StringBuilder s = new StringBuilder("<xml updated=\"" + xml(lpgUpdated) + "\">");
		for (String[] l : lpg)
			s.append("<pratirio region=\"" + xml(l[1]) + "\" city=\"" + xml(l[2]) + "\" address=\"" + xml(l[3])
					+ "\" phone=\"" + xml(l[4]) + "\" company=\"" + xml(l[5]) + "\"/>");
		return s.append("</xml>").toString();
	}

	/** The price entries of one fuel type in one prefecture. */
	private static String priceList(String fuelType, String nomos) {
		StringBuilder s = new StringBuilder("<prices>");
		for (String[] p : prices) {
			String[] st = stations.get(p[1]);
			if (p[2].equals(fuelType) && st[9].equals(nomos))
				s.append("<priceentry><station>" + xml(st[1]) + "</station><name>" + xml(st[2])
						+ "</name><company><name>" + xml(st[3]) + "</name></company><fulladdress>" + xml(st[4])
						+ "</fulladdress><zipcode>" + xml(st[5]) + "</zipcode><code>" + xml(st[6])
						+ "</code><dd_descr>" + xml(st[7]) + "</dd_descr><dimos_descr>" + xml(st[8])
						+ "</dimos_descr><nomos_descr>" + xml(st[10]) + "</nomos_descr><description>" + xml(p[3])
						+ "</description><price>" + p[4] + "</price><timestamp>" + p[5] + "</timestamp></priceentry>");
		}
		return s.append("</prices>").toString();
	}

	/** Metres from the point to the station, on a sphere of the earth's mean radius. */
	private static double distance(double lat, double lon, String[] station) {
		double lat2 = Double.parseDouble(station[11]), lon2 = Double.parseDouble(station[12]);
		double dLat = Math.toRadians(lat2 - lat), dLon = Math.toRadians(lon2 - lon);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** The price entries of the stations within maxDistance metres, nearest first, at most maxResults. */
	private static String nearest(double lat, double lon, int maxResults, double maxDistance) throws IOException {
		List<String[]> found = new ArrayList<String[]>();
		for (String[] p : prices) {
			String[] st = stations.get(p[1]);
			if (!st[11].isEmpty() && distance(lat, lon, st) <= maxDistance)
				found.add(p);
		}
		found.sort(Comparator.comparingDouble(p -> distance(lat, lon, stations.get(p[1]))));
		StringBuilder s = new StringBuilder("<points>");
		for (String[] p : found.subList(0, Math.min(maxResults, found.size()))) {
			String[] st = stations.get(p[1]);
			s.append("<point>");
			String[][] fields = { { "latitude", st[11] }, { "longitude", st[12] }, { "name", st[2] },
					{ "fulladdress", st[4] }, { "zipcode", st[5] }, { "dd_descr", st[7] }, { "dimos_descr", st[8] },
					{ "nomos_descr", st[10] }, { "price", p[4] }, { "lastupdated", p[5] }, { "dd_code", st[6] },
					{ "station", st[1] }, { "coname", st[3] }, { "product", p[3] }, { "found", "true" } };
			for (String[] f : fields)
				s.append("<" + f[0] + ">" + URLEncoder.encode(f[1], "UTF-8") + "</" + f[0] + ">");
			s.append("</point>");
		}
		return s.append("</points>").toString();
	}

	/** Where the data places the station, or found false. */
	private static String search(String station) {
		String[] st = stations.get(station);
		if (st == null || st[11].isEmpty())
			return "<points><point><found>false</found></point></points>";
		return "<points><point><found>true</found><latitude>" + st[11] + "</latitude><longitude>" + st[12]
				+ "</longitude></point></points>";
	}
}
