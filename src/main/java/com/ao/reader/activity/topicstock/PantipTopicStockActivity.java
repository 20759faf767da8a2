/*
 * Shows one topic stock page as a scrolling list. onCreate reads the URL from the launching intent
 * or from saved state, reuses a list kept across a configuration change, and otherwise runs
 * LoadDataAsyncTask, which parses the page off the UI thread into mItemList. setResult then binds
 * that list to a TopicAdaptor and restores the scroll position using mAction, viewSelection or the
 * last visible row. onScroll records the first visible row so onSaveInstanceState can store it,
 * and the options and context menus act on the loaded rows, though many entries only show a
 * not-available dialog.
 */
package com.ao.reader.activity.topicstock;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.ao.reader.R;
import com.ao.reader.activity.SendMessageActivity;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.dto.CommentResponseDTO;
import com.ao.reader.parser.CafeParserUtils;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.TopicAdaptor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipTopicStockActivity extends BaseListV2Activity implements AbsListView.OnScrollListener {

	private List<Map<String, String>> mItemList;
	private TopicAdaptor topicAdaptor;
	private String mUrl;
	private String mTitle;
	/**
	 * Stays -1 until the first onScroll call, and is saved as "viewSelection" so the next instance
	 * can scroll back to it.
	 */
	private Integer mFirstVisible = -1;
	private CommentResponseDTO mResponseDTO;
	private Button loadMoreButton;
	/**
	 * When set to "refresh", the next setResult jumps to the last row instead of restoring a
	 * position.
	 */
	private String mAction;
	/**
	 * Row to select on the next setResult, then cleared; null means keep the current last visible
	 * row. It comes from saved state, or is set to 0 by refresh.
	 */
	public Integer viewSelection;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The theme is applied before super.onCreate and setContentView, so the inflated views
			// use it.
			this.setTheme();
			super.onCreate(savedInstanceState);

			setContentView(R.layout.topic_detail_list);

			getListView().setOnScrollListener(this);
			registerForContextMenu(getListView());

			// create load more button
			loadMoreButton = new Button(this);
			loadMoreButton.setText(this.getString(R.string.nextpage));
			loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonUtils.getFontSize(this));
			// The button only reports that the feature is unavailable; it becomes a list footer
			// only when the show-all-comment preference is off.
			loadMoreButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					showCommonAlertDialog(getString(R.string.err_cannot_run_this_feature));
				}
			});
			if (!CommonUtils.getShowAllCommentPreference(this)) {
				getListView().addFooterView(loadMoreButton);
			}

			// restore url
			if (savedInstanceState == null) {
				Bundle bundle = getIntent().getExtras();
				mUrl = bundle.getString("url");
				mTitle = bundle.getString("title");
			} else {
				mUrl = savedInstanceState.getString("mUrl");
				mTitle = savedInstanceState.getString("mTitle");
				viewSelection = savedInstanceState.getInt("viewSelection");
				// A restored tag of "N" hides the button; the tag is saved only when it is not
				// null.
				this.loadMoreButton.setTag(savedInstanceState
						.getString("loadMoreButtonTag"));

				if (CommonUtils.equals((String) loadMoreButton.getTag(), "N")) {
					loadMoreButton.setVisibility(View.GONE);
				}
			}

			// The title comes from the topic stock id in the URL, and mTitle is overwritten with
			// it, so the intent's title is not what gets saved.
			setTitle(CommonUtils.getTopicStockId(mUrl));
			mTitle = getTitle().toString();

			// non orientation changed
			Map<String, Object> lastInstance = (Map<String, Object>) getLastCustomNonConfigurationInstance();
			if (lastInstance != null) {
				mItemList = (List<Map<String, String>>) lastInstance.get("mItemList");
			}

			// restore previous result
			if (CommonUtils.isNotBlank(mItemList)) {
				setResult();
			} else {
				loadData();
			}

			this.initDrawer();

			// The ad request uses the topic URL as its content URL, set before initAdView.
			adRequestContentURL = mUrl;
			initAdView();
		} catch (Exception e) {
			// Any setup failure, such as a missing "url" extra, is logged and shown in a dialog
			// instead of ending the activity.
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState == null) {
			return;
		}

		outState.putInt("viewSelection", mFirstVisible);
		outState.putString("mUrl", mUrl);
		outState.putString("mTitle", mTitle);
		if (loadMoreButton.getTag() != null) {
			outState.putString("loadMoreButtonTag",
					(String) loadMoreButton.getTag());
		}
	}

	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> details = new HashMap<String, Object>();
		details.put("mItemList", mItemList);
		return details;
	}

	private void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	private String setResult() {
		if (mItemList == null) {
			return null;
		}

		// scroll message to last position
		int mCurrentScroll = getListView().getLastVisiblePosition();
		if (topicAdaptor == null) {
			// first time to load data
			String[] keys = new String[] { "header", "body", "image", "owner",
					"createTime" };
			int[] rIds = new int[] { R.id.topicHeader, R.id.topicBody,
					R.id.topicImage, R.id.topicOwner, R.id.topicCreateTime };
			topicAdaptor = new TopicAdaptor(this, mItemList, R.layout.topic_detail_adaptor, keys, rIds);
			getListView().setAdapter(topicAdaptor);
			getListView().setFastScrollEnabled(false);
		} else {
			// reload data
			topicAdaptor.setList(mItemList);
			topicAdaptor.notifyDataSetChanged();
		}
		setOrientation();

		// restore scroll position
		if (CommonUtils.equals(mAction, "refresh")) {
			// after refresh, jump to the last item
			getListView().setSelection(getListView().getAdapter().getCount() - 1);
			mAction = null;
		} else if (viewSelection != null) {
			// for orientation
			// at first, adaptor not ready yet
			if (getListView().getAdapter().getCount() >= viewSelection) {
				getListView().setSelection(viewSelection);
			}
			viewSelection = null;
		} else {
			getListView().setSelectionFromTop(mCurrentScroll, 0);
		}

		if (mResponseDTO == null) {
			return null;
		}

		if (mResponseDTO.getCount() == null) {
			return null;
		}

		return null;
	}

	private void listItem(String url) throws Exception {
		List<Map<String, String>> itemList = CafeParserUtils.getTopic(this, url);

		// An empty or null parse is turned into an exception so the task reports it as an error
		// instead of showing an empty list, and the shown rows stay in mItemList.
		if (CommonUtils.isBlank(itemList)) {
			throw new Exception("ไม่พบกระทู้ดังกล่าว");
		}
		mItemList = itemList;
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Rotation is locked while parsing, and the finally block unlocks it whether the
				// parse succeeds or throws.
				lockScreenRotation();
				listItem(mUrl);
			} catch (Exception e) {
				// The error text becomes the task result, and onPostExecute shows it. A null
				// result means success.
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			String actionResult = null;
			// Hides the dialog that loadData showed before starting the task.
			mDialog.hide();
			if (CommonUtils.isNotBlank(result)) {
				showCommonAlertDialog("Error: " + result);
			} else {
				actionResult = setResult();
			}

			// setResult returns null on every path, so mAction is cleared after both errors and
			// successes.
			if (CommonUtils.isBlank(actionResult)) {
				// success
				mAction = null;
			}

		}
	}

	@Override
	public void onDestroy() {
		if (topicAdaptor != null) {
			// Releases the adaptor's image helper before the activity goes away.
			topicAdaptor.closeImageUtils();
		}

		if (mDialog != null) {
			mDialog.dismiss();
		}
		// Drops the rows. onRetainCustomNonConfigurationInstance runs before onDestroy, so the
		// retained map already holds the list.
		mItemList = null;
		super.onDestroy();
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		mFirstVisible = firstVisibleItem;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_topic, menu);
		// Keeps the inflated menu in the base class field mMenu for later use.
		mMenu = menu;
		return true;
	}

	public void refresh() {
		refresh("refresh");
	}

	public void refresh(String doAction) {
		mAction = doAction;
		// Resets the saved row, the response, and the button tag, then reloads. Because mAction is
		// "refresh", setResult jumps to the last row.
		viewSelection = 0;
		mResponseDTO = null;
		loadMoreButton.setTag(null);
		loadData();
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		// topic_reply2 is mapped to topic_reply so both items share one case.
		switch (item.getItemId() == R.id.topic_reply2 ? R.id.topic_reply : item.getItemId()) {

		case R.id.topic_choose_page:
			showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
			return true;
		case R.id.topic_refresh:
			refresh();
			return true;
		case R.id.topic_openweb:
			Uri uriUrl = Uri.parse(mUrl);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			startActivity(launchBrowser);
			return true;
		case R.id.topic_reply:
			showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
			return true;
		case R.id.topic_jump_to_top:
			try {
				getListView().setSelection(0);
			} catch (Exception e) {
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
			return true;
		case R.id.topic_jump_to_bottom:
			try {
				// Before data is bound the list has no adapter, and the resulting exception is
				// caught and shown as a dialog.
				getListView().setSelection(getListView().getAdapter().getCount() - 1);
			} catch (Exception e) {
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
			return true;
		case R.id.topic_show_all_subcomment:
			showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
			return true;
		case R.id.topic_show_all_comment:
			showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
			return true;
		case R.id.topic_menu_story:
			showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
			return true;
		case R.id.topic_share:
			sendMail();
			return true;
		case R.id.topic_bookmark:
			showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private void sendMail() {
		try {
			// Row 0 supplies the topic header for the share subject. An empty or null list throws
			// here and is reported by the catch block.
			Map<String, String> topic = mItemList.get(0);
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
			emailIntent.setType("text/plain");

			String header = CafeParserUtils.removeHtmlTag(topic.get("header"));
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, header);
			String mailBody = header + "\n" + mUrl + "\n\n";
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, mailBody);
			// The share-always preference launches the intent directly and skips the chooser.
			if (CommonUtils.getShareAlwaysOption(this)) {
				startActivity(emailIntent);
			} else {
				this.startActivity(Intent.createChooser(emailIntent,
						"Share via..."));
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog("Error: " + CommonUtils.getErrMessage(e));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		menu.clearHeader();
		menu.clear();
		
		// Row 0 gets no reply, edit or share entries. Those are added only for later rows.
		if (position != 0) {
			// Each item id is its string resource id, which onContextItemSelected matches against.
			menu.add(0, R.string.menu_reply_sub, 0, getString(R.string.menu_reply_sub));
			menu.add(0, R.string.context_edit_message, 0, getString(R.string.context_edit_message));
		}
		menu.add(0, R.string.context_pantip_message, 0, getString(R.string.context_pantip_message));
		menu.add(0, R.string.context_view_profile, 0, getString(R.string.context_view_profile));
		menu.add(0, R.string.context_copy, 0, getString(R.string.context_copy));
		
		if (position != 0) {
			menu.add(0, R.string.menu_share, 0, getString(R.string.menu_share));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		try {
			AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The context menu position indexes mItemList directly.
			Map<String, String> message = mItemList.get(info.position);
			switch (item.getItemId()) {

			case R.string.context_view_profile:
				showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.string.context_copy:
				ClipboardManager clipboard = (ClipboardManager) this.getSystemService(CLIPBOARD_SERVICE);
				// The HTML body is converted to plain text before copying. A blank body puts null
				// into the clip.
				clipboard.setPrimaryClip(ClipData.newPlainText("", 
						CommonUtils.isNotBlank(message.get("body")) ? Html.fromHtml(message.get("body")).toString() : null
						));
				return true;
			case R.string.context_edit_message:
				showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.string.menu_reply_sub:
				showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.string.menu_share:
				showCommonAlertDialog(this.getString(R.string.err_cannot_run_this_feature));
				return true;
			case R.string.context_pantip_message:
				Intent intent = new Intent(this, SendMessageActivity.class);
				// The row owner is passed as the message recipient under the "sendTo" extra.
				intent.putExtra("sendTo", message.get("owner"));
				startActivity(intent);
				return true;
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		return super.onContextItemSelected(item);
	}

}
