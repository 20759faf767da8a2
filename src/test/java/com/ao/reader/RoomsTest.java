/*
 * Drives the room ("cafe") and club list screens end to end through Robolectric, with Screens
 * opening each activity, following the intent it starts and waiting on its background loads. Each
 * test taps an entry and checks the url and title extras of the intent that tap starts. It then
 * polls the database through hits until that entry's count reaches 1, and opens the topic list
 * with the same intent. hits and sumHits read PantipDbAdaptor read-only, so they see the counts
 * the screens write. The reset-order menu is checked by waiting for the list to get a new adapter
 * and then summing the counts to zero.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ImageView;
import android.widget.ListView;

import com.ao.reader.activity.CafeList;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipClubListActivity;
import com.ao.reader.activity.samgee.PantipTopicListActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** Rooms, clubs, a room icon on the home screen: the hit is counted and the room's topic list opens. */
@RunWith(StandInRunner.class)
public class RoomsTest {

	/** The hit count the database holds for a room ("cafe") or club url. */
	static int hits(boolean club, String url) {
		// A new adaptor is opened and closed on every call, so waitFor can poll this repeatedly
		// without keeping a connection open between checks.
		PantipDbAdaptor db = new PantipDbAdaptor(RuntimeEnvironment.getApplication());
		db.openReadOnlyDb();
		Cursor c = club ? db.fetchClubByUrl(url) : db.fetchCafeByUrl(url);
		int n = c.getInt(c.getColumnIndex("hitcount"));
		c.close();
		db.close();
		return n;
	}

	/**
	 * Adds the hitcount column over every row. Clubs come through the hit-count-ordered query and
	 * rooms through fetchCafeAll, but order does not matter for a sum.
	 */
	static int sumHits(boolean club) {
		PantipDbAdaptor db = new PantipDbAdaptor(RuntimeEnvironment.getApplication());
		db.openReadOnlyDb();
		Cursor c = club ? db.fetchClubAllOrderByHitCount() : db.fetchCafeAll();
		int n = 0;
		// moveToNext from the cursor's start visits each row once, and an empty cursor leaves n at
		// 0.
		while (c.moveToNext()) {
			n += c.getInt(c.getColumnIndex("hitcount"));
		}
		c.close();
		db.close();
		return n;
	}

	@Test
	public void roomsFromHomeShowIconsCountTheHitOpenTheRoomAndResetOrder() throws Exception {
		SourceListActivity home = Screens.open(SourceListActivity.class, new Intent());
		// Row 0 of the home list leads to the rooms, and follow fails unless the next started
		// intent targets CafeList.
		Screens.tap(home.findViewById(android.R.id.list), 0);
		CafeList rooms = Screens.follow(home, CafeList.class);
		// Blocks until at least 38 room rows are loaded.
		ListView list = Screens.list(rooms, 38);
		// Row 3 is drawn fresh with a null convertView, so its title, description and icon can be
		// checked whether or not it is on screen.
		List<String> row = Screens.texts(list.getAdapter().getView(3, null, list));
		assertEquals("กล้อง", row.get(0));
		assertTrue(row.get(1).contains("DSLR"));
		assertNotNull(((ImageView) list.getAdapter().getView(3, null, list).findViewById(R.id.cafeImage)).getDrawable());

		// The tap must start PantipTopicListActivity, with the room path "/forum/camera" turned
		// into a full https url.
		Screens.tap(list, 3);
		Intent room = shadowOf(rooms).getNextStartedActivity();
		assertEquals(PantipTopicListActivity.class.getName(), room.getComponent().getClassName());
		assertEquals("https://pantip.com/forum/camera", room.getStringExtra("url"));
		assertEquals("กล้อง", room.getStringExtra("title"));
		// The hit is written in the background, so the count is polled until one tap has given
		// exactly one hit.
		Screens.waitFor(() -> hits(false, "/forum/camera") == 1);
		PantipTopicListActivity topics = Screens.open(PantipTopicListActivity.class, room);
		assertTrue(Screens.texts(Screens.list(topics, 2)).contains("กล้อง กระทู้ชวนคุย 1"));

		// with the sort setting on, the most visited room comes first; the menu resets the counts
		CommonUtils.setPreference(rooms, "cafe_sort", "Y");
		// A new CafeList is built so that the cafe_sort value just saved is read when it is
		// created. The camera room is the only one with a hit, so it moves to row 0.
		CafeList sorted = Screens.open(CafeList.class, new Intent());
		ListView again = Screens.list(sorted, 38);
		assertEquals("กล้อง", Screens.texts(again.getAdapter().getView(0, null, again)).get(0));
		// The old adapter is kept so the wait can tell when the reset has replaced it.
		Object before = again.getAdapter();
		sorted.onOptionsItemSelected(new RoboMenuItem(R.id.cafe_reset_order));
		Screens.waitFor(() -> again.getAdapter() != before);
		// After the reset every room's count is 0, yet all 38 rows remain.
		assertEquals(0, sumHits(false));
		assertEquals(38, again.getAdapter().getCount());
	}

	@Test
	public void clubsFromTheDrawerCountTheHitOpenTheClubAndResetOrder() throws Exception {
		CafeList rooms = Screens.open(CafeList.class, new Intent());
		// The clubs screen is reached through entry 2 of the room list's drawer.
		Screens.tap(rooms.findViewById(R.id.left_drawer), 2);
		PantipClubListActivity clubs = Screens.follow(rooms, PantipClubListActivity.class);
		ListView list = Screens.list(clubs, 215);
		// at stays -1 until the row titled "Apple iPhone" is found, and the loop stops at the
		// first match.
		int at = -1;
		for (int i = 0; i < 215 && at < 0; i++) {
			if (Screens.texts(list.getAdapter().getView(i, null, list)).get(0).equals("Apple iPhone")) {
				at = i;
			}
		}
		Screens.tap(list, at);
		Intent club = shadowOf(clubs).getNextStartedActivity();
		assertEquals("https://pantip.com/club/150", club.getStringExtra("url"));
		assertEquals("Apple iPhone", club.getStringExtra("title"));
		Screens.waitFor(() -> hits(true, "/club/150") == 1);
		PantipTopicListActivity topics = Screens.open(PantipTopicListActivity.class, club);
		assertTrue(Screens.texts(Screens.list(topics, 1)).contains("iPhone รุ่นไหนคุ้มที่สุดตอนนี้"));

		// The reopened club list has the one club with a hit at row 0.
		clubs = Screens.open(PantipClubListActivity.class, new Intent());
		ListView again = Screens.list(clubs, 215);
		assertEquals("Apple iPhone", Screens.texts(again.getAdapter().getView(0, null, again)).get(0));
		Object before = again.getAdapter();
		clubs.onOptionsItemSelected(new RoboMenuItem(R.id.cafe_reset_order));
		Screens.waitFor(() -> again.getAdapter() != before);
		// After the reset the club counts sum to 0.
		assertEquals(0, sumHits(true));
	}

	@Test
	public void roomIconOnHomeCountsTheHitAndOpensTheRoom() throws Exception {
		SourceListActivity home = Screens.open(SourceListActivity.class, new Intent());
		// The icon's tag is a Map that holds the room's url path and title, and the topic screen
		// must receive both.
		ImageView icon = home.findViewById(R.id.source_list_img_2);
		String url = ((Map<?, ?>) icon.getTag()).get("url").toString();
		icon.performClick();
		Screens.waitFor(() -> hits(false, url) == 1);
		PantipTopicListActivity topics = Screens.follow(home, PantipTopicListActivity.class);
		assertEquals("https://pantip.com" + url, topics.mUrl);
		// The title is compared only after the topic list has loaded 2 rows.
		Screens.list(topics, 2);
		assertEquals(((Map<?, ?>) icon.getTag()).get("title"), topics.getTitle().toString());
	}
}
