/*
 * Covers private messages from end to end: the inbox list and its unread marking, reading a
 * thread, replying with a picked image, deleting a thread, a new message with recipient
 * suggestions and a YouTube link, and the outbox. Screens started for a result are opened by hand
 * from the captured Intent. Their result is handed back with receiveResult so the caller reloads,
 * and menu runs the main looper after each menu action. Two more tests check the new-message
 * notification posted after opening a room while logged in, an empty inbox, and the error when the
 * stored session cookie is one the forum does not know.
 */
package com.ao.reader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.ao.reader.MemberTest.app;
import static com.ao.reader.MemberTest.shows;
import static com.ao.reader.MemberTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.reader.activity.PantipHistoryListActivity;
import com.ao.reader.activity.PantipInboxActivity;
import com.ao.reader.activity.PantipInboxListActivity;
import com.ao.reader.activity.SendMessageActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipTopicListActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;
import com.loopj.android.http.PersistentCookieStore;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Private messages, the new-message notice, and the member calls' error paths. */
@RunWith(StandInRunner.class)
public class MessagesTest {

	/**
	 * This is the text colour, as an ARGB int, that the inbox list gives an unread thread's title;
	 * it is compared with getCurrentTextColor.
	 */
	static final int UNREAD = 0xFFB8860B;

	@Before
	public void seed() {
		standin.Forum.get().reset();
	}

	static void menu(Activity a, int id) {
		// Idling the main looper after the menu action runs what that action posted, so callers
		// can check toasts and started activities right away.
		a.onOptionsItemSelected(new RoboMenuItem(id));
		ShadowLooper.idleMainLooper();
	}

	static String field(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Map<?, ?> line(ListView lines, int i) {
		// Thread lines are adapter items held as maps; the tests read keys such as body, owner,
		// image and header.
		return (Map<?, ?>) lines.getAdapter().getItem(i);
	}

	static SendMessageActivity sent(SendMessageActivity send) throws Exception {
		// Sends the message, then waits until the screen finishes with the sent toast and result
		// code 1. It returns the same activity so the caller can pass that result on.
		menu(send, R.id.menu_sent);
		Screens.waitFor(send::isFinishing);
		assertEquals("ส่งข้อความเรียบร้อย", toast());
		assertEquals(1, shadowOf(send).getResultCode());
		return send;
	}

	@Test
	public void inboxOutboxReadReplyDeleteAndANewMessage() throws Exception {
		Screens.login("tester", "test1234");
		PantipHistoryListActivity my = Screens.open(PantipHistoryListActivity.class, null);
		Screens.tap(Screens.list(my, 8), 3);
		PantipInboxListActivity inbox = Screens.follow(my, PantipInboxListActivity.class);
		ListView rows = Screens.list(inbox, 2);
		// The views for rows 0 and 1 are built straight from the adapter; row 0 must carry the
		// unread colour and row 1 must not.
		TextView unread = rows.getAdapter().getView(0, null, rows).findViewById(R.id.topicListTitle);
		TextView read = rows.getAdapter().getView(1, null, rows).findViewById(R.id.topicListTitle);
		assertEquals("สอบถามเรื่องร้านข้าวมันไก่ (3)", unread.getText().toString());
		assertEquals(UNREAD, unread.getCurrentTextColor());
		assertEquals("นัดกินข้าวเย็น (1)", read.getText().toString());
		assertNotEquals(UNREAD, read.getCurrentTextColor());
		// the unread row's view, recycled for a read entry
		View recycled = rows.getAdapter().getView(1, (View) unread.getParent(), rows);
		assertNotEquals(UNREAD, ((TextView) recycled.findViewById(R.id.topicListTitle)).getCurrentTextColor());

		Screens.tap(rows, 0);
		// The thread is started for a result. The test opens PantipInboxActivity itself from that
		// Intent and later returns the result to the inbox through the same Intent.
		IntentForResult opened = shadowOf(inbox).getNextStartedActivityForResult();
		PantipInboxActivity thread = Screens.open(PantipInboxActivity.class, opened.intent);
		ListView lines = Screens.list(thread, 3);
		assertEquals("อยู่แถวประตูน้ำครับ", line(lines, 1).get("body"));
		assertEquals("สมชาย", line(lines, 2).get("owner"));

		menu(thread, R.id.topic_reply);
		IntentForResult asked = shadowOf(thread).getNextStartedActivityForResult();
		SendMessageActivity reply = Screens.open(SendMessageActivity.class, asked.intent);
		// A reply hides the title field, and sending it with no message text is refused by toast.
		assertEquals(View.GONE, reply.findViewById(R.id.sendMsgTitle).getVisibility());
		menu(reply, R.id.menu_sent);
		assertEquals("กรุณาใส่ข้อความ", toast());
		ImageUtils.prepareMediaFolder();
		// The attached file is seven bytes, well under 1 KB, so its size is shown as 0 KB.
		File photo = new File(app().getCacheDir(), "photo.png");
		Files.write(photo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
		menu(reply, R.id.menu_attach_file);
		// Item 0 of the attach dialog starts the gallery picker, whose result is supplied as a
		// file URI.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent picker = shadowOf(reply).getNextStartedActivity();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picker.getData());
		shadowOf(reply).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		assertEquals("ขนาดภาพ : 0 KB", field(reply, R.id.sendMsgTitleAttachment));
		((EditText) reply.findViewById(R.id.sendMsgMsg)).setText("ส่งรูปร้านให้ดูครับ");
		// The reply's result code 1 is passed back to the thread as the answer to its request. The
		// thread then reloads to four lines, the new one holding the text and an image URL under
		// the forum's message images.
		shadowOf(thread).receiveResult(asked.intent, shadowOf(sent(reply)).getResultCode(), null);
		Screens.waitFor(() -> lines.getAdapter().getCount() == 4);
		assertEquals("ส่งรูปร้านให้ดูครับ", line(lines, 3).get("body"));
		assertTrue(line(lines, 3).get("image").toString().startsWith("https://pantip.com/images/message/"));

		// Deleting the thread finishes it; once the inbox gets that result, it reloads to one row
		// without the deleted thread's title.
		menu(thread, R.id.inbox_delete);
		Screens.waitFor(thread::isFinishing);
		assertEquals("ลบข้อมูลเรียบร้อย", toast());
		shadowOf(inbox).receiveResult(opened.intent, shadowOf(thread).getResultCode(), null);
		Screens.waitFor(() -> rows.getAdapter().getCount() == 1);
		assertFalse(shows(inbox, "สอบถามเรื่องร้านข้าวมันไก่ (4)"));

		// With fontsize set to 21, the new-message title field must use the same text size as the
		// message field.
		CommonUtils.setPreference(app(), "fontsize", "21");
		menu(inbox, R.id.topic_reply_sent);
		SendMessageActivity send = Screens.follow(inbox, SendMessageActivity.class);
		assertEquals("ส่งข้อความใหม่", send.getTitle().toString());
		TextView title = send.findViewById(R.id.sendMsgTitle);
		assertEquals(((TextView) send.findViewById(R.id.sendMsgMsg)).getTextSize(), title.getTextSize(), 0);
		title.setText("ขอสูตรขนมครับ");
		menu(send, R.id.menu_sent);
		assertEquals("กรุณาใส่ข้อความ", toast());
		AutoCompleteTextView to = send.findViewById(R.id.sendMsgTo);
		// Typing two characters into the focused recipient field must bring up suggestions, the
		// first being the full member name, which is then entered.
		to.requestFocus();
		to.setText("นก");
		Screens.waitFor(() -> to.getAdapter().getCount() > 0);
		assertEquals("นกน้อย", to.getAdapter().getItem(0));
		to.setText("นกน้อย");
		((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "https://www.youtube.com/watch?v=abcDEF123"));
		// A YouTube link is on the clipboard when the attach dialog opens; choosing item 1 and
		// pressing OK attaches it, shown by its video id.
		menu(send, R.id.menu_attach_file);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("Youtube : abcDEF123", field(send, R.id.sendMsgTitleAttachment));
		((EditText) send.findViewById(R.id.sendMsgMsg)).setText("อยากได้สูตรเค้กช็อกโกแลตครับ");
		sent(send);

		// The outbox opens in the same list class from the inbox menu. Its first row opens the
		// sent message, whose line keeps the title as header and the full link as image.
		menu(inbox, R.id.mypantipoutbox);
		PantipInboxListActivity outbox = Screens.follow(inbox, PantipInboxListActivity.class);
		ListView out = Screens.list(outbox, 2);
		assertTrue(shows(outbox, "ขอบคุณสำหรับรีวิว (1)"));
		Screens.tap(out, 0);
		ListView mine = Screens.list(Screens.follow(outbox, PantipInboxActivity.class), 1);
		assertEquals("ขอสูตรขนมครับ", line(mine, 0).get("header"));
		assertEquals("https://www.youtube.com/watch?v=abcDEF123", line(mine, 0).get("image"));
	}

	@Test
	public void openingARoomWhileLoggedInPostsTheUnreadNoticeThatOpensTheInbox() throws Exception {
		shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
		Screens.login("tester", "test1234");
		SourceListActivity home = Screens.open(SourceListActivity.class, null);
		ImageView room = home.findViewById(R.id.source_list_img_1);
		// Clicking room icon 1 while logged in opens that room's topic list.
		room.performClick();
		// the hit count is written in the background; the run ends only after it
		Screens.waitFor(() -> RoomsTest.hits(false, ((Map<?, ?>) room.getTag()).get("url").toString()) == 1);
		Screens.follow(home, PantipTopicListActivity.class);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Exactly one notification must appear, counting one unread message, and its content
		// PendingIntent opens the inbox list with the inbox URL.
		Screens.waitFor(() -> shadowOf(nm).size() == 1);
		Notification notice = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("คุณมีข้อความใหม่ 1 ข้อความ", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("ไปยัง My Pantip - Inbox", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		assertEquals(PantipInboxListActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("/message/private_message/ajax_inbox", open.getStringExtra("url"));
	}

	@Test
	public void anEmptyInboxAndASessionTheForumNoLongerKnows() throws Exception {
		Screens.login("cook_master", "cook2024");
		// ShadowToast is reset after login, so a null toast() later shows that the empty inbox
		// raised no message.
		ShadowToast.reset();
		Intent box = new Intent().putExtra("url", "/message/private_message/ajax_inbox").putExtra("title", "Inbox");
		ListView rows = Screens.open(PantipInboxListActivity.class, box).findViewById(android.R.id.list);
		// An empty inbox still binds an adapter, with zero rows.
		Screens.waitFor(() -> rows.getAdapter() != null);
		assertEquals(0, rows.getAdapter().getCount());
		assertNull(toast());

		PersistentCookieStore cookies = new PersistentCookieStore(app());
		// The stored cookies are replaced by one pantip_sid cookie for .pantip.com and path / that
		// the forum does not recognise; reopening the inbox must then show the login error toast.
		cookies.clear();
		BasicClientCookie stale = new BasicClientCookie("pantip_sid", "1005-0");
		stale.setDomain(".pantip.com");
		stale.setPath("/");
		cookies.addCookie(stale);
		Screens.open(PantipInboxListActivity.class, box);
		Screens.waitFor(() -> toast() != null);
		assertEquals("Error: กรุณาเข้าสู่ระบบ", toast());
	}
}
