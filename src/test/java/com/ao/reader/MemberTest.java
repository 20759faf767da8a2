/*
 * Exercises login and logout from the settings screen, the My Pantip menu before and after login,
 * and a member's profile screen reached from a topic. Login is checked where its results persist:
 * the login flag, the stored user id preference and the PersistentCookieStore session cookie, and
 * logout must clear all three. The static helpers app, toast, next and shows are imported by other
 * tests in this package.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.reader.activity.PantipBookmarkActivity;
import com.ao.reader.activity.PantipCommentActivity;
import com.ao.reader.activity.PantipHistoryActivity;
import com.ao.reader.activity.PantipHistoryListActivity;
import com.ao.reader.activity.PantipMemberSetting;
import com.ao.reader.activity.SendMessageActivity;
import com.ao.reader.activity.SettingPrefActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipMyCommentListActivty;
import com.ao.reader.activity.samgee.PantipMykratooListActivty;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.activity.user.UserProfileListActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.loopj.android.http.PersistentCookieStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Login and logout, My Pantip, a member's profile. */
@RunWith(StandInRunner.class)
public class MemberTest {

	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}


	static String toast() {
		// Returns null when no toast has been shown since ShadowToast was last reset, which
		// MessagesTest relies on.
		return ShadowToast.getTextOfLatestToast();
	}

	static String next(android.app.Activity a) {
		// Takes the next started Intent off the queue, so each started screen is read once. It
		// throws NullPointerException when nothing was started or the Intent names no component.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	static boolean shows(android.app.Activity a, String text) {
		// Searches every text under the window's decor view, so it also finds text outside the
		// list.
		return Screens.texts(a.getWindow().getDecorView()).contains(text);
	}

	@Before
	public void seed() {
		standin.Forum.get().reset();
	}

	@Test
	public void loginFromSettingKeepsTheSessionAndLogoutClearsIt() throws Exception {
		SettingPrefActivity setting = Screens.open(SettingPrefActivity.class, null);
		Preference member = setting.findPreference("pref_pantip_member");
		// The preference's click listener is called directly, in place of a tap on it.
		member.getOnPreferenceClickListener().onPreferenceClick(member);
		PantipMemberSetting login = Screens.follow(setting, PantipMemberSetting.class);
		EditText user = login.findViewById(R.id.pantipUser);
		EditText password = login.findViewById(R.id.pantipPasswd);

		// Validation runs in order: with both fields empty, only the name is asked for, and once
		// the name is set, the password is asked for next.
		login.findViewById(R.id.pantipSaveButton).performClick();
		assertEquals("กรุณาบันทึก ชื่อนามแฝง ", toast());
		user.setText("tester");
		login.findViewById(R.id.pantipSaveButton).performClick();
		assertEquals("กรุณาบันทึก รหัสผ่าน", toast());

		password.setText("wrong");
		// A wrong password leaves the member logged out and the screen open, and the password
		// field is emptied for a new try.
		login.findViewById(R.id.pantipSaveButton).performClick();
		Screens.waitFor(() -> toast().startsWith("Error"));
		assertEquals("Error: User/Password ไม่ถูกต้อง, กรุณาตรวจสอบที่ Setting/Pantip-Member", toast());
		assertEquals("", password.getText().toString());
		assertFalse(CommonUtils.isLogin(app()));
		assertFalse(login.isFinishing());

		// the forum takes the sign-in over https only
		password.setText("test1234");
		login.findViewById(R.id.pantipSaveButton).performClick();
		// Success finishes the screen with result code 8000 and stores user id 1001 and the
		// pantip_sid cookie. The inbox call that follows uses the stored cookies, and its two
		// messages show that the session works.
		Screens.waitFor(login::isFinishing);
		assertEquals("tester เข้าสู่ระบบเรียบร้อย", toast());
		assertEquals(8000, shadowOf(login).getResultCode());
		assertEquals("1001", CommonUtils.getPantipUserIdPreference(app()));
		assertEquals("pantip_sid", new PersistentCookieStore(app()).getCookies().get(0).getName());
		assertEquals(2, Pantip3gUtils.getMyInboxList("/message/private_message/ajax_inbox", app()).getJSONObject("item").getJSONArray("msg").length());

		// Reopened, the login screen fills in the saved name. Logout then clears the login flag,
		// the user id, every cookie and the name field.
		PantipMemberSetting again = Screens.open(PantipMemberSetting.class, null);
		assertEquals("tester", ((EditText) again.findViewById(R.id.pantipUser)).getText().toString());
		again.findViewById(R.id.pantipLogoutButton).performClick();
		assertEquals("Logout Complete", toast());
		assertFalse(CommonUtils.isLogin(app()));
		assertNull(CommonUtils.getPantipUserIdPreference(app()));
		assertTrue(new PersistentCookieStore(app()).getCookies().isEmpty());
		assertEquals("", ((EditText) again.findViewById(R.id.pantipUser)).getText().toString());
	}

	@Test
	public void myPantipListsMyTopicsCommentsAndBookmarksAndOpensTopicsByNumber() throws Exception {
		shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
		SourceListActivity home = Screens.open(SourceListActivity.class, null);
		Screens.tap(Screens.list(home, 8), 5);
		PantipHistoryListActivity my = Screens.follow(home, PantipHistoryListActivity.class);
		ListView rows = Screens.list(my, 8);
		// While logged out, rows 0 to 3 each lead to PantipMemberSetting, since they need a
		// member.
		for (int i = 0; i < 4; i++) {
			Screens.tap(rows, i);
			assertEquals(PantipMemberSetting.class.getName(), next(my));
		}
		Class<?>[] local = {PantipHistoryActivity.class, PantipCommentActivity.class, PantipBookmarkActivity.class};
		// Rows 4 to 6 are the local History, Comment and Bookmark lists and open without logging
		// in.
		for (int i = 0; i < 3; i++) {
			Screens.tap(rows, 4 + i);
			assertEquals(local[i].getName(), next(my));
		}
		Screens.tap(rows, 7);
		// Row 7 asks for a topic number in a dialog; pressing OK with the field empty only shows a
		// toast asking for one.
		AlertDialog number = ShadowAlertDialog.getLatestAlertDialog();
		number.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitFor(() -> "กรุณากรอกเลขกระทู้".equals(toast()));
		Screens.tap(rows, 7);
		number = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(number).getView()).getChildAt(0)).setText("40000101");
		// The dialog's own view holds the number field as its first child. With 40000101 entered,
		// the topic screen starts with that topic's URL once the main looper has run.
		number.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent topic = shadowOf(my).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("https://pantip.com/topic/40000101", topic.getStringExtra("url"));

		// After login, rows 0 to 2 open the member's topics, comments and bookmarks from the
		// forum; the waits are on shown text because these lists fill after the screen opens.
		Screens.login("tester", "test1234");
		Screens.tap(rows, 0);
		PantipMykratooListActivty topics = Screens.follow(my, PantipMykratooListActivty.class);
		Screens.waitFor(() -> shows(topics, "สอบถามสูตรต้มยำกุ้งน้ำข้น ใส่นมอะไรดีครับ"));
		assertTrue(shows(topics, "iPhone รุ่นไหนคุ้มที่สุดตอนนี้"));
		Screens.tap(rows, 1);
		PantipMyCommentListActivty comments = Screens.follow(my, PantipMyCommentListActivty.class);
		Screens.waitFor(() -> shows(comments, "มาแชร์ร้านอาหารตามสั่งเจ้าประจำกันครับ"));

		Screens.tap(rows, 2);
		// Bookmarks open in the same PantipMyCommentListActivty class as comments.
		PantipMyCommentListActivty bookmarks = Screens.follow(my, PantipMyCommentListActivty.class);
		Screens.waitFor(() -> shows(bookmarks, "เขียนแอป Android ด้วย Java ตอนนี้ยังไหวไหมครับ"));
		assertTrue(shows(bookmarks, "โพล: เมนูอาหารจานเดียวที่ชอบที่สุด"));
		// Deleting the first bookmark with a long press removes only that topic; the other
		// bookmark stays listed.
		Screens.longPress(bookmarks.findViewById(android.R.id.list), 0, "ลบ");
		Screens.waitFor(() -> "บันทึกข้อมูลเรียบร้อย".equals(toast()));
		Screens.waitFor(() -> !shows(bookmarks, "เขียนแอป Android ด้วย Java ตอนนี้ยังไหวไหมครับ"));
		assertTrue(shows(bookmarks, "โพล: เมนูอาหารจานเดียวที่ชอบที่สุด"));
	}

	@Test
	public void aMembersProfileFromALongPressOnTheTopic() throws Exception {
		// No login here: row 0 of topic 40000103 belongs to tester, whose profile screen shows the
		// name and id 1001 and has four rows.
		PantipTopicActivity topic = TopicScreenTest.topic("40000103");
		Screens.longPress(Screens.list(topic, 3), 0, "ดูโปรไฟล์");
		UserProfileListActivity profile = Screens.follow(topic, UserProfileListActivity.class);
		ListView rows = Screens.list(profile, 4);
		assertEquals("tester\n1001", ((TextView) profile.findViewById(R.id.user_profile_list_username)).getText().toString());
		ImageView avatar = profile.findViewById(R.id.user_profile_list_image);
		// The avatar is set after the screen opens, so the wait lasts until a BitmapDrawable
		// holding an actual bitmap is in place.
		Screens.waitFor(() -> avatar.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) avatar.getDrawable()).getBitmap() != null);

		// Rows 0 to 2 open the profile owner's topics, comments and bookmarks, with the owner's
		// name in the title, and row 3 opens a message addressed to them.
		Screens.tap(rows, 0);
		PantipMykratooListActivty topics = Screens.follow(profile, PantipMykratooListActivty.class);
		assertEquals("กระทู้ที่ตั้ง (tester)", topics.getTitle().toString());
		Screens.waitFor(() -> shows(topics, "iPhone รุ่นไหนคุ้มที่สุดตอนนี้"));
		Screens.tap(rows, 1);
		PantipMyCommentListActivty comments = Screens.follow(profile, PantipMyCommentListActivty.class);
		Screens.waitFor(() -> shows(comments, "มาแชร์ร้านอาหารตามสั่งเจ้าประจำกันครับ"));
		Screens.tap(rows, 2);
		PantipMyCommentListActivty bookmarks = Screens.follow(profile, PantipMyCommentListActivty.class);
		Screens.waitFor(() -> shows(bookmarks, "โพล: เมนูอาหารจานเดียวที่ชอบที่สุด"));

		Screens.tap(rows, 3);
		SendMessageActivity send = Screens.follow(profile, SendMessageActivity.class);
		assertEquals("tester", ((TextView) send.findViewById(R.id.sendMsgTo)).getText().toString());
		// Open web views the profile page addressed by the member id, 1001.
		profile.onOptionsItemSelected(new RoboMenuItem(R.id.topic_openweb));
		Intent web = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://pantip.com/profile/1001", web.getDataString());
	}
}
