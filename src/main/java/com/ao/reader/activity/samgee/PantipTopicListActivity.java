/*
 * Shows a paged list of forum topics for a URL passed in the intent and lets the user open a
 * topic, jump to a tag, filter by sub-group or topic type, or prepend trending topics. Loads run
 * in an AsyncTask: listTopic or listTopicTrend builds the new list on a worker thread, then
 * setResult binds it to the adapter and restores the scroll position on the UI thread.
 * mResponseDTO and currentPage carry the paging anchor between loads, and reloadData resets them
 * so the next load starts again at page 1. Across a configuration change the list and response are
 * handed over through the retained map; after a process restart, paging fields are rebuilt from
 * the saved Bundle.
 */
package com.ao.reader.activity.samgee;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;

import com.ao.reader.R;
import com.ao.reader.activity.PantipHistoryListActivity;
import com.ao.reader.activity.PantipInboxListActivity;
import com.ao.reader.activity.PantipMemberSetting;
import com.ao.reader.activity.TopicCreateActivity;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.dto.TagDTO;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.dto.TopicResponseDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.DateUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.PantipDbAdaptor;
import com.ao.reader.util.PantipTopicListAdaptor;
import com.ao.reader.util.TagUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipTopicListActivity extends BaseListV2Activity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	/**
	 * Footer button that fetches the next page, or gets disabled once no response is held to page
	 * from.
	 */
	private Button loadMoreButton;
	private PantipDbAdaptor mDbHelper;
	/**
	 * Response of the most recent page load. A non-null value means the next load advances the
	 * page and uses its last topic id as next_id; null means the next load requests currentPage as
	 * is.
	 */
	public TopicResponseDTO mResponseDTO;

	public List<TopicItemDTO> mItemList;
	/**
	 * Pending scroll target that setResult consumes once and then clears. 0 means scroll to the
	 * top; any other value is a topic id to scroll to.
	 */
	private Integer viewSelection;
	/**
	 * Id of the topic last opened from this list. onSaveInstanceState uses it to save the scroll
	 * target and the paging anchor.
	 */
	private Integer viewSelectionId;
	private String mSubGroupTitle;
	public Long mUserId;
	public String mUrl;
	/**
	 * Topic type filter sent as topic_type. "0" matches the first entry of showTypeDialog and
	 * sends no filter.
	 */
	private String mType = Integer.valueOf(0).toString();
	private String mTitle;
	/**
	 * First visible row, kept current by onScroll and read when saving state.
	 */
	private Integer mFirstVisible = -1;
	public Integer currentPage = Integer.valueOf(1);
	public Integer lastIdCurrentPage = Integer.valueOf(0);
	public String maxPage;

	private PantipTopicListAdaptor pantipTopicListAdaptor;


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Menu item ids are indexes into the pressed topic's tag list, which is how
		// onContextItemSelected finds the chosen tag.
		int position = ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
		menu.clearHeader();
		menu.clear();
	    TopicItemDTO parent = mItemList.get(position);
	    menu.setHeaderTitle("Go to Tag");
	    for(int i=0;i<parent.getTagList().size();i++) {
	      menu.add(0, i, 0, parent.getTagList().get(i).getTagName());
	    }
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		AdapterView.AdapterContextMenuInfo aInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		TopicItemDTO parent = mItemList.get(aInfo.position);
		// The item id is the tag index that onCreateContextMenu assigned.
		TagDTO child = parent.getTagList().get(item.getItemId());

	    // Records the visit in the tag audit table. A failure only shows an alert; navigation to
	    // the tag still goes ahead.
	    try {
	      Map<String,String> rowValues = new HashMap<String,String>();
	      rowValues.put(PantipDbAdaptor.COL_ARRAY[1], child.getTagName());
	      rowValues.put(PantipDbAdaptor.COL_ARRAY[2], "/tag/"+child.getTagUrl());
	      rowValues.put(PantipDbAdaptor.COL_ARRAY[3], null);
	      rowValues.put(PantipDbAdaptor.COL_ARRAY[4], "T");
	      rowValues.put(PantipDbAdaptor.COL_ARRAY[6], "/tag/"+child.getTagUrl());
	      mDbHelper.openDb();
	      mDbHelper.createTagAudit(rowValues);
	      mDbHelper.closeDb();
	    } catch(Exception ex) {
	      showCommonAlertDialog(CommonUtils.getErrMessage(ex));
	    }

		// Opens the tag in a new instance of this activity and closes this one, so the back stack
		// does not grow with each tag jump.
		Intent intent = new Intent(this, PantipTopicListActivity.class);
		intent.putExtra("url", "https://pantip.com/tag/"+child.getTagUrl());
		intent.putExtra("title", child.getTagName());
		startActivity(intent);
		finish();
		return super.onContextItemSelected(item);
	}

	// Creates the menu items
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_topic_list, menu);
		mMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {
		try {

			if (menu.getItemId() == R.id.topicList_openweb) {
				Uri uri = Uri.parse(mUrl);
				CommonUtils.debug(uri.getHost());
				CommonUtils.debug(uri.getPort());
				CommonUtils.debug(uri.getScheme());
				CommonUtils.debug(uri.getPath());
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
				return true;
			} else if (menu.getItemId() == R.id.topicList_createTopic) {
				// Creating a topic needs a login. Without one, the member settings screen opens
				// instead; its result only reaches onActivityResult, which logs it.
				if(!CommonUtils.isLogin(this)) {
				    Intent intent2 = new Intent(this, PantipMemberSetting.class);
				    startActivityForResult(intent2, 8000);
					return true;
				}
			    Intent intent = new Intent(this, TopicCreateActivity.class);
			    intent.putExtra("url", mUrl);
			    intent.putExtra("title", mTitle);
			    startActivity(intent);
			    return true;
			} else if (menu.getItemId() == R.id.topicList_mypantip) {
				Intent intent = new Intent(this, PantipHistoryListActivity.class);
			    startActivity(intent);
			    return true;
			} else if (menu.getItemId() == R.id.topicList_trend) {
                loadTrend();
    			return true;
			} else if (menu.getItemId() == R.id.topicList_group) {
                showGroupDialog();
    			return true;
			} else if(menu.getItemId() == R.id.topicList_type) {
			    showTypeDialog();
			    return true;
			} else if(menu.getItemId() == R.id.topicList_refresh) {
			    reloadData();
			    return true;
			}
			return super.onOptionsItemSelected(menu);
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
			return false;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setTheme();
			super.onCreate(savedInstanceState);
        	setContentView(R.layout.layout_pantip_topic_list);
            getListView().setOnItemClickListener(this);
        	loadMoreButton = new Button(PantipTopicListActivity.this);
        	loadMoreButton.setText(getString(R.string.nextpage));
           	loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(PantipTopicListActivity.this));
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg) {
                	// With no held response there is no next_id to page from, so the button
                	// reports that there is no next page and stays disabled until reloadData turns
                	// it on again.
                	if(mResponseDTO == null) {
                		showCommonAlertDialog(getString(R.string.nonextpage));
                		loadMoreButton.setEnabled(false);
                		return;
                	}
                	loadData();
                }
            });
            getListView().addFooterView(loadMoreButton);
    		getListView().setOnScrollListener(this);
            registerForContextMenu(getListView());
            // A fresh launch reads the intent extras. A recreated activity reads its saved state,
            // including the paging anchor that listTopic uses when no list is retained.
            if(savedInstanceState == null) {
	        	Bundle extras = getIntent().getExtras();
	            mUrl = extras.getString("url");
	            mTitle = extras.getString("title");
                // getLong returns 0 when the extra is absent.
                mUserId = extras.getLong("CAFE_USER");
            } else {
                mUserId = savedInstanceState.getLong("mUserId");
                mUrl = savedInstanceState.getString("mUrl");
                mTitle = savedInstanceState.getString("mTitle");
                // getInt returns 0 when a key was never saved. For viewSelection that means scroll
                // to top; for lastIdCurrentPage it means the normal paging branch in listTopic.
                viewSelection = savedInstanceState.getInt("viewSelection");
                currentPage = savedInstanceState.getInt("currentPage");
                lastIdCurrentPage = savedInstanceState.getInt("lastIdCurrentPage");
                mSubGroupTitle = savedInstanceState.getString("mSubGroupTitle");
                mType = savedInstanceState.getString("mType");
                maxPage = savedInstanceState.getString("maxPage");
            }

            @SuppressWarnings("unchecked")
			Map<String,Object> extra = (Map<String, Object>) getLastCustomNonConfigurationInstance();
            // Retained data from a configuration change takes priority. When a list is present,
            // the next branch only redisplays it, and its response anchors the next page.
            if(extra != null) {
            	mItemList = (List<TopicItemDTO>) extra.get("mItemList");
            	mResponseDTO = (TopicResponseDTO) extra.get("mResponseDTO");
            	// A retained list already holds the pages that were loaded, so the restored anchor
            	// is cleared and listTopic pages on from mResponseDTO.
            	lastIdCurrentPage = 0;
            }
            // When the sub-group preference is on and no sub-group is chosen yet, nothing loads
            // until the user picks one in the dialog, which then calls reloadData.
            if(CommonUtils.getSubGroupPreference(this).equals("Y") && CommonUtils.isBlank(mSubGroupTitle)) {
                showGroupDialog();
            } else if(CommonUtils.isNotBlank(mItemList)) {
            	setResult();
            } else {
            	loadData();
            }
            if(CommonUtils.isNotBlank(mSubGroupTitle)) {
            	setTitle(mTitle+"/"+mSubGroupTitle);
            } else {
            	setTitle(mTitle);
            }
			new CheckNotificationAsyncTask().execute();
			mDbHelper = new PantipDbAdaptor(this);
			initDrawer();
		    adRequestContentURL = mUrl;
		    initAdView();
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
	}

	private void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

    private void setResult() {
		// The last visible row is read before the adapter changes, so the list can return to the
		// same spot when no explicit selection is pending.
		int position = getListView().getLastVisiblePosition();
		if (pantipTopicListAdaptor == null) {
			// The first bind creates and attaches the adapter. Later binds swap the list into the
			// same adapter so the ListView keeps its scroll state.
			pantipTopicListAdaptor = new PantipTopicListAdaptor(this, mItemList, R.layout.pantip_topic_list_adapter);
			getListView().setAdapter(pantipTopicListAdaptor);
		} else {
			pantipTopicListAdaptor.setList(mItemList);
			pantipTopicListAdaptor.notifyDataSetChanged();
		}
		setOrientation();
		if (CommonUtils.isBlank(mItemList)) {
			return;
		}
		if (viewSelection != null) {
			if (viewSelection.compareTo(0) == 0) {
				getListView().setSelection(0);
				viewSelection = null;
				return;
			} else {
				// Searches for the saved topic id. If it is not in the list, viewSelection stays
				// set and the list falls back to the last visible position.
				for (int i = 0; i < mItemList.size(); i++) {
					if (mItemList.get(i).getTopicId().compareTo(viewSelection) == 0) {
						getListView().setSelection(i);
						viewSelection = null;
						return;
					}
				}
			}
		}
		getListView().setSelectionFromTop(position, 0);
	}


	public void listTopic(String url) throws Exception {
		CommonUtils.debug("I:listTopic: "+url);
	    Map<String, String> params = new HashMap<String, String>();
	    // Saved so that a failed fetch can undo the increment below.
	    Integer page = currentPage;
	    // A positive lastIdCurrentPage only comes from restored state with no retained list. It
	    // re-requests the saved page, anchored after that topic id, instead of advancing. It is
	    // reset to 0 so that later loads take the normal paging branch.
	    if(lastIdCurrentPage>0) {
	    	params.put("current_page", currentPage.toString());
	    	if(!currentPage.equals(Integer.valueOf(1))) {
				params.put("next_id", ""+lastIdCurrentPage);
	    	}
			lastIdCurrentPage = 0;
		} else {
			// Example: after page 2 has loaded, currentPage becomes 3 and next_id is that
			// response's last topic id. After reloadData the response is null, so page 1 is
			// requested with no next_id.
			if(mResponseDTO == null) {
				params.put("current_page", currentPage.toString());
			} else {
				currentPage++;
				params.put("current_page", currentPage.toString());
				params.put("next_id", mResponseDTO.getLastIdCurrentPage().toString());
			}
		}
	    // Picks the listing selector from the URL's last path segment. For example, .../tag/abc
	    // sends tag_name=abc, .../club/xyz sends dataSend[tag]=xyz, .../forum sends room=100, and
	    // .../forum/food sends room=food.
	    if(url.endsWith("/forum")) {
	      params.put("room", "100");
	    } else if(url.contains("/tag/")) {
	      params.put("tag_name", url.substring(url.lastIndexOf("/")+1, url.length()));
	    } else if(url.contains("/club/")) {
	      params.put("dataSend[tag]", url.substring(url.lastIndexOf("/")+1, url.length()));
	    } else {
	      params.put("room", url.substring(url.lastIndexOf("/")+1, url.length()));
	    }
	    if (CommonUtils.isNotBlank(mType) && !CommonUtils.equals(mType, "0")) {
	        params.put("topic_type", mType);
	    }

	    params.put("limit", "50");
		try {
			mResponseDTO = Pantip3gUtils.getTopicList(this, url, params);
		} catch (Exception e) {
			// Nothing loaded: the next press asks for the same page again.
			currentPage = page;
			throw e;
		}
		// Page 1 replaces the previous results, so a reload does not append onto the old list,
		// and an empty page 1 leaves an empty list.
		if(currentPage == 1) {
			mItemList = new ArrayList<TopicItemDTO>();
		}
		// A null response (an empty page) leaves mResponseDTO null. The next load then repeats
		// the current page without incrementing, and the load-more button reports that there is
		// no next page.
		if(mResponseDTO == null) {
			return;
		}
		if(CommonUtils.isBlank(mItemList)) {
			mItemList = new ArrayList<TopicItemDTO>();
		}
		// A copy, so the list the adapter shows changes only in setResult, on the UI thread.
		mItemList = new ArrayList<TopicItemDTO>(mItemList);
		mItemList.addAll(mResponseDTO.getTopicList());
		// The topics now live in mItemList. Clearing them from the response keeps the retained
		// response small.
		mResponseDTO.setTopicList(null);
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    	if(savedInstanceState == null) return;
    	// Saves the last opened topic as the scroll target, or else the topic in the first visible
    	// row.
    	if(viewSelectionId != null) {
    		savedInstanceState.putInt("viewSelection", viewSelectionId);
    	} else if(CommonUtils.isNotBlank(mItemList) && mItemList.get(mFirstVisible)!=null) {
    		savedInstanceState.putInt("viewSelection", mItemList.get(mFirstVisible).getTopicId());
    	}
    	savedInstanceState.putString("mSubGroupTitle", mSubGroupTitle);
		savedInstanceState.putString("mUrl", mUrl);
		savedInstanceState.putString("mTitle", mTitle);
		savedInstanceState.putString("mType", mType);
        savedInstanceState.putLong("mUserId", mUserId);
		if(currentPage != null) {
			savedInstanceState.putInt("currentPage", currentPage);
		}
		if(maxPage != null) {
			savedInstanceState.putString("maxPage", maxPage);
		}
		// Saves the paging anchor as the id of the topic just before the last opened one. For
		// example, with ids 101, 102, 103 and topic 103 opened, it saves 102, and a restart
		// without a retained list re-requests the saved page after 102. Nothing is saved when the
		// opened topic is first in the list or is not found.
		if(mResponseDTO != null) {
			if (CommonUtils.isBlank(mItemList))
				return;
			if (viewSelectionId == null)
				return;
			for (int i = 0; i < mItemList.size(); i++) {
				if (mItemList.get(i).getTopicId().compareTo(viewSelectionId) == 0) {
					if (i > 0) {
						savedInstanceState.putInt("lastIdCurrentPage", mItemList.get(i - 1).getTopicId());
					}
					return;
				}
			}
		} else {
			// No held response means the next load should not anchor on an id.
			savedInstanceState.putInt("lastIdCurrentPage", 0);
		}
	}

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
    	// Read back in onCreate through getLastCustomNonConfigurationInstance. The map keeps its
    	// own references, so clearing mItemList in onDestroy does not empty what is handed over.
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("mItemList", mItemList);
    	params.put("mResponseDTO", mResponseDTO);
		return params;
    }

	@Override
	public void onDestroy() {
		pantipTopicListAdaptor = null;
		mItemList = null;
		if (mDialog != null) {
			mDialog.dismiss();
		}
		if(mDbHelper!=null) {
        	mDbHelper.close();
		}
		super.onDestroy();
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			try {
				// Rotation stays locked while the fetch runs and is released in finally, whether
				// or not the fetch succeeds.
				lockScreenRotation();
				listTopic(mUrl);
			} catch (Exception e) {
				CommonUtils.error(e);
				// A non-null return value is an error message; null means success.
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// The dialog is hidden in both outcomes. On error the list is left as it was and is
			// not redrawn.
			mDialog.hide();
			if (CommonUtils.isNotBlank(result)) {
				showCommonAlertDialog("Error: " + result);
				return;
			}
			setResult();
		}
	}

	@Override
	public void onScroll(AbsListView view, int position, int visibles, int total) {
		mFirstVisible = position;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int position) {
	}

	@Override
	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		if(CommonUtils.isBlank(mItemList)) {
			return;
		}
		TopicItemDTO item = mItemList.get(position);
		if(item==null) { return; }
		// Remembered so that a later save restores the scroll to this topic and anchors paging
		// just before it.
		viewSelectionId = item.getTopicId();
		String url = "https://pantip.com/topic/"+item.getTopicId();
		// A topic reached through a comment links straight to that comment.
		if(CommonUtils.isNotBlank(item.getCommentNo())) {
			url += "/comment"+item.getCommentNo();
		}
		Intent intent = new Intent(this, PantipTopicActivity.class);
		intent.putExtra("url", url);
		startActivity(intent);
		// Adds the topic to the adapter's history set and redraws, so the row shows as visited
		// right away.
		pantipTopicListAdaptor.addHistorySet(viewSelectionId);
		pantipTopicListAdaptor.notifyDataSetChanged();
	}

	public void showGroupDialog() throws Exception {
	    // The dialog entries come from TagUtils for the current URL. Each entry's url is a
	    // site-relative path.
	    List<Map<String,String>> mDialogList = TagUtils.listTag(mUrl);
	    String[] from = {"title", "url"};
	    int[] to = {R.id.groupTitle};
	    SimpleAdapter adapter = new SimpleAdapter(this, mDialogList, R.layout.dialog_share, from, to);
	    AlertDialog.Builder adb=new AlertDialog.Builder(this);
		adb.setTitle("Tag");
		adb.setCancelable(true);
		adb.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_collections_view_as_list));
		adb.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener(){
		  public void onClick(DialogInterface dialog, int item) {
		    Map<String,String> item2 = mDialogList.get(item);
		    mUrl = "https://pantip.com"+item2.get("url");
		    mSubGroupTitle = item2.get("title");
		    setTitle(mTitle+"/"+mSubGroupTitle.trim());
		    // Every choice except the fixed label that is also the first entry of showTypeDialog
		    // is written to the tag audit table. A database error only shows an alert, and the
		    // list still reloads.
		    if(!CommonUtils.equals("ทั้งหมด", mSubGroupTitle)) {
		      try {
		        Map<String,String> rowValues = new HashMap<String,String>();
		        rowValues.put(PantipDbAdaptor.COL_ARRAY[1], mSubGroupTitle);
		        rowValues.put(PantipDbAdaptor.COL_ARRAY[2], item2.get("url"));
		        rowValues.put(PantipDbAdaptor.COL_ARRAY[3], null);
		        rowValues.put(PantipDbAdaptor.COL_ARRAY[4], "T");
		        rowValues.put(PantipDbAdaptor.COL_ARRAY[6], item2.get("url"));
		        mDbHelper.openDb();
		        mDbHelper.createTagAudit(rowValues);
		        mDbHelper.closeDb();
		      } catch(Exception e) {
		        showCommonAlertDialog(CommonUtils.getErrMessage(e));
		      }
		    }
		    // mUrl now points at the chosen sub-group, so the reload starts that listing at page
		    // 1.
		    reloadData();
		    dialog.dismiss();
		  }
		});
		AlertDialog alert=adb.create();
		alert.show();
	}

	public void reloadData() {
		// Clearing the response and the anchor makes listTopic request page 1, which replaces the
		// old list. viewSelection 0 scrolls back to the top after the bind.
		mResponseDTO = null;
		viewSelection = 0;
		currentPage = 1;
		lastIdCurrentPage = 0;
        loadMoreButton.setText(getString(R.string.nextpage));
		loadMoreButton.setEnabled(true);
		loadData();
	}

	private void showTypeDialog() throws Exception {
	    // Each entry's url holds the topic_type code that listTopic sends. Code "0", the first
	    // entry, sends no filter.
	    List<Map<String,String>> mDialogList = new ArrayList<Map<String,String>>();
	    Map<String,String> item2 = null;
	    item2 = new HashMap<String,String>();
	    item2.put("title", "ทั้งหมด"); item2.put("url", Integer.valueOf(0).toString()); mDialogList.add(item2);
	    item2 = new HashMap<String,String>();
	    item2.put("title", "ถามตอบ"); item2.put("url", Integer.valueOf(3).toString()); mDialogList.add(item2);
	    item2 = new HashMap<String,String>();
	    item2.put("title", "พูดคุย"); item2.put("url", Integer.valueOf(1).toString()); mDialogList.add(item2);
	    item2 = new HashMap<String,String>();
	    item2.put("title", "รีวิว"); item2.put("url", Integer.valueOf(4).toString()); mDialogList.add(item2);
	    item2 = new HashMap<String,String>();
	    item2.put("title", "โพล"); item2.put("url", Integer.valueOf(2).toString()); mDialogList.add(item2);
	    item2 = new HashMap<String,String>();
	    item2.put("title", "ข่าว"); item2.put("url", Integer.valueOf(5).toString()); mDialogList.add(item2);
	    item2 = new HashMap<String,String>();
	    item2.put("title", "ซื้อขาย"); item2.put("url", Integer.valueOf(6).toString()); mDialogList.add(item2);

	    String[] from = {"title", "url"};
	    int[] to = {R.id.groupTitle};
	    SimpleAdapter adapter = new SimpleAdapter(this, mDialogList, R.layout.dialog_share, from, to);
	    AlertDialog.Builder adb=new AlertDialog.Builder(this);
		adb.setTitle("Tag");
		adb.setCancelable(true);
		adb.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_collections_view_as_list));
		adb.setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener(){
		  public void onClick(DialogInterface dialog, int item) {
		    Map<String,String> item2 = mDialogList.get(item);
		    mType = item2.get("url");
		    reloadData();
		    dialog.dismiss();
		  }
		});
		AlertDialog alert=adb.create();
		alert.show();
	}

	public void sendInboxNotice(String count) {
	    // A count of "0" posts no notification.
	    if(CommonUtils.equals(count, "0")) return;
	    String text = "คุณมีข้อความใหม่ "+count+" ข้อความ";
	    Intent contentIntent = new Intent(this, PantipInboxListActivity.class);
        contentIntent.putExtra("url", "/message/private_message/ajax_inbox");
        contentIntent.putExtra("title", "Inbox");
	    CommonUtils.showNotification(getApplicationContext(), text, "ไปยัง My Pantip - Inbox", contentIntent);
	}


	private class CheckNotificationAsyncTask extends AsyncTask<String, Void, String> {
	    protected String doInBackground(String... urls) {
	        String count = null;
	        try {
	            // Returns null, so nothing is shown, when notifications are turned off, the user
	            // is not logged in, or no user preference is stored.
	            if(CommonUtils.equalsIgnoreCase(CommonUtils.getPantipNotifyPreference(PantipTopicListActivity.this), "N")) {
	                return null;
	            }
	            if(!CommonUtils.isLogin(PantipTopicListActivity.this)) {
	                return null;
	            }
	            if(CommonUtils.isBlank(CommonUtils.getPantipUserPreference(PantipTopicListActivity.this))) {
	                return null;
	            }
	            CommonUtils.debug("I:CheckNotificationAsyncTask");
	            String mid = Pantip3gUtils.getUserProfileId(PantipTopicListActivity.this);
	            Map<String,String> paramList = new HashMap<String,String>();
	            // A value that changes on every request, sent along with the member id.
	            paramList.put("_", System.currentTimeMillis()+"");
	            paramList.put("mid", mid);
	            count = Pantip3gUtils.getNotification(PantipTopicListActivity.this, paramList);
	        } catch (Exception e) {
	            CommonUtils.error(e);
	            // An error yields its message instead of a count. onPostExecute tells the two
	            // apart by looking for the word "exception".
	            count = CommonUtils.getErrMessage(e);
	        }
	        return count;
	    }
	    protected void onPostExecute(String result) {
	    	if(CommonUtils.isNotBlank(result)) {
	    		if(result.toLowerCase(DateUtils.SYSTEM_LOCALE).contains("exception")) {
	    			showCommonAlertDialog(result);
	    		} else {
	    			sendInboxNotice(result);
	    		}
	    	}
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		CommonUtils.debug("I:onActivityResult:resultCode: "+resultCode);
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void loadTrend() {
		initDialog();
		mDialog.show();
		new LoadTrendAsyncTask().execute();
	}

	public void listTopicTrend(String url) throws Exception {
		CommonUtils.debug("I:listTopic: "+url);
		// The trend list is fetched first. It is merged only when a page response is held;
		// otherwise the method returns and the list stays as it was.
		TopicResponseDTO trendResponse = Pantip3gUtils.getTopicTrendList(this, url);
		if(mResponseDTO == null) {
			return;
		}
		if(CommonUtils.isBlank(mItemList)) {
			mItemList = new ArrayList<TopicItemDTO>();
		}

		// Drops trend rows left by an earlier merge, spotted by either of two author prefixes, so
		// repeated trend loads do not stack duplicates at the top.
		List<TopicItemDTO> mItemList2 = new ArrayList<TopicItemDTO>();
		for(TopicItemDTO dto: mItemList) {
			if(!dto.getAuthor().startsWith("\uD83D\uDCC8 Trend #") && !dto.getAuthor().startsWith("กระทู้แนะนำ #")) {
				mItemList2.add(dto);
			}
		}
		mItemList = mItemList2;

		mItemList.addAll(0, trendResponse.getTopicList());
		// Trend topics are put at the head of the list, so the bind scrolls to the top to show
		// them.
		viewSelection = 0;
	}

	private class LoadTrendAsyncTask extends AsyncTask<String, Void, String> {
		protected String doInBackground(String... urls) {
			try {
				lockScreenRotation();
				listTopicTrend(mUrl);
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		protected void onPostExecute(String result) {
			// Handles the result the same way LoadDataAsyncTask does: an error shows an alert, and
			// success rebinds the list through setResult.
			mDialog.hide();
			if (CommonUtils.isNotBlank(result)) {
				showCommonAlertDialog("Error: " + result);
				return;
			}
			setResult();
		}
	}

}
