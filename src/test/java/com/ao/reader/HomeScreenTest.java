/*
 * Launches the home screen over a prepared database and checks its eight source rows, room icons,
 * seeded room and club tables, its menu and the clearing of old history. Two history rows are
 * written first, and one is backdated with raw SQL alongside an old check-date preference, so
 * startup finds a row old enough to delete; only the newer row must remain. The rendered screen is
 * also printed as text and saved as target/home.png through shot, which depends on the native
 * graphics mode set on the class.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ao.reader.activity.PantipSearchActivity;
import com.ao.reader.activity.SettingPrefActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLooper;

/** The launcher's home screen; also the README's start (texts printed, target/home.png). */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {

	@Test
	public void launcherShowsSourcesRoomIconsAndMenuAndClearsOldHistory() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		PantipDbAdaptor db = new PantipDbAdaptor(app);
		db.openDb();
		LocalListsTest.audit(db, "100", "t100", "H");
		LocalListsTest.audit(db, "200", "t200", "H");
		db.closeDb();
		// The audit helper sets no date, so topic 100's createDate is pushed into the year 2000
		// with raw SQL on the same pantip database.
		SQLiteDatabase raw = app.openOrCreateDatabase("pantip", 0, null);
		raw.execSQL("update audit set createDate=? where topicId=?", new Object[] {"2000-01-01 00:00:00", "100"});
		raw.close();
		CommonUtils.setPreference(app, "SETTING_CLEAR_HISTORY_CHECKDATE", "01/01/2000");

		SourceListActivity home = Robolectric.buildActivity(SourceListActivity.class).setup().visible().get();
		// Idling the main looper runs the work the activity posted during startup before anything
		// is inspected.
		ShadowLooper.idleMainLooper();

		ListView list = home.findViewById(android.R.id.list);
		assertEquals(8, list.getAdapter().getCount());
		List<String> texts = Screens.texts(home.getWindow().getDecorView());
		System.out.println("Home screen shows: " + texts);
		for (String row : new String[] {"Pantip - Cafe", "Pantip - Tag", "Pantip - Now", "Pantip - Pick",
				"Pantip - Trend", "My Pantip", "My Feed", "ข่าว"}) {
			assertTrue(row, texts.contains(row));
		}
		int[] icons = {R.id.source_list_img_1, R.id.source_list_img_2, R.id.source_list_img_3, R.id.source_list_img_4,
				R.id.source_list_img_5, R.id.source_list_img_6, R.id.source_list_img_7, R.id.source_list_img_8};
		for (int id : icons) {
			ImageView icon = home.findViewById(id);
			assertNotNull(icon.getDrawable());
			// Every one of the eight room icons must have a drawable and a Map tag whose url is a
			// /forum path.
			assertTrue(((Map<?, ?>) icon.getTag()).get("url").toString().startsWith("/forum"));
		}
		shot(home.getWindow().getDecorView());

		db.openReadOnlyDb();
		Cursor rooms = db.fetchCafeAll();
		Cursor clubs = db.fetchClubAllOrderByHitCount();
		Cursor hist = db.fetchAllAuditHistory();
		// These are fixed counts for the bundled room and club tables. The history table must hold
		// only topic 200, since startup cleared the backdated row.
		assertEquals(38, rooms.getCount());
		assertEquals(215, clubs.getCount());
		assertEquals(1, hist.getCount());
		hist.moveToFirst();
		assertEquals("200", hist.getString(1));
		rooms.close(); clubs.close(); hist.close();
		db.closeDb();

		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setiing));
		assertEquals(SettingPrefActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_smart_search));
		assertEquals(PantipSearchActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}


	static void shot(View v) throws Exception {
		// The bitmap takes the view's laid-out size, and createBitmap rejects a zero width or
		// height, so the view must already be visible. PNG is lossless, so the quality argument of
		// 100 has no effect.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		try (FileOutputStream o = new FileOutputStream("target/home.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
	}
}
