/*
 * Checks that SettingPrefActivity saves each preference under the key CommonUtils.getPreference
 * reads, and that screens follow those keys. click finds a settings row by its preference key and
 * clicks it as a tap does, and choose also picks an entry in the dialog that opens. The first test
 * toggles and chooses through the screen, then covers clearing the image cache, mailing the day's
 * error log and opening the member screen. The second test sets keys directly and opens news, room
 * and article screens to see theme, orientation, swipe, font size, room order, images and sharing
 * follow them.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.reader.activity.CafeList;
import com.ao.reader.activity.PantipMemberSetting;
import com.ao.reader.activity.SettingPrefActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.news.ASTVNews;
import com.ao.reader.activity.news.NewsListActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Setting screen saves each preference under its key, and the screens that read them follow. */
@RunWith(StandInRunner.class)
public class SettingsTest {

	/**
	 * This application context is used for every preference read and write, so values set here are
	 * the ones the screens read.
	 */
	Context app = RuntimeEnvironment.getApplication();

	@Before
	public void freshExternalStorage() {
		// ImageUtils keeps the storage path of the first test that loaded it; each test gets its own.
		ImageUtils.EXT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Scans the adapter for a Preference with this key and clicks that row, using its position as
	 * the id. It fails if no row has the key.
	 */
	static void click(SettingPrefActivity s, String key) {
		ListView list = s.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		fail("no preference " + key);
	}

	/** Picks an entry of a list preference; the tap's dismiss is posted to a window Robolectric never lays out, so it is closed here. */
	static void choose(SettingPrefActivity s, String key, int entry) {
		click(s, key);
		android.app.AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The entry is the index in the dialog's list, not a stored value.
		shadowOf(d).clickOnItem(entry);
		d.dismiss();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void settingFromHomeSavesEveryPreferenceAndClearsCacheSendsLogOpensMember() throws Exception {
		// The settings screen is reached from the home menu, not opened directly.
		SourceListActivity home = Robolectric.buildActivity(SourceListActivity.class).setup().visible().get();
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_setiing));
		SettingPrefActivity s = Screens.follow(home, SettingPrefActivity.class);

		// Each triple holds the preference key, the stored key read back, and the value expected
		// after one click. "Y" means the click turned the box on and "N" off. Stored keys are used
		// exactly as written, Thai labels included.
		String[][] boxes = {{"pref_image", "image", "N"}, {"pref_image_resize_service", "image_resize_service_1", "N"},
				{"pref_show_topic_id", "show_topic_id", "Y"}, {"pref_show_tag", "show_tag", "Y"},
				{"pref_show_topic_header_desc", "show_topic_header_desc", "N"}, {"pref_show_all_subcomment", "SETTING_SHOW_ALL_SUBCOMMENT", "Y"},
				{"pref_vote_topic", "แสดงกระทู้แนะนำ", "N"}, {"pref_subgroup", "subgroup", "Y"}, {"pref_cafe_sort", "cafe_sort", "Y"},
				{"pref_swipe", "ใช้งาน Swipe (ปาดซ้าย-ขวา)", "Y"}, {"pref_pantip_notify", "SETTING_PANTIP_NOTIFY", "N"},
				{"pref_cafe_gift", "cafe_gift", "N"}, {"pref_topic_vote_confirm", "topic_vote_confirm", "N"},
				{"pref_share_always_option", "SETTING_SHARE_ALWAYS_OPTION", "Y"}};
		for (String[] b : boxes) {
			click(s, b[0]);
			// The preference key is the assertion message, so a failure names the box.
			assertEquals(b[0], b[2], CommonUtils.getPreference(app, b[1]));
		}
		// Dialog indexes turn into stored values: theme entry 1 gives "gray", display mode 2 gives
		// "P", font 6 gives "20" and image size 0 gives 50.
		choose(s, "pref_theme1", 1);
		choose(s, "pref_display_mode", 2);
		choose(s, "pref_font_size", 6);
		choose(s, "pref_image_size", 0);
		assertEquals("gray", CommonUtils.getPreference(app, "theme"));
		assertEquals("P", CommonUtils.getPreference(app, "display_mode"));
		assertEquals("20", CommonUtils.getPreference(app, "fontsize"));
		assertEquals(50, (int) CommonUtils.getImageSizePreference(app));

		// A freshly built settings screen must show the saved values, which proves they were
		// written to storage and not only held by the first screen.
		SettingPrefActivity again = Robolectric.buildActivity(SettingPrefActivity.class).setup().get();
		for (String[] b : boxes) {
			assertEquals(b[0], b[2].equals("Y"), ((CheckBoxPreference) again.findPreference(b[0])).isChecked());
		}
		assertEquals("gray", ((android.preference.ListPreference) again.findPreference("pref_theme1")).getValue());
		assertEquals("50", ((android.preference.ListPreference) again.findPreference("pref_image_size")).getValue());

		// A file in the image save folder must be deleted by Clear cache. The toast arrives after
		// background work, so it is waited for.
		File cached = new File(ImageUtils.EXT_PATH + ImageUtils.SAVE_PATH + "cached.png");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		click(s, "pref_clear_cache");
		Screens.waitFor(() -> "Clear cache, Done.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(cached.exists());

		// With today's log deleted, sending the error log shows a toast and starts nothing.
		new File(CommonUtils.getErrogLogFilename()).delete();
		// Drains intents that are already queued, so the null check sees only what the click
		// starts.
		while (shadowOf(s).getNextStartedActivity() != null) {
			// the home screen's storage permission request
		}
		click(s, "pref_sent_error");
		assertEquals("ไม่พบไฟล์ข้อผิดพลาดของวันนี้", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s).getNextStartedActivity());
		// Once CommonUtils.error has written a log, the entry starts a chooser around a
		// message/rfc822 SEND. The log text is in the body, and the file is attached as a content
		// Uri under the app's authority with read permission, readable through the resolver.
		CommonUtils.error(new Exception("ทดสอบบันทึกข้อผิดพลาด"));
		click(s, "pref_sent_error");
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("ทดสอบบันทึกข้อผิดพลาด"));
		Uri log = mail.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals("content", log.getScheme());
		assertEquals("com.ao.reader", log.getAuthority());
		assertTrue(log.getPath().matches("/external/Download/PantipCafe/log_.*\\.txt"));
		assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		assertTrue(new String(app.getContentResolver().openInputStream(log).readAllBytes(), "UTF-8").contains("ทดสอบบันทึกข้อผิดพลาด"));

		// The member entry opens PantipMemberSetting.
		click(s, "pref_pantip_member");
		assertEquals(PantipMemberSetting.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Resolves colorPrimary from the activity's theme, so each theme can be compared with its
	 * color resource.
	 */
	static int primary(Activity a) {
		TypedValue v = new TypedValue();
		a.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, v, true);
		return v.data;
	}

	/**
	 * Sends down, one midway move and up within 40 ms along y=100. Going from 20 to 460 makes a
	 * left-to-right swipe.
	 */
	static void fling(ListView list, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void themeDisplayModeSwipeRoomOrderFontImagesAndShareAreHonoured() throws Exception {
		int gray = app.getColor(R.color.gray_primary), pantip = app.getColor(R.color.pantip_primary);
		// With theme "N", display mode "L" and swipe on, the screen shows the gray primary, locks
		// to landscape and finishes on the swipe. The second round flips all three, so the screen
		// uses the pantip color, has no fixed orientation and stays open.
		CommonUtils.setPreference(app, "theme", "N");
		CommonUtils.setPreference(app, "display_mode", "L");
		CommonUtils.setPreference(app, "ใช้งาน Swipe (ปาดซ้าย-ขวา)", "Y");
		NewsListActivity news = Screens.open(NewsListActivity.class, new Intent());
		assertEquals(gray, primary(news));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, news.getRequestedOrientation());
		fling(news.findViewById(android.R.id.list), 20, 460);
		assertTrue(news.isFinishing());
		CommonUtils.setPreference(app, "theme", "pantip");
		CommonUtils.setPreference(app, "display_mode", "N");
		CommonUtils.setPreference(app, "ใช้งาน Swipe (ปาดซ้าย-ขวา)", "N");
		news = Screens.open(NewsListActivity.class, new Intent());
		assertEquals(pantip, primary(news));
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, news.getRequestedOrientation());
		fling(news.findViewById(android.R.id.list), 20, 460);
		assertFalse(news.isFinishing());

		// With fontsize "20", room titles are 20sp, compared in pixels through applyDimension with
		// a 0.01 tolerance.
		CommonUtils.setPreference(app, "fontsize", "20");
		CafeList rooms = Screens.open(CafeList.class, new Intent());
		ListView list = Screens.list(rooms, 38);
		TextView first = list.getAdapter().getView(0, null, list).findViewById(R.id.cafeTitle);
		assertEquals("ก้นครัว", first.getText().toString());
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, app.getResources().getDisplayMetrics()), first.getTextSize(), 0.01);
		// Tapping row 5 records one hit. The poll reads the hit-ordered cursor until column 5 of
		// its first row is 1, and opens and closes the db on each try.
		Screens.tap(list, 5);
		PantipDbAdaptor db = new PantipDbAdaptor(app);
		Screens.waitFor(() -> {
			db.openReadOnlyDb();
			android.database.Cursor c = db.fetchCafeAllOrderByHitCount();
			c.moveToFirst();
			boolean counted = c.getInt(5) == 1;
			c.close();
			db.closeDb();
			return counted;
		});
		// Row 5's title is read while the list is still unsorted. With cafe_sort on, the reopened
		// list must put that room at row 0.
		String tapped = Screens.texts(list.getAdapter().getView(5, null, list)).get(0);
		CommonUtils.setPreference(app, "cafe_sort", "Y");
		ListView sorted = Screens.list(Screens.open(CafeList.class, new Intent()), 38);
		assertEquals(tapped, Screens.texts(sorted.getAdapter().getView(0, null, sorted)).get(0));

		// With images off, the article shows its image url as text and leaves the picture empty.
		// With the share option on, the share item starts ACTION_SEND.
		CommonUtils.setPreference(app, "image", "N");
		CommonUtils.setPreference(app, "SETTING_SHARE_ALWAYS_OPTION", "Y");
		Intent i = new Intent().putExtra("mainTitle", "Breaking news").putExtra("title", "ข่าวทดสอบ")
				.putExtra("url", "https://www.manager.co.th/Home/ViewNews.aspx?NewsID=9670000000001")
				.putExtra("image", "https://www.manager.co.th/images/9670000000001.png");
		ASTVNews article = Screens.open(ASTVNews.class, i);
		ListView rows = NewsTest.rows(article, 1);
		String shown = String.join("\n", Screens.texts(rows));
		assertTrue(shown, shown.contains("ไฟล์แนบ : https://www.manager.co.th/images/9670000000001.png"));
		ImageView picture = rows.getChildAt(0).findViewById(R.id.topicPicture);
		// Either no drawable or a BitmapDrawable without a bitmap counts as no image loaded.
		assertTrue(picture.getDrawable() == null || ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap() == null);
		article.onOptionsItemSelected(new RoboMenuItem(R.id.topic_share));
		assertEquals(Intent.ACTION_SEND, shadowOf(article).getNextStartedActivity().getAction());
	}
}
