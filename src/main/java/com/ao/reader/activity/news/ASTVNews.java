/*
 * Shows one article as a list. On a fresh start it reads the article fields from the intent
 * extras, shows a progress dialog and runs LoadDataAsyncTask. That task calls listItem off the
 * main thread, which resolves the article URL's redirect and fetches its content through
 * RSSUtils.getMgrOnline. onPostExecute then calls setResult to bind mItemList to a TopicAdaptor.
 * If nothing usable was parsed, setResult opens the resolved URL in a browser and finishes. Across
 * configuration changes every field travels in the map from
 * onRetainCustomNonConfigurationInstance, so a non-empty list is shown again without a reload.
 */
package com.ao.reader.activity.news;

import android.app.Dialog;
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

import org.jsoup.Connection;
import org.jsoup.Jsoup;

public class ASTVNews extends BaseListV2Activity implements AdapterView.OnItemClickListener {

    /**
     * Dialog id that onCreateDialog answers by building the dialog and starting a load.
     */
    static final int DIALOG_LOADDATA = 0;

    protected String mTitle;
    private String mUrl;
    protected String mImage;
    protected String mPubDate;
    private String mRssUrl;
    private String mainTitle;
    /**
     * URL that listItem actually fetched: the redirect target if the server sent one, otherwise
     * mUrl.
     */
    private String newUrl;
    /**
     * Set by listItem. It is false when the fetched contents or the article body are blank, and
     * setResult then falls back to the browser.
     */
    protected boolean hasContent;

    /**
     * The article entry comes first, followed by one entry per extra image, in the order the
     * adapter shows them.
     */
    protected List<Map<String, String>> mItemList;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the dialog here keeps it from outliving the activity window it is attached
        // to.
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

        @SuppressWarnings("unchecked")
        Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
        // A null map means a fresh launch rather than a recreation after a configuration change.
        if (data == null) {
            Bundle extras = getIntent().getExtras();
            // Requires the launching intent to carry these extras, as ASTVNewsList.onItemClick
            // supplies them.
            mRssUrl = extras.getString("rssurl");
            mUrl = extras.getString("url");
            mTitle = extras.getString("title");
            mImage = extras.getString("image");
            mPubDate = extras.getString("pubDate");
            mainTitle = extras.getString("mainTitle");

            initDialog();
            mDialog.show();
            new LoadDataAsyncTask().execute();
        } else {
            mainTitle = (String) data.get("mainTitle");
            mRssUrl = (String) data.get("mRssUrl");
            mUrl = (String) data.get("mUrl");
            mTitle = (String) data.get("title");
            mImage = (String) data.get("image");
            mPubDate = (String) data.get("pubDate");
            mItemList = (List<Map<String, String>>) data.get("mItemList");
            newUrl = (String) data.get("newUrl");
            // The retained map always stores this flag as a boxed Boolean, so unboxing finds a
            // value.
            hasContent = (Boolean) data.get("hasContent");
            // An empty or missing list means the previous load had not finished, so the content is
            // fetched again.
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
        // Keys must match the ones read back in onCreate; note that "title", "image" and "pubDate"
        // differ from the field names.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("mainTitle", mainTitle);
        data.put("mRssUrl", mRssUrl);
        data.put("mUrl", mUrl);
        data.put("title", mTitle);
        data.put("image", mImage);
        data.put("pubDate", mPubDate);
        data.put("mItemList", mItemList);
        data.put("newUrl", newUrl);
        data.put("hasContent", hasContent);
        return data;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Log.d("O", "I|onCreateDialog|" + id);
        switch (id) {
            case DIALOG_LOADDATA:
                initDialog();
                // Creating this dialog also starts a fetch, so showing it by id both displays
                // progress and loads the data.
                new LoadDataAsyncTask().execute();
                return mDialog;
            default:
                break;
        }
        return null;
    }

    private void setResult() {
        // Each key of an item map is shown in the view at the same index of the "to" array.
        String[] from = new String[]{"header", "body", "image", "owner", "createTime"};
        int[] to = new int[]{R.id.topicHeader, R.id.topicBody, R.id.topicImage, R.id.topicOwner, R.id.topicCreateTime};

        TopicAdaptor adaptor = new TopicAdaptor(this, mItemList, R.layout.thairath_detail_rows, from, to);
        getListView().setAdapter(adaptor);

        setOrientation();
        // Relies on listItem having run, which sets both hasContent and a non-null newUrl.
        if (!hasContent) {
            // No parsed content: open the article in the browser instead
            String url = newUrl.replace("https://mgronline.com", "https://m.mgronline.com");
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(webIntent);
            finish();
        }
    }

    /**
     * Runs on the background thread and replaces mItemList and newUrl. Network failures propagate
     * to LoadDataAsyncTask, which turns them into an error message.
     */
    public void listItem(String url) throws Exception {
        CommonUtils.debug("I:listItem: " + url);
        mItemList = new ArrayList<>();
        Connection conn = Jsoup.connect(url);
        // Timeout of 60 seconds, given in milliseconds.
        conn.timeout(60000);
        conn.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/76.0.3809.132 Safari/537.36");
        conn.method(Connection.Method.GET);
        // Redirects are not followed, so execute returns the redirect response itself and its
        // Location header can be read.
        conn.followRedirects(false);
        Connection.Response rsp = conn.execute();
        newUrl = rsp.header("Location");
        CommonUtils.debug("O:redirect: " + newUrl);
        // If the header is missing under "Location", a second lookup with the lowercase name is
        // tried.
        if (CommonUtils.isBlank(newUrl)) {
            CommonUtils.error("O:redirect:Location " + newUrl);
            newUrl = rsp.header("location");
            CommonUtils.debug("O:redirect: " + newUrl);
        }
        // No redirect at all: fall back to fetching the URL the list supplied.
        if (CommonUtils.isBlank(newUrl)) {
            newUrl = url;
        }
        List<String> contents = RSSUtils.getMgrOnline(newUrl);
        if (CommonUtils.isBlank(contents)) {
            hasContent = false;
            return;
        }
        hasContent = true;
        Map<String, String> item = new HashMap<String, String>();
        item.put("header", mTitle);
        // The image passed in from the list wins. Otherwise the first image is used only when
        // contents has more than one element, since a single element is just the body.
        if (CommonUtils.isNotBlank(mImage)) {
            item.put("image", mImage);
        } else if (contents.size() > 1) {
            item.put("image", contents.get(0));
        }
        item.put("createTime", mPubDate);
        // The last entry holds the article body, the others are image URLs
        String body = contents.get(contents.size() - 1);
        // Puts a line break after each image-class element and turns the 1×5 blank image into two
        // breaks, so the rendered body gets visible spacing.
        body = body.replace("class=\"Image\">", "class=\"Image\"><br>");
        body = body.replace("<img src=\"/images/blank.gif\" width=\"1\" height=\"5\" border=\"0\">", "<br><br>");
        item.put("body", body);
        // A blank body still produces a list entry, but setResult will open the browser instead of
        // showing it.
        if (CommonUtils.isBlank(body)) {
            hasContent = false;
        }
        item.put("createTime", mPubDate);
        mItemList.add(item);
        // Every element except the last becomes its own numbered image entry. For example, with 3
        // contents the body is index 2, and indexes 0 and 1 become entries numbered 1 and 2. Index
        // 0 can therefore also be the header image.
        for (int i = 0; i < contents.size() - 1; i++) {
            item = new HashMap<String, String>();
            item.put("header", "รูปที่ : " + (i + 1));
            item.put("body", "");
            item.put("image", contents.get(i));
            mItemList.add(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_news_detail, menu);
        mMenu = menu;
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d("T", "O|onMenuItemSelected|" + item.getItemId());
        switch (item.getItemId()) {
            // Refresh reloads the article; share sends title and link as text; open-web shows
            // mUrl, the URL before any redirect.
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
            // Subject has the form "[section] article title", using the list's title as the
            // section.
            i.putExtra(Intent.EXTRA_SUBJECT, "[" + mainTitle + "] " + mTitle);
            i.putExtra(Intent.EXTRA_TEXT, mTitle + "\n" + mUrl + "\n\n#manageronlines");
            // When the share-always option is set, the intent starts directly; otherwise the user
            // picks a target from a chooser.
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
        // The string resource id doubles as the menu item id, which is what onContextItemSelected
        // switches on.
        menu.add(0, R.string.context_copy, 0, getString(R.string.context_copy));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The menu position indexes mItemList directly because the adapter was built from that
            // same list.
            Map<String, String> map = mItemList.get(info.position);
            switch (item.getItemId()) {
                case R.string.context_copy:
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    String body = map.get("body");
                    // Html.fromHtml strips the markup. Image entries have an empty body, so the
                    // clip text is null for them.
                    clipboard.setPrimaryClip(ClipData.newPlainText("", CommonUtils.isNotBlank(body) ? Html.fromHtml(body).toString() : null));
                    return true;
            }
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns an error message on failure and null on success; onPostExecute uses that to choose
     * between an alert and setResult.
     */
    private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                // Rotation is locked for the fetch and unlocked in finally, whether or not it
                // fails.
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
            // hide rather than dismiss keeps the dialog for later refreshes; onDestroy dismisses
            // it.
            mDialog.hide();
            if (CommonUtils.isNotBlank(error)) {
                // On failure the alert is shown and the previous list, if any, stays on screen.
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
