/*
 * Shows locally bookmarked topics by reusing the base loading and binding flow, supplying the
 * bookmark query in listTopic and clearing entries of code "B" from the options menu.
 */
package com.ao.reader.activity;

import android.os.Bundle;

import com.ao.reader.R;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipDbAdaptor;

public class PantipBookmarkActivity extends PantipBaseHistoryActivity {
	/**
	 * This private field, not the base mTitle, is what onCreate passes to setTitle, so the screen
	 * is titled Bookmark-Local.
	 */
	private String mTitle = "Bookmark-Local";

	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if (mCursor != null) {
			this.stopManagingCursor(mCursor);
			mCursor.close();
		}

		if (mDbHelper != null) {
			mDbHelper.close();
		}

		super.onDestroy();
	}

	public void onCreate(Bundle savedInstanceState) {
		CommonUtils.debug("IN:PantipBookmark:onCreate:");

		// Created before loadData because the load thread calls listTopic, which reads the helper.
		mDbHelper = new PantipDbAdaptor(this);

		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_list);
		initAdView();

		loadData();

		setTitle(mTitle);
		this.getListView().setOnItemClickListener(this);
		this.registerForContextMenu(this.getListView());
	}

	public void listTopic() throws Exception {
		mDbHelper.openReadOnlyDb();
		
		// Stops managing the previous cursor before a reload replaces it.
		if (mCursor != null) {
			this.stopManagingCursor(mCursor);
		}

		if (mDbHelper == null) {
			throw new Exception("Can't open database.");
		}
		mCursor = mDbHelper.fetchAllAuditBookmark();
		startManagingCursor(mCursor);
	}

	/**
	 * Deletes all entries under code "B", then starts a fresh load; a delete failure shows an
	 * alert, but the reload still runs.
	 */
	public void deleteAllAudit(){
		try {
    		mDbHelper.openDb();
    		mDbHelper.deleteAllAudit("B");
			
			mDbHelper.closeDb();
		} catch (Exception e) {
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
		
		initDialog();
		mDialog.show();
		mLoadDataThead = new PantipBaseHistoryActivity.LoadDataThread(mResultHandler);
		mLoadDataThead.start();
	}
}
