/*
 * Runs the keyword search: the home menu opens PantipSearchActivity, which checks the keyword and
 * then starts PantipSearchResultActivity for the chosen room. Results load 10 per page, with a
 * Button row at the end of the list that loads the next page. The second test opens the results
 * screen directly with a "q" extra, to cover the last page and a query with no results.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ao.reader.activity.PantipSearchActivity;
import com.ao.reader.activity.PantipSearchResultActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipTopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

/** Search by keyword and room from the home screen's menu; results page by page; blank and empty searches. */
@RunWith(StandInRunner.class)
public class SearchTest {

	@Test
	public void keywordAndRoomGiveResultsPageByPageAndTapOpensTheTopic() throws Exception {
		SourceListActivity home = Screens.open(SourceListActivity.class, new Intent());
		home.onOptionsItemSelected(new RoboMenuItem(R.id.menu_smart_search));
		PantipSearchActivity form = Screens.follow(home, PantipSearchActivity.class);
		// Clears the intents the home screen started, so that later checks see only what the form
		// starts.
		shadowOf(home).clearNextStartedActivities();
		// Searching with an empty keyword shows a toast and starts nothing.
		form.onOptionsItemSelected(new RoboMenuItem(R.id.smart_search_search));
		assertEquals("กรุณาใส่คำค้นหา", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		((EditText) form.findViewById(R.id.smartSearchKeyword)).setText("กระทู้ชวนคุย");
		Spinner room = form.findViewById(R.id.smartSearchGroup);
		// Choosing spinner entry 1 sets the spinner's tag to "food" asynchronously, and waiting
		// for it makes the search carry that room.
		room.setSelection(1);
		Screens.waitFor(() -> "food".equals(room.getTag()));
		form.onOptionsItemSelected(new RoboMenuItem(R.id.smart_search_search));
		PantipSearchResultActivity results = Screens.follow(form, PantipSearchResultActivity.class);
		assertEquals("Search : กระทู้ชวนคุย", results.getTitle().toString());
		// 11 rows are 10 results plus the paging Button at index 10, and clicking it appends a
		// second page to make 21.
		ListView list = Screens.list(results, 11);
		assertTrue(Screens.texts(list.getAdapter().getView(0, null, list)).toString().contains("ก้นครัว กระทู้ชวนคุย 55"));
		((Button) list.getAdapter().getView(10, null, list)).performClick();
		Screens.list(results, 21);
		// Row 12 is a result from the second page, and tapping it opens PantipTopicActivity with
		// that topic's url.
		Screens.tap(list, 12);
		Intent topic = shadowOf(results).getNextStartedActivity();
		assertEquals(PantipTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("https://pantip.com/topic/39000043", topic.getStringExtra("url"));
	}

	@Test
	public void lastPageStopsPagingAndNoResultSaysSo() throws Exception {
		// "iPhone" gives one result plus the Button. On the last page a click shows the nonextpage
		// toast, disables the Button and adds no row.
		PantipSearchResultActivity one = Screens.open(PantipSearchResultActivity.class, new Intent().putExtra("q", "iPhone"));
		ListView list = Screens.list(one, 2);
		Button more = (Button) list.getAdapter().getView(1, null, list);
		more.performClick();
		assertEquals(one.getString(R.string.nonextpage), ShadowToast.getTextOfLatestToast());
		assertFalse(more.isEnabled());
		assertEquals(2, list.getAdapter().getCount());

		// A query with no results shows a toast that names the query and finishes the screen.
		PantipSearchResultActivity none = Screens.open(PantipSearchResultActivity.class, new Intent().putExtra("q", "ไม่มีคำนี้"));
		Screens.waitFor(() -> none.isFinishing());
		assertEquals("ไม่พบกระทู้จากคำค้น : ไม่มีคำนี้", ShadowToast.getTextOfLatestToast());
	}
}
