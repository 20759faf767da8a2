/*
 * Shows a list of picked topics fetched from the site, lets the user open one, share it or
 * bookmark it. onCreate reuses a list kept across a configuration change or starts
 * LoadDataAsyncTask, which fills mItemList in the background and then binds it through setResult.
 * A long-press stores the row in selectedItemDTO, which BookmarkAsyncTask reads to insert an audit
 * row into the local database before calling the bookmark helper. One progress dialog is shared by
 * both tasks: initDialog creates it before each run and onPostExecute hides it.
 */
package com.ao.reader.activity.samgee;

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

public class PantipPickListActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener {
	public TopicResponseDTO mResponseDTO;
	/**
	 * Filled by listTopic off the UI thread and read by the click, context menu and retain
	 * callbacks, so indexes into it are valid only after setResult has bound it.
	 */
	public List<TopicItemDTO> mItemList;
	private PantipTrendListAdaptor mAdaptor;

	private PantipDbAdaptor mDbHelper;
	/**
	 * Assigned in onContextItemSelected right before BookmarkAsyncTask starts, tying the bookmark
	 * to the long-pressed row.
	 */
	private TopicItemDTO selectedItemDTO;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_pantip_topic_list);
			initAdView();
			initDrawer();
			getListView().setOnItemClickListener(this);
			registerForContextMenu(getListView());
	
			this.mDbHelper = new PantipDbAdaptor(this);
			
			@SuppressWarnings("unchecked")
			Map<String, Object> stateData = (Map<String, Object>) getLastCustomNonConfigurationInstance();
			CommonUtils.debug("I:getLastCustomNonConfigurationInstance: " + stateData);
			// A non-null map means this is a recreated instance, so the kept list is shown and no
			// fetch is started.
			if (stateData != null) {
				this.mItemList = (List<TopicItemDTO>) stateData.get("mItemList");
				setResult();
			} else {
				loadData();
			}
			setTitle(this.getString(R.string.pantip_pick));
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		
	}

	/**
	 * The dialog shown here is hidden by the task's onPostExecute, so both the first load and a
	 * menu refresh show progress until the fetch ends.
	 */
	private void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	/**
	 * Each call builds a fresh adapter, so a refresh replaces the list instead of adding to it.
	 */
	private void setResult() {
		mAdaptor = new PantipTrendListAdaptor(this, this.mItemList);
		setListAdapter(mAdaptor);
		this.setOrientation();
		
	}

	//List topic
	public void listTopic(String searchStr) throws Exception {
		// Called from LoadDataAsyncTask.doInBackground with an empty map; the returned topic list
		// replaces mItemList, even when empty.
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		mResponseDTO = Pantip3gUtils.getPickList(this, dataMap);
		mItemList = mResponseDTO.getTopicList();
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
		String url = "https://pantip.com/topic/" + this.mItemList.get(position).getTopicId(); 
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		if (this.mDialog != null) {
			mDialog.dismiss();
		}
		// The null check covers an onCreate that failed before the helper was created.
		if (this.mDbHelper != null) {
			this.mDbHelper.close();
		}
		super.onDestroy();
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> stateData = new HashMap<String, Object>();
		// Passes the current list to the next instance so onCreate can rebuild without a new
		// fetch.
		stateData.put("mItemList", this.mItemList);
		return stateData;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_pantip_facebook_list, menu);
		this.mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {
		case R.id.topic_openweb:
			Uri uri = Uri.parse("https://pantip.com/#trend");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			// Unlike refresh, this case breaks, so the item is also passed to the superclass
			// handler after the browser starts.
			startActivity(intent);
			break;
		case R.id.topic_refresh:
			loadData();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, R.string.menu_share, 0, this.getString(R.string.menu_share));
		menu.add(0, R.string.menu_bookmark, 0, this.getString(R.string.menu_bookmark));
		super.onCreateContextMenu(menu, v, menuInfo);
	};

	@Override
	public boolean onContextItemSelected(MenuItem menuItem) {
		try {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
			// AdapterContextMenuInfo.position names the long-pressed row; with no list loaded this
			// throws and the catch shows the message.
			TopicItemDTO itemDTO = this.mItemList.get(menuInfo.position);
			selectedItemDTO = itemDTO;
			
			switch (menuItem.getItemId()) {
				case R.string.menu_bookmark:
					initDialog();
					mDialog.show();
					new BookmarkAsyncTask().execute();
					return true;
				case R.string.menu_share:
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.setType("text/plain");
					
					String subject = itemDTO.getDescTopic();
					String fullUrl = "https://pantip.com/topic/" + itemDTO.getTopicId();
					// Built before the subject is trimmed, so the shared text keeps the whole
					// description.
					String text = subject + "\n " + fullUrl + "\n #pantip \n";
					
					int idx = subject.indexOf("http://");
					if (idx != -1) {
						subject = subject.substring(0, idx);
					}
					intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
					intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
					// The saved option decides between starting the send intent directly and
					// showing the system chooser.
					if (CommonUtils.getShareAlwaysOption(this)) {
						startActivity(intent);
					} else {
						startActivity(Intent.createChooser(intent, "Share via..."));
					}
					return true;
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		return super.onContextItemSelected(menuItem);
	}
	
	private class BookmarkAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			try {
				lockScreenRotation();
				// Stops a run with no chosen row; the exception becomes the error shown in
				// onPostExecute.
				if (selectedItemDTO == null) {
					throw new Exception("selectedItemDTO is required");
				}
				//Add Audit
				String fullUrl = "/topic/" + selectedItemDTO.getTopicId();
				String pageSource = fullUrl.replace("https://pantip.com", "");
				
				CommentDTO commentDTO = new CommentDTO();
				commentDTO.setId(selectedItemDTO.getTopicId());
				commentDTO.setTopicId(selectedItemDTO.getTopicId());
				
				// COL_ARRAY indices 1 to 4 and 6 get topic id, description, author, the type code
				// "B" and the page path; index 5 stays unset.
				Map<String, String> initialValues = new HashMap<String, String>();
				initialValues.put(PantipDbAdaptor.COL_ARRAY[1], ""+selectedItemDTO.getTopicId());
				initialValues.put(PantipDbAdaptor.COL_ARRAY[2], selectedItemDTO.getDescTopic());
				initialValues.put(PantipDbAdaptor.COL_ARRAY[3], selectedItemDTO.getAuthor());
				initialValues.put(PantipDbAdaptor.COL_ARRAY[4], "B");
				initialValues.put(PantipDbAdaptor.COL_ARRAY[6], pageSource);
				
				// The database is open only around the insert; if createAudit throws, closeDb and
				// the bookmark call are both skipped.
				mDbHelper.openDb();
				mDbHelper.createAudit(initialValues);
				mDbHelper.closeDb();
				
				Pantip3gUtils.addBookmark(PantipPickListActivity.this, commentDTO, true);
			} catch (Exception e) {
				// A non-null message makes onPostExecute show an error; rotation is unlocked in
				// finally either way.
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(String errorMessage) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(errorMessage)) {
				showCommonAlertDialog("Error: " + errorMessage);
			} else {
				// The fixed confirmation appears only when the task returned null or blank.
				showCommonAlertDialog("บันทึกข้อมูลเรียบร้อย");
			}
		}
	}
	
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... args) {
			try {
				lockScreenRotation();
				// Rotation stays locked during the fetch so the activity is not recreated while
				// mItemList is being replaced.
				listTopic(null);
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}
	
		@Override
		protected void onPostExecute(String errorMessage) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(errorMessage)) {
				showCommonAlertDialog("Error: " + errorMessage);
			} else {
				// Binding happens only on success; after a failure the previous adapter, if any,
				// is left in place.
				setResult();
			}
		}
	}	

}
