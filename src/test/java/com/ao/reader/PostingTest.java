/*
 * Exercises the forum's posting screens end to end. The tests cover creating a topic from a room,
 * the create form's field checks, replying to a topic and to a comment, and editing one's own
 * comment, reply and topic body. They also check that an edit of another member's comment and a
 * non-image upload are refused. Each test logs in and opens a screen, drives its menu items and
 * dialogs, then hands the finished screen's result back to the topic screen and reads the rows it
 * reloads. The forum data is reset before every test, so topic ids, comment numbers and row
 * positions start the same each time.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ao.reader.activity.PantipMemberSetting;
import com.ao.reader.activity.TopicCreateActivity;
import com.ao.reader.activity.TopicEditActivity;
import com.ao.reader.activity.TopicOwnerEditActivity;
import com.ao.reader.activity.TopicReplyActivity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.activity.samgee.PantipTopicListActivity;
import com.ao.reader.dto.CommentDTO;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.util.CommonUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Creating a topic, replying, editing my comment, reply and topic, with the forum stand-in. */
@RunWith(StandInRunner.class)
public class PostingTest {

	/**
	 * The test application, used for reading preferences, for the clipboard, and for the cache
	 * directory where the picture files are written.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void resetForum() {
		// Resets the forum data so that topics and replies posted by one test do not shift the
		// comment numbers and row positions asserted in another.
		standin.Forum.get().reset();
	}

	@Test
	public void createTopicFromTheRoomListWithTagsEmoticonsImageAndYoutube() throws Exception {
		PantipTopicListActivity room = roomList();
		room.onOptionsItemSelected(new RoboMenuItem(R.id.topicList_createTopic));
		// Choosing create before any member is saved leads to the member settings screen; only
		// after credentials are saved there does choosing create again reach the form.
		PantipMemberSetting member = Screens.follow(room, PantipMemberSetting.class);
		((EditText) member.findViewById(R.id.pantipUser)).setText("tester");
		((EditText) member.findViewById(R.id.pantipPasswd)).setText("test1234");
		member.findViewById(R.id.pantipSaveButton).performClick();
		// Login completes asynchronously; the saved user id preference appearing is the sign that
		// it has finished.
		Screens.waitFor(() -> CommonUtils.getPantipUserIdPreference(app) != null);
		room.onOptionsItemSelected(new RoboMenuItem(R.id.topicList_createTopic));
		TopicCreateActivity create = Screens.follow(room, TopicCreateActivity.class);
		assertEquals("ตั้งกระทู้ ก้นครัว", create.getTitle().toString());

		((EditText) create.findViewById(R.id.topicCreateName)).setText("ต้มข่าไก่สูตรคุณยาย");
		Spinner type = create.findViewById(R.id.topicCreateType);
		Spinner tag = create.findViewById(R.id.topicCreateSubGroup);
		// Tag spinner entries are maps whose "title" value is shown. Entry 0 is the choose prompt,
		// so index 5 below selects the last real tag.
		assertEquals(List.of(create.getString(R.string.choose_subgroup), "อาหาร", "สูตรอาหาร", "ร้านอาหาร", "ขนมหวาน", "อาหารไทย"), spinnerTitles(tag));
		select(type, 2);
		select(tag, 5);
		AutoCompleteTextView tag2 = create.findViewById(R.id.topicCreateTag2);
		tag2.setText("ขนม");
		// The second tag field offers completions as text is typed, so the test waits for at least
		// one suggestion before reading the adapter.
		Screens.waitFor(() -> tag2.getAdapter().getCount() > 0);
		assertEquals("ขนมหวาน", tag2.getAdapter().getItem(0));
		tag2.setText((String) tag2.getAdapter().getItem(0));
		((EditText) create.findViewById(R.id.topicCreateTag3)).setText("สูตรอาหาร");
		((EditText) create.findViewById(R.id.topicCreateTag4)).setText("ร้านอาหาร");
		((EditText) create.findViewById(R.id.topicCreateTag5)).setText("อาหาร");
		EditText body = create.findViewById(R.id.topicCreateMsg);
		body.setText("ใส่ข่าเยอะๆ ");

		// one emoticon from every set the picker offers
		int sets = CommonUtils.getPantipToyDialog().size();
		// Each pass opens the emoticon picker, picks set i from the dialog's list and taps that
		// set's first emoticon. It collects each code followed by a space in insertion order, so
		// the body must end with exactly this string.
		StringBuilder codes = new StringBuilder();
		for (int i = 0; i < sets; i++) {
			create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_emo));
			choose(i);
			codes.append(tapFirstEmoticon()).append(' ');
		}
		// The picker must offer nine sets, which is also how many codes were inserted above.
		assertEquals(9, sets);
		assertTrue(body.getText().toString().endsWith(codes.toString()));

		// Attach entry 0 asks for a picture. The 1200x900 file from picture() comes back from the
		// upload as 800x600, the same 4:3 shape scaled down.
		create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_attach_file));
		choose(0);
		pick(create, picture());
		Screens.waitFor(() -> body.getText().toString().contains("[/img]"));
		// Extracts the address between the [img] and [/img] tags; (?s) lets .* cross line breaks,
		// and with a single image attached the greedy match finds that one.
		String img = body.getText().toString().replaceAll("(?s).*\\[img\\](.*)\\[/img\\].*", "$1");
		// Downloads the uploaded image, which proves it exists and lets its resized dimensions be
		// checked.
		try (InputStream in = new URL(img).openStream()) {
			Bitmap uploaded = BitmapFactory.decodeStream(in);
			assertEquals(800, uploaded.getWidth());
			assertEquals(600, uploaded.getHeight());
		}

		// a thumbnail address with no /0.jpg gives no id: refused
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "https://i.ytimg.com/vi/dQw4w9WgXcQ/hqdefault.jpg"));
		// Attach entry 1 opens a dialog, and confirming it reads the video link from the clipboard
		// set just before.
		create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_attach_file));
		choose(1);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The toast is posted through the main looper, so pending tasks are run before the latest
		// toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("Youtube URL ไม่ถูกต้อง", ShadowToast.getTextOfLatestToast());
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", "https://www.youtube.com/watch?v=dQw4w9WgXcQ"));
		create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_attach_file));
		choose(1);
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// A watch address is accepted and written into the body between video tags, in the http
		// watch form.
		assertTrue(body.getText().toString().contains("[youtube]http://www.youtube.com/watch?v=dQw4w9WgXcQ[/youtube]"));

		// Sending finishes the create screen and starts the new topic's screen.
		create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sent));
		Screens.waitFor(() -> create.isFinishing());
		PantipTopicActivity topic = Screens.follow(create, PantipTopicActivity.class);
		CommentDTO row = topicRows(topic, 1).get(0);
		assertEquals("ต้มข่าไก่สูตรคุณยาย", row.getTitle());
		assertEquals("tester", row.getUserDTO().getUserName());
		// Type spinner position 2 is stored as type 1.
		assertEquals(Integer.valueOf(1), row.getType());
		// The tag chosen in the spinner comes first, followed by tag fields 2 to 5 in order, all
		// joined with a comma and a space.
		assertEquals("อาหารไทย, ขนมหวาน, สูตรอาหาร, ร้านอาหาร, อาหาร", row.getTagName());
		assertTrue(row.getMessage(), row.getMessage().contains(img) && row.getMessage().contains("dQw4w9WgXcQ"));
		List<String> shown = Screens.texts(topic.findViewById(android.R.id.list));
		// The title row shows the title followed by the type name in brackets.
		assertTrue(shown.contains("ต้มข่าไก่สูตรคุณยาย, [กระทู้สนทนา]"));
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("ใส่ข่าเยอะๆ " + codes)));

		// Reopening the room list must show the new topic's id among its topic rows; adapter items
		// of other kinds are skipped.
		ListView again = ((ListView) roomList().findViewById(android.R.id.list));
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < again.getAdapter().getCount(); i++) {
			if (again.getAdapter().getItem(i) instanceof TopicItemDTO) {
				ids.add(((TopicItemDTO) again.getAdapter().getItem(i)).getTopicId());
			}
		}
		assertTrue(ids.toString(), ids.contains(row.getTopicId()));
	}

	/* Rules: each missing or too long field is refused with its alert; a list that is no room can't take a topic */
	@Test
	public void createFormRefusesMissingOrTooLongFields() throws Exception {
		Screens.login("tester", "test1234");
		TopicCreateActivity create = Screens.open(TopicCreateActivity.class, new Intent(app, TopicCreateActivity.class)
				.putExtra("url", "https://pantip.com/forum/food").putExtra("title", "ก้นครัว"));
		EditText name = create.findViewById(R.id.topicCreateName);
		EditText body = create.findViewById(R.id.topicCreateMsg);
		String[] alerts = { "กรุณาใส่หัวข้อ", "พิมพ์ข้อความได้ไม่เกิน 120 ตัวอักษร", "กรุณาใส่เลือกประเภทกระทู้", "กรุณาใส่เลือกแท็ก",
				"กรุณาใส่รายละเอียด", "พิมพ์ข้อความได้ไม่เกิน 10000 ตัวอักษร" };
		// Each step fixes the previous step's fault and leaves the next one, so each pass expects
		// exactly one alert. The faults are: step 0 a blank title, step 1 a 121-character title,
		// step 2 no type, step 3 no tag, step 4 an empty body and step 5 a 10001-character body.
		for (int step = 0; step < alerts.length; step++) {
			name.setText(step == 0 ? " " : step == 1 ? "ก".repeat(121) : "ก".repeat(120));
			if (step == 3) {
				select(create.findViewById(R.id.topicCreateType), 1);
			}
			if (step == 4) {
				select(create.findViewById(R.id.topicCreateSubGroup), 1);
			}
			body.setText(step == 5 ? "ข".repeat(10001) : "");
			// A refused send makes the menu handler return false and shows the matching alert as a
			// toast.
			assertFalse(create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sent)));
			assertEquals(alerts[step], ShadowToast.getTextOfLatestToast());
		}
		// A body of exactly 10000 characters is accepted, and the 120-character title is stored
		// unchanged, so both limits are inclusive.
		body.setText("ข".repeat(10000));
		assertTrue(create.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sent)));
		Screens.waitFor(() -> create.isFinishing());
		assertEquals("ก".repeat(120), topicRows(Screens.follow(create, PantipTopicActivity.class), 1).get(0).getTitle());

		// A tag list is not a room, so the create screen finishes at once with an alert instead of
		// showing a form.
		TopicCreateActivity onTag = Screens.open(TopicCreateActivity.class, new Intent(app, TopicCreateActivity.class)
				.putExtra("url", "https://pantip.com/tag/อาหาร").putExtra("title", "อาหาร"));
		assertTrue(onTag.isFinishing());
		assertEquals("ไม่สามารถห้องหลักได้ กรุณากลับไปหน้าจอห้องหลัก แล้วลองใหม่อีกครั้ง", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void replyToTopicAndToComment() throws Exception {
		Screens.login("นกน้อย", "bird5678");
		// The reply screen's result code is the new comment's number here: 136 for a top-level
		// reply, and the parent's 101 for a reply to a comment.
		PantipTopicActivity topic = TopicScreenTest.topic("40000107");
		// Waits until at least 101 comment rows are loaded before the reply menu is used.
		topicRows(topic, 101);
		topic.onOptionsItemSelected(new RoboMenuItem(R.id.topic_reply));
		TopicReplyActivity reply = Screens.follow(topic, TopicReplyActivity.class);
		EditText msg = reply.findViewById(R.id.topicReplyMsg);
		// A message made only of spaces is refused with a toast before anything is sent.
		msg.setText("  ");
		reply.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sent));
		assertEquals("กรุณาใส่ข้อความ", ShadowToast.getTextOfLatestToast());
		msg.setText("ร้านข้าวมันไก่หน้าโรงเรียนค่ะ");
		assertEquals(136, sendReply(topic, reply));
		// the last page is loaded and scrolled to the new comment
		ListView list = topic.findViewById(android.R.id.list);
		// On the reloaded page, row 0 is the topic and row i is comment 100+i, so comment 136 sits
		// at row 36. The list must also have scrolled far enough that row 36 is visible and the
		// top is not.
		Screens.waitFor(() -> rowWith(topic, "ร้านข้าวมันไก่หน้าโรงเรียนค่ะ") == 36 && list.getFirstVisiblePosition() > 1 && list.getLastVisiblePosition() >= 36);
		CommentDTO mine = topicRows(topic, 1).get(36);
		assertEquals(Integer.valueOf(136), mine.getCommentNo());
		assertEquals("นกน้อย", mine.getUserDTO().getUserName());

		// Long-presses row 1, which is comment 101, and chooses the reply-to-comment entry; the
		// reply screen's title then names the topic and that comment.
		topic.onContextItemSelected(Screens.longPressItem(R.string.menu_reply_sub, topic.findViewById(android.R.id.list), 1));
		reply = Screens.follow(topic, TopicReplyActivity.class);
		assertEquals("ตอบ 40000107-101", reply.getTitle().toString());
		((EditText) reply.findViewById(R.id.topicReplyMsg)).setText("ร้านนี้อร่อยจริงค่ะ");
		assertEquals(101, sendReply(topic, reply));
		// After the result is delivered, the test waits for the 37 rows of the reloaded page
		// before showing sub-comments.
		topicRows(topic, 37);
		topic.onOptionsItemSelected(new RoboMenuItem(R.id.topic_show_all_subcomment));
		CommentDTO sub = topicRows(topic, 1).get(rowWith(topic, "ร้านนี้อร่อยจริงค่ะ"));
		assertEquals("ความคิดเห็นที่ 101-1", sub.getTitle());
		// With sub-comments shown, the new reply 101-1 sits right after its parent at row 1, which
		// puts it at row 2.
		assertEquals(2, rowWith(topic, "ร้านนี้อร่อยจริงค่ะ"));
	}

	@Test
	public void editMyCommentAndMyReply() throws Exception {
		Screens.login("tester", "test1234");
		PantipTopicActivity topic = TopicScreenTest.topic("40000103");
		topicRows(topic, 3);
		// Shows sub-comments so that replies to comments get rows of their own; the menu is chosen
		// again after each save before replies are looked up.
		topic.onOptionsItemSelected(new RoboMenuItem(R.id.topic_show_all_subcomment));
		int comment = rowWith(topic, "ขอบคุณครับ เดี๋ยวลองทำดู");
		editAndSave(topic, comment, "ขอบคุณครับ เดี๋ยวลองทำดู", "ลองแล้วอร่อยมากครับ");
		assertTrue(rowWith(topic, "ลองแล้วอร่อยมากครับ") > 0);
		topic.onOptionsItemSelected(new RoboMenuItem(R.id.topic_show_all_subcomment));
		int reply = rowWith(topic, "ใส่ประมาณกี่ช้อนครับ");
		assertEquals("ความคิดเห็นที่ 1-1", topicRows(topic, 1).get(reply).getTitle());
		editAndSave(topic, reply, "ใส่ประมาณกี่ช้อนครับ", "ใส่ประมาณกี่ช้อนโต๊ะครับ");
		topic.onOptionsItemSelected(new RoboMenuItem(R.id.topic_show_all_subcomment));
		// The edited reply keeps its row and the old wording is gone, so the edit replaced the
		// text rather than adding a row.
		assertEquals(reply, rowWith(topic, "ใส่ประมาณกี่ช้อนโต๊ะครับ"));
		assertEquals(-1, rowWith(topic, "ใส่ประมาณกี่ช้อนครับ"));
	}

	@Test
	public void editMyTopicBody() throws Exception {
		Screens.login("tester", "test1234");
		PantipTopicActivity topic = TopicScreenTest.topic("40000103");
		topicRows(topic, 1);
		// Long-pressing row 0, the topic itself, and choosing edit starts the owner edit screen
		// rather than the comment edit screen.
		topic.onContextItemSelected(Screens.longPressItem(R.string.context_edit_message, topic.findViewById(android.R.id.list), 0));
		// The screen is built from the started intent through a controller that is kept, so the
		// screen can be recreated below.
		ActivityController<TopicOwnerEditActivity> screen = Robolectric.buildActivity(TopicOwnerEditActivity.class, shadowOf(topic).getNextStartedActivity()).setup().visible();
		EditText before = screen.get().findViewById(R.id.topic_edit_exist_message);
		Screens.waitFor(() -> before.getText().length() > 0);
		assertEquals("ลองทำต้มยำกุ้งน้ำข้นแล้วน้ำไม่ข้นเหมือนร้าน ควรใส่นมสดหรือนมข้นจืดดีครับ", before.getText().toString());
		before.setText("แก้ไข: ได้คำตอบแล้วครับ ขอบคุณทุกคน");
		// a rotation keeps the edit
		TopicOwnerEditActivity edit = screen.recreate().get();
		Screens.waitFor(() -> !edit.mDialog.isShowing());
		EditText text = edit.findViewById(R.id.topic_edit_exist_message);
		assertEquals("แก้ไข: ได้คำตอบแล้วครับ ขอบคุณทุกคน", text.getText().toString());
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		Screens.waitFor(() -> edit.isFinishing());
		assertEquals("บันทึกข้อมูลเรียบร้อย", ShadowToast.getTextOfLatestToast());
		// The finished screen's result is passed to the topic screen by hand, and the topic screen
		// then reloads with the new body.
		shadowOf(topic).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		Screens.waitFor(() -> topicRows(topic, 1).get(0).getMessage().contains("แก้ไข: ได้คำตอบแล้วครับ ขอบคุณทุกคน"));
		// Only the body was edited, so the title must be unchanged.
		assertEquals("สอบถามสูตรต้มยำกุ้งน้ำข้น ใส่นมอะไรดีครับ", topicRows(topic, 1).get(0).getTitle());
	}

	/* rules: an edit of a comment that is not mine is refused by the screen and by the forum; a non-picture upload is refused */
	@Test
	public void editOfAnotherMembersCommentAndABadUploadAreRefused() throws Exception {
		Screens.login("tester", "test1234");
		PantipTopicActivity topic = TopicScreenTest.topic("40000103");
		topicRows(topic, 3);
		int other = rowWith(topic, "ใช้นมข้นจืดจะหอมกว่าครับ ใส่ตอนปิดไฟ");
		// The topic screen refuses at once: it shows a toast and starts no screen.
		topic.onContextItemSelected(Screens.longPressItem(R.string.context_edit_message, topic.findViewById(android.R.id.list), other));
		assertEquals("ท่านไม่สามารถแก้ไขข้อความของท่านอื่นได้", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(topic).getNextStartedActivity());

		CommentDTO row = topicRows(topic, 1).get(other);
		// Opening the edit screen directly with another member's comment id and number passes the
		// screen's check. The forum then refuses, the toast carries an ERROR: prefix, and the
		// screen closes.
		TopicEditActivity edit = Screens.open(TopicEditActivity.class, new Intent(app, TopicEditActivity.class).putExtra("topicId", "40000103")
				.putExtra("commentId", "" + row.getId()).putExtra("commentNo", "" + row.getCommentNo()));
		Screens.waitFor(() -> edit.isFinishing());
		assertEquals("ERROR: ท่านไม่สามารถแก้ไขข้อความของท่านอื่นได้", ShadowToast.getTextOfLatestToast());

		// The reply screen is opened here only to host the picture attach.
		TopicReplyActivity reply = Screens.open(TopicReplyActivity.class, new Intent(app, TopicReplyActivity.class).putExtra("id", "40000103").putExtra("type", "3"));
		EditText msg = reply.findViewById(R.id.topicReplyMsg);
		// A small text file in the cache, which the upload must reject as not being an image.
		File notPicture = new File(app.getCacheDir(), "notes.txt");
		try (FileOutputStream out = new FileOutputStream(notPicture)) {
			out.write("not a picture".getBytes("UTF-8"));
		}
		reply.onOptionsItemSelected(new RoboMenuItem(R.id.menu_attach_file));
		choose(0);
		pick(reply, notPicture);
		// The upload error arrives asynchronously, so the test waits for a toast that starts with
		// Error. It then checks the full text and that nothing was inserted into the message.
		Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Error"));
		assertEquals("Error: Error: รองรับเฉพาะไฟล์รูปภาพ jpg, png, gif", ShadowToast.getTextOfLatestToast());
		assertEquals("", msg.getText().toString());
	}

	/* steps */


	PantipTopicListActivity roomList() throws Exception {
		// Opens the room list directly and waits for at least 10 rows, so callers can read its
		// adapter straight away.
		PantipTopicListActivity room = Screens.open(PantipTopicListActivity.class, new Intent(app, PantipTopicListActivity.class)
				.putExtra("url", "https://pantip.com/forum/food").putExtra("title", "ก้นครัว"));
		Screens.list(room, 10);
		return room;
	}

	/** The topic screen's rows once at least n are loaded. */
	static List<CommentDTO> topicRows(PantipTopicActivity topic, int n) throws Exception {
		ListView list = ((ListView) topic.findViewById(android.R.id.list));
		List<CommentDTO> rows = new ArrayList<CommentDTO>();
		// The list is rebuilt on every poll, keeping only CommentDTO items, so it reflects an
		// adapter that is replaced or refilled between polls. The null check covers polls made
		// before any adapter is set.
		Screens.waitFor(() -> {
			rows.clear();
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (list.getAdapter().getItem(i) instanceof CommentDTO) {
					rows.add((CommentDTO) list.getAdapter().getItem(i));
				}
			}
			return rows.size() >= n;
		});
		return rows;
	}

	/**
	 * Returns the index, counting comment rows only, of the first row whose message contains the
	 * text, or -1 when none does; it first waits for at least one row.
	 */
	static int rowWith(PantipTopicActivity topic, String text) throws Exception {
		List<CommentDTO> rows = topicRows(topic, 1);
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getMessage() != null && rows.get(i).getMessage().contains(text)) {
				return i;
			}
		}
		return -1;
	}

	/** Sends the reply, confirms the sent dialog and hands its result to the topic screen; returns the result code. */
	static int sendReply(PantipTopicActivity topic, TopicReplyActivity reply) throws Exception {
		reply.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sent));
		// ProgressDialog is a subclass of AlertDialog, so it is excluded explicitly; otherwise the
		// progress dialog shown while sending could be clicked instead of the sent confirmation.
		Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(reply.isFinishing());
		int code = shadowOf(reply).getResultCode();
		// Delivers the result as if returned to startActivityForResult, which makes the topic
		// screen reload its rows.
		shadowOf(topic).receiveResult(reply.getIntent(), code, null);
		return code;
	}

	/**
	 * Opens the comment edit screen for the given row and checks that its loaded text equals
	 * current before replacing it with edited. It recreates the screen to confirm the edit
	 * survives, saves, returns the result to the topic screen, and waits for at least 3 rows.
	 */
	void editAndSave(PantipTopicActivity topic, int row, String current, String edited) throws Exception {
		topic.onContextItemSelected(Screens.longPressItem(R.string.context_edit_message, topic.findViewById(android.R.id.list), row));
		ActivityController<TopicEditActivity> screen = Robolectric.buildActivity(TopicEditActivity.class, shadowOf(topic).getNextStartedActivity()).setup().visible();
		EditText before = screen.get().findViewById(R.id.topic_edit_exist_message);
		Screens.waitFor(() -> before.getText().length() > 0);
		assertEquals(current, before.getText().toString());
		before.setText(edited);
		// a rotation keeps the edit
		TopicEditActivity edit = screen.recreate().get();
		Screens.waitFor(() -> !edit.mDialog.isShowing());
		assertEquals(edited, ((EditText) edit.findViewById(R.id.topic_edit_exist_message)).getText().toString());
		edit.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
		Screens.waitFor(() -> edit.isFinishing());
		assertEquals("ส่งข้อมูลเรียบร้อย", ShadowToast.getTextOfLatestToast());
		shadowOf(topic).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
		topicRows(topic, 3);
	}

	/**
	 * Returns the most recently shown dialog cast to AlertDialog; callers use it right after an
	 * action that opens one.
	 */
	static AlertDialog dialog() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** Taps a row of the dialog's list. */
	static void choose(int which) {
		// The row view is built from the adapter so that performItemClick receives a view whose
		// position and id both equal which. The looper is then idled so the dialog's click handler
		// runs.
		ListView list = dialog().getListView();
		list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
		ShadowLooper.idleMainLooper();
	}

	/** Taps the first emoticon of the shown set; returns the code it inserts. */
	static String tapFirstEmoticon() {
		// The emoticon set is shown as one TextView that holds ImageSpans with ClickableSpans over
		// them. The ImageSpan with the smallest start offset is taken as the first emoticon.
		TextView view = spanned(dialog().getWindow().getDecorView());
		Spanned text = (Spanned) view.getText();
		ImageSpan first = null;
		for (ImageSpan s : text.getSpans(0, text.length(), ImageSpan.class)) {
			if (first == null || text.getSpanStart(s) < text.getSpanStart(first)) {
				first = s;
			}
		}
		// Clicking the ClickableSpan that covers the first emoticon inserts its code into the
		// body.
		text.getSpans(text.getSpanStart(first), text.getSpanEnd(first), ClickableSpan.class)[0].onClick(view);
		// A positive width shows the emoticon image was loaded into the span.
		assertTrue(first.getDrawable().getBounds().width() > 0);
		// The span's source string begins with the inserted code followed by ---, so only the part
		// before the first --- is returned.
		return first.getSource().split("---")[0];
	}

	/**
	 * Searches depth-first for the first TextView whose text carries at least one ClickableSpan,
	 * returning null when there is none.
	 */
	static TextView spanned(View v) {
		if (v instanceof TextView && ((TextView) v).getText() instanceof Spanned
				&& ((Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), ClickableSpan.class).length > 0) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = spanned(((ViewGroup) v).getChildAt(i));
			if (t != null) {
				return t;
			}
		}
		return null;
	}

	static void select(Spinner spinner, int position) {
		// Idling the main looper afterwards lets the spinner's selection listener run before the
		// next step.
		spinner.setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	static List<String> spinnerTitles(Spinner spinner) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			titles.add(((java.util.Map<?, ?>) spinner.getAdapter().getItem(i)).get("title").toString());
		}
		return titles;
	}

	/** A noisy 1200x900 JPEG, well over the 700 KB the screens resize from. */
	File picture() throws Exception {
		// Random pixels from the fixed seed 7 compress poorly as JPEG, which keeps the file over
		// 700 KB, and the same image is produced on every run.
		int[] pixels = new int[1200 * 900];
		Random random = new Random(7);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xff000000 | random.nextInt(0x1000000);
		}
		File file = new File(app.getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(pixels, 1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// Checks the size that the picture upload step depends on.
		assertTrue(file.length() > 700 * 1024);
		return file;
	}

	/** Answers the screen's image pick as the gallery would. */
	static void pick(Activity screen, File file) {
		// The screen must have asked for ACTION_PICK on the external images collection; the reply
		// returns RESULT_OK with the file's Uri as its data.
		Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.getData());
		shadowOf(screen).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
	}
}
