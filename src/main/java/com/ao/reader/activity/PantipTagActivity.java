/*
 * Lists tag searches recorded in the local database, and opens a tag's topic list from that
 * history or from a new search. Two PantipDbAdaptor instances split the work: mDbHelper opens
 * read-only and supplies the managed cursor built in listTopic and shown by setResult, while mDbTx
 * is opened and closed around each write. Tapping a row raises its hit count before opening the
 * tag. The search dialog records an audit row marked "T" before opening the tag. Deleting all "T"
 * rows reloads the list on a LoadDataThread that reports to mResultHandler.
 */
package com.ao.reader.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

import com.ao.reader.R;
import com.ao.reader.activity.samgee.PantipTopicListActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipBaseHistoryAdaptor;
import com.ao.reader.util.PantipDbAdaptor;
import com.ao.reader.util.TopicCreateTagAdapter;

import java.util.HashMap;
import java.util.Map;

public class PantipTagActivity extends PantipBaseHistoryActivity {
	private String mTitle = "Tag";

	@Override
	public void setResult() {
		CommonUtils.debug("I:setResult:");
		try {
			// Each column here fills the view id at the same index in the array below, so the two
			// arrays must stay the same length and order.
			String[] from = new String[] { "topicId", "topicTitle", "owner", "createDate" };
			// Ids of views in the list item layout
			int[] to = new int[] { R.id.topicListId, R.id.topicListTitle, R.id.topicListOwner, R.id.topicListDetail };

			// Instantiate an adapter to the Cursor
			mAdaptor = new PantipBaseHistoryAdaptor(this, R.layout.pantip_tag_list_adapter, mCursor, from, to);
			setListAdapter(mAdaptor);
			setOrientation();
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
		CommonUtils.debug("O:setResult:");
	}

	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// The cursor is taken out of the activity's management before it is closed, so the
		// activity does not act on a closed cursor.
		if (mCursor != null) {
			stopManagingCursor(mCursor);
			mCursor.close();
		}
		// Close the Db connection
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		// Close the Db connection
		if (mDbTx != null) {
			mDbTx.close();
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_list);
		// The Db Helpers
		mDbHelper = new PantipDbAdaptor(this);
		// A second adaptor handles writes, so the read-only connection behind mCursor is left
		// open.
		mDbTx = new PantipDbAdaptor(this);
		initAdView();

		getListView().setOnItemClickListener(this);
		registerForContextMenu(getListView());
		initDrawer();
		// Uses the inherited loadData, which fills mCursor through listTopic below.
		loadData();
		setTitle(mTitle);
	}

	@Override
	public void listTopic() throws Exception {
		// Open the mDb to read only permission
		mDbHelper.openReadOnlyDb();
		// The old cursor stops being managed before it is replaced. Otherwise the activity would
		// keep managing a cursor it no longer shows.
		if (mCursor != null) {
			stopManagingCursor(mCursor);
		}
		if (mDbHelper != null) {
			// Get a Cursor on the Db
			mCursor = mDbHelper.fetchAllAuditTag();
			startManagingCursor(mCursor);

		} else {
			throw new Exception("Can't open database.");
		}
	}

	@Override
	public void deleteAllAudit() {
		try {
			mDbTx.openDb();
			// "T" is the same type marker the search dialog stores, so only tag audit rows are
			// removed.
			mDbTx.deleteAllAudit("T");
			mDbTx.closeDb();
		} catch (Exception e) {
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
		// The reload runs even when the delete failed, so the list still reflects what is in the
		// database.
		initDialog();
		mDialog.show();
		mLoadDataThead = new LoadDataThread(mResultHandler);
		mLoadDataThead.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommonUtils.debug(position + "/" + id);
		// The click position is used directly as the cursor row.
		mCursor.moveToPosition(position);
		// COL_ARRAY[0] holds the row id that updateAuditTagHitCount expects.
		int rowId = mCursor.getInt(mCursor.getColumnIndex(PantipDbAdaptor.COL_ARRAY[0]));
		String url = mCursor.getString(mCursor.getColumnIndex("url"));
		String title = mCursor.getString(mCursor.getColumnIndex("topicId"));
		// Update HitCount
		try {
			// A failed hit-count update shows an alert, but the tag still opens.
			mDbTx.openDb();
			mDbTx.updateAuditTagHitCount(rowId);
			mDbTx.closeDb();
		} catch (Exception e) {
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}

		// Switch the Activity
		Intent i = new Intent(this, PantipTopicListActivity.class);
		// The url column holds a path that is appended to the site root.
		i.putExtra("url", "https://pantip.com" + url);
		i.putExtra("title", title);
		startActivity(i);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.menu_tag_list, menu);

		this.mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.history_delete_all:
			confirmDelete();
			return true;
		case R.id.tag_search:
			showSearchDialog();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void confirmDelete() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("ต้องการลบทั้งหมดหรือไม่ ?");
		alertDialogBuilder.setCancelable(true);
		alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					dialog.dismiss();
					deleteAllAudit();
				} catch (Exception e) {
					showCommonAlertDialog(CommonUtils.getErrMessage(e));
				}
			}
		});
		alertDialogBuilder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	private void showSearchDialog() {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle(getString(R.string.tag_search));
		alertDialogBuilder.setIcon(R.drawable.ic_action_search);
		alertDialogBuilder.setCancelable(true);
		final AutoCompleteTextView tagSearchView = new AutoCompleteTextView(this);
		tagSearchView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		// Suggestions start after two typed characters.
		tagSearchView.setThreshold(2);
		tagSearchView.setDropDownHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		tagSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					// Picking a suggestion hides the soft keyboard. The text field itself is
					// filled by AutoCompleteTextView.
					inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
				} catch (Exception e) {
					showCommonAlertDialog(CommonUtils.getErrMessage(e));
				}
			}
		});

		tagSearchView.setAdapter(new TopicCreateTagAdapter(this, android.R.layout.simple_dropdown_item_1line));
		alertDialogBuilder.setView(tagSearchView);

		alertDialogBuilder.setPositiveButton("ค้นหา", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String searchValue = tagSearchView.getText().toString();
				// A blank search does nothing beyond the dialog closing.
				if (CommonUtils.isBlank(searchValue)) {
					return;
				}

				// Audit
				try {
					Map<String, String> m = new HashMap<String, String>();

					// The audit row is keyed by COL_ARRAY positions. Index 3 is left null, and
					// index 4 gets "T", which deleteAllAudit uses to find tag rows.
					m.put(PantipDbAdaptor.COL_ARRAY[1], searchValue);
					m.put(PantipDbAdaptor.COL_ARRAY[2], "/tag/" + searchValue);
					m.put(PantipDbAdaptor.COL_ARRAY[3], null);
					m.put(PantipDbAdaptor.COL_ARRAY[4], "T");
					m.put(PantipDbAdaptor.COL_ARRAY[6], "/tag/" + searchValue);

					mDbTx.openDb();
					mDbTx.createTagAudit(m);
					mDbTx.closeDb();

				} catch (Exception e) {
					showCommonAlertDialog(CommonUtils.getErrMessage(e));
				}

				// The tag opens even if the audit write failed.
				Intent intent = new Intent(PantipTagActivity.this, PantipTopicListActivity.class);
				intent.putExtra("url", "https://pantip.com/tag/" + searchValue);
				intent.putExtra("title", searchValue);
				startActivity(intent);
			}
		});

		alertDialogBuilder.setNegativeButton("ยกเลิก", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

}
