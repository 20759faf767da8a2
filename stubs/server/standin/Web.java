// Request and answer helpers for the stand-ins (standin.Forum, standin.News), not a real service: query strings, url-encoded
// and multipart forms, cookies, a small JSON writer and HTML escaping, with the JDK only.
package standin;

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.*;

final class Web {
	/** A posted form: its fields, and the one file part if there is one. */
	static final class Form {
		final Map<String, String> fields = new HashMap<>();
		byte[] file;
		String fileName;
	}

	static Map<String, String> query(String raw, Charset cs) {
		Map<String, String> m = new HashMap<>();
		if (raw == null || raw.isEmpty()) {
			return m;
		}
		for (String pair : raw.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
		return m;
	}

	/** The request body as a form; url-encoded bodies are read in cs (the old member login posts TIS-620). */
	static Form form(HttpExchange ex, Charset cs) throws IOException {
		Form f = new Form();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (!type.startsWith("multipart/form-data")) {
			f.fields.putAll(query(new String(body, StandardCharsets.ISO_8859_1), cs));
			return f;
		}
		byte[] sep = ("--" + type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2, next = indexOf(body, sep, start);
			if (next < 0) {
				break;
			}
			int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] data = Arrays.copyOfRange(body, head + 4, next - 2);
			String name = headers.replaceFirst("(?s).*?name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\"")) {
				f.fileName = headers.replaceFirst("(?s).*filename=\"([^\"]*)\".*", "$1");
				f.file = data;
			} else {
				f.fields.put(name, new String(data, StandardCharsets.UTF_8));
			}
			at = next;
		}
		return f;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** The value of the named cookie, or null. */
	static String cookie(HttpExchange ex, String name) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String c : header.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(name)) {
					return kv[1];
				}
			}
		}
		return null;
	}

	/** A map from key, value pairs, kept in order. */
	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	/** Maps, lists, strings, numbers, booleans and null as JSON; null map values are left out. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null || o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else if (o instanceof Map) {
			sb.append('{');
			String comma = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
				if (e.getValue() != null) {
					sb.append(comma);
					write(sb, String.valueOf(e.getKey()));
					sb.append(':');
					write(sb, e.getValue());
					comma = ",";
				}
			}
			sb.append('}');
		} else if (o instanceof Collection) {
			sb.append('[');
			String comma = "";
			for (Object e : (Collection<?>) o) {
				sb.append(comma);
				write(sb, e);
				comma = ",";
			}
			sb.append(']');
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		}
	}

	static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
