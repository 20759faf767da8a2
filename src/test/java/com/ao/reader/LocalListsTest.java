/*
 * Seeds the local audit table with history, comment and bookmark rows and checks the three My
 * Pantip screens that list them: row contents and timestamps, taps that open the topic, a single
 * delete from the context menu and delete-all from the options menu. audit and count work on
 * PantipDbAdaptor directly; count opens and closes its own connection, while audit uses one the
 * caller opened. rows waits until a screen's list has the expected size with its progress dialog
 * gone. The final counts show that clearing one list leaves rows with other flags untouched.
 */
package com.ao.reader;

import static org.junit.Assert.*;

import android.app.Activity;
import android.database.Cursor;
import android.widget.ListView;

import com.ao.reader.activity.PantipBaseHistoryActivity;
import com.ao.reader.activity.PantipBookmarkActivity;
import com.ao.reader.activity.PantipCommentActivity;
import com.ao.reader.activity.PantipHistoryActivity;
import com.ao.reader.activity.PantipHistoryListActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** My Pantip → History, Comment and Bookmark-Local: rows from the database, tap → topic, delete one, delete all. */
@RunWith(StandInRunner.class)
public class LocalListsTest {

	/**
	 * Writes one audit row for owner tester with url /topic/<id>; the flag picks the list that
	 * shows it. The caller must have opened the database for writing.
	 */
	static void audit(PantipDbAdaptor db, String topicId, String title, String flag) {
		Map<String, String> row = new HashMap<String, String>();
		row.put("topicId", topicId);
		row.put("topicTitle", title);
		row.put("owner", "tester");
		row.put("flag", flag);
		row.put("url", "/topic/" + topicId);
		db.createAudit(row);
	}

	static int count(String flag) {
		PantipDbAdaptor db = new PantipDbAdaptor(RuntimeEnvironment.getApplication());
		db.openReadOnlyDb();
		// H reads history and C reads comments; any other flag falls through to the bookmark
		// query.
		Cursor c = "H".equals(flag) ? db.fetchAllAuditHistory() : "C".equals(flag) ? db.fetchAllAuditComment() : db.fetchAllAuditBookmark();
		int n = c.getCount();
		c.close();
		db.closeDb();
		return n;
	}

	/** Waits for the list the screen binds after a (re)load to hold exactly n rows. */
	static ListView rows(PantipBaseHistoryActivity a, int n) throws Exception {
		ListView list = a.findViewById(android.R.id.list);
		// All three conditions are needed: the adapter is null before the first bind, and the
		// dialog check keeps the wait going while a load is still shown as running.
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n && !a.mDialog.isShowing());
		return list;
	}

	static <T extends PantipBaseHistoryActivity> T entry(PantipHistoryListActivity my, int position, Class<T> screen) throws Exception {
		// position is a row of the eight-row My Pantip list: 4 is History, 5 is Comment and 6 is
		// Bookmark.
		Screens.tap(Screens.list(my, 8), position);
		return Screens.follow(my, screen);
	}

	@Before
	public void freshForum() {
		standin.Forum.get().reset();
	}

	@Test
	public void historyCommentAndBookmarkListsOpenTopicsDeleteOneAndDeleteAll() throws Exception {
		PantipDbAdaptor db = new PantipDbAdaptor(RuntimeEnvironment.getApplication());
		db.openDb();
		audit(db, "40000101", "ประวัติหนึ่ง", "H");
		audit(db, "40000104", "ประวัติสอง", "H");
		audit(db, "40000103", "ที่ตอบไว้", "C");
		audit(db, "40000102", "ที่โปรดหนึ่ง", "B");
		audit(db, "40000105", "ที่โปรดสอง", "B");
		db.closeDb();

		SourceListActivity home = Robolectric.buildActivity(SourceListActivity.class).setup().visible().get();
		// Home row 5 is My Pantip.
		Screens.tap(Screens.list(home, 8), 5);
		PantipHistoryListActivity my = Screens.follow(home, PantipHistoryListActivity.class);

		PantipHistoryActivity history = entry(my, 4, PantipHistoryActivity.class);
		assertEquals("History", history.getTitle().toString());
		ListView list = rows(history, 2);
		List<String> shown = Screens.texts(list);
		assertTrue(shown.toString(), shown.containsAll(List.of("40000101", "ประวัติหนึ่ง", "40000104", "ประวัติสอง", "tester")));
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches("\\[\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d:\\d\\d\\]")));
		// The order of the two history rows is not assumed: first is the index of the row showing
		// 40000101, and 1 - first is the other row.
		int first = Screens.texts(list.getAdapter().getView(0, null, list)).contains("40000101") ? 0 : 1;
		Screens.tap(list, first);
		Activity topic = Screens.follow(history, PantipTopicActivity.class);
		assertEquals("https://pantip.com/topic/40000101", topic.getIntent().getStringExtra("url"));
		// Waiting for the topic's own title on screen means the topic has loaded before the
		// history list is used again.
		Screens.waitFor(() -> String.join("", Screens.texts(topic.getWindow().getDecorView())).contains("ร้านข้าวมันไก่เจ้าไหนอร่อยที่สุด"));

		// Reading the topic wrote its history row again; the other row is deleted with a long press.
		history.onContextItemSelected(Screens.longPressItem(R.id.history_delete, list, 1 - first));
		List<String> left = Screens.texts(rows(history, 1));
		// The remaining row now carries the forum's full title for 40000101 in place of the seeded
		// one.
		assertEquals(List.of("40000101", "ร้านข้าวมันไก่เจ้าไหนอร่อยที่สุดในกรุงเทพ"), left.subList(0, 2));
		// Delete-all must empty both the list and the H rows in the database.
		history.onOptionsItemSelected(new RoboMenuItem(R.id.history_delete_all));
		rows(history, 0);
		assertEquals(0, count("H"));

		PantipCommentActivity comments = entry(my, 5, PantipCommentActivity.class);
		ListView clist = rows(comments, 1);
		assertTrue(Screens.texts(clist).contains("ที่ตอบไว้"));
		Screens.tap(clist, 0);
		assertEquals("https://pantip.com/topic/40000103", Screens.follow(comments, PantipTopicActivity.class).getIntent().getStringExtra("url"));

		PantipBookmarkActivity marks = entry(my, 6, PantipBookmarkActivity.class);
		rows(marks, 2);
		// Bookmark delete-all removes only the B rows; the C row seeded earlier is still counted.
		marks.onOptionsItemSelected(new RoboMenuItem(R.id.history_delete_all));
		rows(marks, 0);
		assertEquals(0, count("B"));
		assertEquals(1, count("C"));
	}
}
