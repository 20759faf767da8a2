/*
 * Lists topics of the signed-in user, or of the user given by mUserId, inheriting the screen,
 * paging fields and loading flow of PantipTopicListActivity and overriding only the fetch, the
 * options menu and the group action. listTopic requests type "topic" for that user id and pages
 * with the previous response's first and last ids. Each page is appended to a new copy of
 * mItemList, so the list the adapter shows changes only when setResult runs. showGroupDialog
 * reloads the list instead of showing a dialog.
 */
package com.ao.reader.activity.samgee;

import android.view.Menu;
import android.view.MenuInflater;

import com.ao.reader.R;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PantipMykratooListActivty extends PantipTopicListActivity {

    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // Replaces the parent's menu with the menu_mykratoo_list items.
        inflater.inflate(R.menu.menu_mykratoo_list, menu);
        mMenu = menu;
        return true;
    }
    

    @Override
    public void listTopic(String u) throws Exception {
        String usrId = "";
        CommonUtils.debug("I:listTopic: " + u);
        // A null or zero mUserId loads the signed-in user's own id; any other value is used as
        // that user's id.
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
        // Only "_" carries a timestamp here, which makes each request's parameters distinct.
        params.put("_", "" + System.currentTimeMillis());
        params.put("mid", usrId);
        params.put("type", "topic");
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
        // Page 1 resets the list, so reloadData shows fresh rows instead of appending them.
        if (currentPage == 1) {
            mItemList = new ArrayList<>();
        }
        // Get page count
        if (mResponseDTO.getMaxShow() != null) {
            maxPage = mResponseDTO.getMaxShow().toString();
        }
        // A copy, so the list the adapter shows changes only in setResult, on the UI thread.
        mItemList = new ArrayList<>(mItemList);
        mItemList.addAll(mResponseDTO.getTopicList());
    }

    @Override
    public void showGroupDialog() throws Exception {
        // The group action just fetches the list again through the parent's reload path.
        reloadData();        
    }    
}
