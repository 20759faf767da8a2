package com.ao.reader.activity.news;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.RSSUtils;
import com.ao.reader.util.TopicAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows one feed article as a single row: the feed title, image and date with the body scraped
 * from the item link. Subclasses fetch other sites by overriding listItem.
 */
public class ThairathNews extends BaseListV2Activity implements AdapterView.OnItemClickListener {

    protected String mTitle;
    protected String mUrl;
    protected String mImage;
    protected String mPubDate;
    protected String mainTitle;

    protected List<Map<String, String>> mItemList;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDialog != null) mDialog.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_detail_list);
        initAdView();
        getListView().setOnItemClickListener(this);
        registerForContextMenu(getListView());

        // Non-null only after a configuration change; the retained state is then used instead of
        // the extras.
        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
        if (data == null) {
            Bundle incomingIntent = getIntent().getExtras();
            mUrl = incomingIntent.getString("url");
            mTitle = incomingIntent.getString("title");
            mImage = incomingIntent.getString("image");
            mPubDate = incomingIntent.getString("pubDate");
            mainTitle = incomingIntent.getString("mainTitle");

            initDialog();
            mDialog.show();
            new LoadDataAsyncTask().execute();
        } else {
            mainTitle = (String) data.get("mainTitle");
            mUrl = (String) data.get("mUrl");
            mTitle = (String) data.get("title");
            mImage = (String) data.get("image");
            mPubDate = (String) data.get("pubDate");
            mItemList = (List<Map<String, String>>) data.get("mItemList");
            if (mItemList != null && !mItemList.isEmpty()) {
                setResult();
            } else {
                initDialog();
                mDialog.show();
                new LoadDataAsyncTask().execute();
            }
        }
        setTitle(mainTitle);
        initDrawer();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("mainTitle", mainTitle);
        data.put("mUrl", mUrl);
        data.put("title", mTitle);
        data.put("image", mImage);
        data.put("pubDate", mPubDate);
        data.put("mItemList", mItemList);
        return data;
    }

    private void setResult() {
        String[] from = new String[]{"header", "body", "image", "owner", "createTime"};
        int[] to = new int[]{R.id.topicHeader, R.id.topicBody, R.id.topicImage, R.id.topicOwner, R.id.topicCreateTime};

        TopicAdaptor adaptor = new TopicAdaptor(this, mItemList, R.layout.thairath_detail_rows, from, to);
        getListView().setAdapter(adaptor);

        setOrientation();
    }

    /**
     * Builds mItemList for the article at url: one row with the feed title, image and date, and
     * the body scraped by RSSUtils.getThairathContent.
     */
    public void listItem(String url) throws Exception {
        CommonUtils.debug("I:listItem: " + url);
        Map<String, String> item = new HashMap<String, String>();
        item.put("header", mTitle);
        item.put("image", mImage);
        item.put("body", RSSUtils.getThairathContent(url));
        item.put("createTime", mPubDate);
        mItemList = new ArrayList<Map<String, String>>();
        mItemList.add(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        mMenu = menu;
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("T", "O|onMenuItemSelected|" + item.getItemId());
        switch (item.getItemId()) {
            case R.id.topic_refresh:
                initDialog();
                mDialog.show();
                new LoadDataAsyncTask().execute();
                return true;
            case R.id.topic_share:
                sendMail();
                return true;
            case R.id.topic_openweb:
                Uri uri = Uri.parse(mUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void sendMail() {
        try {
            Intent i = new Intent(Intent.ACTION_SEND);
            i.setType("text/plain");
            i.putExtra(Intent.EXTRA_SUBJECT, "[" + mainTitle + "] " + mTitle);
            i.putExtra(Intent.EXTRA_TEXT, mTitle + "\n" + mUrl);
            if (CommonUtils.getShareAlwaysOption(this)) {
                startActivity(i);
            } else {
                startActivity(Intent.createChooser(i, "Share via..."));
            }
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(CommonUtils.getErrMessage(e));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, R.string.context_copy, 0, getString(R.string.context_copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Map<String, String> map = mItemList.get(info.position);
            switch (item.getItemId()) {
                case R.string.context_copy:
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String body = map.get("body");
                    clipboard.setPrimaryClip(ClipData.newPlainText("", CommonUtils.isNotBlank(body) ? Html.fromHtml(body).toString() : null));
                    return true;
            }
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
        return super.onContextItemSelected(item);
    }

    private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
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

        @Override
        protected void onPostExecute(String error) {
            mDialog.hide();
            if (CommonUtils.isNotBlank(error)) {
                showCommonAlertDialog("Error: " + error);
            } else {
                setResult();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        //nothing to do here
    }
}
