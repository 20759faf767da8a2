/*
 * Shows a list of trending Pantip topics fetched with Pantip3gUtils.getTrendList, and lets the
 * user open, share or bookmark a topic. On first creation, loadData shows a progress dialog and
 * starts LoadDataAsyncTask. Its background step fills mItemList, and its post-execute step passes
 * that list to setResult, which builds the adapter. On a configuration change the list is passed
 * through onRetainCustomNonConfigurationInstance and reused in onCreate without fetching again.
 * Both background tasks lock screen rotation while they run, and the bookmark task works on the
 * topic that the context-menu handler stored in selectedItemDTO.
 */
package com.ao.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.dto.CommentDTO;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.dto.TopicResponseDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.PantipDbAdaptor;
import com.ao.reader.util.PantipTrendListAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipTrendActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener  {

	public TopicResponseDTO mResponseDTO;
	/**
	 * Row positions in the list view index straight into this list, so click and context-menu
	 * handlers rely on the adapter keeping the same order.
	 */
	public List<TopicItemDTO> mItemList;

	private PantipTrendListAdaptor mAdaptor;

	/**
	 * Set by onContextItemSelected just before BookmarkAsyncTask starts, then read from that
	 * task's background thread.
	 */
	private TopicItemDTO selectedItemDTO;
	private PantipDbAdaptor mDbHelper;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any failure during setup is logged and shown in an alert dialog rather than ending the
		// activity.
		try {
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_pantip_topic_list);
			initAdView();
			initDrawer();
			getListView().setOnItemClickListener(this);
			registerForContextMenu(getListView());
			mDbHelper = new PantipDbAdaptor(this);
			//retained data
			@SuppressWarnings("unchecked")
			Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
			CommonUtils.debug("I:getLastCustomNonConfigurationInstance: "+data);
			// A non-null map means a previous instance retained its list, so the network fetch is
			// skipped and the list is shown at once.
			if (data != null) {
				mItemList = (List<TopicItemDTO>) data.get("mItemList");
				setResult();
			} else {
				loadData();
			}
			this.setTitle(getString(R.string.pantip_trend));
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
	}
	private void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}  

	private void setResult() {
		mAdaptor = new PantipTrendListAdaptor(this, mItemList);
		setListAdapter(mAdaptor); 
		setOrientation();
	}
	/**
	 * Runs on the background thread and replaces both the response and the item list with a new
	 * fetch made with an empty parameter map.
	 */
	public void listTopic(String nextPage) throws Exception {
		mResponseDTO = Pantip3gUtils.getTrendList(this, new HashMap<String, String>());
		mItemList = mResponseDTO.getTopicList();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position is used directly as an index into mItemList to build the topic URL.
		String url = "https://pantip.com/topic/" + mItemList.get(position).getTopicId();
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		if(mDialog != null) mDialog.dismiss();
		if (mDbHelper != null) mDbHelper.close();
		super.onDestroy();
	}
 
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("mItemList", mItemList);
		return data;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_pantip_facebook_list, menu);
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.topic_refresh: 
			loadData();
			return true; 
		// Unlike refresh, which returns true, opening the web page breaks out and still falls
		// through to the superclass handler.
		case R.id.topic_openweb:
			Uri uri = Uri.parse("https://pantip.com/#trend");
			startActivity(new Intent(Intent.ACTION_VIEW, uri)); 
			break;
		} 
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, R.string.menu_share, 0, this.getString(R.string.menu_share));
		menu.add(0, R.string.menu_bookmark, 0, this.getString(R.string.menu_bookmark));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		TopicItemDTO itemDTO;
		try {
			// The context menu info identifies the row that was long-pressed, and its position
			// picks the topic.
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			itemDTO = mItemList.get(info.position);
			selectedItemDTO = itemDTO;
			final String pantipUrl = "https://pantip.com/topic/" + itemDTO.getTopicId();
			switch (item.getItemId()) {
			case R.string.menu_bookmark: 
				initDialog();
				mDialog.show();
				new BookmarkAsyncTask().execute(); 
				return true;
			case R.string.menu_share:
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				String shareBody = itemDTO.getDescTopic();
				sharingIntent.setType("text/plain"); 
				String text = shareBody;
				int indexUrl = shareBody.indexOf("http://");
				if(indexUrl != -1) shareBody = shareBody.substring(0, indexUrl); 
				sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareBody);
				sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\n " + pantipUrl + "\n #pantip \n");
				// When the share-always setting is on, the intent is started directly; otherwise
				// the system chooser is shown.
				if(CommonUtils.getShareAlwaysOption(this)) {
					startActivity(sharingIntent);
				} else {
					startActivity(Intent.createChooser(sharingIntent, "Share via..."));
				}
				return true; 
			} 

		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}

		// Unmatched menu IDs, and items whose handling threw, fall through to the superclass.
		return super.onContextItemSelected(item);
	}

	private class BookmarkAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			try {
				lockScreenRotation();

				if(selectedItemDTO == null) throw new Exception("selectedItemDTO is required");
				String url = "/topic/" + selectedItemDTO.getTopicId();
				CommentDTO c = new CommentDTO();
				c.setId(selectedItemDTO.getTopicId());
				c.setTopicId(selectedItemDTO.getTopicId());

				Map<String, String> item = new HashMap<String, String>();
				// Builds one row keyed by the column names at indexes 1 to 4 and 6 of COL_ARRAY,
				// with "B" stored in column 4.
				item.put(PantipDbAdaptor.COL_ARRAY[1], selectedItemDTO.getTopicId()+"");
				item.put(PantipDbAdaptor.COL_ARRAY[2], selectedItemDTO.getDescTopic());
				item.put(PantipDbAdaptor.COL_ARRAY[3], selectedItemDTO.getAuthor());
				item.put(PantipDbAdaptor.COL_ARRAY[4], "B");
				item.put(PantipDbAdaptor.COL_ARRAY[6], url.replace("https://pantip.com", "")); 
				// The database is opened and closed around this single insert. If the insert
				// throws, the server bookmark below is not attempted.
				mDbHelper.openDb();
				mDbHelper.createAudit(item);
				mDbHelper.closeDb();         

				Pantip3gUtils.addBookmark(PantipTrendActivity.this, c, true);
				return null;
			} catch (Exception e) {
				// A null result means success; any other value is the error text shown in
				// onPostExecute.
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
		}

		@Override
		protected void onPostExecute(String message) {
			mDialog.hide();
			// A blank message means success, so the fixed confirmation text is shown instead.
			if (CommonUtils.isNotBlank(message)) showCommonAlertDialog("Error: " + message);
			else showCommonAlertDialog("บันทึกข้อมูลเรียบร้อย");
		}
	}
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			try {
				String message = null;
				// The inner catch turns a fetch failure into a message, and the outer finally
				// unlocks rotation even if logging the error throws.
				try {
					lockScreenRotation();
					listTopic(null);   
				} catch (Exception e) {
					CommonUtils.error(e);
					message = CommonUtils.getErrMessage(e);
				}
				return message; 
			} finally {
				unlockScreenRotation();
			}
		}

		@Override
		protected void onPostExecute(String message) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(message)) showCommonAlertDialog("Error: " + message);
			else {
				// A new adapter is built each time, so a refresh from the menu replaces the whole
				// list.
				setResult();
			}
		}
	}
}
