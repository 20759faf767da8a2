/*
 * Drives the topic-list screen through Robolectric for a room, then for a tag reached from it, and
 * checks each step against the topics the forum serves. The first test walks one activity through
 * paging, the tag-in colour on a recycled row, refresh, trend, the type and sub-group filters and
 * the long-press jump to a tag, so each step starts from the list the step before left. The second
 * test checks that paging still continues from the kept list after the activity is recreated. Two
 * helpers read the remembered tags from the app database and press menu items.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.activity.samgee.PantipTopicListActivity;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A room's, a tag's and a club's topic list (PantipTopicListActivity), opened as the room list opens it. */
@RunWith(StandInRunner.class)
public class TopicListTest {

	/**
	 * Putting the forum back to its seed before each test keeps counts such as the 51 rows below
	 * independent of anything an earlier test posted or voted.
	 */
	@Before
	public void seed() {
		standin.Forum.get().reset();
	}

	/**
	 * Collects the topicId column of every audit-tag row in cursor order; the tests compare it
	 * with tag names, so that column holds the chosen tag. The cursor and the database are both
	 * closed before returning.
	 */
	static List<String> tagsRemembered() {
		PantipDbAdaptor db = new PantipDbAdaptor(RuntimeEnvironment.getApplication());
		db.openReadOnlyDb();
		Cursor c = db.fetchAllAuditTag();
		List<String> tags = new ArrayList<String>();
		while (c.moveToNext()) {
			tags.add(c.getString(c.getColumnIndex("topicId")));
		}
		c.close();
		db.close();
		return tags;
	}

	/**
	 * A choice of 0 or more clicks that item in the newest alert dialog, which the menu item must
	 * have opened; -1 is for items that open no dialog.
	 */
	static void menu(PantipTopicListActivity a, int id, int choice) {
		a.onOptionsItemSelected(new RoboMenuItem(id));
		if (choice >= 0) {
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		}
	}

	@Test
	public void roomListPagesFiltersRefreshesAndOpensTopicsAndTags() throws Exception {
		Intent room = new Intent().putExtra("url", "https://pantip.com/forum/food").putExtra("title", "ก้นครัว");
		PantipTopicListActivity a = Screens.open(PantipTopicListActivity.class, room);
		// 51 rows are the first page's 50 topics plus the footer, which getView(50) below returns
		// as a Button.
		ListView list = Screens.list(a, 51);
		assertEquals(51, list.getAdapter().getCount());
		List<String> row = Screens.texts(list.getAdapter().getView(0, null, list));
		assertEquals("มาแชร์ร้านอาหารตามสั่งเจ้าประจำกันครับ", row.get(0));
		assertEquals("สมชาย", row.get(1));
		// Row texts are title, author, then a line starting with the comment count and the vote
		// score; this topic, 40000107, has 135 comments.
		assertTrue(row.get(2), row.get(2).startsWith("[135, +30, "));

		// a row the forum marks tag_in shows in the theme's tag-in colour (no stand-in list marks one, so it is set here)
		a.mItemList.get(1).setTagIn(true);
		TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.topicListTitle);
		assertEquals(a.getResources().getColor(R.color.pantip_topic_tagin_color), title.getCurrentTextColor());
		// that row's view, recycled for an untagged topic
		list.getAdapter().getView(2, (View) title.getParent(), list);
		assertEquals(a.getResources().getColor(R.color.pantip_topic_text_color), title.getCurrentTextColor());

		// Tapping row 0 opens that topic by its address and marks the row, so redrawing it adds
		// the read label.
		Screens.tap(list, 0);
		Intent topic = shadowOf(a).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("https://pantip.com/topic/40000107", topic.getStringExtra("url"));
		assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).contains(a.getString(R.string.read)));

		// next page from the footer, then the end: an empty page changes nothing and the next press says so
		Button more = (Button) list.getAdapter().getView(50, null, list);
		more.performClick();
		// The second page adds 12 topics: 62 rows plus the footer.
		Screens.list(a, 63);
		more.performClick();
		Screens.waitFor(() -> !a.mDialog.isShowing());
		// The third press finds the page after 62 empty, so the count stays, a toast says there is
		// no next page and the footer is disabled.
		more.performClick();
		assertEquals(63, list.getAdapter().getCount());
		assertEquals(a.getString(R.string.nonextpage), ShadowToast.getTextOfLatestToast());
		assertFalse(more.isEnabled());

		menu(a, R.id.topicList_refresh, -1);
		// Refresh reloads only the first page and enables the footer again.
		Screens.waitFor(() -> list.getAdapter().getCount() == 51);
		assertTrue(more.isEnabled());

		menu(a, R.id.topicList_trend, -1);
		// Trend puts five rows ahead of the list (51 + 5); pressing it again still leaves 56, so
		// trend rows are not added a second time.
		Screens.list(a, 56);
		menu(a, R.id.topicList_trend, -1);
		Screens.waitFor(() -> !a.mDialog.isShowing());
		assertEquals(56, list.getAdapter().getCount());
		assertTrue(a.mItemList.get(0).getAuthor().startsWith("\uD83D\uDCC8 Trend #1 "));
		assertEquals("มาแชร์ร้านอาหารตามสั่งเจ้าประจำกันครับ", a.mItemList.get(0).getDescTopic());

		menu(a, R.id.topicList_openweb, -1);
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://pantip.com/forum/food", web.getDataString());

		// Type choice 4 leaves one topic and the footer; choice 0 brings back the whole first
		// page.
		menu(a, R.id.topicList_type, 4);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("โพล: เมนูอาหารจานเดียวที่ชอบที่สุด", a.mItemList.get(0).getDescTopic());
		menu(a, R.id.topicList_type, 0);
		Screens.waitFor(() -> list.getAdapter().getCount() == 51);

		// sub-group: the room's tags from the forum; the chosen tag's list loads and the tag is remembered
		menu(a, R.id.topicList_group, 4);
		Screens.waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("ก้นครัว/ขนมหวาน", a.getTitle().toString());
		assertEquals("[CR] รีวิวคาเฟ่ขนมหวานย่านอารีย์", a.mItemList.get(0).getDescTopic());
		assertEquals("[ขนมหวาน]", tagsRemembered().toString());

		// long press: the topic's tags; the chosen one is remembered and its list replaces this one
		Screens.longPress(list, 0, "ร้านอาหาร");
		// peekNextStartedActivity leaves the intent queued, so Screens.follow can still take it
		// two steps later.
		Intent tag = shadowOf(a).peekNextStartedActivity();
		assertEquals("https://pantip.com/tag/ร้านอาหาร", tag.getStringExtra("url"));
		assertEquals("ร้านอาหาร", tag.getStringExtra("title"));
		assertTrue(a.isFinishing());
		assertTrue(tagsRemembered().contains("ร้านอาหาร"));
		PantipTopicListActivity tagList = Screens.follow(a, PantipTopicListActivity.class);
		ListView tagged = Screens.list(tagList, 4);
		assertEquals(4, tagged.getAdapter().getCount());

		// a type the tag has no topics of: the old rows go
		menu(tagList, R.id.topicList_type, 5);
		Screens.waitFor(() -> tagged.getAdapter().getCount() == 1);
	}

	@Test
	public void nextPageAfterARotationFollowsTheKeptList() throws Exception {
		Intent room = new Intent().putExtra("url", "https://pantip.com/forum/food").putExtra("title", "ก้นครัว");
		// Tapping row 5 before recreate gives the activity state to carry over; the footer press
		// on the recreated screen must still continue after the kept list's last topic, giving 63
		// as in the first test.
		ActivityController<PantipTopicListActivity> screen = Robolectric.buildActivity(PantipTopicListActivity.class, room).setup().visible();
		Screens.tap(Screens.list(screen.get(), 51), 5);
		PantipTopicListActivity a = screen.recreate().get();
		ListView list = Screens.list(a, 51);
		list.getAdapter().getView(50, null, list).performClick();
		Screens.waitFor(() -> !a.mDialog.isShowing());
		assertEquals(63, list.getAdapter().getCount());
	}
}
