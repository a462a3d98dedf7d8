package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stand-in for the market server (www.appmarket.example, and the download counters
 * down.appstats.example / down.appstore.example): a loopback HTTP server that the JVM's HTTP proxy
 * settings point at, so requests arrive with absolute URIs and the app's hosts stay unchanged. Every
 * answer is computed from a catalog file (setting market.catalog, default stubs/catalog.json):
 * api/app_tj.php?page=N (recommendations), api/app_list.php?id=C&amp;page=P&amp;pagesizes=Z (category
 * lists), api/app_view.php?id=N (an app's detail: the recommendations' view URL), img/ID/KIND.png (a
 * plain shape in the app's colour), down/PACKAGE_VERSION.apk (deterministic bytes of the app's size,
 * honouring Range), and apinew/downnum.php on any host (counts downloads per appid).
 */
public class MarketServer {
	public static final String DEFAULT_CATALOG = "stubs/catalog.json";
	static final String BASE = "http://www.appmarket.example/";
	private static final int[] PALETTE = {0x3F7FD8, 0xD8563F, 0x3FB56A, 0xD8A23F, 0x8E5BD0, 0x2FAFB0,
			0xC8467E, 0x7A9A2E, 0x5E6FD8, 0xB5743A, 0x3A8E8E, 0xA04BB0};

	/** The catalog file's shape. */
	public static class Catalog {
		public int recommendPageSize = 6;
		public List<String> recommend = new ArrayList<>();
		public Map<String, List<String>> categories = new HashMap<>();
		public List<App> apps = new ArrayList<>();
	}

	/** One app of the catalog; size in KB. */
	public static class App {
		public String id, title, date = "2016-05-20", discount = "免费", text;
		@com.google.gson.annotations.SerializedName("package")
		public String packname;
		public int version = 1, size = 100, shots = 3;
		public boolean video;
	}

	public final Catalog catalog;
	private final Map<String, App> apps = new LinkedHashMap<>();
	private final Map<String, Integer> downloads = new ConcurrentHashMap<>();
	private final Map<String, byte[]> cache = new ConcurrentHashMap<>();
	private final HttpServer server;
	private final ExecutorService pool;
	/** Prints each counted download when set. */
	public boolean verbose;
	/** A slow line: the pause after each 8 KB of an APK, in ms (0: full speed). */
	public volatile int downloadDelayMs;
	/** The Range header of every ranged APK request, oldest first. */
	public final List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();

	/** Starts a market on a free loopback port; catalogPath null means the market.catalog setting. */
	public static MarketServer start(String catalogPath) throws IOException {
		if (catalogPath == null) catalogPath = System.getProperty("market.catalog", DEFAULT_CATALOG);
		try (Reader r = new InputStreamReader(new java.io.FileInputStream(catalogPath), StandardCharsets.UTF_8)) {
			return new MarketServer(new Gson().fromJson(r, Catalog.class));
		}
	}

	MarketServer(Catalog catalog) throws IOException {
		this.catalog = catalog;
		for (App a : catalog.apps) apps.put(a.id, a);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "market-server");
			t.setDaemon(true);
			return t;
		});
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.setExecutor(pool);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** How many downloads downnum.php counted for appid. */
	public int downloads(String appid) {
		return downloads.getOrDefault(appid, 0);
	}

	public App app(String appid) {
		return apps.get(appid);
	}

	/** The bytes the market serves as this app's APK. */
	public byte[] apk(String appid) {
		App a = apps.get(appid);
		return cache.computeIfAbsent("apk" + appid, k -> {
			byte[] b = new byte[a.size * 1024];
			long x = a.id.hashCode();
			for (int i = 0; i < b.length; i++) {
				x = x * 6364136223846793005L + 1442695040888963407L;
				b[i] = (byte) (x >>> 56);
			}
			System.arraycopy(new byte[]{'P', 'K', 3, 4}, 0, b, 0, Math.min(4, b.length));
			return b;
		});
	}

	public static String img(App a, String kind) {
		return BASE + "img/" + a.id + "/" + kind + ".png";
	}

	public static String downurl(App a) {
		return BASE + "down/" + a.packname + "_" + a.version + ".apk";
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = params(ex.getRequestURI().getRawQuery());
			if (path.endsWith("/apinew/downnum.php")) {
				q.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
				int n = downloads.merge(String.valueOf(q.get("appid")), 1, Integer::sum);
				if (verbose) System.out.println("market: download counted for appid " + q.get("appid") + " (" + n + ")");
				send(ex, 200, "application/json", "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
			} else if (path.equals("/api/app_tj.php")) {
				List<Object> items = new ArrayList<>();
				for (String id : page(catalog.recommend, num(q.get("page"), 1), catalog.recommendPageSize)) {
					App a = apps.get(id);
					items.add(map("appid", a.id, "view", BASE + "api/app_view.php?id=" + a.id, "lastapp", a.date,
							"litimg", img(a, "card")));
				}
				json(ex, map("items", items));
			} else if (path.equals("/api/app_list.php")) {
				List<String> ids = catalog.categories.getOrDefault(q.get("id"), new ArrayList<>());
				List<Object> items = new ArrayList<>();
				for (String id : page(ids, num(q.get("page"), 1), num(q.get("pagesizes"), 18))) {
					App a = apps.get(id);
					items.add(map("appid", a.id, "appcode", String.valueOf(a.version), "view",
							BASE + "api/app_view.php?id=" + a.id, "lastapp", a.date, "apptitle", a.title, "packname",
							a.packname, "appico", img(a, "icon"), "score", "5", "downnum", String.valueOf(downloads(a.id)),
							"downurl", downurl(a), "appsize", size(a), "appver", "1." + a.version));
				}
				json(ex, map("total", ids.size(), "items", items));
			} else if (path.equals("/api/app_view.php") && apps.containsKey(q.get("id"))) {
				App a = apps.get(q.get("id"));
				StringBuilder shots = new StringBuilder();
				for (int i = 1; i <= a.shots; i++) shots.append(i > 1 ? "," : "").append(img(a, "shot" + i));
				json(ex, map("appid", a.id, "downurl", downurl(a), "lastapp", a.date, "apptitle", a.title, "appico",
						img(a, "icon"), "appcode", String.valueOf(a.version), "appsize", size(a), "viewpoint",
						a.text == null ? a.title : a.text, "piclist", shots.toString(), "packname", a.packname,
						"zzhe", a.discount, "vod", a.video ? BASE + "vod/" + a.id + ".mp4" : "", "vodimg",
						a.video ? img(a, "video") : ""));
			} else if (path.startsWith("/img/") && path.endsWith(".png") && apps.containsKey(path.split("/")[2])) {
				send(ex, 200, "image/png", cache.computeIfAbsent(path, k -> png(k.split("/")[2], k.split("/")[3])));
			} else if (path.startsWith("/down/") && apkAt(path) != null) {
				download(ex, apkAt(path));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** The APK named by a download path, or null. */
	private byte[] apkAt(String path) {
		for (App a : apps.values()) if (downurl(a).endsWith(path)) return apk(a.id);
		return null;
	}

	/** Answers the whole file, or the part a "Range: bytes=a-b" header asks for (b may pass the end). */
	private void download(HttpExchange ex, byte[] apk) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, "application/vnd.android.package-archive", apk, downloadDelayMs);
			return;
		}
		ranges.add(range);
		String[] ab = range.substring(6).split("-", 2);
		int from = num(ab[0].trim(), 0), to = Math.min(ab[1].trim().isEmpty() ? apk.length - 1 : num(ab[1].trim(), 0), apk.length - 1);
		if (from > to) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + apk.length);
			send(ex, 416, "text/plain", new byte[0]);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + apk.length);
		send(ex, 206, "application/vnd.android.package-archive", java.util.Arrays.copyOfRange(apk, from, to + 1), downloadDelayMs);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		send(ex, code, type, body, 0);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body, int delayMs) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = "HEAD".equals(ex.getRequestMethod());
		if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
		ex.sendResponseHeaders(code, head ? -1 : body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			for (int i = 0; !head && i < body.length; i += 8192) {
				out.write(body, i, Math.min(8192, body.length - i));
				if (delayMs > 0) {
					try {
						Thread.sleep(delayMs);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		}
	}

	private static void json(HttpExchange ex, Object o) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", new GsonBuilder().disableHtmlEscaping().create().toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	/** Page p (from 1) of size z of the list; empty past its end. */
	private static List<String> page(List<String> all, int p, int z) {
		int from = Math.max(0, (p - 1) * z);
		return from >= all.size() || z <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + z));
	}

	private static Map<String, String> params(String s) {
		Map<String, String> m = new HashMap<>();
		if (s != null) for (String kv : s.split("&")) {
			String[] p = kv.split("=", 2);
			if (p.length == 2) m.put(p[0], URLDecoder.decode(p[1], StandardCharsets.UTF_8));
		}
		return m;
	}

	private static int num(String s, int dflt) {
		try {
			return Integer.parseInt(s);
		} catch (RuntimeException e) {
			return dflt;
		}
	}

	private static String size(App a) {
		return a.size < 1024 ? a.size + "KB" : String.format("%.1fMB", a.size / 1024f);
	}

	/**
	 * A PNG of one plain shape in the app's colour: the icon a circle on transparent, every other image
	 * a filled rectangle whose shade tells the kind (card, video, shot1..n) apart.
	 */
	private byte[] png(String id, String file) {
		String kind = file.substring(0, file.length() - 4);
		boolean icon = kind.equals("icon");
		int w = icon ? 210 : kind.equals("card") ? 400 : 592, h = icon ? 210 : kind.equals("card") ? 490 : 334;
		int rgb = PALETTE[new ArrayList<>(apps.keySet()).indexOf(id) % PALETTE.length];
		float shade = kind.startsWith("shot") ? 1.3f - 0.15f * num(kind.substring(4), 1) : kind.equals("video") ? 0.6f : 1f;
		int r = Math.min(255, (int) ((rgb >> 16 & 255) * shade)), g = Math.min(255, (int) ((rgb >> 8 & 255) * shade)),
				b = Math.min(255, (int) ((rgb & 255) * shade));
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			byte[] row = new byte[1 + w * 4];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int dx = 2 * x - w, dy = 2 * y - h;
					boolean in = !icon || dx * dx + dy * dy <= w * w;
					row[1 + 4 * x] = (byte) r;
					row[2 + 4 * x] = (byte) g;
					row[3 + 4 * x] = (byte) b;
					row[4 + 4 * x] = (byte) (in ? 255 : 0);
				}
				z.write(row);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 6, 0, 0, 0}).array());
		chunk(out, "IDAT", raw.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Runs the market alone: prints its port, serves until killed. */
	public static void main(String[] args) throws Exception {
		MarketServer m = start(args.length > 0 ? args[0] : null);
		m.verbose = true;
		System.out.println("market on 127.0.0.1:" + m.port());
		Thread.currentThread().join();
	}
}
