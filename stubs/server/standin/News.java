// Stand-in for the Manager news sites (not the real service), items from stubs/news-seed.txt:
//   www.manager.co.th/RSS/<A>/<B>.xml              RSS 2.0 feed of the seed items of that path (newest first)
//   www.manager.co.th/<A>/ViewNews.aspx?NewsID=<id> 302 to https://mgronline.com/<a>/detail/<id>
//   mgronline.com and m.mgronline.com /<a>/detail/<id>  the article page (body in article.article; "-" seeds have none)
//   (any of the three hosts)/images/<id>.png         the item's picture (a generated PNG); the feed names it on
//                                                   www.manager.co.th, a host the app's TopicAdaptor loads inline
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class News implements HttpHandler {
	private static final long FIRST_ID = 9670000000001L;
	private static final ZonedDateTime NEWEST = ZonedDateTime.parse("2024-06-03T09:00:00+07:00");
	private static final DateTimeFormatter RSS_DATE = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
	private static final Pattern FEED = Pattern.compile("/RSS/([^/]+/[^/]+)\\.xml"), LINK = Pattern.compile("/([^/]+)/ViewNews\\.aspx"),
			PAGE = Pattern.compile("/([^/]+)/detail/(\\d+)"), IMAGE = Pattern.compile("/images/(\\d+)\\.png");
	/** Seed items: feed path, headline, body ("-" for none). The id of item i is FIRST_ID + i. */
	private final List<String[]> items = new ArrayList<>();

	public News() throws IOException {
		for (String line : Files.readAllLines(Paths.get("stubs/news-seed.txt"), StandardCharsets.UTF_8)) {
			if (!line.startsWith("#") && line.contains("|")) {
				items.add(line.split("\\|", 3));
			}
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().trim(), query = String.valueOf(ex.getRequestURI().getQuery());
		Matcher m;
		if ((m = IMAGE.matcher(path)).matches() && index(m.group(1)) >= 0) {
			StandIn.send(ex, 200, "image/png", StandIn.png(160, 90, (int) (Long.parseLong(m.group(1)) * 2654435761L) & 0xffffff));
			return;
		}
		if (StandIn.host(ex).equals("www.manager.co.th")) {
			if ((m = FEED.matcher(path)).matches() && feed(ex, m.group(1))) {
				return;
			}
			int i = query.startsWith("NewsID=") ? index(query.substring(7)) : -1;
			if ((m = LINK.matcher(path)).matches() && i >= 0 && items.get(i)[0].startsWith(m.group(1) + "/")) {
				ex.getResponseHeaders().set("Location", "https://mgronline.com" + page(i));
				ex.sendResponseHeaders(302, -1);
				return;
			}
		} else if ((m = PAGE.matcher(path)).matches() && index(m.group(2)) >= 0 && path.equals(page(index(m.group(2))))) {
			String[] it = items.get(index(m.group(2)));
			String h = Web.esc(it[1]), body = it[2].equals("-") ? "<div class=\"clip\">" + h + "</div>"
					: "<article class=\"article\"><div class=\"Image\"><img src=\"https://mgronline.com/images/" + m.group(2)
					+ ".png\"></div><p>" + Web.esc(it[2]) + "</p><img src=\"/images/blank.gif\" width=\"1\" height=\"5\" border=\"0\">"
					+ "<p>(MGR Online)</p><div class=\"article-social-share-view-stat\">1,024</div>"
					+ "<script language=\"javascript\" type=\"text/javascript\">var view = 1;</script></article>";
			StandIn.send(ex, 200, "text/html; charset=UTF-8", ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + h
					+ "</title></head><body><h1>" + h + "</h1>\n" + body + "\n</body></html>").getBytes(StandardCharsets.UTF_8));
			return;
		}
		StandIn.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
	}

	private boolean feed(HttpExchange ex, String cat) throws IOException {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel><title>MGR Online "
				+ cat + "</title><link>https://mgronline.com/</link>\n");
		boolean any = false;
		for (int i = 0, n = 0; i < items.size(); i++) {
			String[] it = items.get(i);
			if (it[0].equals(cat)) {
				any = true;
				long id = FIRST_ID + i;
				sb.append("<item><title>").append(Web.esc(it[1])).append("</title><link>https://www.manager.co.th/")
						.append(cat.substring(0, cat.indexOf('/'))).append("/ViewNews.aspx?NewsID=").append(id).append("</link><description>")
						.append(Web.esc(it[2].equals("-") ? it[1] : it[2])).append("</description><pubDate>")
						.append(RSS_DATE.format(NEWEST.minusMinutes(95L * n++))).append("</pubDate><enclosure url=\"https://www.manager.co.th/images/")
						.append(id).append(".png\" type=\"image/png\" length=\"0\"/></item>\n");
			}
		}
		if (any) {
			StandIn.send(ex, 200, "application/rss+xml; charset=UTF-8", sb.append("</channel></rss>\n").toString().getBytes(StandardCharsets.UTF_8));
		}
		return any;
	}

	private int index(String id) {
		try {
			long i = Long.parseLong(id) - FIRST_ID;
			return i >= 0 && i < items.size() ? (int) i : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String page(int i) {
		String cat = items.get(i)[0];
		return "/" + cat.substring(0, cat.indexOf('/')).toLowerCase(Locale.ROOT) + "/detail/" + (FIRST_ID + i);
	}
}
