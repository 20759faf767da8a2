/*
 * Lists a user's comments page by page (request type "comment"), reusing the list screen, paging
 * fields and reload flow of PantipMykratooListActivty. listTopic chooses whose list to load from
 * mUserId, builds the request parameters and appends each fetched page to a fresh copy of
 * mItemList. The context menu appears only when mUrl is the bookmarks endpoint. Choosing its
 * history_delete item runs BookmarkAsyncTask, which calls addBookmark with false for that topic
 * and then reloads the list.
 */
package com.ao.reader.activity.samgee;

import android.os.AsyncTask;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.dto.CommentDTO;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PantipMyCommentListActivty extends PantipMykratooListActivty {
    

    @Override
    public void listTopic(String u) throws Exception {
        String usrId = "";
        CommonUtils.debug("I:listTopic: " + u);
        // A null or zero mUserId loads the signed-in user's own profile id; any other value is
        // used as is, so 123 becomes "123".
        if (mUserId == null) {
            // Get my id
            usrId = Pantip3gUtils.getUserProfileId(this);
        } else if (mUserId.longValue() != 0L) {
            // Get friend's id
            usrId = mUserId.toString();
        } else {
            // Get my id
            usrId = Pantip3gUtils.getUserProfileId(this);
        }
        CommonUtils.debug("I:listTopic: " + usrId);
        // Setup default parameters
        Map<String, String> params = new HashMap<String, String>();
        // Both keys carry the current time in milliseconds, so no two requests carry the same
        // parameters.
        params.put("_", "" + System.currentTimeMillis());
        params.put("t", "" + System.currentTimeMillis());
        params.put("mid", usrId);
        params.put("type", "comment");
        params.put("p", "1");
        // Check next page
        if (mResponseDTO != null) {
            currentPage++;
            // Set current page
            params.put("p", "" + currentPage);
            if (maxPage != null && Integer.parseInt(maxPage) < currentPage) {
                throw new Exception(getString(R.string.nonextpage));
            } else if (currentPage > 1) {
                params.put("ftid", mResponseDTO.getFirstId());
                params.put("ltid", mResponseDTO.getLastId());
                params.put("ltpage", "" + (currentPage - 1));
            }
        }
        // Get response
        mResponseDTO = Pantip3gUtils.getMyKratooList(this, u, params);
        // If no topics
        if (mResponseDTO == null) {
            return;
        }
        // Page 1 starts a new list, so a reload drops the rows of earlier pages.
        if (currentPage == 1) {
            mItemList = new ArrayList<>();
        }
        // Get page count
        if (mResponseDTO.getMaxShow() != null) {
            // The page count is kept as a string and parsed again on the next call's bound check.
            maxPage = mResponseDTO.getMaxShow().toString();
        }
        // A copy, so the list the adapter shows changes only in setResult, on the UI thread.
        mItemList = new ArrayList<>(mItemList);
        mItemList.addAll(mResponseDTO.getTopicList());
    }
    
    // Delete bookmark

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only the bookmarks list inflates a menu; for any other mUrl, a long press adds no items.
        if (CommonUtils.equals(mUrl, "/profile/me/ajax_my_bookmarks")) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.history_item, menu);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Other items return false here and are not passed to the base class.
        if (item.getItemId() != R.id.history_delete) {
            return false;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The rows here are TopicItemDTO objects, indexed by the long-pressed position.
        TopicItemDTO topic = mItemList.get(info.position);
        CommonUtils.debug("I:deleteBookmark: " + topic.getTopicId());
        initDialog();
        mDialog.show();
        new BookmarkAsyncTask().execute(topic.getTopicId());
        return true;
    }


    private class BookmarkAsyncTask extends AsyncTask<Integer, Void, String> {
        @Override
        protected String doInBackground(Integer... topicId) {
            try {
                lockScreenRotation();
                // The same number is set as both the comment id and the topic id of the DTO passed
                // to addBookmark.
                int topicNo = topicId[0];
                CommentDTO comment = new CommentDTO();
                comment.setId(topicNo);
                comment.setTopicId(topicNo);
                Pantip3gUtils.addBookmark(PantipMyCommentListActivty.this, comment, false);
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
            // Hides the dialog shown in onContextItemSelected. On success it shows the
            // confirmation alert and then fetches the list again.
            mDialog.hide();
            if (CommonUtils.isNotBlank(errMsg)) {
                showCommonAlertDialog("Error: " + errMsg);
            } else {
                showCommonAlertDialog("บันทึกข้อมูลเรียบร้อย");
                // Refresh
                reloadData();                
            }
        }    
    }
}
