/*
 * Drives the My Feed screen and a topic's per-comment actions, with each test resetting the shared
 * Forum first and logging in through Screens where a member is needed. The feed tests page by
 * clicking the list's last row and refresh from the options menu. They check that topic ids stay
 * in strictly descending order, including after the activity is recreated. The topic test
 * bookmarks, votes with and without the confirm dialog, adds an emotion, and follows the
 * long-press menu to the edit, message and profile screens. The static helpers shown, scrollTo and
 * vote reach a comment row's buttons as the list currently lays them out.
 */
package com.ao.reader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static com.ao.reader.MemberTest.app;
import static com.ao.reader.MemberTest.next;
import static com.ao.reader.MemberTest.toast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.ao.reader.activity.PantipMemberSetting;
import com.ao.reader.activity.PantipMyFeedActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.TopicEditActivity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.activity.user.UserProfileListActivity;
import com.ao.reader.dto.CommentDTO;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** My Feed, a member's actions on a topic. */
@RunWith(StandInRunner.class)
public class FeedTest {

	/**
	 * Resets the shared Forum before every test, since each test here logs in, bookmarks or votes
	 * against that same instance.
	 */
	@Before
	public void seed() {
		standin.Forum.get().reset();
	}


	@Test
	public void myFeedPagesRefreshesSharesAndBookmarks() throws Exception {
		shadowOf(app()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
		SourceListActivity home = Screens.open(SourceListActivity.class, null);
		ListView rows = Screens.list(home, 8);
		// Row 6 of the eight home rows is My Feed; tapped while logged out, it starts
		// PantipMemberSetting instead of the feed.
		Screens.tap(rows, 6);
		assertEquals(PantipMemberSetting.class.getName(), next(home));

		// After logging in, the same tap on the same home list now reaches PantipMyFeedActivity.
		Screens.login("tester", "test1234");
		Screens.tap(rows, 6);
		PantipMyFeedActivity feed = Screens.follow(home, PantipMyFeedActivity.class);
		ListView list = Screens.list(feed, 11);
		int count = list.getAdapter().getCount();
		// Clicking the view of the last row loads the next page, so the count goes from 11 to 21.
		// The loop then requires the first 20 entries of mItemList to have strictly falling topic
		// ids, which also rules out a topic repeated across the page boundary.
		list.getAdapter().getView(count - 1, null, list).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == 21);
		for (int i = 1; i < 20; i++) {
			assertTrue(feed.mItemList.get(i).getTopicId() < feed.mItemList.get(i - 1).getTopicId());
		}
		// The newest id is recorded before refreshing: refresh drops the list back to one page (21
		// rows become 11) and must start again from this same topic.
		int first = feed.mItemList.get(0).getTopicId();
		feed.onOptionsItemSelected(new RoboMenuItem(R.id.topic_refresh));
		Screens.waitFor(() -> list.getAdapter().getCount() == 11);
		assertEquals(first, feed.mItemList.get(0).getTopicId().intValue());

		Screens.longPress(list, 0, "แชร์");
		// Share starts a chooser, so the text is read from the Intent wrapped in its EXTRA_INTENT,
		// and it must contain the first topic's URL.
		Intent share = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://pantip.com/topic/" + first));
		int second = feed.mItemList.get(1).getTopicId();
		// The bookmark is checked on the forum side: once the save toast appears, the member's
		// bookmark list fetched through HomeListsTest.bookmarks must hold the second row's topic
		// id.
		Screens.longPress(list, 1, "เก็บกระทู้");
		Screens.waitFor(() -> "บันทึกข้อมูลเรียบร้อย".equals(toast()));
		assertTrue(HomeListsTest.bookmarks(app()).contains(second));

		// a member who follows no tags: an empty feed, no error
		Screens.login("newbie", "newbie123");
		Screens.tap(rows, 6);
		PantipMyFeedActivity empty = Screens.follow(home, PantipMyFeedActivity.class);
		ListView none = Screens.list(empty, 1);
		// Waiting for mDialog to close makes sure the load has finished before the rows are
		// counted; a single row remains even though the member has no topics.
		Screens.waitFor(() -> !empty.mDialog.isShowing());
		assertEquals(1, none.getAdapter().getCount());
	}

	@Test
	public void myFeedPagesOnAfterARotation() throws Exception {
		Screens.login("tester", "test1234");
		ActivityController<PantipMyFeedActivity> screen = Robolectric.buildActivity(PantipMyFeedActivity.class, new Intent()).setup().visible();
		ListView list = Screens.list(screen.get(), 11);
		// Row 10 is the last of the 11 first-page rows; clicking it appends the second page,
		// giving 21 rows before the activity is recreated.
		list.getAdapter().getView(10, null, list).performClick();
		Screens.waitFor(() -> list.getAdapter().getCount() == 21);
		// recreate() returns a new activity instance, so the list is looked up again on it;
		// finding 21 rows shows that both loaded pages outlived the recreation.
		PantipMyFeedActivity feed = screen.recreate().get();
		ListView rows = Screens.list(feed, 21);
		// Paging once more from the recreated screen must keep the order: every adjacent pair
		// across the whole of mItemList has strictly descending ids, so no topic is listed twice
		// after recreation.
		rows.getAdapter().getView(20, null, rows).performClick();
		Screens.waitFor(() -> !feed.mDialog.isShowing());
		assertTrue(feed.mItemList.size() >= 20);
		for (int i = 1; i < feed.mItemList.size(); i++) {
			assertTrue(feed.mItemList.get(i).getTopicId() < feed.mItemList.get(i - 1).getTopicId());
		}
	}

	/** A row's button as the list shows it now. */
	static Button shown(ListView rows, int row, int id) {
		// getChildAt counts only the children currently laid out, so the adapter position is
		// shifted by the first visible position; for row 2 with row 1 first on screen, it reads
		// child 1. A row off screen has no child, which is why callers scroll to it first.
		return rows.getChildAt(row - rows.getFirstVisiblePosition()).findViewById(id);
	}

	static void scrollTo(ListView rows, int row) throws Exception {
		// setSelection only asks for the jump; the wait holds until layout has placed the row
		// between the first and last visible positions, which shown relies on.
		rows.setSelection(row);
		Screens.waitFor(() -> rows.getFirstVisiblePosition() <= row && row <= rows.getLastVisiblePosition());
	}

	static void vote(ListView rows, int row) {
		// Every vote through this helper goes through the confirm dialog: its title must match,
		// then the positive button is pressed. The test switches the confirm off only after its
		// last call here.
		shown(rows, row, R.id.topicVoteButton).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ต้องการโหวต (+1)หรือไม่ ?", shadowOf(confirm).getTitle().toString());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void aMemberBookmarksVotesAndGivesEmotionsOnATopic() throws Exception {
		Screens.login("tester", "test1234");
		PantipTopicActivity topic = TopicScreenTest.topic("40000103");
		ListView rows = Screens.list(topic, 3);
		// The topic screen's bookmark menu item is checked against the forum's bookmark list, as
		// in the feed test.
		topic.onOptionsItemSelected(new RoboMenuItem(R.id.topic_bookmark));
		Screens.waitFor(() -> "บันทึกข้อมูลเรียบร้อย".equals(toast()));
		assertTrue(HomeListsTest.bookmarks(app()).contains(40000103));

		CommentDTO other = (CommentDTO) rows.getAdapter().getItem(1);
		int points = other.getVotePoint();
		// Row 1 is a comment by another member; one confirmed vote must raise the number on its
		// vote button to points + 1.
		vote(rows, 1);
		Screens.waitFor(() -> shown(rows, 1, R.id.topicVoteButton).getText().toString().equals("" + (points + 1)));
		// A second vote on the same comment is refused with a toast. The CommentDTO the adapter
		// holds still reads points + 1, not points + 2.
		vote(rows, 1);
		Screens.waitFor(() -> "คุณเคยโหวตให้ข้อความนี้แล้ว".equals(toast()));
		assertEquals(points + 1, other.getVotePoint().intValue());
		// With topic_vote_confirm set to N, the vote on row 2, the member's own comment, goes out
		// with no dialog: the latest AlertDialog is the same object before and after.
		CommonUtils.setPreference(app(), "topic_vote_confirm", "N");
		CommentDTO mine = (CommentDTO) rows.getAdapter().getItem(2);
		int myPoints = mine.getVotePoint();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		scrollTo(rows, 2);
		shown(rows, 2, R.id.topicVoteButton).performClick();
		Screens.waitFor(() -> shown(rows, 2, R.id.topicVoteButton).getText().toString().equals("" + (myPoints + 1)));
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		int emo = other.getEmoScore();
		scrollTo(rows, 1);
		// Item 2 of the emotion dialog is chosen twice. The first choice succeeds and the second
		// is refused by toast, so the emo button ends at emo + 1 and not emo + 2.
		for (int i = 0; i < 2; i++) {
			shown(rows, 1, R.id.topicEmoButton).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
			String expected = i == 0 ? "ได้ทำการเพิ่มคะแนนเรียบร้อยแล้ว" : "ไม่สามารถเพิ่มคะแนนได้";
			Screens.waitFor(() -> expected.equals(toast()));
		}
		Screens.waitFor(() -> shown(rows, 1, R.id.topicEmoButton).getText().toString().equals("" + (emo + 1)));

		// Edit on another member's comment gives a refusal toast, while on the member's own row 2
		// it starts TopicEditActivity with commentNo "2".
		Screens.longPress(rows, 1, "แก้ไขข้อความ");
		assertEquals("ท่านไม่สามารถแก้ไขข้อความของท่านอื่นได้", toast());
		Screens.longPress(rows, 2, "แก้ไขข้อความ");
		Intent edit = shadowOf(topic).getNextStartedActivity();
		assertEquals(TopicEditActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("2", edit.getStringExtra("commentNo"));
		// Send-message and profile on row 1 carry that comment's author: the name as sendTo and
		// the id 1005 as userId.
		Screens.longPress(rows, 1, "ส่งหลังไมค์");
		assertEquals("cook_master", shadowOf(topic).getNextStartedActivity().getStringExtra("sendTo"));
		Screens.longPress(rows, 1, "ดูโปรไฟล์");
		Intent profile = shadowOf(topic).getNextStartedActivity();
		assertEquals(UserProfileListActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(1005L, profile.getLongExtra("userId", 0));
	}
}
