/*
 * Pins the pure helpers of CommonUtils and DateUtils with fixed inputs and expected outputs. It
 * then writes audit rows to PantipDbAdaptor on one open connection and reads them back. The rows
 * are built by row() and flagged H for history, B for bookmark and T for tag. The database
 * assertions depend on the order of the writes before each fetch.
 */
package com.ao.reader;

import static org.junit.Assert.*;

import android.database.Cursor;

import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.DateUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The rules the jobs rest on: topic URLs, YouTube and image URLs, feed dates, history and tag rows. */
@RunWith(StandInRunner.class)
public class RulesTest {

	@Test
	public void topicIdsAndCommentNumbersComeOutOfTopicUrls() {
		// The topic id is the digit run after "/topic/", whether the host is the mobile one or a
		// query string follows. A blank input gives null.
		assertEquals("30012345", CommonUtils.getTopicId("https://pantip.com/topic/30012345/comment57-3"));
		assertEquals("30012345", CommonUtils.getTopicId("https://m.pantip.com/topic/30012345?page=2"));
		assertNull(CommonUtils.getTopicId(" "));
		// The comment number is the digits after "comment", up to any "-": "comment57-3" gives
		// "57", and a url without a comment gives null.
		assertEquals("57", CommonUtils.getCommentNo("https://pantip.com/topic/30012345/comment57-3"));
		assertEquals("101", CommonUtils.getCommentNo("https://pantip.com/topic/30012345/comment101"));
		assertNull(CommonUtils.getCommentNo("https://pantip.com/topic/30012345"));
		// Keeps the part before "-": "57-3" gives "57", and "8", which has no dash, comes back as
		// it is.
		assertEquals("57", CommonUtils.getMainCommontNo("57-3"));
		assertEquals("8", CommonUtils.getMainCommontNo("8"));
	}

	@Test
	public void youtubeLinksBecomeThumbnailsAndIds() {
		String icon = CommonUtils.getYoutubeIcon("http://www.youtube.com/watch?v=abcDEF123&feature=share");
		assertEquals("http://img.youtube.com/vi/abcDEF123/0.jpg", icon);
		assertEquals("http://img.youtube.com/vi/xyz/0.jpg", CommonUtils.getYoutubeIcon("https://www.youtube.com/embed/xyz?autoplay=1"));
		assertEquals("http://img.youtube.com/vi/v1/0.jpg", CommonUtils.getYoutubeIcon("http://www.youtube.com/v/v1&hl=th"));
		// getYoutubeId reads the id from a thumbnail url as well as from a youtu.be link.
		// getYoutubeFilename makes "<id>.jpg" and gives null for a url that is not a YouTube
		// thumbnail.
		assertEquals("abcDEF123", CommonUtils.getYoutubeId(icon));
		assertEquals("q9", CommonUtils.getYoutubeId("https://youtu.be/q9"));
		assertEquals("abcDEF123.jpg", CommonUtils.getYoutubeFilename(icon));
		assertNull(CommonUtils.getYoutubeFilename("https://f.ptcdn.info/a.png"));
	}

	@Test
	public void imageUrlsAreCompletedPerSite() {
		// The host for a relative path depends on its prefix: "/media/content/" goes to one site
		// and a plain "/media/" to another.
		assertEquals("https://www.bangkokpost.com/media/content/a.jpg", CommonUtils.getImageUrl("/media/content/a.jpg", null));
		assertEquals("https://www.thairath.co.th/media/b.jpg", CommonUtils.getImageUrl("/media/b.jpg", null));
		// Non-ASCII characters are percent-encoded as UTF-8 bytes, so "ก" becomes %E0%B8%81. An
		// absolute ASCII url passes unchanged, and an empty one gives null.
		assertEquals("http://ptcdn.info/emoticons/%E0%B8%81.gif", CommonUtils.getImageUrl("http://ptcdn.info/emoticons/ก.gif", null));
		assertEquals("https://f.ptcdn.info/c.png", CommonUtils.getImageUrl("https://f.ptcdn.info/c.png", null));
		assertNull(CommonUtils.getImageUrl("", null));
	}

	@Test
	public void feedDatesConvertAndBadOnesThrow() throws Exception {
		// 09:00 at +0700 is 02:00 UTC, and the millisecond value asserted next is that instant.
		Date d = DateUtils.formatStringToDate("Mon, 03 Jun 2024 09:00:00 +0700", DateUtils.SYSTEM_LOCALE, DateUtils.RSS_FORMAT);
		assertEquals(1717380000000L, d.getTime());
		// An empty string gives null, but a string in another format throws ParseException.
		assertNull(DateUtils.formatStringToDate("", DateUtils.SYSTEM_LOCALE, DateUtils.RSS_FORMAT));
		try {
			DateUtils.formatStringToDate("03/06/2024", DateUtils.SYSTEM_LOCALE, DateUtils.RSS_FORMAT);
			fail("a bad feed date must throw");
		} catch (java.text.ParseException expected) {
		}
		// addDate counts days across a month end: the 31st plus 3 lands on the 3rd of the next
		// month.
		assertEquals("03/06/2024", DateUtils.dateToString(DateUtils.addDate(DateUtils.formatStringToDate("31/05/2024", DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy"), 3), DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy"));
	}

	/**
	 * Builds the map that createAudit and createTagAudit take. The title and url are derived from
	 * the id, and the owner is fixed.
	 */
	static Map<String, String> row(String topicId, String flag) {
		Map<String, String> m = new HashMap<String, String>();
		m.put("topicId", topicId);
		m.put("topicTitle", "title " + topicId);
		m.put("owner", "me");
		m.put("flag", flag);
		m.put("url", "/tag/" + topicId);
		return m;
	}

	@Test
	public void historyRowsReplaceTheirTwinAndTagRowsCountUses() throws Exception {
		PantipDbAdaptor db = new PantipDbAdaptor(RuntimeEnvironment.getApplication());
		db.openDb();
		// Two identical H rows and one B row for topic 1 leave a single history row. The B row is
		// kept apart and is the one bookmark counted later.
		db.createAudit(row("1", "H"));
		db.createAudit(row("1", "H"));
		db.createAudit(row("1", "B"));
		Cursor h = db.fetchAllAuditHistory();
		assertEquals(1, h.getCount());
		h.close();

		// Tag rows for the same tag merge into one with a use count. Three "กีฬา" and one "ทดสอบ"
		// give 2 rows, with the most used first, its name in column 1 and "3" in column 3.
		db.createTagAudit(row("ทดสอบ", "T"));
		db.createTagAudit(row("กีฬา", "T"));
		db.createTagAudit(row("กีฬา", "T"));
		db.createTagAudit(row("กีฬา", "T"));
		Cursor t = db.fetchAllAuditTag();
		assertEquals(2, t.getCount());
		t.moveToFirst();
		assertEquals("กีฬา", t.getString(1));
		assertEquals("3", t.getString(3));
		t.close();

		// Returns true while T rows exist and false once none are left. The bookmark row survives
		// the tag delete.
		assertTrue(db.deleteAllAudit("T"));
		assertFalse(db.deleteAllAudit("T"));
		Cursor b = db.fetchAllAuditBookmark();
		assertEquals(1, b.getCount());
		b.close();
		db.closeDb();
	}
}
