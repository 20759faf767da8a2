/*
 * Lists the items of one news feed and opens ASTVNews for the tapped item. A fresh start reads the
 * feed URL and title from the extras and calls loadData. LoadDataAsyncTask fetches the items with
 * RSSUtils.getASTVRSS off the main thread, and onPostExecute binds them through setResult. Title,
 * URL and list are kept across configuration changes in a retained map, and the feed reloads only
 * if that list is empty. The refresh menu item reruns the same task.
 */
package com.ao.reader.activity.news;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.RSSUtils;
import com.ao.reader.util.TopicListAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ASTVNewsList extends BaseListV2Activity implements AdapterView.OnItemClickListener {

    static final int DIALOG_LOADDATA = 0;

    /**
     * The field default applies only until onCreate, which overwrites it from the extras or the
     * retained map.
     */
    private String mTitle = "ผู้จัดการ";
    private String mUrl;
    private List<Map<String, String>> mItemList;

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the superclass tears down the window it belongs to.
        if (mDialog != null) mDialog.dismiss();
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_news_list);
        getListView().setOnItemClickListener(this);

        initAdView();
        Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
        if (data == null) {
            // "url" and "title" come from NewsListActivity. The title replaces the default set on
            // the field.
            Bundle extras = getIntent().getExtras();
            mUrl = extras.getString("url");
            mTitle = extras.getString("title");
            loadData();
        } else {
            mTitle = (String) data.get("mTitle");
            mUrl = (String) data.get("mUrl");
            mItemList = (List<Map<String, String>>) data.get("mItemList");
            // An empty or missing retained list means no load had completed, so it is fetched
            // again.
            if (mItemList != null && !mItemList.isEmpty()) {
                setResult();
            } else {
                loadData();
            }
        }
        setTitle(mTitle);
        initDrawer();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("mTitle", mTitle);
        data.put("mUrl", mUrl);
        data.put("mItemList", mItemList);
        return data;
    }

    private void setResult() {
        try {
            // Every feed item map needs these keys, and each one fills the view at the same index
            // of the "to" array.
            String[] from = {"topicId", "title", "owner", "pubDate"};
            int[] to = {R.id.topicListId, R.id.topicListTitle, R.id.topicListOwner, R.id.topicListDetail};

            TopicListAdaptor adaptor = new TopicListAdaptor(this, mItemList, R.layout.topic_layout, from, to);
            getListView().setAdapter(adaptor);
            setOrientation();
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(CommonUtils.getErrMessage(e));
        }
    }

    private void loadData() {
        initDialog();
        mDialog.show();
        new LoadDataAsyncTask().execute();
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        @SuppressWarnings("unchecked")
        Map<String, String> items = (Map<String, String>) getListView().getItemAtPosition(arg2);
        Intent i = new Intent(this, ASTVNews.class);
        i.putExtra("mainTitle", mTitle);
        i.putExtra("rssurl", mUrl);
        i.putExtra("url", items.get("url"));
        i.putExtra("title", items.get("title"));
        i.putExtra("image", items.get("image"));
        i.putExtra("pubDate", items.get("pubDate"));
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_list, menu);
        mMenu = menu;
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.topic_refresh:
                initDialog();
                mDialog.show();
                new LoadDataAsyncTask().execute();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                lockScreenRotation();
                // The list is replaced on the background thread and only bound to the view later
                // in onPostExecute.
                mItemList = RSSUtils.getASTVRSS(mUrl);
            } catch (Exception e) {
                CommonUtils.error(e);
                return CommonUtils.getErrMessage(e);
            } finally {
                unlockScreenRotation();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String error) {
            // On failure the alert is shown and the previously bound list is left as it was.
            mDialog.hide();
            if (CommonUtils.isNotBlank(error)) {
                showCommonAlertDialog("Error: " + error);
            } else {
                setResult();
            }
        }
    }

}
