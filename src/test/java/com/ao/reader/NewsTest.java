/*
 * Drives the news flow from the home list to an article under StandInRunner. The home list's
 * eighth row opens the category list, the first category opens its headline list, and the first
 * headline opens the article screen. Each step takes the next screen from the one that started it,
 * then waits for that screen's list to fill before checking rows. The first test also exercises
 * the article's share, copy, open-in-browser and refresh actions. The second test checks that an
 * article with no body hands its link to the browser and closes.
 */
package com.ao.reader;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.news.ASTVNews;
import com.ao.reader.activity.news.ASTVNewsList;
import com.ao.reader.activity.news.NewsListActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

/** Home row ข่าว → the Manager categories → a category's headlines → the article, on the news stand-in. */
@RunWith(StandInRunner.class)
public class NewsTest {

	/**
	 * Returns the screen's standard list once its adapter reports at least n rows and at least one
	 * child view is laid out. Checking before then would see an unbound or empty list, since these
	 * screens fill their rows after setup.
	 */
	static ListView rows(android.app.Activity a, int n) throws Exception {
		ListView list = a.findViewById(android.R.id.list);
		Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n && list.getChildCount() > 0);
		return list;
	}

	@Test
	public void homeNewsRowLeadsToHeadlinesAndTheScrapedArticle() throws Exception {
		SourceListActivity home = Robolectric.buildActivity(SourceListActivity.class).setup().visible().get();
		// Index 7 is the eighth row, which is why the home list is awaited with at least 8 rows.
		Screens.tap(Screens.list(home, 8), 7);
		NewsListActivity cats = Screens.follow(home, NewsListActivity.class);
		ListView catList = Screens.list(cats, 24);
		// Exactly 24 categories are expected; the containsAll check samples the first entry and
		// two others by their text.
		assertEquals(24, catList.getAdapter().getCount());
		assertTrue(Screens.texts(catList).containsAll(List.of("Breaking news", "การเมือง", "ผู้จัดกวน")));

		Screens.tap(catList, 0);
		ASTVNewsList heads = Screens.follow(cats, ASTVNewsList.class);
		// The title of the category tapped at index 0 becomes the headline screen's title.
		assertEquals("Breaking news", heads.getTitle().toString());
		ListView headList = rows(heads, 3);
		List<String> shown = Screens.texts(headList);
		assertTrue(shown.toString(), shown.containsAll(List.of("ฝนตกหนักกรุงเทพฯ น้ำท่วมขังหลายจุด", "คลิปข่าว: สรุปเหตุการณ์สำคัญวันนี้",
				"Breaking: power cut in the city centre")));
		// At least one headline row must show a formatted publish time; only the shape of the
		// digits is checked, not their values.
		assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.matches(".*\\d\\d/06/2024 \\d\\d:\\d\\d.*")));

		Screens.tap(headList, 0);
		ASTVNews article = Screens.follow(heads, ASTVNews.class);
		ListView body = rows(article, 1);
		String text = String.join("\n", Screens.texts(body));
		assertTrue(text, text.contains("กรมอุตุนิยมวิทยาเตือนฝนตกหนัก"));
		assertTrue(text, text.contains("Source: https://mgronline.com/home/detail/9670000000001"));
		// The article must keep its text and its source line while leaving out a view counter and
		// script text found on the page.
		assertFalse(text, text.contains("1,024") || text.contains("var view"));
		// The first body row's picture loads after the rows appear, so the test waits for a
		// BitmapDrawable wider than 48 px before treating it as loaded.
		ImageView picture = body.getChildAt(0).findViewById(R.id.topicPicture);
		Screens.waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 48);

		article.onOptionsItemSelected(new RoboMenuItem(R.id.topic_share));
		// Sharing starts a chooser, so the ACTION_SEND intent is read from the chooser's
		// EXTRA_INTENT rather than from the started intent itself.
		Intent share = shadowOf(article).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("ฝนตกหนักกรุงเทพฯ น้ำท่วมขังหลายจุด\nhttps://www.manager.co.th/Home/ViewNews.aspx?NewsID=9670000000001"));
		// Long-pressing body row 0 and choosing the copy entry puts the article text on the system
		// clipboard.
		article.onContextItemSelected(Screens.longPressItem(R.string.context_copy, body, 0));
		ClipboardManager clip = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clip.getPrimaryClip().getItemAt(0).getText().toString().contains("กรมอุตุนิยมวิทยาเตือนฝนตกหนัก"));
		article.onOptionsItemSelected(new RoboMenuItem(R.id.topic_openweb));
		// Open-in-browser uses the same article link that the share text carries after the
		// headline.
		assertEquals("https://www.manager.co.th/Home/ViewNews.aspx?NewsID=9670000000001", shadowOf(article).getNextStartedActivity().getDataString());
		article.onOptionsItemSelected(new RoboMenuItem(R.id.topic_refresh));
		// Refresh reloads behind the activity's progress dialog; once it closes, the body must
		// still hold the same text and the screen must stay open.
		Screens.waitFor(() -> !article.mDialog.isShowing());
		assertTrue(String.join("", Screens.texts(body)).contains("กรมอุตุนิยมวิทยาเตือนฝนตกหนัก"));
		assertFalse(article.isFinishing());
	}

	@Test
	public void anArticlePageWithoutBodyOpensTheMobilePageInTheBrowser() throws Exception {
		// Opens the headline screen directly with the title and feed extras that a category row
		// passes, so the home and category screens are skipped.
		Intent i = new Intent().putExtra("title", "Breaking news").putExtra("url", "https://www.manager.co.th/RSS/Home/Breakingnews.xml");
		ASTVNewsList heads = Screens.open(ASTVNewsList.class, i);
		// Row 1, the second headline, is the article whose page has no body text.
		Screens.tap(rows(heads, 3), 1);
		ASTVNews article = Screens.follow(heads, ASTVNews.class);
		// With no body to show, the article screen finishes itself after starting an ACTION_VIEW
		// for the mobile page.
		Screens.waitFor(article::isFinishing);
		Intent web = shadowOf(article).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("https://m.mgronline.com/home/detail/9670000000002", web.getDataString());
	}
}
