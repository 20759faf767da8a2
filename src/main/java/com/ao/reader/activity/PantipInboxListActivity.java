/*
 * Lists the signed-in user's inbox or outbox, chosen by the path in the "url" extra, and opens a
 * conversation when a row is tapped. onCreate restores the url and title and reuses a retained
 * list. If the user is not logged in, it opens PantipMemberSetting with request 8000 and waits to
 * load until that screen returns. LoadDataAsyncTask fetches a JSON document off the UI thread,
 * listItem copies the objects under item.msg into mItemList, and setResult binds them. A tapped
 * row opens PantipInboxActivity with request 1004; a returned R.id.inbox_delete, or any return
 * from the login screen, reloads the list.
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
import com.ao.reader.util.PantipInboxListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PantipInboxListActivity extends
BaseListV2Activity implements AdapterView.OnItemClickListener {
	/**
	 * Message objects; onItemClick reads each one's id object ("$oid") and its "subject" string.
	 */
	private List<JSONObject> mItemList;
	/**
	 * Path passed to getMyInboxList; the outbox menu item starts another instance that carries the
	 * ajax_outbox path.
	 */
	private String mUrl;
	private String mTitle;
	private PantipInboxListAdaptor pantipInboxListAdaptor; 

	static final int DIALOG_LOADDATA = 0;

	@Override
	public void onDestroy() {
		if (mDialog != null)
			mDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommonUtils.debug("I:onActivityResult:resultCode: " + resultCode);
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads when an opened conversation reports that it was deleted.
		if (requestCode == 1004 && resultCode == R.id.inbox_delete) {
			refresh();
		}

		// Reloads after the login screen whatever its result code, so backing out of login also
		// starts a fetch.
		if (requestCode == 8000) {
			refresh();
		}
	}

	private void refresh() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute("");
		return;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		CommonUtils.debug("I:PantipInboxListActivity: ");
		setTheme();
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news_detail_list);
		initAdView();
		
		getListView().setOnItemClickListener(this);

		if (savedInstanceState == null) {
			Bundle bd = this.getIntent().getExtras();
			mUrl = bd.getString("url");
			mTitle = bd.getString("title");
		} else {
			mUrl = savedInstanceState.getString("url");
			mTitle = savedInstanceState.getString("title");
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> retainedData = (Map<String, Object>) getLastCustomNonConfigurationInstance();
		if (retainedData != null) {
			mItemList = (List<JSONObject>) retainedData.get("mItemList");
		}

		setTitle(mTitle);
		initDrawer();

		// The login check comes before any fetch; returning here leaves the list empty until
		// onActivityResult sees request 8000. The title and drawer are already set by this point.
		if (!CommonUtils.isLogin(this)) {
			Intent intent = new Intent(this, PantipMemberSetting.class);
			startActivityForResult(intent, 8000);
			return;
		}

		if (CommonUtils.isNotBlank(mItemList)) {
			setResult();
		} else {
			initDialog();
			mDialog.show();
			new LoadDataAsyncTask().execute("");
		}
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
	 * Keeps the loaded list across a configuration change, under the key that onCreate reads.
	 */
	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mItemList", mItemList);
		return data;

	}

	/**
	 * Managed-dialog path; creating the DIALOG_LOADDATA dialog also starts a load.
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
	 * The first call builds the adapter and attaches it; later calls swap its list and notify it.
	 * setOrientation runs on every bind.
	 */
	private void setResult() {
		if(pantipInboxListAdaptor==null) {
			pantipInboxListAdaptor = new PantipInboxListAdaptor(this, mItemList,
	        		R.layout.pantip_inbox_list_adapter);
			getListView().setAdapter(pantipInboxListAdaptor);
		}else {
			pantipInboxListAdaptor.setList(mItemList);
			pantipInboxListAdaptor.notifyDataSetChanged();
		}
		setOrientation();
	}

	/**
	 * A new empty list is assigned before the fetch, so a failed fetch or a response whose "item"
	 * has no "msg" leaves the screen with no rows rather than old ones. A response without "item"
	 * throws, and the task reports the error. For example, {"item":{"msg":[a,b]}} gives the list
	 * [a, b] in that order.
	 */
	private void listItem(String aUrl) throws Exception {

		mItemList = new ArrayList<JSONObject>();
		JSONObject data = Pantip3gUtils.getMyInboxList(aUrl, this);
		JSONObject dataItem = data.getJSONObject("item");
		if (!dataItem.has("msg")) {
			return;
		}
		JSONArray items = dataItem.getJSONArray("msg");
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			mItemList.add(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = getMenuInflater();
		menuInflater.inflate(R.menu.menu_pantip_inbox_list, menu);
		this.mMenu = menu;
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		Log.d("T", "O|onMenuItemSelected|" + item.getItemId());

		switch (item.getItemId()) {
		case R.id.topic_refresh:
			refresh();
			return true;
		// When this instance already shows the path containing "ajax_inbox", the item does
		// nothing; otherwise, as in the outbox, it closes this screen and returns to the one
		// beneath it.
		case R.id.mypantipinbox:
			if (mUrl.contains("ajax_inbox")) {
				return true;
			} else {
				finish();
			}
			return true;
		// Opens a new instance of this same activity on the outbox path, titled "Outbox".
		case R.id.mypantipoutbox:
			Intent outbox = new Intent(PantipInboxListActivity.this,
					PantipInboxListActivity.class);
			outbox.putExtra("url",
					"/message/private_message/ajax_outbox");
			outbox.putExtra("title", "Outbox");
			startActivity(outbox);
			return true;
		// Starts a new message: unlike a reply from PantipInboxActivity, no "id" extra is passed.
		case R.id.topic_reply_sent:
			Intent intentReply = new Intent(PantipInboxListActivity.this,
					SendMessageActivity.class);
			intentReply.putExtra("title", getString(R.string.message_create));
			startActivity(intentReply);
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

	/**
	 * Taps on an empty list are ignored. Otherwise the row's id.$oid is passed as "url", which
	 * PantipInboxActivity uses as its conversation id. A malformed row shows an alert instead of
	 * crashing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		try {
			if (CommonUtils.isBlank(mItemList)) {
				return;
			}

			JSONObject item = mItemList.get(position);
			String messageId = item.getJSONObject("id").getString("$oid");
			CommonUtils.debug("O:onListItemClick: " + messageId);

			Intent intent = new Intent(PantipInboxListActivity.this,
					PantipInboxActivity.class);
			intent.putExtra("url", messageId);
			intent.putExtra("title", item.getString("subject"));
			startActivityForResult(intent, 1004);

		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}

	}

	/**
	 * Locks rotation while listItem fetches and unlocks it in finally. It returns null on success
	 * or an error message on failure, and onPostExecute hides the dialog, then shows the error or
	 * binds the list.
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
}
