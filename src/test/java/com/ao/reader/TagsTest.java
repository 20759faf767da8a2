/*
 * Covers PantipTagActivity. search() drives its tag-search dialog: it types text, optionally waits
 * for the suggestions and commits one, then presses the positive button to start
 * PantipTopicListActivity for the tag. The test counts the intents started across repeated and
 * blank searches. It then reopens the screen to check that saved tags come back most used first,
 * each with its count. It ends by deleting one tag with a long press, cancelling delete-all once
 * and then confirming it.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ao.reader.activity.PantipTagActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipTopicListActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The tags used before, most used first; a tag search with the forum's suggestions; delete one, delete all. */
@RunWith(StandInRunner.class)
public class TagsTest {

	/** Searches a tag from the menu: types, picks the suggestion shown (when given) and presses ค้นหา. */
	static List<String> search(PantipTagActivity a, String typed, String pick) throws Exception {
		// The menu item opens an AlertDialog whose view is the AutoCompleteTextView.
		a.onOptionsItemSelected(new RoboMenuItem(R.id.tag_search));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		AutoCompleteTextView box = (AutoCompleteTextView) shadowOf(dialog).getView();
		box.setText(typed);
		List<String> shown = new ArrayList<String>();
		if (pick != null) {
			// Suggestions fill the adapter asynchronously, so the method waits for at least one
			// and records all of them for the caller to check.
			ListAdapter suggestions = box.getAdapter();
			Screens.waitFor(() -> suggestions.getCount() > 0);
			for (int i = 0; i < suggestions.getCount(); i++) {
				shown.add(suggestions.getItem(i).toString());
			}
			// The dropdown is shown and the looper idled so that the commit picks from a shown
			// list, at the pick's index among the recorded suggestions.
			box.showDropDown();
			ShadowLooper.idleMainLooper();
			box.onCommitCompletion(new CompletionInfo(0, shown.indexOf(pick), pick));
		}
		// The looper is idled after the positive button so that the intent it starts is recorded.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		return shown;
	}

	@Test
	public void tagsSearchedWithSuggestionsOpenTheirListsAndComeBackMostUsedFirst() throws Exception {
		SourceListActivity home = Screens.open(SourceListActivity.class, new Intent());
		Screens.tap(home.findViewById(android.R.id.list), 1);
		PantipTagActivity tags = Screens.follow(home, PantipTagActivity.class);
		LocalListsTest.rows(tags, 0);

		// Typing the prefix "อาห" brings up suggestions that include the three tags. Picking one
		// starts a topic list whose url holds the tag unencoded and whose title is the tag itself.
		List<String> shown = search(tags, "อาห", "อาหารไทย");
		assertTrue(shown.toString(), shown.containsAll(List.of("อาหาร", "สูตรอาหาร", "อาหารไทย")));
		// peek leaves the intent queued, so follow can still open it.
		Intent tag = shadowOf(tags).peekNextStartedActivity();
		assertEquals("https://pantip.com/tag/อาหารไทย", tag.getStringExtra("url"));
		assertEquals("อาหารไทย", tag.getStringExtra("title"));
		PantipTopicListActivity topics = Screens.follow(tags, PantipTopicListActivity.class);
		assertEquals(3, Screens.list(topics, 3).getAdapter().getCount());

		search(tags, "ขนมหวาน", null);
		search(tags, "ขนมหวาน", null);
		search(tags, " ", null);
		// started begins at -1, so draining n queued intents leaves n-1.
		int started = -1;
		while (shadowOf(tags).getNextStartedActivity() != null) {
			started++;
		}
		assertEquals(2, started);

		// The reopened screen lists "ขนมหวาน" first, showing its count "2", ahead of "อาหารไทย".
		tags = Screens.open(PantipTagActivity.class, new Intent());
		ListView list = LocalListsTest.rows(tags, 2);
		List<String> first = Screens.texts(list.getAdapter().getView(0, null, list));
		assertEquals("ขนมหวาน", first.get(0));
		assertTrue(first.toString(), first.contains("2"));
		assertEquals("อาหารไทย", Screens.texts(list.getAdapter().getView(1, null, list)).get(0));
		// Tapping a saved tag starts its list again with the same url and title.
		Screens.tap(list, 1);
		Intent again = shadowOf(tags).getNextStartedActivity();
		assertEquals("https://pantip.com/tag/อาหารไทย", again.getStringExtra("url"));
		assertEquals("อาหารไทย", again.getStringExtra("title"));

		// The "ลบ" context entry removes only the long-pressed row, which leaves "อาหารไทย".
		Screens.longPress(list, 0, "ลบ");
		LocalListsTest.rows(tags, 1);
		assertEquals("อาหารไทย", Screens.texts(list.getAdapter().getView(0, null, list)).get(0));
		tags.onOptionsItemSelected(new RoboMenuItem(R.id.history_delete_all));
		// Delete-all asks first: the negative button keeps the row, and the positive one empties
		// the list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		LocalListsTest.rows(tags, 1);
		tags.onOptionsItemSelected(new RoboMenuItem(R.id.history_delete_all));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		LocalListsTest.rows(tags, 0);
	}
}
