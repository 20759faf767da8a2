/*
 * Shows one remote image in a WebView and lets the user save it or share it. onCreate reads the
 * image URL, title and topic id from the launching intent's extras and loads the image. Both menu
 * actions show the shared progress dialog and start a background task that saves the original
 * image and records its path in fileUrl. The save task then reports that path, while the share
 * task calls sendMail, which looks up the saved file in MediaStore and sends it out with an
 * ACTION_SEND intent.
 */
package com.ao.reader.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;

public class TopicImageViewActivity extends BaseActivity {
    /**
     * Configured in onCreate; every later step relies on the settings made there.
     */
    private WebView mWebView;
    private String topicUrl;
    /**
     * Image address after CommonUtils.getImageUrl; both the page load and the background save use
     * this value.
     */
    private String openUrl;
    private String title;
    /**
     * Written on the background thread by either task and read in onPostExecute and sendMail, so
     * it holds the path from the most recent save.
     */
    private String fileUrl;

    @Override
    public void finish() {
        CommonUtils.debug("I:topicImageViewActivity:finish");
        super.finish();
    }

    @Override
    public void onDestroy() {
        CommonUtils.debug("I:topicImageViewActivity:onDestroy");
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Exception e) {
            CommonUtils.error(e);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Android requires window features to be requested before any content is set, so this
            // must stay ahead of setContentView.
            getWindow().requestFeature(Window.FEATURE_PROGRESS);
            setTheme();
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_topic_image_view);
            mWebView = (WebView) findViewById(R.id.topicImageViewWebView);
            // A theme preference matching that name gets a purple background; every other theme
            // gets dark grey.
            if (CommonUtils.equalsIgnoreCase(CommonUtils.getThemePreference(TopicImageViewActivity.this), "pantip")) {
                mWebView.setBackgroundColor(Color.rgb(60, 57, 99));
            } else {
                mWebView.setBackgroundColor(Color.rgb(48, 48, 48));
            }
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setBuiltInZoomControls(true);
            mWebView.getSettings().setLoadsImagesAutomatically(true);
            mWebView.clearCache(true);
            mWebView.clearHistory();
            mWebView.setWebChromeClient(new WebChromeClient());
            mWebView.setWebViewClient(new WebViewClient());
            mWebView.getSettings().setLoadWithOverviewMode(true);
            mWebView.getSettings().setUseWideViewPort(true);

            Bundle bundle = getIntent().getExtras();
            // Extras are read only when the intent carries no action, so an intent with an action
            // leaves openUrl null and reaches the blank check below.
            if (bundle != null && CommonUtils.isBlank(getIntent().getAction())) {
                this.openUrl = bundle.getString("image");
                this.openUrl = CommonUtils.getImageUrl(this.openUrl);
                this.title = bundle.getString("title");
                this.topicUrl = bundle.getString("url");
                // Caps the title at 80 characters: a 100-character title keeps its first 77 and
                // gains "...", giving exactly 80.
                if (CommonUtils.isNotBlank(this.title) && this.title.length() > 80) {
                    this.title = this.title.substring(0, 80-3) + "...";
                }
            }
            if (CommonUtils.isBlank(this.openUrl)) {
                showCommonAlert("Can't find Image-Url");
                this.finish();
            }
            this.initDialog();
            CommonUtils.debug("I:openUrl: " + this.openUrl);
            mWebView.loadUrl(this.openUrl);
        } catch (OutOfMemoryError e) {
            System.gc();
            CommonUtils.error("OOM:openUrl: " + openUrl);
            showCommonAlert(getString(R.string.error_out_of_memory));
        } catch (Exception e) {
            showCommonAlert(CommonUtils.getErrMessage(e));
        }
    }

    @Override
    public void initDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDialog.setTitle("Saving");
            mDialog.setMessage("Please wait...   ");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_topic_image, menu);
        return true;
    }

    @SuppressLint("InlinedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.topic_image_save:
                // The dialog stays up until the task's onPostExecute hides it.
                initDialog();
                mDialog.show();
                (new SaveDataAsyncTask()).execute();
                return true;
            case R.id.topic_image_share:
                initDialog();
                mDialog.show();
                (new LoadDataAsyncTask()).execute();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the image and reports the outcome; a non-null return value is an error message and
     * null means success.
     */
    private class SaveDataAsyncTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... params) {
            try {
                // Rotation is locked during the save and released in finally, so it is unlocked
                // whether the save succeeds or throws.
                lockScreenRotation();
                ImageUtils imageUtils = new ImageUtils(TopicImageViewActivity.this);
                TopicImageViewActivity.this.fileUrl = imageUtils.saveOriginalImage(TopicImageViewActivity.this.openUrl);
            } catch (Exception e) {
                CommonUtils.error(e);
                return CommonUtils.getErrMessage(e);
            }finally {
                unlockScreenRotation();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            mDialog.hide();
            if (CommonUtils.isNotBlank(result)) {
                showCommonAlert("Error: " + result);
            } else {
                if (CommonUtils.isNotBlank(TopicImageViewActivity.this.fileUrl)) {
                    // Strips every "/mnt" from the shown path, so "/mnt/sdcard/a.jpg" is reported
                    // as "/sdcard/a.jpg".
                    showCommonAlert("Saved : " + TopicImageViewActivity.this.fileUrl.replace("/mnt", ""));
                }
            }
        }

    }

    /**
     * Performs the same save as SaveDataAsyncTask, because sharing needs a local file, then hands
     * over to sendMail instead of reporting the path.
     */
    private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

        protected String doInBackground(String... params) {
            try {
                lockScreenRotation();
                ImageUtils imageUtils = new ImageUtils(TopicImageViewActivity.this);
                TopicImageViewActivity.this.fileUrl = imageUtils.saveOriginalImage(TopicImageViewActivity.this.openUrl);
            } catch (Exception e) {
                CommonUtils.error(e);
                return CommonUtils.getErrMessage(e);
            }finally {
                unlockScreenRotation();
            }
            return null;
        }

        protected void onPostExecute(String result) {
            mDialog.hide();
            if (CommonUtils.isNotBlank(result)) {
                showCommonAlertDialog("Error: " + result);
            } else {
                // Called only on success, so fileUrl has been set by this task's save.
                sendMail();
            }
        }

    }

    @SuppressLint("InlinedApi")
    private void sendMail() {
        try {
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("image/jpg");
            final ContentResolver cr = getContentResolver();
            // Finds the MediaStore row whose file path column equals fileUrl, to get a content URI
            // that other apps can read.
            final Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=?", new String[]{fileUrl}, null);
            // Each matching row overwrites EXTRA_STREAM, so the last match wins; with no match,
            // the message is sent with no attachment.
            while (c.moveToNext()) {
                Uri shareUri;
                int id = c.getInt(c.getColumnIndex(MediaStore.Images.ImageColumns._ID));
                // Builds the item URI from the row id, so id 42 gives the external images URI with
                // "/42" appended.
                shareUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
                CommonUtils.debug("O:shareUri:" + shareUri);
                emailIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
            }
            c.close();
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, TopicImageViewActivity.this.title);
            // The message body is the title, then the image URL, then an optional reference line
            // containing the topic id.
            StringBuilder builder = new StringBuilder();
            builder.append(TopicImageViewActivity.this.title);
            builder.append("\n");
            builder.append(TopicImageViewActivity.this.openUrl);
            if (CommonUtils.isNotBlank(TopicImageViewActivity.this.topicUrl)) {
                builder.append("\n");
                builder.append("[REF : ");
                builder.append("https://pantip.com");
                builder.append("/topic/");
                builder.append(TopicImageViewActivity.this.topicUrl);
                builder.append("]");
            }
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, builder.toString());
            // When the always-share preference is on, the intent is started directly; otherwise
            // the user picks an app from a chooser.
            if (CommonUtils.getShareAlwaysOption(TopicImageViewActivity.this)) {
                startActivity(emailIntent);
            } else {
                startActivity(Intent.createChooser(emailIntent, "Share via..."));
            }
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog("Error: " + CommonUtils.getErrMessage(e));
        }
    }
}
