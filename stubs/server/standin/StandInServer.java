// Stand-in for the servers that the app names and that can't be reached here: the schedule host,
// the listings site, the streams repository and the offer server. Each answer is computed from the
// request and the data files in stubs/data. The JVM setting jdk.net.hosts.file=stubs/hosts points
// their host names at this machine; HTTPS uses the self-signed stubs/standin.p12.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {
	private static final File DATA = new File("stubs/data");
	private static final String[] DAYS = { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };
	private static final Pattern SCHEDULE = Pattern.compile("/tv/schedule/([^/]+)/(\\d{8})");
	private static final Pattern CHANNEL_PAGE = Pattern.compile("/epg/([^/]+)/(\\w{3})\\.html");
	private static final Pattern PLAYING_PAGE = Pattern.compile("/playing/1/index(?:_(\\d))?\\.html");
	private static boolean sStarted;
	private static final Map<String, byte[]> sPackages = new HashMap<String, byte[]>();

	/**
	 * Starts the servers on ports 80 and 443 once per JVM; a second start finds the ports taken by
	 * the first and leaves them be.
	 */
	public static synchronized void start() throws Exception {
		if (sStarted) {
			return;
		}
		sStarted = true;
		try {
			HttpServer http = HttpServer.create(new InetSocketAddress(80), 0);
			http.createContext("/", StandInServer::answer);
			// a download and the request for its length come at once
			http.setExecutor(Executors.newCachedThreadPool());
			http.start();
			HttpsServer https = HttpsServer.create(new InetSocketAddress(443), 0);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", StandInServer::answer);
			https.start();
		} catch (BindException e) {
			// Already serving in this JVM.
		}
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	private static SSLContext sslContext() throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore ks = KeyStore.getInstance("PKCS12");
		ks.load(new FileInputStream("stubs/standin.p12"), password);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
		kmf.init(ks, password);
		SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
		ctx.init(kmf.getKeyManagers(), null, null);
		// The JDK's TLS sets itself up on its first engine, and can't with Conscrypt, which
		// Robolectric puts first among the security providers: make that engine now, without it.
		Provider conscrypt = Security.getProvider("Conscrypt");
		Security.removeProvider("Conscrypt");
		ctx.createSSLEngine();
		if (conscrypt != null) {
			Security.insertProviderAt(conscrypt, 1);
		}
		return ctx;
	}

	private static void answer(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host").replaceAll(":\\d+$", "");
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		String type = "text/html; charset=GBK";
		Matcher m;
		String[] offer;
		if (host.equals("schedule-host.example") && (m = SCHEDULE.matcher(path)).matches()) {
			body = schedule(m.group(1), m.group(2));
			type = "application/json; charset=utf-8";
		} else if (host.equals("tvguide.ent.sina.com.cn") && (m = CHANNEL_PAGE.matcher(path)).matches()) {
			body = channelPage(m.group(1), m.group(2));
		} else if (host.equals("tvguide.ent.sina.com.cn") && (m = PLAYING_PAGE.matcher(path)).matches()) {
			// The digit after index_ picks the page: index.html is 0, index_1.html is 1 and
			// index_2.html is 2; any other single digit matches no channel and gives a page with
			// no channels at all.
			body = playingPage(m.group(1) == null ? 0 : Integer.parseInt(m.group(1)));
		} else if (host.equals("streams-repo.example") && path.equals("/svn/channels.txt")) {
			body = channelStreams();
			type = "text/plain; charset=utf-8";
		} else if (host.equals("offer-server.example") && path.equals("/offers")) {
			body = offers();
			type = "application/json; charset=utf-8";
		} else if (host.equals("offer-server.example") && (offer = offerOf("http://" + host + path)) != null) {
			offerFile(ex, offer);
			return;
		}
		if (body == null) {
			ex.sendResponseHeaders(404, -1);
		} else {
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	/**
	 * The data file's rows, each split at its tabs; comment lines start with '#'.
	 */
	static List<String[]> rows(String file) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DATA, file).toPath(), StandardCharsets.UTF_8)) {
			if (line.length() > 0 && !line.startsWith("#")) {
				rows.add(line.split("\t"));
			}
		}
		return rows;
	}

	private static boolean onDay(String day, String weekday) {
		return day.equals("*") || day.equals(weekday);
	}

	/**
	 * The schedule host's JSON for one channel key and date (yyyyMMdd): start time to programme.
	 */
	private static byte[] schedule(String key, String date) throws IOException {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMMdd").parse(date));
		} catch (java.text.ParseException e) {
			return null;
		}
		String weekday = DAYS[c.get(Calendar.DAY_OF_WEEK) - 1];
		StringBuilder json = new StringBuilder();
		for (String[] r : rows("schedule-host.tsv")) {
			if (r[0].equals(key) && onDay(r[1], weekday)) {
				// Rows whose day is * or the date's weekday each add one pair, in file order; a
				// row of cctv1, *, 19:00, News puts "19:00":"News" into that key's answer for
				// every date.
				json.append(json.length() == 0 ? "{" : ",").append('"').append(r[2]).append("\":\"").append(r[3]).append('"');
			}
		}
		return json.length() == 0 ? null : json.append("}").toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The listings site's page of one channel's programmes on one weekday, in GBK.
	 */
	private static byte[] channelPage(String slug, String weekday) throws IOException {
		StringBuilder html = new StringBuilder();
		for (String[] r : rows("listings.tsv")) {
			if (r[0].equals(slug) && onDay(r[2], weekday)) {
				html.append("<li><span class=\"time\">").append(r[3]).append("</span><div><a href=\"#\">").append(r[4]).append("</a></div></li>\n");
			}
		}
		if (html.length() == 0) {
			return null;
		}
		return ("<html><body><ul>\n" + html + "</ul></body></html>").getBytes("GBK");
	}

	/**
	 * One of the listings site's three "playing" pages: today's programmes of every third channel,
	 * each dated today, so that the reader picks the one on air now.
	 */
	private static byte[] playingPage(int page) throws IOException {
		Calendar now = Calendar.getInstance();
		String weekday = DAYS[now.get(Calendar.DAY_OF_WEEK) - 1];
		String date = (now.get(Calendar.MONTH) + 1) + "月" + now.get(Calendar.DAY_OF_MONTH) + "日 ";
		Map<String, StringBuilder> channels = new LinkedHashMap<String, StringBuilder>();
		for (String[] r : rows("listings.tsv")) {
			if (!channels.containsKey(r[1])) {
				channels.put(r[1], new StringBuilder());
			}
			if (onDay(r[2], weekday)) {
				channels.get(r[1]).append("<li><span>").append(date).append(r[3]).append("</span><div><a href=\"#\">").append(r[4]).append("</a></div></li>\n");
			}
		}
		StringBuilder html = new StringBuilder("<html><body>\n");
		int i = 0;
		for (Map.Entry<String, StringBuilder> e : channels.entrySet()) {
			// Channels are counted in the order of their first row in listings.tsv, so with five
			// channels page 0 holds the first and fourth, and page 1 the second and fifth.
			if (i++ % 3 == page) {
				html.append("<h3>【<a href=\"#\">").append(e.getKey()).append("</a>】</h3><ul>\n").append(e.getValue()).append("</ul>\n");
			}
		}
		return html.append("</body></html>").toString().getBytes("GBK");
	}

	/**
	 * channels.txt of the streams repository: a line a channel, its name and then its streams,
	 * separated by tabs.
	 */
	private static byte[] channelStreams() throws IOException {
		Map<String, StringBuilder> channels = new LinkedHashMap<String, StringBuilder>();
		for (String[] r : rows("streams.tsv")) {
			if (!channels.containsKey(r[0])) {
				channels.put(r[0], new StringBuilder(r[0]));
			}
			channels.get(r[0]).append('\t').append(r[1]);
		}
		StringBuilder txt = new StringBuilder();
		for (StringBuilder line : channels.values()) {
			txt.append(line).append('\n');
		}
		return txt.toString().getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The offer server's list: every offer of offers.tsv, in its order (the wall asks for them all,
	 * page -1, and shows them a page at a time itself); an offer's id is its place in the file.
	 */
	private static byte[] offers() throws IOException {
		StringBuilder apps = new StringBuilder();
		List<String[]> rows = rows("offers.tsv");
		for (int i = 0; i < rows.size(); i++) {
			String[] r = rows.get(i);
			apps.append(i == 0 ? "" : ",").append("{\"id\":\"").append(i + 1).append("\",\"name\":\"").append(r[0])
					.append("\",\"pkName\":\"").append(r[1]).append("\",\"url\":\"").append(r[2])
					.append("\",\"score\":").append(r[3]).append(",\"action\":").append(r[4])
					.append(",\"des\":\"").append(r[6]).append("\",\"detail\":\"").append(r[7]).append("\"}");
		}
		return ("{\"status\":200,\"apps\":[" + apps + "]}").getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * The offer whose file is at url, or null.
	 */
	private static String[] offerOf(String url) throws IOException {
		for (String[] r : rows("offers.tsv")) {
			if (r[2].equals(url)) {
				return r;
			}
		}
		return null;
	}

	/**
	 * An offer's file, as long as offers.tsv says: its package (offerPackage), from the byte that
	 * "Range: bytes=n-" asks for (206). It goes out 8 KB every 10 ms, as over a slow line, so that
	 * a download takes a moment and can be paused.
	 */
	private static void offerFile(HttpExchange ex, String[] offer) throws IOException {
		byte[] apk = offerPackage(offer[1], Integer.parseInt(offer[5]));
		int size = apk.length;
		String range = ex.getRequestHeaders().getFirst("Range");
		// A header of bytes=4096- starts the body at byte 4096, and the 206 carries the last size
		// - 4096 bytes.
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (range != null) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (size - 1) + "/" + size);
		}
		ex.sendResponseHeaders(range == null ? 200 : 206, size - from);
		OutputStream out = ex.getResponseBody();
		try {
			// 8192 bytes every 10 ms is at most about 800 KB a second, so a 4 MB offer takes five
			// seconds or more.
			for (int at = from; at < size; at += 8192) {
				out.write(apk, at, Math.min(8192, size - at));
				out.flush();
				Thread.sleep(10);
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		out.close();
		ex.close();
	}

	/**
	 * An offer's package, made with aapt when first asked for: an APK of that package name with
	 * one launcher activity, and an uncompressed filler asset that makes it size bytes long.
	 */
	private static synchronized byte[] offerPackage(String pkName, int size) throws IOException {
		byte[] apk = sPackages.get(pkName);
		if (apk == null) {
			File dir = Files.createTempDirectory("offer").toFile();
			Files.write(new File(dir, "AndroidManifest.xml").toPath(), ("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
					+ pkName + "\"><application><activity android:name=\".Main\"><intent-filter>"
					+ "<action android:name=\"android.intent.action.MAIN\"/><category android:name=\"android.intent.category.LAUNCHER\"/>"
					+ "</intent-filter></activity></application></manifest>").getBytes(StandardCharsets.UTF_8));
			new File(dir, "assets").mkdir();
			// the filler adds its own length and nothing else: a second make hits the size
			apk = aapt(dir, 1);
			// If the first build, with a 1-byte filler, is 3,000 bytes and offers.tsv asks for
			// 50,000, the filler becomes 47,001 bytes and the rebuilt package is 50,000 bytes.
			apk = aapt(dir, size - apk.length + 1);
			sPackages.put(pkName, apk);
		}
		return apk;
	}

	private static byte[] aapt(File dir, int filler) throws IOException {
		Files.write(new File(dir, "assets/filler.bin").toPath(), new byte[filler]);
		File apk = new File(dir, "offer.apk");
		Process p = new ProcessBuilder("aapt", "package", "-f", "-0", "bin", "-M", dir + "/AndroidManifest.xml", "-A", dir + "/assets",
				"-I", "/usr/share/android-framework-res/framework-res.apk", "-F", apk.getPath()).inheritIO().start();
		try {
			if (p.waitFor() != 0) {
				throw new IOException("aapt failed");
			}
		} catch (InterruptedException e) {
			throw new IOException(e);
		}
		return Files.readAllBytes(apk.toPath());
	}
}
