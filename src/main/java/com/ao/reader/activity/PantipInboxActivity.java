/*
 * Shows the messages of one private conversation as a list and lets the user reply to it or delete
 * it; the conversation id comes from the "url" extra. onCreate reads the id and title from the
 * intent or the saved state and reuses a message list retained across a configuration change.
 * Otherwise it shows the progress dialog and starts LoadDataAsyncTask, which fetches the list off
 * the UI thread and then calls setResult to bind it. A reply opens SendMessageActivity with
 * request code 1003, and a RESULT_FIRST_USER result reloads the list. A delete runs
 * DeleteAsyncTask, which on success returns R.id.inbox_delete as the result code and finishes.
 */
package com.ao.reader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.TopicAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipInboxActivity extends
		BaseListV2Activity implements AdapterView.OnItemClickListener {
	/**
	 * Rows of the conversation, each a map read through the keys listed in setResult; each load
	 * replaces the whole list, and the list is then handed to the adapter.
	 */
	private List<Map<String, String>> mItemList;
	/**
	 * Conversation id read from the "url" extra; it is sent to the fetch and the delete calls and
	 * passed as "id" to the reply screen.
	 */
	private String mUrl;
	private String mTitle;
	/**
	 * Built on the first bind only; later loads just swap its list.
	 */
	private TopicAdaptor topicAdaptor; 

	static final int DIALOG_LOADDATA = 0;

	/**
	 * Dismisses the progress dialog before the activity is destroyed, so a task still running does
	 * not leave a leaked dialog window.
	 */
	@Override
	public void onDestroy() {
		if (mDialog != null)
			mDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CommonUtils.debug("I:inboxActivity:onCreate:");
		setTheme();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_detail_list);
		initAdView();
		
		getListView().setOnItemClickListener(this);
		registerForContextMenu(getListView());

		// A fresh launch reads the intent extras, while a re-created activity reads the values
		// written by onSaveInstanceState, so both paths must use the same keys.
		if (savedInstanceState == null) {
			Bundle bd = this.getIntent().getExtras();
			mUrl = bd.getString("url");
			mTitle = bd.getString("title");
		} else {
			mUrl = savedInstanceState.getString("url");
			mTitle = savedInstanceState.getString("title");
		}

		// The map comes from onRetainCustomNonConfigurationInstance; after a rotation it lets the
		// list be shown without another network fetch.
		@SuppressWarnings("unchecked")
		Map<String, Object> retainedData = (Map<String, Object>) getLastCustomNonConfigurationInstance();
		if (retainedData != null) {
			mItemList = (List<Map<String, String>>) retainedData
					.get("mItemList");
		}

		// Either binds the retained list at once or shows the dialog and fetches; in that case the
		// task's onPostExecute calls setResult later.
		if (CommonUtils.isNotBlank(mItemList)) {
			setResult();
		} else {
			initDialog();
			mDialog.show();
			new LoadDataAsyncTask().execute("");
		}
		setTitle(mTitle);
		initDrawer();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		CommonUtils.debug("I:onSaveInstaceState: " + savedInstanceState);
		super.onSaveInstanceState(savedInstanceState);
		if (savedInstanceState == null) {
			return;
		}
		savedInstanceState.putString("url", mUrl);
		savedInstanceState.putString("title", mTitle);
	}

	/**
	 * Keeps the loaded list in memory across a configuration change, under the same "mItemList"
	 * key that onCreate looks up.
	 */
	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mItemList", mItemList);
		return data;

	}

	/**
	 * Managed-dialog path for DIALOG_LOADDATA; creating the dialog here also starts a load.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_LOADDATA:
			initDialog();
			new LoadDataAsyncTask().execute("");
			return mDialog;
		default:
			return null;
		}
	}

	/**
	 * The first call builds a TopicAdaptor that maps the five row keys, in order, to the five view
	 * ids; later calls replace its data and notify it.
	 */
	private void setResult() {
		if(topicAdaptor==null) {
			String[] from = new String[] {"header", "body", "image",  "owner","createTime"};
	        int[] to = new int[] { R.id.inboxHeader,R.id.topicBody, R.id.topicImage, R.id.topicOwner, R.id.topicCreateTime };
	        topicAdaptor = new TopicAdaptor(this, mItemList,
	        		R.layout.pantip_inbox_adapter, from, to);
	        getListView().setAdapter(topicAdaptor);
	        setOrientation();
		}else {
			topicAdaptor.setList(mItemList);
			topicAdaptor.notifyDataSetChanged();
		}
		// Scrolls to the newest row at the bottom: with 12 messages the selection is position 11.
		getListView().setSelection(getListView().getAdapter().getCount() - 1);
	}

	/**
	 * Runs on the background thread and replaces mItemList with the messages fetched for mUrl; any
	 * exception goes up to the task, which reports it.
	 */
	private void listItem(String aUrl) throws Exception {

		mItemList = Pantip3gUtils.getMessage(this, mUrl);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_pantip_inbox, menu);
		this.mMenu = menu;
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		CommonUtils.debug("I:onActivityResult:requestCode/resultCode: "
				+ requestCode + "/" + resultCode);
		super.onActivityResult(requestCode, resultCode, intent);

		// Only a reply screen opened with code 1003 that finishes with RESULT_FIRST_USER causes a
		// reload.
		if (requestCode == 1003
				&& resultCode == RESULT_FIRST_USER) {
			refresh();
		}
	}

	/**
	 * Shows the progress dialog and starts a new load; onPostExecute hides the dialog again.
	 */
	private void refresh() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute("");
		return;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("T", "O|onMenuItemSelected|" + item.getItemId());

		switch (item.getItemId()) {
		case R.id.topic_refresh:
			refresh();
			return true;
		case R.id.topic_reply:
			Intent intentReply = new Intent(PantipInboxActivity.this,
					SendMessageActivity.class);
			intentReply.putExtra("id", mUrl);
			intentReply.putExtra("title", mTitle);
			// Request code 1003 lets onActivityResult tell that the result came from the reply
			// screen.
			startActivityForResult(intentReply, 1003);
			return true;
		case R.id.inbox_delete:
			initDialog();
			mDialog.show();
			new DeleteAsyncTask().execute(new Map[] {});
			return true;
		case R.id.topic_openweb: {
			Uri uri = Uri.parse("https://pantip.com/message");
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int arg2, long arg3) {
		
	}

	/**
	 * doInBackground returns null on success or an error message on failure. Rotation is locked
	 * during the fetch, and the finally block unlocks it on both paths. onPostExecute runs on the
	 * UI thread: it hides the dialog, then shows the error or binds the list.
	 */
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... url) {
			try {
				lockScreenRotation();
				listItem(mUrl);
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String message) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(message)) {
				showCommonAlertDialog("Error: " + message);
			} else {
				setResult();
			}
		}
	}

	/**
	 * Follows the same pattern as LoadDataAsyncTask but deletes the conversation named by mUrl. A
	 * failure hides the dialog and shows the error; a success shows a confirmation alert and
	 * closes the screen.
	 */
	private class DeleteAsyncTask extends AsyncTask<Map, Void, String> {
		protected String doInBackground(Map... urlMap) {
			try {
				lockScreenRotation();
				Pantip3gUtils.deleteMessage(PantipInboxActivity.this, mUrl);
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String message) {
			if (CommonUtils.isNotBlank(message)) {
				mDialog.hide();
				showCommonAlertDialog("Error: " + message);
			} else {
				showCommonAlertDialog("ลบข้อมูลเรียบร้อย");
				// The inbox list screen opens this activity with request 1004 and reloads when it
				// gets this result code.
				setResult(R.id.inbox_delete);
				finish();
			}
		}
	}

}
