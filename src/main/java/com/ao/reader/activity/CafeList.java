package com.ao.reader.activity;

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
import com.ao.reader.activity.samgee.PantipTopicListActivity;
import com.ao.reader.util.CafeAdaptor;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.PantipDbAdaptor;

import java.util.HashMap;
import java.util.Map;

/**
 * Lists the forum rooms (cafes) from the local database: most-visited first when the cafe_sort
 * setting is "Y", otherwise in the seeded order. Tapping a room opens its topic list and bumps its
 * hit count in the background.
 */
public class CafeList extends BaseListV2Activity implements AdapterView.OnItemClickListener {
    public Cursor mCursor;
    public CafeAdaptor mAdaptor;
    public PantipDbAdaptor mDbHelper;
    public PantipDbAdaptor mDbTx;


    @Override
    public void onDestroy() {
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

            // Same two-adaptor split as PantipClubListActivity: mDbHelper keeps the read-only
            // connection behind mCursor, mDbTx opens and closes around each write.
            mDbHelper = new PantipDbAdaptor(this);
            mDbTx = new PantipDbAdaptor(this);
            mDbTx.openDb();
            mDbTx.initHistory();
            mDbTx.closeDb();

            listCafe();

            setResult();

            setTitle("Cafe");
            initDrawer();
        } catch (Exception e) {
            CommonUtils.error(e);
            this.showCommonAlertDialog("Error : " + CommonUtils.getErrMessage(e));
        }
    }


    private void setResult() {
        CommonUtils.debug("I:setResult");
        String[] from = new String[] { "title", "image", "description" };
        int[] to = new int[] { R.id.cafeTitle, R.id.cafeImage, R.id.cafeDesc };

        mAdaptor = new CafeAdaptor(this, R.layout.cafe_rows, mCursor, from, to);
        getListView().setAdapter(mAdaptor);

        if (getListView().getCount() > 10) {
            getListView().setFastScrollEnabled(true);
        }

        setOrientation();

        CommonUtils.debug("O:setResult");
    }


    private void listCafe() throws Exception {
        CommonUtils.debug("I:listCafe");
        mDbHelper.openReadOnlyDb();
        if (mDbHelper == null) {
            throw new Exception("Can't open database.");
        }
        if (mCursor != null) {
            stopManagingCursor(mCursor);
        }

        // cafe_sort "Y" (the "sort" check box in Setting) orders by hit count; "N", the default,
        // keeps the seeded order.
        if ("Y".equals(CommonUtils.getCafeSortPreference(this))) {
            mCursor = mDbHelper.fetchCafeAllOrderByHitCount();
        } else {
            mCursor = mDbHelper.fetchCafeAll();
        }
        startManagingCursor(mCursor);
        CommonUtils.debug("O:listCafe");
    }


    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mCursor.moveToPosition(position);

        Intent intent = new Intent(this, PantipTopicListActivity.class);
        String url = mCursor.getString(mCursor.getColumnIndex("url"));
        String title = mCursor.getString(mCursor.getColumnIndex("title"));
        intent.putExtra("url", "https://pantip.com" + url);
        intent.putExtra("title", title);
        new UpdateHitCount().execute(url);
        startActivity(intent);
    }


    /**
     * Resets every cafe's hit count, then re-queries and rebinds on the UI thread. Returns an
     * error message, or null on success.
     */
    private class ResetHitCount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                mDbTx.openDb();
                mDbTx.updateResetCafeHitCount();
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
            mDialog.hide();
            if (CommonUtils.isNotBlank(errMsg)) {
                showCommonAlertDialog("Error: " + errMsg);
            } else {
                try {
                    listCafe();
                    setResult();
                } catch (Exception e) {
                    showCommonAlertDialog(CommonUtils.getErrMessage(e));
                }
            }
        }


    }


    /**
     * Fire-and-forget: the list is not re-queried, so a new order shows on the next listCafe.
     */
    private class UpdateHitCount extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... args) {
            try {
                String url = args[0];
                Map<String, String> mapHitCount = new HashMap<String, String>();
                mapHitCount.put("url", url);
                mDbTx.openDb();
                mDbTx.updateCafeHitCount(mapHitCount);
                mDbTx.closeDb();
            } catch (Exception e) {
                CommonUtils.error(e);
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
                case R.id.cafe_reset_order:
                    initDialog();
                    mDialog.show();
                    new ResetHitCount().execute();
                    return true;
            }
        } catch (Exception e) {
            showCommonAlertDialog(CommonUtils.getErrMessage(e));
        }

        return super.onOptionsItemSelected(item);
    }
}
