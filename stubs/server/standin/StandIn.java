// Stand-in servers for the hosts the app fetches (not the real services): HTTP on 127.0.0.1:80 and HTTPS on
// 127.0.0.1:443 (certificate stubs/standin.p12), routed by the Host header to one handler per host. Names resolve
// here through -Djdk.net.hosts.file=stubs/hosts. Also the image stand-ins: images.weserv.nl (returns the image its
// url= parameter names, fetched from these stand-ins), img.youtube.com and maps.googleapis.com (a generated PNG).
package standin;

import com.sun.net.httpserver.*;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandIn {
	private static HttpServer http;
	private static final Map<String, HttpHandler> HOSTS = new HashMap<>();

	public static synchronized void start() {
		if (http != null) {
			return;
		}
		try {
			HttpHandler forum = new Forum(), news = new News(), png = StandIn::solid;
			for (String h : new String[] {"pantip.com", "www.pantip.com", "m.pantip.com", "f.ptcdn.info", "ptcdn.info"}) {
				HOSTS.put(h, forum);
			}
			for (String h : new String[] {"www.manager.co.th", "mgronline.com", "m.mgronline.com"}) {
				HOSTS.put(h, news);
			}
			HOSTS.put("images.weserv.nl", StandIn::weserv);
			HOSTS.put("img.youtube.com", png);
			HOSTS.put("maps.googleapis.com", png);
			HttpHandler route = ex -> {
				try {
					HttpHandler h = HOSTS.get(host(ex));
					if (h == null) {
						send(ex, 404, "text/plain", ("no stand-in for " + host(ex)).getBytes(StandardCharsets.UTF_8));
					} else {
						h.handle(ex);
					}
				} catch (Exception e) {
					e.printStackTrace();
					try {
						send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
					} catch (Exception ignored) {
						// headers already sent
					}
				} finally {
					ex.close();
				}
			};
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream("stubs/standin.p12")) {
				ks.load(in, "changeit".toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "changeit".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			// Sets up the JDK's TLS tables now, before Robolectric puts its own crypto provider first.
			ctx.createSSLEngine();
			https.setHttpsConfigurator(new HttpsConfigurator(ctx));
			HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			// cached daemon threads: a weserv request waits on a nested request to this same server
			java.util.concurrent.ExecutorService pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin");
				t.setDaemon(true);
				return t;
			});
			for (HttpServer s : new HttpServer[] {plain, https}) {
				s.createContext("/", route);
				s.setExecutor(pool);
				s.start();
			}
			http = plain;
		} catch (Exception e) {
			throw new IllegalStateException("stand-ins did not start", e);
		}
	}

	/** The Host header, lower-cased, without its port. */
	public static String host(HttpExchange ex) {
		String h = ex.getRequestHeaders().getFirst("Host");
		return h == null ? "" : h.toLowerCase(Locale.ROOT).replaceFirst(":\\d+$", "");
	}

	public static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** A solid-colour RGB PNG of w x h pixels. */
	public static byte[] png(int w, int h, int rgb) {
		byte[] raw = new byte[h * (w * 3 + 1)];
		for (int p = 0; p < raw.length; p++) {
			int x = p % (w * 3 + 1);
			raw[p] = x == 0 ? 0 : (byte) (rgb >> (8 * (2 - (x - 1) % 3)));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(), z = new ByteArrayOutputStream();
		try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
			d.write(raw);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	// img.youtube.com/vi/<id>/0.jpg and maps.googleapis.com/maps/api/staticmap: a small PNG, colour from the path
	private static void solid(HttpExchange ex) throws IOException {
		if (!ex.getRequestURI().getPath().matches("/vi/[^/]+/\\w+\\.jpg|/maps/api/staticmap")) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "image/png", png(120, 90, ex.getRequestURI().toString().hashCode() & 0xffffff));
	}

	// images.weserv.nl/?url=[ssl:]host/path&w=..&h=..&q=..: the named image as this stand-in serves it, not resized
	private static void weserv(HttpExchange ex) throws IOException {
		String q = ex.getRequestURI().getRawQuery();
		int i = q == null ? -1 : q.indexOf("url="), j = q == null ? -1 : q.lastIndexOf("&w=");
		if (i < 0) {
			send(ex, 400, "text/plain", "url= missing".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String u = q.substring(i + 4, j > i ? j : q.length()).replaceFirst("^(ssl:|https?://)", "");
		int s = u.indexOf('/');
		String req = "GET " + (s < 0 ? "/" : u.substring(s)) + " HTTP/1.0\r\nHost: " + (s < 0 ? u : u.substring(0, s))
				+ "\r\nConnection: close\r\n\r\n";
		byte[] r;
		try (Socket so = new Socket("127.0.0.1", 80)) {
			so.getOutputStream().write(req.getBytes(StandardCharsets.ISO_8859_1));
			r = so.getInputStream().readAllBytes();
		}
		String all = new String(r, StandardCharsets.ISO_8859_1);
		int e = all.indexOf("\r\n\r\n");
		int code = Integer.parseInt(all.substring(9, 12));
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?im)^content-type: *(.*?)\r?$").matcher(all.substring(0, e));
		send(ex, code, m.find() ? m.group(1) : "application/octet-stream", Arrays.copyOfRange(r, e + 4, r.length));
	}

	public static void main(String[] args) throws InterruptedException {
		start();
		System.out.println("stand-ins on 127.0.0.1:80 and :443");
		Thread.sleep(Long.MAX_VALUE);
	}
}
