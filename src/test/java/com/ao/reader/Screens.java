package com.ao.reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ao.reader.activity.PantipMemberSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** Test helpers: open screens as the app opens them and wait for their background loads. */
public class Screens {

	/** Runs the main looper until the condition holds (background tasks post their results there). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(50);
		}
	}

	/** Logs in on the member screen as a user does. */
	public static void login(String name, String password) throws Exception {
		PantipMemberSetting m = open(PantipMemberSetting.class, new Intent());
		((EditText) m.findViewById(R.id.pantipUser)).setText(name);
		((EditText) m.findViewById(R.id.pantipPasswd)).setText(password);
		m.findViewById(R.id.pantipSaveButton).performClick();
		waitFor(m::isFinishing);
	}

	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	/** Opens the screen the given one started last, as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from, Class<T> screen) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(screen.getName())) {
			throw new AssertionError("expected " + screen.getSimpleName() + " but got " + next);
		}
		return open(screen, next);
	}

	/** Waits until the list has at least n rows, then returns it. */
	public static ListView list(Activity a, int n) throws Exception {
		ListView list = a.findViewById(android.R.id.list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= n);
		return list;
	}

	/** Clicks a list row as a tap does (header rows count). */
	public static void tap(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Long-presses a list row and picks the context menu entry with that title, as a user does. */
	public static void longPress(ListView list, int position, String entry) throws Exception {
		list.setSelection(position);
		waitFor(() -> list.getChildCount() > position - list.getFirstVisiblePosition());
		list.showContextMenuForChild(list.getChildAt(position - list.getFirstVisiblePosition()));
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter items = menu.getListView().getAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (entry.equals(items.getItem(i).toString())) {
				shadowOf(menu).clickOnItem(i);
				return;
			}
		}
		throw new AssertionError("no menu entry " + entry);
	}

	/** The texts a view and its children show, with rows of a list drawn one by one. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	static void collect(View v, List<String> texts) {
		if (v instanceof TextView && v.getVisibility() == View.VISIBLE && ((TextView) v).getText().length() > 0) {
			texts.add(((TextView) v).getText().toString());
		}
		if (v instanceof ListView && ((ListView) v).getAdapter() != null) {
			ListView l = (ListView) v;
			for (int i = 0; i < l.getAdapter().getCount(); i++) {
				collect(l.getAdapter().getView(i, null, l), texts);
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), texts);
			}
		}
	}

	/** A context-menu item as a long press on row `position` of the list gives it to onContextItemSelected. */
	public static RoboMenuItem longPressItem(int id, ListView list, int position) {
		final ContextMenu.ContextMenuInfo info = new AdapterView.AdapterContextMenuInfo(
				list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
		return new RoboMenuItem(id) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return info;
			}
		};
	}
}
