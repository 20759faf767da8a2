/*
 * Opens topics, the image viewer and the poll through Robolectric and checks what the list rows,
 * toasts, clipboard and started intents show for the forum's seeded topics. Each test begins from
 * a reset forum and a storage path set for that test. Small helpers open a topic by its path, draw
 * a row afresh, find or tap a picture span, press menu items and type into the page dialog, and a
 * content provider registered for the media store records what the image viewer saves and shares.
 * Topic 40000107's 135 comments give pages of 100 and 35, which the paging tests count on.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.reader.activity.PantipInboxActivity;
import com.ao.reader.activity.PantipPollActivity;
import com.ao.reader.activity.TopicImageViewActivity;
import com.ao.reader.activity.samgee.PantipPickListActivity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.dto.CommentDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jsoup.Jsoup;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Reading a topic, the image viewer, the poll. */
@RunWith(StandInRunner.class)
public class TopicScreenTest {

	@Before
	public void freshForumAndStorage() {
		standin.Forum.get().reset();
		// ImageUtils keeps the first test's storage folder in a static; each test has its own
		ImageUtils.EXT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * The path may carry a comment after the topic number, as in 40000107/comment120 below.
	 */
	static PantipTopicActivity topic(String path) {
		return Screens.open(PantipTopicActivity.class, new Intent().putExtra("url", "https://pantip.com/topic/" + path));
	}

	/**
	 * No view is passed for recycling, so each call builds the row anew from the adapter's current
	 * item, which lets a test change an item and see it drawn.
	 */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/**
	 * The first text of a fresh row: the heading with the comment number for comment and reply
	 * rows, the title line for the head row.
	 */
	static String title(ListView list, int i) {
		return Screens.texts(row(list, i)).get(0);
	}

	/**
	 * Returns the first ImageSpan whose source contains the given part; when none does it throws
	 * an AssertionError naming that part, so a missing picture fails the test instead of giving
	 * null.
	 */
	static ImageSpan image(TextView body, String source) {
		for (ImageSpan s : ((Spanned) body.getText()).getSpans(0, body.length(), ImageSpan.class)) {
			if (s.getSource().contains(source)) {
				return s;
			}
		}
		throw new AssertionError("no picture " + source);
	}

	/** Taps the picture in a row's text as a user does. */
	static void tapImage(TextView body, String source) {
		Spanned text = (Spanned) body.getText();
		// The clickable span is looked up at the picture's first character, the range both spans
		// cover; indexing [0] throws if no clickable span is there.
		int at = text.getSpanStart(image(body, source));
		text.getSpans(at, at + 1, ClickableSpan.class)[0].onClick(body);
	}

	static void menu(Activity a, int id) {
		a.onOptionsItemSelected(new RoboMenuItem(id));
	}

	/**
	 * The page is typed into the dialog's first child EditText and OK pressed; the app itself
	 * decides whether the page is valid.
	 */
	static void choosePage(PantipTopicActivity topic, String page) {
		menu(topic, R.id.topic_choose_page);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(d).getView()).getChildAt(0)).setText(page);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/**
	 * Calling equals on the expected text keeps the wait from failing with a null pointer while no
	 * toast has been shown yet.
	 */
	static void toast(String text) throws Exception {
		Screens.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void topicShowsCommentsPicturesEmbeddedAndFetchedReplies() throws Exception {
		PantipPickListActivity pick = Screens.open(PantipPickListActivity.class, new Intent());
		Screens.tap(Screens.list(pick, 4), 3);
		PantipTopicActivity topic = Screens.follow(pick, PantipTopicActivity.class);
		// Six rows: the head, four comments and a footer that stays hidden since the topic has
		// only one page.
		ListView list = Screens.list(topic, 6);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("40000101", topic.getTitle());
		List<String> head = Screens.texts(row(list, 0));
		assertEquals("ร้านข้าวมันไก่เจ้าไหนอร่อยที่สุดในกรุงเทพ, [กระทู้สนทนา]", head.get(0));
		assertTrue(head.containsAll(List.of("อาหาร, ร้านอาหาร\n", "สมชาย")));
		assertEquals("สุดยอดความคิดเห็นที่ 2", title(list, 2));
		assertEquals(View.GONE, row(list, 5).getVisibility());

		// the emoticon drawn from the app's pictures at 60%, the photo downloaded through ImageUtils
		TextView body = row(list, 0).findViewById(R.id.topicBody);
		assertEquals(19, image(body, "emoticon-smile").getDrawable().getBounds().width());
		// Seed photos are served 320 by 200 and avatars and emoticons 48 by 48, so a width over 48
		// shows the photo itself has been downloaded into the span.
		Screens.waitFor(() -> image((TextView) row(list, 0).findViewById(R.id.topicBody), "seed/chicken-rice.jpg").getDrawable().getIntrinsicWidth() > 48);

		// Opening the topic records it in the app's history table; column 1 of the first row holds
		// its number.
		PantipDbAdaptor db = new PantipDbAdaptor(topic);
		db.openReadOnlyDb();
		Cursor h = db.fetchAllAuditHistory();
		assertTrue(h.moveToFirst());
		assertEquals("40000101", h.getString(1));
		h.close();
		db.closeDb();

		// comment 1 carries its 2 replies; comment 2 carries 5 of 8, the rest are fetched
		row(list, 1).findViewById(R.id.showSubCommentButton).performClick();
		assertEquals("ความคิดเห็นที่ 1-2", title(list, 3));
		View more = row(list, 4).findViewById(R.id.showSubCommentButton);
		assertEquals("8 ความคิดเห็นย่อย", ((TextView) more).getText().toString());
		more.performClick();
		more = row(list, 9).findViewById(R.id.showSubCommentButton);
		assertEquals("โหลดความคิดเห็นย่อยเพิ่ม", ((TextView) more).getText().toString());
		more.performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == 16);
		assertEquals("ความคิดเห็นที่ 2-8", title(list, 12));
		assertEquals("ความคิดเห็นที่ 3", title(list, 13));

		// Choosing the copy item from the long-press menu puts comment 3's text on the clipboard.
		Screens.longPress(list, 13, "คัดลอก");
		ClipboardManager clip = topic.getSystemService(ClipboardManager.class);
		assertEquals("ขอบคุณทุกคนที่มาแนะนำครับ เดี๋ยวจะลองไปชิมให้ครบ", clip.getPrimaryClip().getItemAt(0).getText().toString());
		menu(topic, R.id.topic_share);
		// Share starts a chooser, so the real intent sits in EXTRA_INTENT; its text is the title,
		// the address and an empty line.
		Intent share = shadowOf(topic).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("ร้านข้าวมันไก่เจ้าไหนอร่อยที่สุดในกรุงเทพ\nhttps://pantip.com/topic/40000101\n\n", share.getStringExtra(Intent.EXTRA_TEXT));
		menu(topic, R.id.topic_openweb);
		assertEquals("https://pantip.com/topic/40000101", shadowOf(topic).getNextStartedActivity().getDataString());
	}

	@Test
	public void storyModeRefreshAndVideoAndMapLinks() throws Exception {
		PantipTopicActivity topic = topic("40000101");
		ListView list = Screens.list(topic, 6);
		menu(topic, R.id.topic_menu_story);
		toast("เปิดโหมดเล่าเรื่องแล้ว");
		// the owner's comments and the comments the owner replied to
		assertEquals(4 + 1, list.getAdapter().getCount());
		assertEquals("ความคิดเห็นที่ 3", title(list, 3));
		// Refresh leaves story mode: all four comments come back and comment 4 is again at row 4.
		menu(topic, R.id.topic_refresh);
		Screens.waitFor(() -> list.getAdapter().getCount() == 6);
		assertEquals("ความคิดเห็นที่ 4", title(list, 4));

		topic = topic("40000105");
		TextView body = row(Screens.list(topic, 2), 0).findViewById(R.id.topicBody);
		// The forum turns [youtube] and [map] into embedded frames; tapping their pictures opens a
		// YouTube watch address built from the embed's video id and a Google Maps query built from
		// its place.
		tapImage(body, "youtube.com");
		assertEquals("http://www.youtube.com/watch?v=streetfood24", shadowOf(topic).getNextStartedActivity().getDataString());
		tapImage(body, "google.com/maps");
		assertEquals("https://maps.google.co.th/maps?q=13.7563,100.5018", shadowOf(topic).getNextStartedActivity().getDataString());
	}

	@Test
	public void webAddressesLinkOnAFreshRowAndPictureTagsWithoutAQuotedSourceShowWithImagesOff() throws Exception {
		ListView list = Screens.list(topic("40000103"), 2);
		CommentDTO comment = (CommentDTO) list.getAdapter().getItem(1);
		// a web address in a comment's text, on a row drawn for the first time
		comment.setMessage("ดูสูตรที่ https://pantip.com/topic/40000101 ครับ");
		TextView body = row(list, 1).findViewById(R.id.topicBody);
		assertEquals(1, ((Spanned) body.getText()).getSpans(0, body.length(), URLSpan.class).length);

		// with images off a picture tag shows its address; one without a double-quoted source shows none
		CommonUtils.setPreference(list.getContext(), "image", "N");
		comment.setMessage("รูปต้มยำ<img src='https://f.ptcdn.info/seed/cake.jpg' />น้ำข้น");
		// The single-quoted src is not picked up as an address, so only line breaks are left
		// between the two words.
		assertTrue(Screens.texts(row(list, 1)).contains("รูปต้มยำ\n\nน้ำข้น"));
	}

	@Test
	public void pagesOfAHundredCommentsChosenJumpedAndShownAll() throws Exception {
		PantipTopicActivity topic = topic("40000107");
		// Page 1: the head, 100 comments and the next-page footer at row 101.
		ListView list = Screens.list(topic, 102);
		assertEquals(102, list.getAdapter().getCount());
		// the phone keypad's other signs are refused like a page out of range
		choosePage(topic, "1.5");
		// A value such as 1.5 is refused with the same toast as a page out of range.
		toast("เลขหน้าไม่ถูกต้อง");
		View next = row(list, 101);
		assertEquals(View.VISIBLE, next.getVisibility());
		next.performClick();
		// 137 = 102 + page 2's 35 comments, added after page 1; with the head at row 0 each
		// comment's row equals its number, so row 135 is comment 135.
		Screens.waitFor(() -> list.getAdapter().getCount() == 137);
		assertEquals("ความคิดเห็นที่ 135", title(list, 135));
		// the load hides the footer from its background thread, after the rows are shown
		Screens.waitFor(() -> next.getVisibility() == View.GONE);
		next.performClick();
		// The second press finds no page after 2.
		toast("ไม่พบหน้าถัดไป");

		// Only pages 1 and 2 exist (135 comments at 100 a page), so 3 is refused; choosing 2 shows
		// that page alone, 37 rows with comment 101 at row 1.
		choosePage(topic, "3");
		toast("เลขหน้าไม่ถูกต้อง");
		choosePage(topic, "2");
		Screens.waitFor(() -> list.getAdapter().getCount() == 37);
		assertEquals("ความคิดเห็นที่ 101", title(list, 1));
		menu(topic, R.id.topic_jump_to_bottom);
		// The last row, 36, must come into view, then row 0 after jumping to the top.
		Screens.waitFor(() -> list.getLastVisiblePosition() == 36);
		menu(topic, R.id.topic_jump_to_top);
		Screens.waitFor(() -> list.getFirstVisiblePosition() == 0);

		menu(topic, R.id.topic_show_all_comment);
		// Show all puts both pages into one list again; refresh then goes back to the page in use,
		// page 2 with 37 rows.
		Screens.waitFor(() -> list.getAdapter().getCount() == 137);
		menu(topic, R.id.topic_refresh);
		Screens.waitFor(() -> list.getAdapter().getCount() == 37);
	}

	@Test
	public void missingTopicAndCommentsPastTheFirstPage() throws Exception {
		PantipTopicActivity topic = topic("40009999");
		// An unknown topic number gets a 404 page; the app shows an error toast and never sets an
		// adapter.
		toast("Error: ไม่พบกระทู้ดังกล่าว");
		assertNull(((ListView) topic.findViewById(android.R.id.list)).getAdapter());

		// a comment on page 2 loads that page and goes to it
		topic = topic("40000107/comment120");
		ListView list = Screens.list(topic, 37);
		// Comment 120 is the 20th comment of page 2, so with the head at row 0 it is row 20, which
		// the list scrolls to the top.
		Screens.waitFor(() -> list.getFirstVisiblePosition() == 20);
		assertEquals("ความคิดเห็นที่ 120", title(list, 20));

		// a number past the last comment stops at the last page
		PantipTopicActivity past = topic("40000107/comment150");
		ListView pastList = Screens.list(past, 37);
		// Once loading ends the list holds page 2, the last one, as 37 rows.
		Screens.waitFor(() -> !past.mDialog.isShowing());
		assertEquals(37, pastList.getAdapter().getCount());
	}

	/** The phone's media store: rows as the app inserts them, found again by their file path. */
	public static class MediaStoreStandIn extends ContentProvider {
		final List<ContentValues> rows = new ArrayList<ContentValues>();

		public boolean onCreate() {
			return true;
		}

		/**
		 * Ids are handed out by position, 1 for the first row inserted, 2 for the second, and so
		 * on.
		 */
		public Uri insert(Uri uri, ContentValues row) {
			rows.add(row);
			return ContentUris.withAppendedId(uri, rows.size());
		}

		/**
		 * Uri, columns, selection and order are ignored; each row whose DATA equals the first
		 * argument is returned by the same position-plus-one id insert gave it.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.ImageColumns._ID});
			for (int i = 0; i < rows.size(); i++) {
				if (rows.get(i).getAsString(MediaStore.Images.ImageColumns.DATA).equals(args[0])) {
					c.addRow(new Object[] {i + 1});
				}
			}
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues row, String where, String[] args) {
			return 0;
		}
	}

	@Test
	public void imageViewerShowsSavesAndSharesTheTappedPicture() throws Exception {
		// Registered under MediaStore.AUTHORITY, the provider above receives the app's media-store
		// inserts and queries in this test.
		MediaStoreStandIn media = Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		PantipTopicActivity topic = topic("40000101");
		tapImage(row(Screens.list(topic, 6), 0).findViewById(R.id.topicBody), "seed/chicken-rice.jpg");
		TopicImageViewActivity viewer = Screens.follow(topic, TopicImageViewActivity.class);
		WebView web = viewer.findViewById(R.id.topicImageViewWebView);
		assertEquals("https://f.ptcdn.info/seed/chicken-rice.jpg", shadowOf(web).getLastLoadedUrl());
		menu(viewer, R.id.topic_image_save);
		Screens.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Saved : "));
		// The first inserted row is the saved photo; its file must be non-empty and lie in
		// Download under the storage path set in the @Before hook.
		File saved = new File(media.rows.get(0).getAsString(MediaStore.Images.ImageColumns.DATA));
		assertEquals(new File(ImageUtils.EXT_PATH, "Download"), saved.getParentFile());
		assertTrue(saved.length() > 0);
		assertEquals("image/jpg", media.rows.get(0).getAsString(MediaStore.Images.ImageColumns.MIME_TYPE));

		// a message's picture: the viewer gets the message text as its title and shares it
		Screens.login("tester", "test1234");
		// The id is the 24-digit hexadecimal form the forum's oid() gives message 2.
		PantipInboxActivity thread = Screens.open(PantipInboxActivity.class, new Intent()
				.putExtra("url", "000000000000000000000002").putExtra("title", "ขอบคุณสำหรับรีวิว"));
		ListView list = Screens.list(thread, 1);
		row(list, 0).findViewById(R.id.topicPicture).performClick();
		TopicImageViewActivity sharer = Screens.follow(thread, TopicImageViewActivity.class);
		menu(sharer, R.id.topic_image_share);
		Screens.waitFor(() -> shadowOf(sharer).peekNextStartedActivity() != null);
		Intent share = shadowOf(sharer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("รีวิวคาเฟ่ละเอียดมากครับ", share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("รีวิวคาเฟ่ละเอียดมากครับ\nhttps://pantip.com/images/message/seed/thanks.jpg", share.getStringExtra(Intent.EXTRA_TEXT));
		// media/2 because the saved photo was inserted first and got id 1, and the shared picture,
		// inserted second, got id 2.
		assertEquals(Uri.parse("content://media/external/images/media/2"), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	static List<String> pollCounts() throws Exception {
		// Reads the poll's result page straight from the forum and returns each choice's count in
		// order.
		return Jsoup.connect("https://pantip.com/topic/40000102/result").get().select(".count").eachText();
	}

	@Test
	public void pollShowsTheTopicsChoicesVotesOnceAndOpensResults() throws Exception {
		Screens.login("tester", "test1234");
		PantipTopicActivity topic = topic("40000102");
		row(Screens.list(topic, 3), 0).findViewById(R.id.topicPollButton).performClick();
		PantipPollActivity poll = Screens.follow(topic, PantipPollActivity.class);
		Screens.waitFor(() -> !poll.mDialog.isShowing());
		assertEquals(List.of("อาหารจานเดียวที่ชอบที่สุดคือ", "ดูผลโหวต", "\nกดตัวเลือกด้านล่าง เพื่อทำการโหวต", "1. ข้าวมันไก่", "2. ผัดกะเพรา",
				"3. ผัดไทย", "4. ข้าวขาหมู"), Screens.texts(poll.findViewById(android.R.id.content)));
		// View 1 is the results button: it opens the viewer on the result address with a query
		// added and casts no vote.
		choice(poll, 1).performClick();
		assertTrue(shadowOf(poll).getNextStartedActivity().getStringExtra("image").startsWith("https://pantip.com/topic/40000102/result?_="));

		// the same poll opened with the topic's full address
		PantipPollActivity byUrl = Screens.open(PantipPollActivity.class, new Intent(poll.getIntent()).putExtra("url", "https://pantip.com/topic/40000102"));
		Screens.waitFor(() -> !byUrl.mDialog.isShowing());
		choice(byUrl, 1).performClick();
		assertTrue(shadowOf(byUrl).getNextStartedActivity().getStringExtra("image").startsWith("https://pantip.com/topic/40000102/result?_="));
		// Views from 3 on are the choices, so view 4 is the second choice; after the vote the poll
		// finishes and opens the result page.
		choice(byUrl, 4).performClick();
		Screens.waitFor(byUrl::isFinishing);
		assertTrue(shadowOf(byUrl).getNextStartedActivity().getStringExtra("image").startsWith("https://pantip.com/topic/40000102/result?_="));
		assertEquals(List.of("25", "41", "18", "12"), pollCounts());

		// a second vote is refused by the forum and shown; the poll stays open
		row(Screens.list(topic, 3), 0).findViewById(R.id.topicPollButton).performClick();
		PantipPollActivity again = Screens.follow(topic, PantipPollActivity.class);
		Screens.waitFor(() -> !again.mDialog.isShowing());
		// View 3 is the first choice; the forum already holds this member's vote, so the counts
		// stay as they were.
		choice(again, 3).performClick();
		toast("คุณโหวตโพลนี้แล้ว");
		assertFalse(again.isFinishing());
		assertEquals(List.of("25", "41", "18", "12"), pollCounts());
	}

	/** The poll's n-th view: 0 the question, 1 the results button, 2 the hint, then the choices. */
	static View choice(PantipPollActivity poll, int n) {
		// The content view's first child is a scroller whose first child holds question, results
		// button, hint and choices in that order.
		ViewGroup scroller = (ViewGroup) ((ViewGroup) poll.findViewById(android.R.id.content)).getChildAt(0);
		return ((ViewGroup) scroller.getChildAt(0)).getChildAt(n);
	}
}
