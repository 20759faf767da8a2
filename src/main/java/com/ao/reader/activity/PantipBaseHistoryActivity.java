/*
 * Base screen for lists of locally stored topic entries. loadData shows a spinner and starts a
 * LoadDataThread, whose run calls listTopic to put a database cursor into mCursor and then posts a
 * message to mResultHandler. The handler hides the spinner and either shows the error or calls
 * setResult, which binds mCursor to the list through PantipBaseHistoryAdaptor. mCursor is written
 * on the worker thread and read on the UI thread, and each item click, context delete and reload
 * repositions or replaces it. Subclasses set mDbHelper before loadData and override listTopic and
 * deleteAllAudit.
 */
package com.ao.reader.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipBaseHistoryAdaptor;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.List;
import java.util.Map;

public class PantipBaseHistoryActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener{
	
	public static final int DIALOG_LOADDATA= 0;
	
	public PantipDbAdaptor mDbTx;
	public Cursor mCursor;
	public LoadDataThread mLoadDataThead;

	public List<Map<String,String>> mItemList;
	public PantipDbAdaptor mDbHelper;
	public String mTitle = "History";
	public PantipBaseHistoryAdaptor mAdaptor;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        CommonUtils.debug("I:PantipBaseHistory:onCreate:");
        super.onCreate(savedInstanceState);
        CommonUtils.debug("O:PantipBaseHistory:onCreate:");
    }
    
    /**
     * Builds the spinner dialog once and reuses it afterwards; each reload path here calls this
     * before mDialog.show(), so mDialog exists by then.
     */
    @Override
    public void initDialog(){
    	if (mDialog == null) {
    		mDialog = new ProgressDialog(this);
    		mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setTitle("Loading");
            mDialog.setMessage("Please wait...   ");
    	}
    }
    
	public void loadData(){
		CommonUtils.debug("I:PantipBaseHistoryActivity:loadData");
		
		initDialog();			
		mDialog.show();
		
		mLoadDataThead = new LoadDataThread(mResultHandler);
		mLoadDataThead.start();		
		
		CommonUtils.debug("O:PantipBaseHistoryActivity:loadData");		
	}
    
       
	/**
	 * Managed-dialog path for DIALOG_LOADDATA: it also starts a load thread, so a request for this
	 * id both shows the spinner and reloads the list; any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) {
		 switch (id) {
		 case DIALOG_LOADDATA:
			initDialog();			
			
			mLoadDataThead = new LoadDataThread(mResultHandler);
			mLoadDataThead.start();

			return mDialog;
		 }
		 return null;
	}
	
	public void setResult(){
		CommonUtils.debug("I:setResult:");
		try{
			// Column names and view ids pair by position: topicId fills topicListId, topicTitle
			// fills topicListTitle, owner fills topicListOwner and createDate fills
			// topicListDetail, so both arrays must keep the same length and order.
			String[] from = new String[] {"topicId",
					"topicTitle",
					"owner",
					"createDate"};
			
			int[] to = new int[] { R.id.topicListId,
					R.id.topicListTitle,
					R.id.topicListOwner,
					R.id.topicListDetail};		
					
			mAdaptor = new PantipBaseHistoryAdaptor(this, R.layout.topic_layout, mCursor, from, to);
			
			this.setListAdapter(mAdaptor);
			setOrientation();
					
		}catch(Exception e){
			CommonUtils.error(e);
			// Binding failures are logged and shown as an alert instead of ending the activity.
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
		CommonUtils.debug("O:setResult:");
	}
	
	/**
	 * Runs on the load thread. This version reads the history entries, and subclasses replace it
	 * with their own query; startManagingCursor ties the cursor's lifecycle to the activity.
	 */
	public void listTopic() throws Exception
	{
		mDbHelper.openReadOnlyDb();
		
		mCursor = mDbHelper.fetchAllAuditHistory();
		startManagingCursor(mCursor);
	}

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CommonUtils.debug(position + "/" + id);
		
		// List positions match cursor rows because the adapter is built on this same cursor, so
		// moving to position selects the clicked entry.
		mCursor.moveToPosition(position);
		
		Intent i = new Intent(this, PantipTopicActivity.class);
		
		// The url column holds a site-relative path, so the site host is put in front; a row
		// holding /topic/123 opens that topic path on the site.
		String url = "https://pantip.com" + mCursor.getString(mCursor.getColumnIndex("url"));
		i.putExtra("url", url);
		
		startActivity(i);		
	}
    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
        case R.id.history_delete:
        	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        	mCursor.moveToPosition(info.position);
        	// The entry id is read from the column named first in PantipDbAdaptor.COL_ARRAY.
        	Long id = mCursor.getLong(mCursor.getColumnIndex(PantipDbAdaptor.COL_ARRAY[0]));
        	
        	try {
	    		mDbHelper.openDb();
	    		mDbHelper.deleteAudit(id);
	    		mDbHelper.closeDb();
	    		
			} catch (Exception e) {
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
        	
        	// Reloads from the database so the list stops showing the deleted row.
        	initDialog();
    		mDialog.show();
    		mLoadDataThead = new LoadDataThread(mResultHandler);
    		mLoadDataThead.start();
    		
            return true;
	    default:
	        return super.onContextItemSelected(item);
	    }
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.history_item, menu);
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.menu_history, menu);
	    mMenu = menu;
	    return true;
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.history_delete_all:
	    	deleteAllAudit();
	        return true;
        default:
            return super.onOptionsItemSelected(item);
        }
    }
	
	public void deleteAllAudit(){
		
	}
	
	/**
	 * Built with the Handler(Callback) constructor, so it binds to the looper of the thread that
	 * creates the activity, and its callback runs there, where the list and dialog may be touched.
	 */
	public Handler mResultHandler = new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {			
			// A null message means the load thread finished without an exception.
			String errMessage = msg.getData().getString("message");
			
			mDialog.hide();			
			if (errMessage != null) {
				showCommonAlertDialog("Error : " + errMessage);
			}else{
				setResult();														
			}
			
			return true;
		}
	});
	
	public class LoadDataThread extends Thread{
		Handler mHandler;
		/**
		 * Stays null unless listTopic throws; on failure it holds the exception class name and a
		 * colon, e.g. java.lang.Exception:, which the handler shows as Error :
		 * java.lang.Exception:.
		 */
		String mMessage;
		
		LoadDataThread(Handler h){
			mHandler = h;
		}
		
		public void run()
		{			
			try {
				
				listTopic();
			} catch (Exception e) {
				CommonUtils.error(e);
				mMessage = e.getClass().getName() + ":" ;
			}
			// The message is sent on both success and failure, so the handler always gets to hide
			// the spinner.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putString("message", mMessage);			
			msg.setData(b);
			
			mHandler.sendMessage(msg);
		}
	}
	
}
