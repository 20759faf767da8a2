/*
 * Shows the locally recorded topic viewing history with the same query the base listTopic uses,
 * and adds a navigation drawer and a small map-building helper. Clearing from the options menu
 * deletes code "H" entries and reloads the list.
 */
package com.ao.reader.activity;

import android.os.Bundle;

import com.ao.reader.R;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.HashMap;
import java.util.Map;

public class PantipHistoryActivity extends PantipBaseHistoryActivity {
	
	public String mTitle = "History";
	
	/**
	 * Dismisses the dialog so its window is not left attached, stops managing and closes the
	 * cursor, and closes the helper before the base teardown.
	 */
	@Override
	public void onDestroy(){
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
		CommonUtils.debug("IN:PantipHistory:onCreate:");
		
		// Created before super.onCreate so it exists when loadData starts the worker thread.
		mDbHelper = new PantipDbAdaptor(this);
		
		setTheme();
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.layout_topic_list);
        
        initAdView();
        
        this.getListView().setOnItemClickListener(this);
        
        this.registerForContextMenu(this.getListView());
        
        // Unlike the bookmark and comment screens, this one sets up the navigation drawer before
        // loading.
        initDrawer();
        
        loadData();
        
        setTitle(mTitle);
    }
	
	public void listTopic() throws Exception
	{
		mDbHelper.openReadOnlyDb();
		if(mCursor != null){
			this.stopManagingCursor(mCursor);
		}
		
		if (mDbHelper == null) {
			throw new Exception("Can't open database.");
		}		
		mCursor = mDbHelper.fetchAllAuditHistory();
		startManagingCursor(mCursor);		
	}
	
	/**
	 * Returns a new map with title and url keys, the same key names PantipHistoryListActivity uses
	 * for its rows.
	 */
	public static Map<String, String> createItem(String title, String url) {
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", title);
		item.put("url", url);
		return item;
	}
	
	/**
	 * Deletes all entries under code "H", then reloads; if the delete fails, an alert is shown and
	 * the reload still runs.
	 */
	public void deleteAllAudit(){
		try {
    		mDbHelper.openDb();
    		mDbHelper.deleteAllAudit("H");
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
