/*
 * Checks that the drawer on a room's topic list opens each of its seven screens in order, and that
 * home/up on the room list first opens the drawer, then closes it and finishes the screen. The
 * settle helper pumps the main looper and draws the window, so the drawer's slide can run to its
 * end before the drawer state is asserted.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;

import com.ao.reader.activity.CafeList;
import com.ao.reader.activity.PantipHistoryActivity;
import com.ao.reader.activity.PantipHistoryListActivity;
import com.ao.reader.activity.PantipTagActivity;
import com.ao.reader.activity.SettingPrefActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipClubListActivity;
import com.ao.reader.activity.samgee.PantipTopicListActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The drawer of the list screens opens each of its seven screens; home/up opens and closes it. */
@RunWith(StandInRunner.class)
public class DrawerTest {

	/** Lets the drawer's slide run to its end (it moves as the window is drawn). */
	static void settle(Activity a) {
		// A 10x10 bitmap is enough, since only the drawing pass matters and not its pixels.
		Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
		// 40 rounds of 20 ms give the slide 800 ms of clock time.
		for (int i = 0; i < 40; i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			a.getWindow().getDecorView().draw(canvas);
		}
	}

	@Test
	public void drawerEntriesOpenTheirScreensAndHomeTogglesIt() throws Exception {
		// Screens and titles are paired by index, in drawer order.
		Class<?>[] screens = {SourceListActivity.class, CafeList.class, PantipClubListActivity.class, PantipTagActivity.class,
				PantipHistoryListActivity.class, PantipHistoryActivity.class, SettingPrefActivity.class};
		String[] titles = {"หน้าแรก", "ห้อง", "คลับ", "แท๊ก", "My Pantip", "History", "Setting"};
		for (int i = 0; i < screens.length; i++) {
			// A fresh topic list is opened for each entry, because tapping an entry finishes the
			// list that showed it.
			Intent room = new Intent().putExtra("url", "https://pantip.com/forum/food").putExtra("title", "ก้นครัว");
			PantipTopicListActivity list = Screens.open(PantipTopicListActivity.class, room);
			ListView drawer = list.findViewById(R.id.left_drawer);
			assertEquals(titles[i], Screens.texts(drawer).get(i));
			Screens.tap(drawer, i);
			Intent next = shadowOf(list).peekNextStartedActivity();
			// Masking keeps only the CLEAR_TOP bit, so other flags on the intent don't fail the
			// check.
			assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Activity opened = Screens.follow(list, (Class<? extends Activity>) screens[i]);
			assertFalse(opened.isFinishing());
			assertTrue(list.isFinishing());
		}

		CafeList rooms = Screens.open(CafeList.class, new Intent());
		assertTrue((rooms.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		// The first home press opens the drawer and leaves the screen running.
		rooms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(rooms);
		assertTrue(rooms.mDrawerLayout.isDrawerOpen(rooms.mDrawerList));
		assertFalse(rooms.isFinishing());
		// The second press closes the drawer and finishes the room list.
		rooms.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		settle(rooms);
		assertFalse(rooms.mDrawerLayout.isDrawerOpen(rooms.mDrawerList));
		assertTrue(rooms.isFinishing());
	}
}
