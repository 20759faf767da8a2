// Stand-in for the forum web site (not the real service): a small working forum held in memory, seeded from
// stubs/forum-seed.txt. It answers what the app asks of pantip.com, www.pantip.com and m.pantip.com
// (com.ao.reader.util.Pantip3gUtils, TagUtils, the tag and member suggestion adapters and CafeHttpUtils' member
// login at /members/index.php) and serves its uploaded and generated images on f.ptcdn.info and ptcdn.info.
// Every answer is computed from the state, and posts change it. Sign-in is a plain check of name and password;
// the session cookie is derived from them, so it stays good across restarts of the stand-in.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsExchange;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class Forum implements HttpHandler {
	private static Forum instance;
	static final String SID = "pantip_sid", IMG = "https://f.ptcdn.info";
	static final DateTimeFormatter SEED = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"),
			UTIME = DateTimeFormatter.ofPattern("MM/dd/yyyy HH:mm:ss", Locale.US);
	static final List<String> EMOTIONS = List.of("like", "laugh", "love", "impress", "scary", "surprised");

	static class Member {
		int mid;
		String name, password;
		List<String> follows = new ArrayList<>();
		LinkedHashSet<Integer> bookmarks = new LinkedHashSet<>();
	}

	static class Post {
		int id, mid, point, emo, status = 1;
		String raw;
		LocalDateTime time;
		Set<Integer> voters = new HashSet<>(), emoters = new HashSet<>();
	}

	static class Topic extends Post {
		String room, title;
		int type;
		boolean pick;
		List<String> tags = new ArrayList<>();
		List<Comment> comments = new ArrayList<>();
		Poll poll;
		LocalDateTime last;
	}

	static class Comment extends Post {
		Topic topic;
		int no;
		boolean best;
		List<Reply> replies = new ArrayList<>();
	}

	static class Reply extends Post {
		Comment comment;
		int no;
	}

	static class Poll {
		String qtype, question;
		String[] choices;
		int[] counts;
		Set<Integer> voters = new HashSet<>();
	}

	static class Msg {
		int id, from, to;
		String subject;
		Set<Integer> unread = new HashSet<>(), deleted = new HashSet<>();
		List<Line> lines = new ArrayList<>();
	}

	static class Line {
		int sender;
		String text, attach, youtube;
		LocalDateTime time;
	}

	final Map<String, String> roomNames = new LinkedHashMap<>(), clubNames = new LinkedHashMap<>();
	final Map<String, List<String>> roomTags = new HashMap<>(), clubTags = new HashMap<>();
	final Set<String> tags = new LinkedHashSet<>();
	final Map<Integer, Member> members = new LinkedHashMap<>();
	final Map<Integer, Topic> topics = new HashMap<>();
	final Map<Integer, Msg> msgs = new LinkedHashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	int nextPostId;

	public Forum() {
		reset();
		instance = this;
	}

	/** The running forum. */
	public static Forum get() {
		return instance;
	}

	/** Forgets every change and reads the seed again. */
	public synchronized void reset() {
		for (Map<?, ?> m : List.of(roomNames, clubNames, roomTags, clubTags, members, topics, msgs, uploads)) {
			m.clear();
		}
		tags.clear();
		nextPostId = 80000001;
		try {
			seed(Files.readAllLines(Paths.get("stubs/forum-seed.txt"), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("stubs/forum-seed.txt", e);
		}
	}

	/* seed: one record a line, fields split by '|', "\n" in a text is a line break (format in the file's head) */

	private void seed(List<String> lines) {
		int genTopicId = 39000001;
		for (String line : lines) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.split("\\|", -1);
			for (int i = 0; i < f.length; i++) {
				f[i] = f[i].replace("\\n", "\n");
			}
			switch (f[0]) {
			case "room":
				roomNames.put(f[1], f[2]);
				roomTags.put(f[1], csv(f[3]));
				tags.addAll(csv(f[3]));
				break;
			case "club":
				clubNames.put(f[1], f[2]);
				clubTags.put(f[1], csv(f[3]));
				tags.addAll(csv(f[3]));
				break;
			case "member": {
				Member m = new Member();
				m.mid = num(f[1]);
				m.name = f[2];
				m.password = f[3];
				m.follows = csv(f[4]);
				members.put(m.mid, m);
				break;
			}
			case "topic": {
				Topic t = topic(num(f[1]), f[2], num(f[3]), num(f[4]), LocalDateTime.parse(f[5], SEED), f[10], f[11], csv(f[9]));
				t.point = num(f[6]);
				t.emo = num(f[7]);
				t.pick = f[8].contains("pick");
				break;
			}
			case "gentopics": {
				List<String> mids = csv(f[3]);
				for (int i = 1; i <= num(f[2]); i++) {
					topic(genTopicId++, f[1], new int[] {1, 3, 1, 4, 5, 6}[i % 6], num(mids.get(i % mids.size())), LocalDateTime.parse(f[5], SEED).minusHours(i),
							roomNames.get(f[1]) + " " + f[6] + " " + i, f[7] + " " + i, csv(f[4]));
				}
				break;
			}
			case "poll": {
				Poll p = new Poll();
				p.qtype = f[2];
				p.question = f[3];
				p.choices = f[4].split(";");
				p.counts = csv(f[5]).stream().mapToInt(Integer::parseInt).toArray();
				topics.get(num(f[1])).poll = p;
				break;
			}
			case "comment": {
				Comment c = comment(topics.get(num(f[1])), num(f[2]), LocalDateTime.parse(f[3], SEED), f[7]);
				c.point = num(f[4]);
				c.emo = num(f[5]);
				c.best = f[6].contains("best");
				break;
			}
			case "gencomments": {
				Topic t = topics.get(num(f[1]));
				List<String> mids = csv(f[3]), texts = List.of(f[4].split(";"));
				for (int i = 1; i <= num(f[2]); i++) {
					comment(t, num(mids.get(i % mids.size())), t.time.plusMinutes(10 + i), texts.get(i % texts.size()) + " (" + i + ")").point = i % 4;
				}
				break;
			}
			case "reply": {
				Comment c = topics.get(num(f[1])).comments.get(num(f[2]) - 1);
				reply(c, num(f[3]), LocalDateTime.parse(f[4], SEED), f[6]).point = num(f[5]);
				break;
			}
			case "vote":
				topics.get(num(f[2])).voters.add(num(f[1]));
				break;
			case "bookmark":
				members.get(num(f[1])).bookmarks.add(num(f[2]));
				break;
			case "pm": {
				Msg m = new Msg();
				m.id = num(f[1]);
				m.from = num(f[2]);
				m.to = num(f[3]);
				m.subject = f[5];
				msgs.put(m.id, m);
				line(m, m.from, LocalDateTime.parse(f[4], SEED), f[6], f[7].isEmpty() ? null : f[7], null);
				if (f.length < 9 || !f[8].equals("read")) {
					m.unread.add(m.to);
				}
				break;
			}
			case "pmline": {
				Msg m = msgs.get(num(f[1]));
				line(m, num(f[2]), LocalDateTime.parse(f[3], SEED), f[4], null, null);
				m.unread.clear();
				m.unread.add(m.from == num(f[2]) ? m.to : m.from);
				break;
			}
			default:
				throw new IllegalArgumentException("forum seed: " + line);
			}
		}
	}

	private Topic topic(int id, String room, int type, int mid, LocalDateTime time, String title, String raw, List<String> tagList) {
		Topic t = new Topic();
		t.id = id;
		t.room = room;
		t.type = type;
		t.mid = mid;
		t.time = t.last = time;
		t.title = title;
		t.raw = raw;
		t.tags.addAll(tagList);
		tags.addAll(tagList);
		topics.put(id, t);
		return t;
	}

	private Comment comment(Topic t, int mid, LocalDateTime time, String raw) {
		Comment c = new Comment();
		c.id = nextPostId++;
		c.topic = t;
		c.no = t.comments.size() + 1;
		c.mid = mid;
		c.time = time;
		c.raw = raw;
		t.comments.add(c);
		t.last = time.isAfter(t.last) ? time : t.last;
		return c;
	}

	private Reply reply(Comment c, int mid, LocalDateTime time, String raw) {
		Reply r = new Reply();
		r.id = nextPostId++;
		r.comment = c;
		r.no = c.replies.size() + 1;
		r.mid = mid;
		r.time = time;
		r.raw = raw;
		c.replies.add(r);
		c.topic.last = time.isAfter(c.topic.last) ? time : c.topic.last;
		return r;
	}

	private static void line(Msg m, int sender, LocalDateTime time, String text, String attach, String youtube) {
		Line l = new Line();
		l.sender = sender;
		l.time = time;
		l.text = text;
		l.attach = attach;
		l.youtube = youtube;
		m.lines.add(l);
	}

	private static List<String> csv(String s) {
		return s.isBlank() ? new ArrayList<>() : Arrays.stream(s.split(",")).map(String::trim).collect(Collectors.toList());
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/* requests */

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (StandIn.host(ex).endsWith("ptcdn.info") || path.startsWith("/images/")) {
			image(ex, path);
			return;
		}
		boolean login = path.equals("/members/index.php");
		Charset cs = login ? Charset.forName("TIS-620") : StandardCharsets.UTF_8;
		Map<String, String> q = Web.query(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
		if (ex.getRequestMethod().equals("POST")) {
			Web.Form form = Web.form(ex, cs);
			q.putAll(form.fields);
			if (form.file != null) {
				q.put("file", upload(form.fileName, form.file, path.startsWith("/message/")));
			}
		}
		if (login) {
			login(ex, q);
			return;
		}
		Matcher m = Pattern.compile("/topic/(\\d+)(/result)?/?").matcher(path);
		if (m.matches()) {
			Topic t = topics.get(num(m.group(1)));
			if (t == null) {
				StandIn.send(ex, 404, "text/html; charset=utf-8", "<html><body>ไม่พบกระทู้</body></html>".getBytes(StandardCharsets.UTF_8));
			} else {
				StandIn.send(ex, 200, "text/html; charset=utf-8", (m.group(2) == null ? page(t) : result(t)).getBytes(StandardCharsets.UTF_8));
			}
			return;
		}
		Object out = answer(path, q, session(ex));
		if (out == null) {
			StandIn.send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			StandIn.send(ex, 200, "application/json; charset=utf-8", Web.json(out).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String token(Member m) {
		return m.mid + "-" + Integer.toHexString((m.name + ":" + m.password).hashCode());
	}

	private Member session(HttpExchange ex) {
		String sid = Web.cookie(ex, SID);
		Member m = sid == null ? null : members.get(num(sid.split("-")[0]));
		return m != null && sid.equals(token(m)) ? m : null;
	}

	// CafeHttpUtils' member login: a cookie only for a good name and password, sent over https
	private void login(HttpExchange ex, Map<String, String> q) throws IOException {
		Member m = member(q.get("Nickname"));
		boolean ok = ex instanceof HttpsExchange && m != null && m.password.equals(q.get("Password"));
		if (ok) {
			ex.getResponseHeaders().add("Set-Cookie", SID + "=" + token(m) + "; Domain=.pantip.com; Path=/");
		}
		StandIn.send(ex, 200, "text/html; charset=utf-8", ("<html><body>" + (ok ? "เข้าสู่ระบบเรียบร้อย" : "ชื่อหรือรหัสผ่านไม่ถูกต้อง")
				+ "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private Member member(String name) {
		return members.values().stream().filter(m -> m.name.equals(name == null ? null : name.trim())).findFirst().orElse(null);
	}

	private static Map<String, Object> error(String message) {
		return Web.map("error", message);
	}

	private Object answer(String path, Map<String, String> q, Member me) {
		switch (path) {
		case "/forum/topic/ajax_search_tag":
			return Web.map("item", tags.stream().filter(t -> contains(t, q.get("q"))).map(this::tag).collect(Collectors.toList()));
		case "/forum/ajax_room_tag":
			return Web.map("item", roomTags.getOrDefault(q.get("room"), List.of()).stream().map(this::tag).collect(Collectors.toList()));
		case "/message/ajax_search_member":
			return Web.map("item", members.values().stream().filter(m -> contains(m.name, q.get("q")))
					.map(m -> Web.map("name", m.name, "id", m.mid)).collect(Collectors.toList()));
		case "/profile/ajax_member_info": {
			Member m = members.get(num(String.valueOf(q.get("mid"))));
			return m == null ? error("ไม่พบสมาชิก") : Web.map("mid", m.mid, "name", m.name, "image", IMG + "/avatar/" + m.mid + ".png");
		}
		case "/forum/topic/ajax_topic_list": {
			int next = num(q.getOrDefault("next_id", "0")), limit = q.containsKey("limit") ? num(q.get("limit")) : 50;
			List<Topic> list = select(q).stream().filter(t -> next == 0 || t.id < next).limit(limit).collect(Collectors.toList());
			return Web.map("last_id", list.isEmpty() ? 0 : list.get(list.size() - 1).id, "item", items(list));
		}
		case "/forum/topic/ajax_trend_topic":
			return Web.map("item", items(select(q).stream().sorted(byScore()).limit(5).collect(Collectors.toList())));
		case "/home/ajax_trend":
			return Web.map("item", items(topics.values().stream().sorted(byScore()).limit(20).collect(Collectors.toList())));
		case "/home/ajax_pick":
			return Web.map("item", items(topics.values().stream().filter(t -> t.pick).sorted(byId()).collect(Collectors.toList())));
		case "/home/ajax_now":
			return Web.map("item", items(topics.values().stream().sorted(Comparator.comparing((Topic t) -> t.last).reversed()).limit(20)
					.collect(Collectors.toList())));
		case "/forum/topic/render_comments":
			return comments(topics.get(num(String.valueOf(q.get("tid")))), q);
		case "/forum/topic/render_replys": {
			Comment c = comment(q.get("tid"), q.get("cid"));
			int last = num(q.getOrDefault("last", "0"));
			return c == null ? error("ไม่พบความคิดเห็น") : Web.map("replies", c.replies.stream().filter(r -> r.id > last)
					.map(r -> post(r, r.id, r.no, r.comment.topic)).collect(Collectors.toList()));
		}
		case "/search/ajax_search":
			return search(q);
		case "/profile/me/ajax_my_topic":
		case "/profile/me/ajax_my_comment":
		case "/profile/me/ajax_my_bookmarks":
			return me == null && blank(q.get("mid")) ? error("กรุณาเข้าสู่ระบบ") : profileList(path, q, me);
		default:
		}
		if (!path.startsWith("/profile/") && !path.startsWith("/message/") && !path.startsWith("/home/") && !path.startsWith("/forum/topic/")) {
			return null;
		}
		if (me == null) {
			return error("กรุณาเข้าสู่ระบบ");
		}
		switch (path) {
		case "/profile/me/ajax_member_info":
			return Web.map("mid", me.mid, "name", me.name);
		case "/home/ajax_my_feed": {
			int last = num(q.getOrDefault("last_id", "0"));
			return Web.map("item", items(topics.values().stream().filter(t -> t.tags.stream().anyMatch(me.follows::contains))
					.filter(t -> last == 0 || t.id < last).sorted(byId()).limit(10).collect(Collectors.toList())));
		}
		case "/message/private_message/ajax_unread":
			return Web.map("unread", msgs.values().stream().filter(m -> mine(m, me) && m.unread.contains(me.mid)).count());
		case "/message/private_message/ajax_inbox":
		case "/message/private_message/ajax_outbox":
			return inbox(path.endsWith("inbox"), me);
		default:
			return member(path, q, me);
		}
	}

	// the member's posts that change the state
	private Object member(String path, Map<String, String> q, Member me) {
		switch (path) {
		case "/message/private_message/ajax_read": {
			Msg m = msgs.get(msgId(q.get("id")));
			if (m == null || !mine(m, me)) {
				return error("ไม่พบข้อความ");
			}
			m.unread.remove(me.mid);
			return Web.map("item", Web.map("subject", m.subject, "msg", m.lines.stream().map(l -> Web.map("sender", members.get(l.sender).name,
					"message", html(l.text), "attach", l.attach, "youtube", l.youtube, "iso_time", UTIME.format(l.time))).collect(Collectors.toList())));
		}
		case "/message/private_message/ajax_delete": {
			Msg m = msgs.get(msgId(q.get("id")));
			if (m == null || !mine(m, me)) {
				return error("ไม่พบข้อความ");
			}
			m.deleted.add(me.mid);
			return Web.map("status", "ok");
		}
		case "/message/private_message/ajax_send": {
			Member to = member(q.get("to"));
			if (to == null) {
				return error("ไม่พบสมาชิก " + Objects.toString(q.get("to"), ""));
			}
			if (blank(q.get("title")) || blank(q.get("message"))) {
				return error("กรุณาใส่หัวข้อและข้อความ");
			}
			Msg m = new Msg();
			m.id = msgs.keySet().stream().max(Integer::compare).orElse(0) + 1;
			m.from = me.mid;
			m.to = to.mid;
			m.subject = q.get("title");
			m.unread.add(to.mid);
			msgs.put(m.id, m);
			line(m, me.mid, LocalDateTime.now(), q.get("message"), q.get("file"), q.get("youtube"));
			return Web.map("status", "ok", "id", Web.map("$oid", oid(m.id)));
		}
		case "/message/private_message/ajax_reply": {
			Msg m = msgs.get(msgId(q.get("id")));
			if (m == null || !mine(m, me)) {
				return error("ไม่พบข้อความ");
			}
			if (blank(q.get("message"))) {
				return error("กรุณาใส่ข้อความ");
			}
			line(m, me.mid, LocalDateTime.now(), q.get("message"), q.get("file"), q.get("youtube"));
			m.unread.clear();
			m.unread.add(m.from == me.mid ? m.to : m.from);
			m.deleted.clear();
			return Web.map("status", "ok");
		}
		case "/forum/topic/upload_image":
			if (q.containsKey("file") && !picture(uploads.get(q.get("file").substring(IMG.length())))) {
				return error("รองรับเฉพาะไฟล์รูปภาพ jpg, png, gif");
			}
			return q.containsKey("file") ? Web.map("status", "ok", "url", q.get("file")) : error("ไม่พบไฟล์รูปภาพ");
		case "/forum/topic/save_topic":
			return saveTopic(q, me);
		default:
		}
		Topic t = topics.get(num(String.valueOf(q.containsKey("value[topic_id]") ? q.get("value[topic_id]") : q.containsKey("tid") ? q.get("tid") : q.get("topic_id"))));
		if (t == null) {
			return error("ไม่พบกระทู้ดังกล่าว");
		}
		switch (path) {
		case "/forum/topic/ajax_bookmark":
			if ("remove".equals(q.get("action"))) {
				me.bookmarks.remove(t.id);
			} else {
				me.bookmarks.add(t.id);
			}
			return Web.map("status", "ok");
		case "/forum/topic/ajax_vote": {
			Post p = target(t, q);
			if (p == null) {
				return error("ไม่พบความคิดเห็น");
			}
			if (!p.voters.add(me.mid)) {
				return error("คุณเคยโหวตให้ข้อความนี้แล้ว");
			}
			return Web.map("status", "ok", "point", ++p.point);
		}
		case "/forum/topic/ajax_emotion": {
			Post p = target(t, q);
			if (p == null || !EMOTIONS.contains(String.valueOf(q.get("emo")))) {
				return error("ไม่พบความคิดเห็น");
			}
			boolean added = p.emoters.add(me.mid);
			return Web.map("status", "ok", "added", added, "emo_score", added ? ++p.emo : p.emo);
		}
		case "/forum/topic/ajax_poll_vote": {
			int choice = num(String.valueOf(q.get("choice")));
			if (t.poll == null || choice < 0 || choice >= t.poll.choices.length) {
				return error("ไม่พบโพลนี้");
			}
			if (!t.poll.voters.add(me.mid)) {
				return error("คุณโหวตโพลนี้แล้ว");
			}
			t.poll.counts[choice]++;
			return Web.map("status", "ok");
		}
		case "/forum/topic/save_comment": {
			if (blank(q.get("msg"))) {
				return error("กรุณาใส่ข้อความ");
			}
			if (blank(q.get("comment_no"))) {
				return Web.map("status", "ok", "comment_no", "" + comment(t, me.mid, LocalDateTime.now(), q.get("msg")).no);
			}
			int no = num(q.get("comment_no"));
			if (no < 1 || no > t.comments.size()) {
				return error("ไม่พบความคิดเห็น");
			}
			return Web.map("status", "ok", "comment_no", no + "-" + reply(t.comments.get(no - 1), me.mid, LocalDateTime.now(), q.get("msg")).no);
		}
		default:
			return edit(path, t, q, me);
		}
	}

	// reading and saving the member's own topic, comments and replies for editing
	private Object edit(String path, Topic t, Map<String, String> q, Member me) {
		Post p;
		if (path.contains("topic_")) {
			p = t;
		} else {
			Comment c = comment("" + t.id, q.get("cid"));
			p = c == null || !path.contains("reply") ? c : c.replies.stream().filter(r -> r.id == num(q.get("rp_id"))).findFirst().orElse(null);
		}
		if (p == null) {
			return error("ไม่พบความคิดเห็น");
		}
		if (p.mid != me.mid) {
			return error("ท่านไม่สามารถแก้ไขข้อความของท่านอื่นได้");
		}
		String no = p instanceof Reply ? ((Reply) p).comment.no + "-" + ((Reply) p).no : p instanceof Comment ? "" + ((Comment) p).no : "0";
		switch (path) {
		case "/forum/topic/get_comment_info":
		case "/forum/topic/get_reply_info":
			return Web.map("status", "ok", "raw_msg", p.raw);
		case "/forum/topic/edit_comment_update":
		case "/forum/topic/edit_reply_update":
			if (blank(q.get("raw"))) {
				return error("กรุณาใส่ข้อความ");
			}
			p.raw = q.get("raw");
			return Web.map("status", "ok", "comment_no", no);
		case "/forum/topic/get_topic_info":
			return Web.map("raw_msg", t.raw, "over", false, "topic_status", "" + t.status, "disp_topic", Web.esc(t.title), "raw_topic", t.title,
					"topic_type", "" + t.type);
		case "/forum/topic/topic_update":
			if (blank(q.get("value[detail][raw]")) || blank(q.get("value[topic][raw]"))) {
				return error("กรุณาใส่หัวข้อและรายละเอียด");
			}
			t.raw = q.get("value[detail][raw]");
			t.title = q.get("value[topic][raw]");
			return Web.map("status", "ok");
		default:
			return null;
		}
	}

	private Object saveTopic(Map<String, String> q, Member me) {
		int type = num(String.valueOf(q.get("type")));
		List<String> tagList = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			String tag = q.get("tag[" + i + "]");
			if (!blank(tag) && !tagList.contains(tag.trim())) {
				tagList.add(tag.trim());
			}
		}
		if (!roomNames.containsKey(q.get("room"))) {
			return error("ไม่พบห้องที่เลือก");
		}
		if (type < 1 || type > 6 || blank(q.get("title")) || blank(q.get("detail")) || tagList.isEmpty()) {
			return error("กรุณาใส่หัวข้อ ประเภท แท็ก และรายละเอียดให้ครบ");
		}
		int id = topics.keySet().stream().max(Integer::compare).orElse(40000000) + 1;
		topic(id, q.get("room"), type, me.mid, LocalDateTime.now(), q.get("title").trim(), q.get("detail"), tagList);
		return Web.map("status", "ok", "topic_id", "" + id);
	}

	/* lists */

	private List<Topic> select(Map<String, String> q) {
		String room = q.get("room"), tag = q.get("tag_name"), club = q.get("dataSend[tag]"), type = q.get("topic_type");
		Predicate<Topic> p = t -> (room == null || room.equals("100") || room.equals(t.room)) && (tag == null || hasTag(t, tag))
				&& (club == null || clubTags.getOrDefault(club, clubTags.getOrDefault("*", List.of())).stream().anyMatch(c -> hasTag(t, c)))
				&& (type == null || num(type) == t.type);
		return topics.values().stream().filter(p).sorted(byId()).collect(Collectors.toList());
	}

	private static boolean hasTag(Topic t, String tag) {
		return t.tags.stream().anyMatch(x -> x.equalsIgnoreCase(tag) || url(x).equalsIgnoreCase(tag));
	}

	private static Comparator<Topic> byId() {
		return Comparator.comparing((Topic t) -> t.id).reversed();
	}

	private static Comparator<Topic> byScore() {
		return Comparator.comparing((Topic t) -> t.comments.size() + t.point).reversed().thenComparing(byId());
	}

	private List<Map<String, Object>> items(List<Topic> list) {
		return list.stream().map(this::item).collect(Collectors.toList());
	}

	private Map<String, Object> item(Topic t) {
		return Web.map("id", t.id, "title", Web.esc(t.title), "author", Web.esc(members.get(t.mid).name), "comments", t.comments.size(),
				"votes", t.point, "utime", UTIME.format(t.last), "type", t.type, "tags", t.tags.stream().map(this::tag).collect(Collectors.toList()));
	}

	private Map<String, Object> tag(String name) {
		return Web.map("name", name, "url", url(name));
	}

	private static String url(String tag) {
		return tag.replace(' ', '-');
	}

	private Object profileList(String path, Map<String, String> q, Member me) {
		int mid = blank(q.get("mid")) ? me.mid : num(q.get("mid")), page = Math.max(1, num(q.getOrDefault("p", "1")));
		Member who = members.get(mid);
		if (who == null) {
			return error("ไม่พบสมาชิก");
		}
		List<Map<String, Object>> all = new ArrayList<>();
		if (path.endsWith("topic")) {
			all = items(topics.values().stream().filter(t -> t.mid == mid).sorted(byId()).collect(Collectors.toList()));
		} else if (path.endsWith("bookmarks")) {
			List<Integer> ids = new ArrayList<>(who.bookmarks);
			Collections.reverse(ids);
			all = items(ids.stream().map(topics::get).filter(Objects::nonNull).collect(Collectors.toList()));
		} else {
			List<Post> posts = new ArrayList<>();
			for (Topic t : topics.values()) {
				for (Comment c : t.comments) {
					if (c.mid == mid) {
						posts.add(c);
					}
					c.replies.stream().filter(r -> r.mid == mid).forEach(posts::add);
				}
			}
			posts.sort(Comparator.comparing((Post p) -> p.time).reversed());
			for (Post p : posts) {
				Comment c = p instanceof Reply ? ((Reply) p).comment : (Comment) p;
				Map<String, Object> item = item(c.topic);
				item.put("comment_no", "" + c.no);
				all.add(item);
			}
		}
		List<Map<String, Object>> list = all.stream().skip((page - 1) * 10L).limit(10).collect(Collectors.toList());
		return Web.map("max_page", Math.max(1, (all.size() + 9) / 10), "first_id", list.isEmpty() ? "" : "" + list.get(0).get("id"),
				"last_id", list.isEmpty() ? "" : "" + list.get(list.size() - 1).get("id"), "item", list);
	}

	private Object search(Map<String, String> q) {
		String word = q.get("q"), room = q.get("r");
		int page = Math.max(1, num(q.getOrDefault("f", "1")));
		if (blank(word)) {
			return Web.map("item", List.of());
		}
		List<Map<String, Object>> list = new ArrayList<>();
		topics.values().stream().filter(t -> blank(room) || room.equals(t.room))
				.filter(t -> contains(t.title, word) || contains(t.raw, word) || t.tags.stream().anyMatch(x -> contains(x, word))).sorted(byId())
				.skip((page - 1) * 10L).limit(10).forEach(t -> {
					Map<String, Object> item = item(t);
					item.put("tag_in", t.tags.stream().anyMatch(x -> x.equalsIgnoreCase(word.trim())));
					int at = Math.max(0, t.raw.toLowerCase().indexOf(word.toLowerCase()));
					String part = t.raw.substring(Math.max(0, at - 30), Math.min(t.raw.length(), at + 60)).replaceAll("\\[/?img\\]|\\s+", " ");
					item.put("snippet", Web.esc(part).replaceAll("(?i)(" + Pattern.quote(Web.esc(word)) + ")", "<b>$1</b>"));
					list.add(item);
				});
		return Web.map("item", list);
	}

	private Object inbox(boolean inbox, Member me) {
		return Web.map("item", Web.map("msg", msgs.values().stream().filter(m -> (inbox ? m.to : m.from) == me.mid && !m.deleted.contains(me.mid))
				.sorted(Comparator.comparing((Msg m) -> m.lines.get(m.lines.size() - 1).time).reversed())
				.map(m -> Web.map("id", Web.map("$oid", oid(m.id), "$id", oid(m.id)), "subject", m.subject, "cnt_msg", "" + m.lines.size(),
						"unread", m.unread.contains(me.mid) ? "unread" : "read", "first_sender", members.get(m.from).name,
						"iso_time", UTIME.format(m.lines.get(m.lines.size() - 1).time)))
				.collect(Collectors.toList())));
	}

	private static boolean mine(Msg m, Member me) {
		return (m.from == me.mid || m.to == me.mid) && !m.deleted.contains(me.mid);
	}

	private static String oid(int id) {
		return String.format("%024x", id);
	}

	private static int msgId(String oid) {
		try {
			return Integer.parseInt(String.valueOf(oid), 16);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/* a topic's comments */

	private Object comments(Topic t, Map<String, String> q) {
		if (t == null) {
			return error("ไม่พบกระทู้ดังกล่าว");
		}
		boolean story = q.containsKey("story");
		List<Comment> list = story ? t.comments.stream().filter(c -> c.mid == t.mid || c.replies.stream().anyMatch(r -> r.mid == t.mid))
				.collect(Collectors.toList()) : t.comments;
		int maxPage = Math.max(1, (t.comments.size() + 99) / 100), page = story ? maxPage : Math.max(1, num(q.getOrDefault("page", "1")));
		List<Map<String, Object>> out = new ArrayList<>();
		for (Comment c : story ? list : list.subList(Math.min(list.size(), (page - 1) * 100), Math.min(list.size(), page * 100))) {
			List<Reply> replies = story ? c.replies.stream().filter(r -> r.mid == t.mid).collect(Collectors.toList()) : c.replies;
			Map<String, Object> m = post(c, c.id, c.no, t);
			m.put("best", c.best);
			m.put("reply_count", replies.size());
			m.put("replies", replies.stream().limit(5).map(r -> post(r, r.id, r.no, t)).collect(Collectors.toList()));
			out.add(m);
		}
		return Web.map("count", t.comments.size(), "paging", Web.map("page", page, "max_page", maxPage, "tid", t.id, "type", t.type), "comments", out);
	}

	private Map<String, Object> post(Post p, int id, int no, Topic t) {
		Member m = members.get(p.mid);
		return Web.map(p instanceof Reply ? "reply_id" : "comment_id", id, p instanceof Reply ? "reply_no" : "comment_no", no, "message", html(p.raw),
				"user", Web.map("mid", m.mid, "name", m.name), "utime", UTIME.format(p.time), "point", p.point, "emo_score", p.emo,
				"status", p.status, "owner", p.mid == t.mid);
	}

	private Comment comment(String tid, String cid) {
		Topic t = topics.get(num(String.valueOf(tid)));
		return t == null ? null : t.comments.stream().filter(c -> c.id == num(String.valueOf(cid))).findFirst().orElse(null);
	}

	private Post target(Topic t, Map<String, String> q) {
		if (blank(q.get("cid"))) {
			return t;
		}
		Comment c = comment("" + t.id, q.get("cid"));
		return c == null || blank(q.get("rp_id")) ? c : c.replies.stream().filter(r -> r.id == num(q.get("rp_id"))).findFirst().orElse(null);
	}

	/**
	 * The stored text as the page shows it: escaped, [img]url[/img] as an image, [youtube]watch url[/youtube] and
	 * [map]place[/map] as embedded frames, line breaks kept.
	 */
	static String html(String raw) {
		return Web.esc(raw).replaceAll("\\[img\\](https?://[^\\[\\s\"]+)\\[/img\\]", "<img src=\"$1\" />")
				.replaceAll("\\[youtube\\]https?://www\\.youtube\\.com/watch\\?v=([\\w-]+)\\[/youtube\\]", "<iframe src=\"https://www.youtube.com/embed/$1\"></iframe>")
				.replaceAll("\\[map\\]([^\\[\\s\"]+)\\[/map\\]", "<iframe src=\"https://www.google.com/maps/embed/v1/place?q=$1\"></iframe>").replace("\n", "<br />");
	}

	private String page(Topic t) {
		Member m = members.get(t.mid);
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>").append(Web.esc(t.title))
				.append(" - Pantip</title></head><body>\n<div class=\"display-post-wrapper main-post\" data-tid=\"").append(t.id)
				.append("\" data-type=\"").append(t.type).append("\" data-status=\"").append(t.status).append("\" data-point=\"").append(t.point)
				.append("\" data-emo=\"").append(t.emo).append("\" data-count=\"").append(t.comments.size()).append("\">\n<h2 class=\"display-post-title\">")
				.append(Web.esc(t.title)).append("</h2>\n<div class=\"display-post-story\">").append(html(t.raw)).append("</div>\n");
		if (t.poll != null) {
			sb.append("<div class=\"que-item qtype_").append(t.poll.qtype).append("\"><div class=\"que-item-title\">").append(Web.esc(t.poll.question))
					.append("</div><ul>");
			for (int i = 0; i < t.poll.choices.length; i++) {
				sb.append(String.format("<li><input type=\"radio\" name=\"choice\" id=\"choice_%02d\" value=\"%d\"><label for=\"choice_%02d\">%s</label></li>",
						i + 1, i, i + 1, Web.esc(t.poll.choices[i])));
			}
			sb.append("</ul></div>\n");
		}
		sb.append("<div class=\"display-post-tag-wrapper\">");
		t.tags.forEach(x -> sb.append("<a class=\"tag-item\" href=\"/tag/").append(Web.esc(url(x))).append("\">").append(Web.esc(x)).append("</a>"));
		return sb.append("</div>\n<a class=\"display-post-name owner\" data-mid=\"").append(m.mid).append("\" href=\"/profile/").append(m.mid)
				.append("\">").append(Web.esc(m.name)).append("</a>\n<span class=\"display-post-timestamp\" data-utime=\"").append(UTIME.format(t.time))
				.append("\">").append(SEED.format(t.time)).append("</span>\n</div>\n</body></html>").toString();
	}

	private String result(Topic t) {
		if (t.poll == null) {
			return "<html><body>กระทู้นี้ไม่มีโพล</body></html>";
		}
		StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h3>").append(Web.esc(t.poll.question))
				.append("</h3><ul class=\"poll-result\">");
		for (int i = 0; i < t.poll.choices.length; i++) {
			sb.append("<li>").append(Web.esc(t.poll.choices[i])).append(" : <span class=\"count\">").append(t.poll.counts[i]).append("</span> โหวต</li>");
		}
		return sb.append("</ul></body></html>").toString();
	}

	/* images */

	// pictures posted in topics go to the image host, those attached to private messages stay on the forum's host
	private String upload(String name, byte[] data, boolean message) {
		String ext = name != null && name.matches(".*\\.(?i)(jpe?g|png|gif)") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "jpg";
		String path = (message ? "/images/message/" : "/upload/") + (uploads.size() + 1) + "." + ext;
		uploads.put(path, data);
		return (message ? "https://pantip.com" : IMG) + path;
	}

	// uploads as stored; seed pictures, avatars and emoticons drawn as solid colours
	private void image(HttpExchange ex, String path) throws IOException {
		byte[] data = uploads.get(path);
		if (data != null) {
			String type = path.endsWith(".png") ? "image/png" : path.endsWith(".gif") ? "image/gif" : "image/jpeg";
			StandIn.send(ex, 200, type, data);
		} else if (path.matches("(/images/message)?/(seed|avatar|emoticons)/.+\\.(png|jpg|gif)")) {
			boolean big = path.contains("/seed/");
			StandIn.send(ex, 200, "image/png", StandIn.png(big ? 320 : 48, big ? 200 : 48, path.hashCode() & 0xffffff));
		} else {
			StandIn.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	// a JPEG, PNG or GIF by its first bytes
	private static boolean picture(byte[] d) {
		return d.length > 3 && ((d[0] & 0xff) == 0xff && (d[1] & 0xff) == 0xd8 || (d[0] & 0xff) == 0x89 && d[1] == 'P' || d[0] == 'G' && d[1] == 'I');
	}

	private static boolean blank(String s) {
		return s == null || s.isBlank();
	}

	private static boolean contains(String text, String word) {
		return !blank(word) && text.toLowerCase().contains(word.trim().toLowerCase());
	}
}
