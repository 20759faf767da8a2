/*
 * Shows a list of items that Pantip3gUtils.getPantipKratooDed fetches for the url and title given
 * in the launching intent, and opens a PantipTopicActivity for a tapped item. LoadDataAsyncTask
 * fetches with screen rotation locked, then setResult builds the adapter on the UI thread. On a
 * configuration change, the fetched list travels through onRetainCustomNonConfigurationInstance
 * and onCreate reuses it without fetching again, while mUrl and mTitle go through the
 * saved-instance bundle. The options menu opens the page under facebook.com in a viewer or fetches
 * again, and a context menu shares an item's title and url.
 */
package com.ao.reader.activity.samgee;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.dto.TopicResponseDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.PantipFacebookListAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipFacebookListActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener {
    private PantipFacebookListAdaptor mAdaptor;
    public List<Map<String, String>> mItemList;
    private String mUrl;
    private String mTitle;
    public TopicResponseDTO mResponseDTO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            setTheme();

            super.onCreate(savedInstanceState);

            setContentView(R.layout.layout_pantip_facebook_list);
            getListView().setOnItemClickListener(this);
            registerForContextMenu(getListView());
            initDrawer();
            // A first launch reads the intent extras; a recreation reads the keys that
            // onSaveInstanceState wrote. If the intent has no extras, the resulting exception is
            // caught below and shown in an alert.
            if (savedInstanceState == null) {
                Bundle extras = getIntent().getExtras();
                mUrl = extras.getString("url");
                mTitle = extras.getString("title");
            } else {
                mUrl = savedInstanceState.getString("mUrl");
                mTitle = savedInstanceState.getString("mTitle");
            }

            // This map is non-null only when the activity is recreated after a configuration
            // change, and it then holds the list under "mItemList", as
            // onRetainCustomNonConfigurationInstance built it.
            Map<String, Object> continuData = (Map<String, Object>) getLastCustomNonConfigurationInstance();
            CommonUtils.debug("I:getLastCustomNonConfigurationInstance: " + continuData);
            if (continuData != null) {
                mItemList = (List<Map<String, String>>) continuData.get("mItemList");
                setResult();
            } else {
                loadData();
            }

            setTitle(mTitle);

            // The ad request is given the raw mUrl as its content URL.
            adRequestContentURL = mUrl;
            initAdView();
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }

    }



    /**
     * The dialog shown here is hidden in LoadDataAsyncTask.onPostExecute, on success or on error.
     */
    private void loadData() {
        initDialog();
        mDialog.show();
        new LoadDataAsyncTask().execute();
    }



    /**
     * Builds a new adapter on the current mItemList every time, so the list shows whatever the
     * last fetch or the retained data set.
     */
    private void setResult() {
        mAdaptor = new PantipFacebookListAdaptor(this, mItemList);
        setListAdapter(mAdaptor);
        setOrientation();
    }



    /**
     * Fetches using mUrl under the "url" key and replaces mItemList with the result. It runs on
     * the background thread, so it does no view work.
     */
    public void listTopic(String u) throws Exception {

        Map<String, String> param = new HashMap<String, String>();
        param.put("url", mUrl);

        mItemList = Pantip3gUtils.getPantipKratooDed(this, param);

    }

    /**
     * position indexes mItemList directly, since the adapter is built on that same list.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Get the URL from the data
        String url = mItemList.get(position).get("url");

        // Open the new topic
        Intent intent = new Intent(this, PantipTopicActivity.class);
        intent.putExtra("url", url);
        this.startActivity(intent);
    }    



    @Override
    public void onDestroy() {

        // Dismissing the dialog, rather than hiding it, removes its window before the activity
        // goes away.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }    

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }
        // Restored in onCreate when savedInstanceState is not null.
        outState.putString("mUrl", mUrl);
        outState.putString("mTitle", mTitle);
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        CommonUtils.debug("I:onRetainCustomNonConfigurationInstance");
        Map<String, Object> continuData = new HashMap<String, Object>();
        // Only the list is retained; the adapter is rebuilt from it by setResult in the next
        // onCreate.
        continuData.put("mItemList", mItemList);
        return continuData;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_pantip_facebook_list, menu);
        mMenu = menu;
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.topic_openweb:
                // mUrl is appended to the facebook.com host as it is. After the break this item
                // falls through to the base class's result.
                Uri u = Uri.parse("https://facebook.com/" + mUrl);
                Intent i = new Intent(Intent.ACTION_VIEW, u);
                startActivity(i);
                break;
            case R.id.topic_refresh:
                loadData();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The string resource id doubles as the menu item id, which onContextItemSelected matches.
        menu.add(0, R.string.menu_share, 0, getString(R.string.menu_share));
        super.onCreateContextMenu(menu, v, menuInfo);
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            // The long-pressed row's position picks its map from mItemList, the same list the
            // adapter shows.
            Map<String, String> curReply = mItemList.get(info.position);
            if (item.getItemId() == R.string.menu_share) {
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                String subject = curReply.get("title");
                String url = curReply.get("url");
                String subjectWithoutUrl = "";
                int urlPos = subject.indexOf("http://");
                if (urlPos != -1) {
                    subjectWithoutUrl = subject.substring(0, urlPos);
                } else {
                    subjectWithoutUrl = subject;
                }
                share.putExtra(android.content.Intent.EXTRA_SUBJECT, subjectWithoutUrl);
                // The body keeps the full title, then the url, then the tag line, each on its own
                // line.
                share.putExtra(android.content.Intent.EXTRA_TEXT, subject + "\n " + url + "\n #pantip \n");
                // A stored share option sends the intent directly; otherwise the user picks a
                // target from a chooser.
                if (CommonUtils.getShareAlwaysOption(this)) {
                    startActivity(share);
                } else {
                    startActivity(Intent.createChooser(share, "Share via..."));
                }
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
        protected String doInBackground(String... titleId) {
            try {
                // Rotation stays locked while the fetch runs, and the finally block unlocks it on
                // success and on error alike.
                lockScreenRotation();
                listTopic(null);
            } catch (Exception e) {
                CommonUtils.error(e);
                return CommonUtils.getErrMessage(e);
            } finally {
                unlockScreenRotation();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errMsg) {

            // On success the adapter is rebuilt here on the UI thread, from the list the
            // background step filled.
            mDialog.hide();
            if (CommonUtils.isNotBlank(errMsg)) {
                showCommonAlertDialog("Error: " + errMsg);
            } else {
                setResult();
            }
        }
    }    
}
