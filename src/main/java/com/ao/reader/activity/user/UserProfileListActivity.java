/*
 * Shows one user's profile screen: a header with the user's name, id and avatar above a fixed
 * four-row menu. onCreate reads the name and id from the launching intent or from saved state,
 * then loadData shows a progress dialog and runs LoadDataAsyncTask. That task builds the rows and
 * fetches the user's info for an image URL on a background thread, and its onPostExecute binds the
 * rows and starts the avatar load through setResult. Clicks are routed by comparing each row's
 * title with the same literal labels used to build the list, so the two sets must stay identical.
 */
package com.ao.reader.activity.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.activity.SendMessageActivity;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.activity.samgee.PantipMyCommentListActivty;
import com.ao.reader.activity.samgee.PantipMykratooListActivty;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.ImageUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.SourceListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileListActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener
{
    /**
     * Backs the list adapter; each map holds "title", "url" and "description", it is rebuilt by
     * listItem and indexed by click position in onItemClick.
     */
    private List<Map<String, String>> mItemList;

    private SourceListAdaptor mAdaptor = null;

    private ImageView mUserImage;
    private TextView mUsernameText;
    private String mUserName;
    private String mTitle;
    private Long mUserId;
    /**
     * Filled by listItem from the "image" entry of the user info and saved across recreation.
     */
    private String mImageUrl;

    /**
     * Created in onCreate and used by setResult to fetch the avatar.
     */
    private ImageUtils imageUtils = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // The theme is applied before super.onCreate and setContentView so the inflated views
            // pick it up.
            setTheme();
            super.onCreate(savedInstanceState);
            setContentView(R.layout.user_profile_list_layout);

            this.getListView().setOnItemClickListener(this);

            imageUtils = new ImageUtils(UserProfileListActivity.this);

            // A first launch reads the "userName" and "userId" extras; recreation restores the
            // keys written by onSaveInstanceState, and only this branch restores mImageUrl.
            if (savedInstanceState == null)
            {
                Bundle extras = getIntent().getExtras();
                mUserName = extras.getString("userName");
                mUserId = extras.getLong("userId");
            }
            else
            {
                mUserName = savedInstanceState.getString("mUserName");
                mUserId = savedInstanceState.getLong("mUserId");
                mImageUrl = savedInstanceState.getString("mImageUrl");
            }

            mUserImage = (ImageView) findViewById(R.id.user_profile_list_image);
            mUsernameText = (TextView) findViewById(R.id.user_profile_list_username);
            mUsernameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(UserProfileListActivity.this));
            // The name is shown with the id on a second line, so name "abc" and id 42 display as
            // "abc" then "42".
            mUsernameText.setText(mUserName + "\n" + mUserId);

            // Loading is asynchronous, so the list stays empty until the task finishes.
            loadData();
            setTitle(mUserName);
        }
        catch (Exception e)
        {
            // Any setup exception is shown as an alert instead of ending the activity.
            showCommonAlertDialog(CommonUtils.getErrMessage(e));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        if (outState == null)
            return;

        // These keys must match the ones read back in onCreate.
        outState.putLong("mUserId", mUserId);
        outState.putString("mUserName", mUserName);
        outState.putString("mImageUrl", mImageUrl);
    }

    /**
     * Runs on the background thread; any exception propagates to doInBackground, which turns it
     * into the error message. If the user info comes back null, the rows are kept and mImageUrl
     * keeps its previous value.
     */
    private void listItem() throws Exception
    {
        mItemList = new ArrayList<Map<String, String>>();

        // These labels also act as keys in onItemClick.
        addItem("\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e17\u0e35\u0e48\u0e15\u0e31\u0e49\u0e07", "", 0, "");
        addItem("\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e17\u0e35\u0e48\u0e15\u0e2d\u0e1a", "", 0, "");
        addItem("\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e42\u0e1b\u0e23\u0e14", "", 0, "");
        addItem("\u0e2a\u0e48\u0e07\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21", "", 0, "");

        Map<String, String> userMap = Pantip3gUtils.getUserInfo(getApplicationContext(), mUserId);
        if (userMap == null)
            return;

        mImageUrl = userMap.get("image");
    }

    private void loadData()
    {
        initDialog();
        mDialog.show();
        new LoadDataAsyncTask().execute();
    }

    /**
     * countUnread is accepted but not stored; mItemList must already exist when this is called.
     */
    public void addItem(String title, String url, int countUnread, String description)
    {
        Map<String, String> item = new HashMap<String, String>();
        item.put("title", title);
        item.put("url", url);
        item.put("description", description);

        mItemList.add(item);
    }

    /**
     * Returns null on success or the error text, which onPostExecute reads.
     */
    private class LoadDataAsyncTask extends AsyncTask<String, Void, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                // Rotation is locked while loading, and the finally block unlocks it even when
                // listItem throws.
                lockScreenRotation();
                listItem();
            }
            catch (Exception e)
            {
                return CommonUtils.getErrMessage(e);
            }
            finally
            {
                unlockScreenRotation();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String errorMsg)
        {
            // The dialog is hidden for both outcomes.
            mDialog.hide();

            // A null or blank message means success.
            if (CommonUtils.isNotBlank(errorMsg))
            {
                showCommonAlertDialog("Error: " + errorMsg);
            }
            else
            {
                setResult();
            }
        }

    }

    private void setResult()
    {
        // Only "title" and "description" are bound into the row layout; "url" is not shown.
        String[] from = new String[]
                {
                        "title", "description"
                };
        int[] to = new int[]{
                R.id.cafeTitle, R.id.cafeDesc
        };

        mAdaptor = new SourceListAdaptor(this, mItemList, R.layout.source_rows, from, to);

        this.setListAdapter(mAdaptor);

        setOrientation();

        // The avatar is loaded only when an image URL is present. The bitmap returned directly is
        // set at once, and the callback sets the one delivered later.
        if (CommonUtils.isNotBlank(mImageUrl))
        {
            Bitmap bit = imageUtils.asyncLoading(mImageUrl, new ImageUtils.ImageCallback()
            {
                @Override
                public void imageLoaded(Bitmap imageDrawable, String imageUrl)
                {
                    mUserImage.setImageBitmap(imageDrawable);
                }
            });

            mUserImage.setImageBitmap(bit);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id)
    {
        Intent intent = null;
        // The position indexes mItemList in the same order the adapter shows it.
        String title = mItemList.get(position).get("title");

        if (CommonUtils.equals(title, "\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e17\u0e35\u0e48\u0e15\u0e31\u0e49\u0e07"))
        {
            // The topic list screen gets its endpoint path, the label with the user name in
            // parentheses as its title, and the user id under "CAFE_USER".
            intent = new Intent(this, PantipMykratooListActivty.class);
            intent.putExtra("url", "/profile/me/ajax_my_topic");
            intent.putExtra("title", "\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e17\u0e35\u0e48\u0e15\u0e31\u0e49\u0e07 (" + mUserName + ")");
            intent.putExtra("CAFE_USER", mUserId);
        }
        else if (CommonUtils.equals(title, "\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e17\u0e35\u0e48\u0e15\u0e2d\u0e1a"))
        {
            // The second and third rows both open the comment list screen and differ only in path
            // and title.
            intent = new Intent(this, PantipMyCommentListActivty.class);
            intent.putExtra("url", "/profile/me/ajax_my_comment");
            intent.putExtra("title", "\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e17\u0e35\u0e48\u0e15\u0e2d\u0e1a (" + mUserName + ")");
            intent.putExtra("CAFE_USER", mUserId);
        }
        else if (CommonUtils.equals(title, "\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e42\u0e1b\u0e23\u0e14"))
        {
            intent = new Intent(this, PantipMyCommentListActivty.class);
            intent.putExtra("url", "/profile/me/ajax_my_bookmarks");
            intent.putExtra("title", "\u0e01\u0e23\u0e30\u0e17\u0e39\u0e49\u0e42\u0e1b\u0e23\u0e14 (" + mUserName + ")");
            intent.putExtra("CAFE_USER", mUserId);
        }
        else if (CommonUtils.equals(title, "\u0e2a\u0e48\u0e07\u0e02\u0e49\u0e2d\u0e04\u0e27\u0e32\u0e21"))
        {
            // The message screen is addressed by user name, not by id.
            intent = new Intent(this, SendMessageActivity.class);
            intent.putExtra("sendTo", mUserName);
        }

        // intent stays null when the title matches no label, so such a click does nothing.
        if (intent != null)
            this.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Log.d("T", "O|onMenuItemSelected|" + item.getItemId());
        switch (item.getItemId())
        {
            case R.id.topic_openweb:
            {
                // Builds the profile page address from the user id and hands it to any app that
                // can view it.
                Uri uri = Uri.parse("https://pantip.com/profile/" + mUserId);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_user_profile_list, menu);
        // Keeps the menu in the base class field mMenu.
        this.mMenu = menu;
        return true;
    }

}
