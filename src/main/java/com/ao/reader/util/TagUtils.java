package com.ao.reader.util;

import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TagUtils {

	/**
	 * Room title (the title column of PantipDbAdaptor's cafe table) to the room id the forum
	 * takes, the same slug the topic list sends as "room". "รวมมิตร" is no room of its own, so it
	 * has no id.
	 */
	private static final Map<String, String> ROOM_ID = new HashMap<String, String>();

	static {
		ROOM_ID.put("ก้นครัว", "food");
		ROOM_ID.put("กรีนโซน", "greenzone");
		ROOM_ID.put("กรุงโซล", "korea");
		ROOM_ID.put("กล้อง", "camera");
		ROOM_ID.put("การ์ตูน", "cartoon");
		ROOM_ID.put("แก็ดเจ็ต", "gadget");
		ROOM_ID.put("แกลเลอรี่", "gallery");
		ROOM_ID.put("ไกลบ้าน", "klaibann");
		ROOM_ID.put("จตุจักร", "jatujak");
		ROOM_ID.put("เฉลิมกรุง", "chalermkrung");
		ROOM_ID.put("เฉลิมไทย", "chalermthai");
		ROOM_ID.put("ชานเรือน", "family");
		ROOM_ID.put("ชายคา", "home");
		ROOM_ID.put("ซิลิคอนวัลเลย์", "siliconvalley");
		ROOM_ID.put("โต๊ะเครื่องแป้ง", "beauty");
		ROOM_ID.put("ถนนนักเขียน", "writer");
		ROOM_ID.put("บลูแพลนเน็ต", "blueplanet");
		ROOM_ID.put("บางขุนพรหม", "tvshow");
		ROOM_ID.put("บางรัก", "bangrak");
		ROOM_ID.put("พรหมชาติ", "horoscope");
		ROOM_ID.put("พันทิป", "pantip");
		ROOM_ID.put("ภูมิภาค", "region");
		ROOM_ID.put("มาบุญครอง", "mbk");
		ROOM_ID.put("รัชดา", "ratchada");
		ROOM_ID.put("ราชดำเนิน", "rajdumnern");
		ROOM_ID.put("ไร้สังกัด", "isolate");
		ROOM_ID.put("ศาลาประชาคม", "social");
		ROOM_ID.put("ศาสนา", "religious");
		ROOM_ID.put("ศุภชลาศัย", "supachalasai");
		ROOM_ID.put("สยามสแควร์", "siam");
		ROOM_ID.put("สวนลุมพินี", "lumpini");
		ROOM_ID.put("สินธร", "sinthorn");
		ROOM_ID.put("สีลม", "silom");
		ROOM_ID.put("หว้ากอ", "wahkor");
		ROOM_ID.put("ห้องสมุด", "library");
		ROOM_ID.put("หอศิลป์", "art");
		ROOM_ID.put("ดิโอลด์สยาม", "theoldsiam");
	}

	/**
	 * The room id for a room title, or null when the title is not a room (a tag, a club or
	 * "รวมมิตร").
	 */
	public static String getRoomId(String title) {
		if (title == null) {
			return null;
		}
		return ROOM_ID.get(title.trim());
	}

	/**
	 * The tags of the room at url (https://pantip.com/forum/<room>) as maps of "title" and "url"
	 * (a site path). The first entry, "ทั้งหมด", is the list at url itself; other lists (tag,
	 * club, รวมมิตร) have only that entry. Both callers run on the UI thread, so the forum is
	 * asked on a thread of its own and the caller waits for it.
	 */
	public static List<Map<String, String>> listTag(final String url) throws Exception {
		CommonUtils.debug("I:listTag:" + url);
		final List<Map<String, String>> result = new ArrayList<Map<String, String>>();

		Map<String, String> all = new HashMap<String, String>();
		all.put("title", "ทั้งหมด");
		all.put("url", url.replace("https://pantip.com", ""));
		result.add(all);

		if (!url.contains("/forum/")) {
			return result;
		}

		final Exception[] error = new Exception[1];
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					String room = url.substring(url.lastIndexOf("/") + 1);
					HttpURLConnection conn = CommonUtils.getHttpConnection("https://pantip.com/forum/ajax_room_tag?room=" + URLEncoder.encode(room, "UTF-8"));
					String json = CommonUtils.getPageHtml(conn.getInputStream(), "UTF-8", null);
					conn.disconnect();
					JSONObject jsonObject = CommonUtils.getJsonObject(json);
					if (jsonObject == null) {
						throw new Exception("Cannot load tag");
					}
					JSONArray items = jsonObject.getJSONArray("item");
					for (int i = 0; i < items.length(); i++) {
						JSONObject tag = items.getJSONObject(i);
						Map<String, String> item = new HashMap<String, String>();
						item.put("title", tag.getString("name"));
						item.put("url", "/tag/" + tag.getString("url"));
						result.add(item);
					}
				} catch (Exception e) {
					error[0] = e;
				}
			}
		});
		thread.start();
		thread.join();
		if (error[0] != null) {
			throw error[0];
		}
		CommonUtils.debug("O:listTag:" + result.size());
		return result;
	}

}
