/*
 * Lists Pantip clubs from a local database cursor ordered by hit count, and opens a topic list for
 * the club that is tapped. onCreate creates two PantipDbAdaptor objects. mDbHelper is opened
 * read-only and supplies the displayed cursor, while mDbTx is opened and closed around each write:
 * history init, hit-count reset and hit-count update. listCafe must run before setResult, because
 * the adapter is built on mCursor. The reset menu item zeroes the counts off the UI thread, then
 * re-queries and rebuilds the list; fetchAll, resetHitCount and updateHitCount are protected, so a
 * subclass can override which rows are listed and counted.
 */
package com.ao.reader.activity.samgee;

import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.util.CafeAdaptor;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipClubListActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener {
    /**
     * Cursor behind the list adapter; listCafe replaces it and onDestroy closes it.
     */
    public Cursor mCursor;
    public CafeAdaptor mAdaptor;
    /**
     * Read side: opened read-only in listCafe and used only to query the rows shown.
     */
    public PantipDbAdaptor mDbHelper;
    /**
     * Write side: opened just before each write and closed right after it.
     */
    public PantipDbAdaptor mDbTx;
    public List<Map<String, String>> mItemList;    


    @Override
    public void onDestroy() {
        // Releasing the cursor from activity management before closing it keeps the activity from
        // handling a cursor that is already closed.
        if (mCursor != null) {
            stopManagingCursor(mCursor);
            mCursor.close();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        if (mDbTx != null) {
            mDbTx.close();
        }        
        super.onDestroy();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            setTheme();

            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_cafe_list);
            getListView().setOnItemClickListener(this);

            // Each database role gets its own adaptor, so the write path can open and close its
            // database without touching the one behind the displayed cursor.
            mDbHelper = new PantipDbAdaptor(this);
            mDbTx = new PantipDbAdaptor(this);
            mDbTx.openDb();
            mDbTx.initHistory();
            mDbTx.closeDb();

            // The cursor must exist before setResult hands it to the adapter.
            listCafe();

            setResult();

            setTitle("Club");
            initDrawer();
        } catch (Exception e) {
            CommonUtils.error(e);
            this.showCommonAlertDialog("Error : " + CommonUtils.getErrMessage(e));
        }
    }


    private void setResult() {
        CommonUtils.debug("I:setResult");
        // from and to pair up by index: the cursor column "title" fills R.id.cafeTitle, "image"
        // fills cafeImage and "description" fills cafeDesc.
        String[] from = new String[] { "title", "image", "description" };
        int[] to = new int[] { R.id.cafeTitle, R.id.cafeImage, R.id.cafeDesc };

        mAdaptor = new CafeAdaptor(this, R.layout.cafe_rows, mCursor, from, to);
        getListView().setAdapter(mAdaptor);

        // Fast scroll turns on only past ten rows: with 11 rows it is enabled, with 10 it is not.
        if (getListView().getCount() > 10) {
            getListView().setFastScrollEnabled(true);
        }

        setOrientation();

        CommonUtils.debug("O:setResult");
    }


    /** The rows to list; CafeList lists the rooms instead. */
    protected Cursor fetchAll() {
        return mDbHelper.fetchClubAllOrderByHitCount();
    }

    protected void resetHitCount() {
        mDbTx.updateResetClubHitCount();
    }

    protected void updateHitCount(Map<String, String> mapHitCount) {
        mDbTx.updateClubHitCount(mapHitCount);
    }

    private void listCafe() throws Exception {
        CommonUtils.debug("I:listCafe");
        mDbHelper.openReadOnlyDb();
        if (mDbHelper == null) {
            throw new Exception("Can't open database.");
        }
        // The old cursor is released from activity management and closed before it is replaced,
        // so only the displayed cursor follows the lifecycle.
        if (mCursor != null) {
            stopManagingCursor(mCursor);
            mCursor.close();
        }

        mCursor = fetchAll();
        startManagingCursor(mCursor);
        CommonUtils.debug("O:listCafe");
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used as the cursor row, which holds because the adapter shows the
        // cursor's rows one to one.
        mCursor.moveToPosition(position);

        Intent intent = new Intent(this, PantipTopicListActivity.class);
        String url = mCursor.getString(mCursor.getColumnIndex("url"));
        String title = mCursor.getString(mCursor.getColumnIndex("title"));
        intent.putExtra("url", "https://pantip.com" + url);
        intent.putExtra("title", title);
        new UpdateHitCount().execute(url);
        // Start the activity
        startActivity(intent);
    }


    /**
     * Returns an error message, or null on success, to onPostExecute, which runs on the UI thread.
     */
    private class ResetHitCount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                mDbTx.openDb();
                resetHitCount();
                mDbTx.closeDb();
            } catch (Exception ee) {
                return CommonUtils.getErrMessage(ee);
            } finally {
                unlockScreenRotation();
            }

            return null;
        }


        @Override
        protected void onPostExecute(String errMsg) {
            // Hides the progress dialog that onOptionsItemSelected showed before starting this
            // task.
            mDialog.hide();
            if (CommonUtils.isNotBlank(errMsg)) {
                showCommonAlertDialog("Error: " + errMsg);
            } else {
                try {
                    // Re-querying picks up the reset order, and setResult builds a new adapter on
                    // the new cursor.
                    listCafe();
                    setResult();
                } catch (Exception e) {
                    showCommonAlertDialog(CommonUtils.getErrMessage(e));
                }
            }
        }


    }


    /**
     * Runs without being awaited: onItemClick starts the next activity at once and never reads the
     * result.
     */
    private class UpdateHitCount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                String url = args[0];
                Map<String, String> mapHitCount = new HashMap<String, String>();
                mapHitCount.put("url", url);
                mDbTx.openDb();
                updateHitCount(mapHitCount);
                mDbTx.closeDb();
                mDbTx.close();
            } catch (Exception e) {
                showCommonAlertDialog(CommonUtils.getErrMessage(e));
            }

            return null;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_cafe, menu);
        mMenu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                // The dialog is shown before the task starts and is hidden in
                // ResetHitCount.onPostExecute.
                case R.id.cafe_reset_order:
                    initDialog();
                    mDialog.show();
                    new ResetHitCount().execute();
                    return true;
            }
        } catch (Exception e) {
            showCommonAlertDialog(CommonUtils.getErrMessage(e));
        }

        // Items other than the reset are passed to the base class.
        return super.onOptionsItemSelected(item);
    }
}
