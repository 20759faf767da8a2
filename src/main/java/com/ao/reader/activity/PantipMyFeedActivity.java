/*
 * Shows the user's feed as a paged topic list: LoadDataAsyncTask calls listTopic on a background
 * thread, which fetches a page through Pantip3gUtils.getMyFeedList, and setResult then hands the
 * new list to PantipTopicListAdaptor on the UI thread. Paging is driven by lastIdCurrentPage,
 * where 0 means start from the first page and any other value is the id of the last topic already
 * loaded. On rotation the list, response and cursor are passed through the retained map, so no
 * reload happens. After the activity is recreated from a saved Bundle, only a topic id and a
 * cursor come back, and the list is fetched again. The long-press menu shares a topic or bookmarks
 * it, and a bookmark writes a local audit row before the remote call.
 */
package com.ao.reader.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.dto.CommentDTO;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.dto.TopicResponseDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.PantipDbAdaptor;
import com.ao.reader.util.PantipTopicListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipMyFeedActivity extends BaseListV2Activity implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener {

    /**
     * Never changed in place while shown: listTopic replaces it with a new list on the background
     * thread, and setResult then gives it to the adapter.
     */
    public List<TopicItemDTO> mItemList;
    /**
     * Null until a page loads, and set back to null by refresh; while it is null, the footer
     * button reports that there is no next page.
     */
    public TopicResponseDTO mResponseDTO;
    private PantipTopicListAdaptor mAdaptor;
    private Button loadMoreButton;
    /**
     * Topic id to scroll to once, on the next setResult; 0 means the top, and it is cleared after
     * use.
     */
    private Integer viewSelection;
    /**
     * Id of the topic last opened from the list; onSaveInstanceState prefers it over the first
     * visible row.
     */
    private Integer viewSelectionId;

    /**
     * Updated on every scroll callback and stays -1 until the first one.
     */
    private Integer mFirstVisible = -1;
    /**
     * Paging cursor sent as the "lastIdCurrentPage" request value.
     */
    public Integer lastIdCurrentPage = 0;
    /*------ Bookmark ---------*/
    private TopicItemDTO selectedItemDTO;
    private PantipDbAdaptor mDbHelper;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        mFirstVisible = firstVisibleItem;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState == null) {
            return;
        }
        // Saved as viewSelection so setResult can scroll back to this topic after the activity is
        // recreated.
        if (viewSelectionId != null) {
            outState.putInt("viewSelection", viewSelectionId);
        } else if (CommonUtils.isNotBlank(mItemList) && mItemList.get(mFirstVisible) != null) {
            outState.putInt("viewSelection", mItemList.get(mFirstVisible).getTopicId());
        }
        // With nothing loaded, the cursor is saved as 0 so a restore starts from the first page.
        if (mResponseDTO == null) {
            outState.putInt("lastIdCurrentPage", 0);
            return;
        }
        if (CommonUtils.isBlank(mItemList)) {
            return;
        }
        if (viewSelectionId == null) {
            return;
        }
        // Saves the id of the topic just before the opened one. For ids [10, 20, 30] with 30
        // opened, 20 is saved. When the opened topic is first in the list, nothing is written, and
        // getInt on restore yields 0.
        for (int i = 0; i < mItemList.size(); i++) {
            TopicItemDTO itemDTO = mItemList.get(i);
            if (itemDTO.getTopicId().compareTo(viewSelectionId) == 0) {
                if (i > 0) {
                    outState.putInt("lastIdCurrentPage", mItemList.get(i - 1).getTopicId());
                    return;
                }
                return;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            setTheme();
            super.onCreate(savedInstanceState);
            setContentView(R.layout.layout_pantip_topic_list);

            loadMoreButton = new Button(this);
            loadMoreButton.setText(getString(R.string.nextpage));
            loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
            // A refresh re-enables this button, because onOptionsItemSelected sets it enabled
            // again before loading.
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (null == mResponseDTO) {
                        showCommonAlertDialog(getString(R.string.nonextpage));
                        loadMoreButton.setEnabled(false);
                    } else {
                        loadData();
                    }
                }
            });
            // The button is added as a footer, so it sits at position mItemList.size() in the list
            // view.
            getListView().addFooterView(loadMoreButton);
            getListView().setOnScrollListener(this);
            initAdView();
            initDrawer();

            getListView().setOnItemClickListener(this);
            registerForContextMenu(getListView());

            /*------ SavedInstance ---------*/
            if (savedInstanceState == null) {
                getIntent().getExtras();
            } else {
                // getInt returns 0 for a missing key, so a missing viewSelection makes setResult
                // scroll to the top.
                viewSelection = savedInstanceState.getInt("viewSelection");
                lastIdCurrentPage = savedInstanceState.getInt("lastIdCurrentPage");
            }
            mDbHelper = new PantipDbAdaptor(this);

            /*------ Retain ---------*/
            Map retain = (Map) getLastCustomNonConfigurationInstance();
            CommonUtils.debug("I:getLastCustomNonConfigurationInstance: " + retain);
            // The retained map is present only across a configuration change; the list is reused
            // as it is and no network request is made.
            if (retain != null) {
                mItemList = (List) retain.get("mItemList");
                mResponseDTO = (TopicResponseDTO) retain.get("mResponseDTO");
                lastIdCurrentPage = (Integer) retain.get("lastIdCurrentPage");
                setResult();
            } else {
                loadData();
            }
            setTitle(getString(R.string.pantip_my_feed));
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
    }

    private void loadData() {
        // The dialog shown here is hidden in LoadDataAsyncTask.onPostExecute, on both success and
        // error.
        initDialog();
        mDialog.show();
        new LoadDataAsyncTask().execute();
    }

    private void setResult() {
        // Read before the adapter changes. With 20 topics and the footer at position 20 visible,
        // row 20 is the first new topic after a page is appended, and the last line scrolls it to
        // the top.
        int position = getListView().getLastVisiblePosition();
        if (null == mAdaptor) {
            mAdaptor = new PantipTopicListAdaptor(this, mItemList, R.layout.pantip_topic_list_adapter);
            setListAdapter(mAdaptor);
        } else {
            mAdaptor.setList(mItemList);
            mAdaptor.notifyDataSetChanged();
        }
        setOrientation();
        if (null != viewSelection) {
            // A value of 0 comes from refresh or from a restore with no saved id, and means jump
            // to the first row.
            if (viewSelection.compareTo(0) == 0) {
                getListView().setSelection(0);
                viewSelection = null;
                return;
            }
            // Searches by topic id rather than position; if the id is not in the list, the code
            // falls through to the position-based scroll.
            for (int i = 0; i < mItemList.size(); i++) {
                TopicItemDTO itemDTO = mItemList.get(i);
                if (itemDTO.getTopicId().compareTo(viewSelection) == 0) {
                    getListView().setSelection(i);
                    viewSelection = null;
                    return;
                }
            }
        }
        getListView().setSelectionFromTop(position, 0);
    }

    /**
     * Appends the next page to mItemList and moves the cursor to the last item's topic id. With
     * lastIdCurrentPage 0 the request starts from the first page, in a new list. This runs on the
     * background thread.
     */
    public void listTopic(String pTag) throws Exception {
        // A fresh list is started on the first load, after a refresh, or after a restore, because
        // the cursor is 0 or the list is empty.
        if (CommonUtils.isBlank(mItemList) || lastIdCurrentPage == 0) {
            mItemList = new ArrayList();
        }
        Map<String, String> extraMap = new HashMap<String, String>();
        extraMap.put("lastIdCurrentPage", "" + lastIdCurrentPage);
        // Blocking network call; if it throws, mResponseDTO and the cursor keep their previous
        // values and the error reaches onPostExecute.
        mResponseDTO = Pantip3gUtils.getMyFeedList(this, extraMap);
        // A copy, so the list the adapter shows changes only in setResult, on the UI thread.
        mItemList = new ArrayList(mItemList);
        mItemList.addAll(mResponseDTO.getTopicList());
        if (!mItemList.isEmpty()) {
            // Moves the cursor to the last topic's id, so the next load requests the page after
            // it.
            lastIdCurrentPage = mItemList.get(mItemList.size() - 1).getTopicId();
        }
    }

    /**
     * AsyncTask
     */
    private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            String error = null;
            try {
                // Rotation is locked for the duration of the load and unlocked in finally, even
                // when listTopic throws.
                lockScreenRotation();
                listTopic(null);
            } catch (Exception e) {
                CommonUtils.error(e);
                // A null return means success; onPostExecute uses it to choose between the alert
                // and setResult.
                error = CommonUtils.getErrMessage(e);
            } finally {
                unlockScreenRotation();
            }
            return error;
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CommonUtils.isBlank(mItemList)) {
            return;
        }
        TopicItemDTO itemDTO = mItemList.get(position);
        if (itemDTO == null) {
            return;
        }
        // Remembered for onSaveInstanceState, so returning from the topic can restore the list at
        // this topic.
        viewSelectionId = itemDTO.getTopicId();
        String url = "https://pantip.com/topic/" + itemDTO.getTopicId();
        Intent detailIntent = new Intent(this, PantipTopicActivity.class);
        detailIntent.putExtra("url", url);
        startActivity(detailIntent);

        // Adds the topic id to the adapter's history set and redraws the list.
        mAdaptor.addHistorySet(viewSelectionId);
        mAdaptor.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (mDialog != null) {
            mDialog.dismiss();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }
        super.onDestroy();
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // These keys must match the ones read back in onCreate.
        final Map<String, Object> retain_map = new HashMap<String, Object>();
        retain_map.put("mItemList", mItemList);
        retain_map.put("mResponseDTO", mResponseDTO);
        retain_map.put("lastIdCurrentPage", lastIdCurrentPage);
        return retain_map;
    }

    /**
     * Menu
     **/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pantip_facebook_list, menu);
        mMenu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.topic_refresh:
                // Clears the response, cursor and scroll target, so listTopic starts a new list
                // and setResult scrolls to the top.
                mResponseDTO = null;
                viewSelection = 0;
                lastIdCurrentPage = 0;
                loadMoreButton.setText(getString(R.string.nextpage));
                loadMoreButton.setEnabled(true);
                loadData();
                return true;
            case R.id.topic_openweb:
                Uri webpage = Uri.parse("https://pantip.com/tags");
                Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                startActivity(webIntent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * MENU
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // String resource ids double as menu item ids, and onContextItemSelected matches on them.
        menu.add(0, R.string.menu_share, 0, getString(R.string.menu_share));
        menu.add(0, R.string.menu_bookmark, 0, getString(R.string.menu_bookmark));
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        try {
            AdapterView.AdapterContextMenuInfo adapterinfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            TopicItemDTO itemDTO = mItemList.get(adapterinfo.position);
            // Kept in a field because BookmarkAsyncTask reads the chosen topic later, on its
            // background thread.
            selectedItemDTO = itemDTO;
            switch (item.getItemId()) {
                case R.string.menu_bookmark:
                    initDialog();
                    mDialog.show();
                    new BookmarkAsyncTask().execute();
                    return true;
                case R.string.menu_share:
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    String detailMsg = itemDTO.getDescTopic();
                    String url = "https://pantip.com/topic/" + itemDTO.getTopicId();
                    int indexDescHttp = detailMsg.indexOf("http://");
                    String title = (indexDescHttp != -1) ? detailMsg.substring(0, indexDescHttp) : detailMsg;
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, detailMsg + "\n " + url + "\n #pantip \n");
                    // When the always-share option is set, the send intent starts directly without
                    // a chooser.
                    if (CommonUtils.getShareAlwaysOption(this)) {
                        startActivity(sendIntent);
                    } else {
                        Intent shareIntent = Intent.createChooser(sendIntent, "Share via...");
                        startActivity(shareIntent);
                    }
                    return true;
            }
        } catch (Exception e) {
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
        return super.onContextItemSelected(item);
    }

    /**
     * AsyncTask
     */
    private class BookmarkAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                lockScreenRotation();
                if (null == selectedItemDTO) {
                    throw new Exception("selectedItemDTO is required");
                }
                String url = "/topic/" + selectedItemDTO.getTopicId();
                CommentDTO bookmark = new CommentDTO();
                bookmark.setId(selectedItemDTO.getTopicId());
                bookmark.setTopicId(selectedItemDTO.getTopicId());

                //*********  Audit ***********
                Map audit = new HashMap();
                // The audit row goes to the local database before addBookmark runs, so a failing
                // remote bookmark still leaves this row written.
                audit.put(PantipDbAdaptor.COL_ARRAY[1], "" + selectedItemDTO.getTopicId());
                audit.put(PantipDbAdaptor.COL_ARRAY[2], selectedItemDTO.getDescTopic());
                audit.put(PantipDbAdaptor.COL_ARRAY[3], selectedItemDTO.getAuthor());
                audit.put(PantipDbAdaptor.COL_ARRAY[4], "B");
                url = url.replace("https://pantip.com", "");
                audit.put(PantipDbAdaptor.COL_ARRAY[6], url);
                mDbHelper.openDb();
                mDbHelper.createAudit(audit);
                mDbHelper.closeDb();

                Pantip3gUtils.addBookmark(PantipMyFeedActivity.this, bookmark, true);
            } catch (Exception e) {
                // The error message goes to onPostExecute; finally still unlocks rotation before
                // it does.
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
                // Shown only when doInBackground returned null, meaning both the audit write and
                // addBookmark finished without throwing.
                showCommonAlertDialog("บันทึกข้อมูลเรียบร้อย");
            }
        }
    }
}
