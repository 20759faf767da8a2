/*
 * Shows topics the user has commented on, using the base flow with fetchAllAuditComment as its
 * query and code "C" for clearing all entries.
 */
package com.ao.reader.activity;

import android.os.Bundle;

import com.ao.reader.R;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipDbAdaptor;

public class PantipCommentActivity extends PantipBaseHistoryActivity {
	private String mTitle = "Comment";

	/**
	 * Releases the dialog, cursor and database helper before the base teardown; any exception here
	 * is logged and swallowed, including one thrown by super.onDestroy.
	 */
	public void onDestroy() {
		try {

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
		} catch (Exception e) {
			CommonUtils.error(e);
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		CommonUtils.debug("I:PantipComment:onCreate:");
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_list);
		initAdView();
		
		// Set after setContentView but before loadData, because the load thread reads mDbHelper.
		mDbHelper = new PantipDbAdaptor(this);
		loadData();

		setTitle(mTitle);
		this.getListView().setOnItemClickListener(this);
		this.registerForContextMenu(this.getListView());
		CommonUtils.debug("O:PantipComment:onCreate:");
	}

	public void listTopic() throws Exception {
		CommonUtils.debug("I:PantipComment:listTopic");
		mDbHelper.openReadOnlyDb();

		if (mDbHelper == null) {
			throw new Exception("Can't open database.");
		}
		// Stops managing the previous cursor so a reload does not leave it attached to the
		// activity.
		if (mCursor != null) {
			this.stopManagingCursor(mCursor);
		}
		mCursor = mDbHelper.fetchAllAuditComment();
		startManagingCursor(mCursor);
		CommonUtils.debug("O:PantipComment:listTopic");
	}

	/**
	 * Clears all entries under code "C", then reloads so the list reflects the deletion; a delete
	 * failure shows an alert, but the reload still runs.
	 */
	public void deleteAllAudit(){
		try {
    		mDbHelper.openDb();
    		mDbHelper.deleteAllAudit("C");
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
