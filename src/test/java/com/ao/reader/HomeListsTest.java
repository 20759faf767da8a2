/*
 * Checks the Now, Pick and Trend topic lists reached from the home screen: their titles, first
 * rows, taps, long-press share and bookmark, refresh and the open-web menu item. The helpers
 * fromHome, bookmarks and opened are static so other tests in the package reuse them. opened
 * reduces the next started Intent to one string that can be compared, and bookmarks reads the
 * member's bookmarks back from the forum.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.ao.reader.activity.PantipTrendActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipNowListActivity;
import com.ao.reader.activity.samgee.PantipPickListActivity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Now, Pick, Trend: the home screen's topic lists. */
@RunWith(StandInRunner.class)
public class HomeListsTest {

	@Before
	public void freshForum() {
		standin.Forum.get().reset();
	}


	static <T extends Activity> T fromHome(int row, Class<T> screen) throws Exception {
		// Opens a fresh home screen on each call, taps the given row of its eight and returns the
		// activity that tap started; row 2 is Now, 3 is Pick and 4 is Trend.
		SourceListActivity home = Screens.open(SourceListActivity.class, new Intent());
		Screens.tap(Screens.list(home, 8), row);
		return Screens.follow(home, screen);
	}

	static List<Integer> bookmarks(Context a) throws Exception {
		List<Integer> ids = new ArrayList<Integer>();
		// The bookmarks come straight from the forum through Pantip3gUtils with an empty parameter
		// map, so they show the server's state rather than the local database.
		for (TopicItemDTO t : Pantip3gUtils.getMyKratooList(a, "/profile/me/ajax_my_bookmarks", new HashMap<String, String>()).getTopicList()) {
			ids.add(t.getTopicId());
		}
		return ids;
	}

	static String opened(Activity a) {
		Intent next = shadowOf(a).getNextStartedActivity();
		return next.getComponent() != null ? next.getComponent().getClassName() + " " + next.getStringExtra("url")
				: next.getAction().equals(Intent.ACTION_CHOOSER) ? next.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT)
				: next.getAction() + " " + next.getDataString();
	}

	@Test
	public void nowListOpensSharesBookmarksRefreshesAndOpensTheWeb() throws Exception {
		Screens.login("tester", "test1234");
		PantipNowListActivity now = fromHome(2, PantipNowListActivity.class);
		ListView list = Screens.list(now, 20);
		assertEquals("Pantip - Now", now.getTitle());
		assertEquals(List.of("ชวนคุยเรื่องกาแฟดริปที่บ้าน", "0 ความคิดเห็น"), Screens.texts(list.getAdapter().getView(0, null, list)));
		assertTrue(Screens.texts(list.getAdapter().getView(3, null, list)).contains("1 ความคิดเห็น"));

		Screens.tap(list, 1);
		// A tap on row 1 opens topic 40000601 by its full URL in the url extra, while sharing row
		// 2 carries the URL of topic 40000501.
		assertEquals(PantipTopicActivity.class.getName() + " https://pantip.com/topic/40000601", opened(now));
		Screens.longPress(list, 2, "แชร์");
		assertTrue(opened(now).contains("https://pantip.com/topic/40000501"));

		Screens.longPress(list, 3, "เก็บกระทู้");
		Screens.waitFor(() -> "บันทึกข้อมูลเรียบร้อย".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(bookmarks(now).contains(40000401));
		// A bookmark is also logged locally: the first row from fetchAllAuditBookmark holds the
		// topic id in column 1 and its /topic path under url.
		PantipDbAdaptor db = new PantipDbAdaptor(now);
		db.openReadOnlyDb();
		Cursor c = db.fetchAllAuditBookmark();
		assertTrue(c.moveToFirst());
		assertEquals("40000401", c.getString(1));
		assertEquals("/topic/40000401", c.getString(c.getColumnIndex("url")));
		c.close();
		db.closeDb();

		// The old adapter object is kept so the wait can tell a refresh, which binds a new
		// adapter, from the old adapter that already held 20 rows.
		Object before = list.getAdapter();
		now.onOptionsItemSelected(new RoboMenuItem(R.id.topic_refresh));
		Screens.waitFor(() -> list.getAdapter() != before && list.getAdapter().getCount() == 20);
		now.onOptionsItemSelected(new RoboMenuItem(R.id.topic_openweb));
		assertEquals(Intent.ACTION_VIEW + " https://pantip.com/#now", opened(now));
	}

	@Test
	public void pickAndTrendListTheirOwnTopicsAndPages() throws Exception {
		PantipPickListActivity pick = fromHome(3, PantipPickListActivity.class);
		ListView list = Screens.list(pick, 4);
		assertEquals(4, list.getAdapter().getCount());
		Screens.tap(list, 3);
		assertEquals(PantipTopicActivity.class.getName() + " https://pantip.com/topic/40000101", opened(pick));
		// The Pick screen's open-web item leads to the same #trend address as the Trend screen.
		pick.onOptionsItemSelected(new RoboMenuItem(R.id.topic_openweb));
		assertEquals(Intent.ACTION_VIEW + " https://pantip.com/#trend", opened(pick));

		PantipTrendActivity trend = fromHome(4, PantipTrendActivity.class);
		list = Screens.list(trend, 20);
		assertEquals("Pantip - Trend", trend.getTitle());
		assertEquals(List.of("มาแชร์ร้านอาหารตามสั่งเจ้าประจำกันครับ", "135 ความคิดเห็น"), Screens.texts(list.getAdapter().getView(0, null, list)));
		trend.onOptionsItemSelected(new RoboMenuItem(R.id.topic_openweb));
		assertEquals(Intent.ACTION_VIEW + " https://pantip.com/#trend", opened(trend));

		// not logged in: the forum refuses the bookmark and the list says so
		Screens.longPress(list, 0, "เก็บกระทู้");
		// String.valueOf keeps the wait from failing while no toast has been shown yet and the
		// latest toast text is null.
		Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error: "));
	}
}
