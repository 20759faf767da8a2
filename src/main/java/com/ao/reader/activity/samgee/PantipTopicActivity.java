/*
 * Shows one discussion topic and its comments in a list, fetching them page by page in a
 * background task and merging each page into one shared comment list that the adapter draws.
 * onCreate either reuses data kept across a configuration change or starts a load;
 * LoadDataAsyncTask runs listItem off the UI thread, and then setResult on the UI thread binds the
 * list and moves the selection according to the pending action held in mAction. listItem asks for
 * the page after the one recorded in the last response, so several handlers cut the list back to
 * its first entry, set that recorded page one below the page they want, and call loadData. Options
 * and context menus start reply, edit, message, profile, share, vote and page-jump flows, several
 * of which come back through onActivityResult and trigger a new load.
 */
package com.ao.reader.activity.samgee;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.ao.reader.R;
import com.ao.reader.activity.PantipMemberSetting;
import com.ao.reader.activity.SendMessageActivity;
import com.ao.reader.activity.TopicEditActivity;
import com.ao.reader.activity.TopicOwnerEditActivity;
import com.ao.reader.activity.TopicReplyActivity;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.activity.user.UserProfileListActivity;
import com.ao.reader.dto.CommentDTO;
import com.ao.reader.dto.CommentResponseDTO;
import com.ao.reader.parser.CafeParserUtils;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.PantipDbAdaptor;
import com.ao.reader.util.PantipTopicAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The first entry of mItemList is treated as the topic itself: titles, reply type, audit rows and
 * share text read item 0, and every paging reset keeps only that entry.
 */
public class PantipTopicActivity extends BaseListV2Activity implements AbsListView.OnScrollListener {

	private PantipTopicAdaptor pantipTopicAdaptor;
	/**
	 * Comments in display order, topic first; listItem replaces it with a new list on each load,
	 * and reply insertion edits it in place.
	 */
	private List<CommentDTO> mItemList;
	private PantipDbAdaptor mDbHelper;
	/**
	 * Last server response; its paging page is the page last loaded, and a null value makes the
	 * next load start over from the first page with a fresh list.
	 */
	private CommentResponseDTO mResponseDTO;
	/**
	 * List position to select after the next setResult, used only when mAction is blank and
	 * cleared once used.
	 */
	public Integer viewSelection;
	/**
	 * Page number of the last request; while it is 1 a load writes a history audit row.
	 */
	private Integer currentPage = 1;
	private String mUrl;
	private String mTitle;
	/**
	 * Pending action for setResult: "reload", "refresh", "story", "comment" followed by a comment
	 * number, or a numeric comment id; cleared once handled.
	 */
	private String mAction;
	/**
	 * Kept current by onScroll and saved as viewSelection so a recreated activity returns to the
	 * same row.
	 */
	private Integer mFirstVisible = -1;
	/**
	 * Comment number of the last row after the previous load; lets listItem stop when a load adds
	 * nothing new.
	 */
	private Integer lastCommentNo;
	/**
	 * Footer button for the next page; a tag of "N" means the last comment has been reached.
	 */
	private Button loadMoreButton;
	/**
	 * When "Y", listItem keeps fetching following pages inside the same background task.
	 */
	private String loadAllCommentFlag;

	@Override
	public void onCreate(final Bundle icicle) {
		try {
			// The theme must be applied before the base class and setContentView inflate any
			// views.
			setTheme();
			super.onCreate(icicle);
			setContentView(R.layout.topic_detail_list);
			ListView listView = getListView();
			listView.setOnScrollListener(this);
			registerForContextMenu(getListView());
			loadMoreButton = new Button(this);
			loadMoreButton.setText(getString(R.string.nextpage));
			loadMoreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
			loadMoreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// listItem sets this tag once the last comment number reaches the comment
					// count.
					if (CommonUtils.equals((String) loadMoreButton.getTag(), "N")) {
						showCommonAlertDialog("ไม่พบหน้าถัดไป");
					} else {
						loadData();
					}
				}
			});
			boolean showAllComments = CommonUtils.getShowAllCommentPreference(this);
			// With the show-all preference, listItem fetches every page in one task, so no
			// next-page button is needed.
			if (!showAllComments) {
				listView.addFooterView(loadMoreButton);
			}
			if (icicle == null) {
				Bundle extras = getIntent().getExtras();
				mUrl = extras.getString("url");
				mTitle = extras.getString("title");
				// A URL that points at one comment becomes a "comment" action, so setResult
				// scrolls to it or loads the page that holds it.
				final String commentNo = CommonUtils.getCommentNo(mUrl);
				if (CommonUtils.isNotBlank(commentNo)) {
					mAction = "comment" + commentNo;
				}
			} else {
				mUrl = icicle.getString("mUrl");
				mTitle = icicle.getString("mTitle");
				// Bundle.getInt yields 0 for a missing key, so both values are numbers here even
				// if they were never saved.
				viewSelection = icicle.getInt("viewSelection");
				lastCommentNo = icicle.getInt("lastCommentNo");
				loadMoreButton.setTag(icicle.getString("loadMoreButtonTag"));
				if (CommonUtils.equals((String) loadMoreButton.getTag(), "N")) {
					loadMoreButton.setVisibility(View.GONE);
				}
			}
			CommonUtils.info("url=" + mUrl);
			// The title starts as the topic id from the URL and is replaced by the first item's
			// topic id in setResult, so the saved mTitle is overwritten.
			setTitle(CommonUtils.getTopicId(mUrl));
			mTitle = getTitle().toString();

			@SuppressWarnings("unchecked")
			final Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
			if (data != null) {
				mItemList = (List<CommentDTO>) data.get("mItemList");
				mResponseDTO = (CommentResponseDTO) data.get("mResponseDTO");
			}

			mDbHelper = new PantipDbAdaptor(this);
			if (CommonUtils.isNotBlank(mItemList)) {
				setResult();
			} else {
				loadData();
			}
			initDrawer();
			// Field of the base class used by initAdView.
			adRequestContentURL = mUrl;
			initAdView();
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState == null) {
			return;
		}
		// lastCommentNo stays null until a load finds a numbered last comment, and putInt cannot
		// take null.
		if (lastCommentNo != null) {
			outState.putInt("lastCommentNo", lastCommentNo);
		}
		outState.putInt("viewSelection", mFirstVisible);
		outState.putString("mUrl", mUrl);
		outState.putString("mTitle", mTitle);
		// A null tag is left out, so on restore the tag reads back as null and the button stays
		// visible.
		if (loadMoreButton.getTag() != null) {
			outState.putString("loadMoreButtonTag", (String) loadMoreButton.getTag());
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		final Map<String, Object> saveLastInstance = new HashMap<String, Object>();
		saveLastInstance.put("mItemList", mItemList);
		saveLastInstance.put("mResponseDTO", mResponseDTO);
		return saveLastInstance;
	}

	/**
	 * Runs listItem off the UI thread and returns an error message, or null on success.
	 */
	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				// Rotation stays locked while the task runs, so the activity is not recreated
				// under it.
				lockScreenRotation();
				listItem(mUrl);
			} catch (final Exception e) {
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String errMessage) {
			mDialog.hide();
			String finalAction = null;
			if (CommonUtils.isNotBlank(errMessage)) {
				showCommonAlertDialog("Error: " + errMessage);
			} else {
				finalAction = setResult();
			}
			// setResult returns a non-blank action only when it has just started another load for
			// a comment's page; keeping mAction then lets the next setResult look for that comment
			// again. In every other case, errors included, the action is dropped.
			if (CommonUtils.isBlank(finalAction)) {
				mAction = null;
			}
		}
	}

	/**
	 * Records a bookmark audit row and saves the topic's first item as a bookmark, off the UI
	 * thread.
	 */
	private class BookmarkAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			try {
				lockScreenRotation();
				final CommentDTO item = mItemList.get(0);
				Map<String, String> row;
				// audit log
				row = new HashMap<String, String>();
				row.put(PantipDbAdaptor.COL_ARRAY[1], mTitle);
				row.put(PantipDbAdaptor.COL_ARRAY[2], item.getTitle());
				row.put(PantipDbAdaptor.COL_ARRAY[3], item.getUserDTO().getUserName());
				row.put(PantipDbAdaptor.COL_ARRAY[4], "B");
				// Stores only the path, with the site prefix removed from the URL.
				row.put(PantipDbAdaptor.COL_ARRAY[6], mUrl.replace("https://pantip.com", ""));
				mDbHelper.openDb();
				mDbHelper.createAudit(row);
				mDbHelper.closeDb();
				Pantip3gUtils.addBookmark(PantipTopicActivity.this, item, true);
			} catch (final Exception e) {
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return null;
		}

		@Override
		protected void onPostExecute(final String errMessage) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(errMessage)) {
				showCommonAlertDialog("Error: " + errMessage);
			} else {
				showCommonAlertDialog("บันทึกข้อมูลเรียบร้อย");
			}
		}
	}

	/**
	 * The progress dialog shown here is hidden by the task's onPostExecute.
	 */
	private void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute();
	}

	/**
	 * Binds mItemList to the list view and places the selection by mAction or viewSelection;
	 * returns mAction only when it has started a follow-up load, otherwise null.
	 */
	private String setResult() {
		try {
			if (mItemList == null) {
				return null;
			}
			final ListView listView = getListView();
			// Read before the adapter changes, so the default branch below keeps the user at the
			// same row after the list grows.
			int lastViewPosition = listView.getLastVisiblePosition();
			// set title
			CommentDTO itemData = mItemList.get(0);
			setTitle(itemData.getTopicId().toString());
			mTitle = getTitle().toString();

			// listItem produces a new list instance, so an existing adapter must be handed the new
			// list before it is told to redraw.
			if (pantipTopicAdaptor == null) {
				pantipTopicAdaptor = new PantipTopicAdaptor(this, mItemList, R.layout.pantip_topic_detail_adapter);
				listView.setAdapter(pantipTopicAdaptor);
				listView.setFastScrollEnabled(false);
			} else {
				pantipTopicAdaptor.setList(mItemList);
				pantipTopicAdaptor.notifyDataSetChanged();
			}
			setOrientation();

			if (CommonUtils.equals(mAction, "reload")) {
				listView.setSelection(0);
				mAction = null;
			} else if (CommonUtils.equals(mAction, "refresh")) {
				// "refresh" loads the last page, so the view jumps to the newest row.
				listView.setSelection(listView.getAdapter().getCount() - 1);
				mAction = null;
			} else if (CommonUtils.equals(mAction, "story")) {
				listView.setSelection(0);
				mAction = null;
				showCommonAlertDialog(getString(R.string.story_mode_success));
			} else if (CommonUtils.startsWith(mAction, "comment")) {
				// Looks for the comment among the loaded rows first; if found, the selection moves
				// there and no load follows.
				final String commentNo = mAction.replace("comment", "");
				// try to select comment by commentNo
				for (int i = 0; i < mItemList.size(); i++) {
					final CommentDTO pantipComment = mItemList.get(i);
					if (CommonUtils.equals("" + pantipComment.getCommentNo(), commentNo)) {
						listView.setSelection(i);
						viewSelection = null;
						mAction = null;
						return null;
					}
				}
				// calculate next page
				int nextPage = Integer.valueOf(commentNo) / 100;
				if (Integer.valueOf(commentNo) % 100 == 0) {
					nextPage--;
				}
				// The comment's page is the one just loaded and lacks it (a number past the last
				// comment): stop here rather than load that page again and again.
				if (mResponseDTO.getPagingDTO().getPage().intValue() == nextPage + 1) {
					mAction = null;
					return null;
				}
				final CommentDTO item = mItemList.get(0);
				// Cut back to the topic so the comment's page is shown alone under it.
				mItemList.clear();
				mItemList.add(item);
				if (pantipTopicAdaptor != null) {
					pantipTopicAdaptor.notifyDataSetChanged();
				}
				mResponseDTO.getPagingDTO().setPage(Integer.valueOf(nextPage));
				loadData();
				// A non-blank return keeps the action alive through onPostExecute for the
				// follow-up load.
				return mAction;
			} else if (CommonUtils.isNotBlank(mAction)) {
				// Any other action is read as a comment id; text that is not a number throws here
				// and ends up in the alert below.
				final int next = Integer.parseInt(mAction);
				for (int i = 0; i < mItemList.size(); i++) {
					if (mItemList.get(i).getId().compareTo(Integer.valueOf(next)) == 0) {
						listView.setSelection(i);
						viewSelection = null;
						mAction = null;
						return null;
					}
				}
				viewSelection = null;
				mAction = null;
			} else if (viewSelection != null) {
				// Only selects when the list has at least that many rows.
				if (listView.getAdapter().getCount() >= viewSelection) {
					listView.setSelection(viewSelection);
				}
				viewSelection = null;
			} else {
				listView.setSelectionFromTop(lastViewPosition, 0);
			}

			if (mResponseDTO == null) {
				return null;
			}
			if (mResponseDTO.getCount() == null) {
				return null;
			}

		} catch (final Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		return null;
	}

	/**
	 * Runs on the background thread: fetches one page, appends its comments to a copy of the list,
	 * updates the next-page button and, when asked to show everything, calls itself for the
	 * following page.
	 */
	private void listItem(String url) throws Exception {
		final Map<String, String> param = new HashMap<String, String>();
		// Story mode always starts from an empty list and ignores the paging of the last response.
		if (CommonUtils.equals(mAction, "story")) {
			mResponseDTO = Pantip3gUtils.getTopicForStoryMode(this, url, param);
			mItemList = new ArrayList<CommentDTO>();
		} else {
			if (mResponseDTO != null) {
				if (mResponseDTO.getPagingDTO() == null) {
					throw new Exception(getString(R.string.nonextpage));
				}
				if (mResponseDTO.getPagingDTO().getPage() == null) {
					throw new Exception(getString(R.string.nonextpage));
				}
				// Asks for the page after the recorded one: recorded page 2 means page 3 is
				// requested.
				currentPage = mResponseDTO.getPagingDTO().getPage().intValue() + 1;
				param.put("expand", mResponseDTO.getPagingDTO().getPage().toString());
				param.put("param", "page" + currentPage);
				param.put("parent", "" + currentPage);
				param.put("page", "" + currentPage);
				// A timestamp value, so no two requests carry the same parameters.
				param.put("_", "" + System.currentTimeMillis());
				param.put("tid", mResponseDTO.getPagingDTO().getTopicId().toString());
				param.put("type", mResponseDTO.getPagingDTO().getType().toString());
			} else {
				// No earlier response: this is a first-page load into an empty list.
				mItemList = new ArrayList<CommentDTO>();
			}
			mResponseDTO = Pantip3gUtils.getTopic(this, url, param);

		}
		if (mResponseDTO == null) {
			return;
		}
		// A copy, so the list the adapter shows changes only in setResult, on the UI thread.
		mItemList = new ArrayList<CommentDTO>(mItemList);
		mItemList.addAll(mResponseDTO.getCommentList());
		// Comments now live only in mItemList, so the response kept across rotation does not hold
		// a second copy.
		mResponseDTO.setCommentList(null);
		// Writes a history audit row ("H") for first-page loads only.
		if (currentPage == 1 && CommonUtils.isNotBlank(mItemList)) {
			// audit log
			final Map<String, String> row = new HashMap<String, String>();
			final CommentDTO temp = mItemList.get(0);
			row.put(PantipDbAdaptor.COL_ARRAY[1], temp.getTopicId().toString());
			row.put(PantipDbAdaptor.COL_ARRAY[2], temp.getTitle());
			row.put(PantipDbAdaptor.COL_ARRAY[3], temp.getUserDTO().getUserName());
			row.put(PantipDbAdaptor.COL_ARRAY[4], "H");
			row.put(PantipDbAdaptor.COL_ARRAY[6], "/topic/" + temp.getTopicId());
			mDbHelper.openDb();
			mDbHelper.createAudit(row);
			mDbHelper.closeDb();
		}
		// An empty result after a load is reported through onPostExecute as an error.
		if (CommonUtils.isBlank(mItemList)) {
			throw new Exception("ไม่พบกระทู้ดังกล่าว");
		}
		if (CommonUtils.isNotBlank(mItemList)) {
			final CommentDTO temp = mItemList.get(mItemList.size() - 1);
			if (temp.getCommentNo() != null && mResponseDTO.getCount() != null) {
				// Same last comment as the previous load means this page added nothing new, which
				// also ends the recursion below.
				if (lastCommentNo != null && lastCommentNo.equals(temp.getCommentNo())) {
					return;
				}
				lastCommentNo = temp.getCommentNo();
				// Count 250 and last comment 250 means nothing is left, so the button is hidden
				// and tagged "N" and no further page is fetched.
				if (temp.getCommentNo().intValue() >= mResponseDTO.getCount().intValue()) {
					// Views may only be touched on the UI thread, and this method runs on the
					// background thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadMoreButton.setTag("N");
							loadMoreButton.setVisibility(View.GONE);
						}
					});
					return;
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							loadMoreButton.setTag(null);
							loadMoreButton.setVisibility(View.VISIBLE);
						}
					});
				}
				boolean showAllComments = CommonUtils.getShowAllCommentPreference(this);
				// Each nested call fetches the next page in the same task until the last comment
				// reaches the count or stops changing.
				if (showAllComments || CommonUtils.equalsIgnoreCase(loadAllCommentFlag, "Y")) {
					listItem(url);
				}
			}
		}
	}

	/**
	 * Releases image loading, the database helper and the progress dialog before the activity goes
	 * away.
	 */
	@Override
	public void onDestroy() {
		if (pantipTopicAdaptor != null) {
			pantipTopicAdaptor.closeImageUtils();
		}
		if (mDbHelper != null) {
			mDbHelper.close();
		}
		if (mDialog != null) {
			mDialog.dismiss();
		}
		mItemList = null;
		super.onDestroy();
	}

	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
	}

	@Override
	public void onScroll(AbsListView arg0, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Only the first visible row is tracked; it becomes viewSelection in onSaveInstanceState.
		mFirstVisible = firstVisibleItem;
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		final MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_topic, menu);
		// mMenu is a field of the base class.
		this.mMenu = menu;
		return true;
	}

	public void refresh() {
		refresh("refresh");
	}

	/**
	 * With a known comment count, keeps only the topic and records page count/100, so listItem
	 * loads the last page (count 250 records page 2 and requests page 3). Without a count,
	 * everything resets so the load starts again from page 1.
	 */
	public void refresh(final String action) {
		CommonUtils.debug("I:refresh:action=" + action);
		mAction = action;
		if (mResponseDTO != null && mResponseDTO.getCount() != null) {
			// setResult only uses this when the action has been cleared.
			viewSelection = 1;
			final CommentDTO temp = mItemList.get(0);
			mItemList.clear();
			mItemList.add(temp);
			if (pantipTopicAdaptor != null) {
				pantipTopicAdaptor.notifyDataSetChanged();
			}
			CommonUtils.debug("I:refresh:mItemList.size=" + mItemList.size());
			final Integer page = (mResponseDTO.getCount().intValue() / 100);
			mResponseDTO.getPagingDTO().setPage(page);
			CommonUtils.debug("I:refresh:page=" + page);
		} else {
			viewSelection = 0;
			currentPage = 1;
			mResponseDTO = null;
			lastCommentNo = null;
		}
		// Clears an earlier "N" so the next-page button works again after the reload.
		loadMoreButton.setTag(null);
		loadData();
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
		case R.id.topic_choose_page:
			try {
				showChoosePageDialog();
			} catch (Exception e) {
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
			return true;
		case R.id.topic_bookmark:
			initDialog();
			mDialog.show();
			new BookmarkAsyncTask().execute();
			return true;
		case R.id.topic_share:
			share();
			return true;
		case R.id.topic_openweb:
			// openweb
			final Uri uri = Uri.parse(mUrl);
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(browserIntent);
			return true;
		case R.id.topic_jump_to_top:
			try {
				final ListView listView = getListView();
				listView.setSelection(0);
			} catch (Exception e) {
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
			return true;
		case R.id.topic_jump_to_bottom:
			try {
				final ListView listView = getListView();
				listView.setSelection(listView.getAdapter().getCount() - 1);
			} catch (Exception e) {
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
			return true;
		case R.id.topic_refresh:
			refresh();
			return true;
		case R.id.topic_reply:
		case R.id.topic_reply2:
			// Replying needs a stored login; otherwise the member settings screen opens first.
			try {
				boolean isLogin = CommonUtils.isLogin(this);
				if (!isLogin) {
					showCommonAlertDialog("กรุณาบันทึก User/Password เพื่อเข้าสู่ระบบ");
					final Intent i = new Intent(this, PantipMemberSetting.class);
					startActivityForResult(i, 8000);
					return true;
				}

				CommentDTO firstCommentDTO = null;
				if (CommonUtils.isNotBlank(mItemList)) {
					firstCommentDTO = mItemList.get(0);
				}
				String type = null;
				if (firstCommentDTO != null && firstCommentDTO.getType() != null) {
					type = Integer.toString(firstCommentDTO.getType());
				}
				Integer id = null;
				if (firstCommentDTO != null && firstCommentDTO.getTopicId() != null) {
					id = firstCommentDTO.getTopicId();
				} else if (CommonUtils.isNotBlank(CommonUtils.getTopicId(mUrl))) {
					id = Integer.valueOf(CommonUtils.getTopicId(mUrl));
				}
				if (id == null) {
					showCommonAlertDialog("Can't find topicId");
					return false;
				}
				final Intent myIntent = new Intent(this, TopicReplyActivity.class);
				myIntent.putExtra("url", mUrl);
				myIntent.putExtra("id", "" + id);
				myIntent.putExtra("type", "" + type);
				// Request code 1000 is handled in onActivityResult, which reloads after the reply.
				startActivityForResult(myIntent, 1000);
				// audit log
				final Map<String, String> row = new HashMap<String, String>();
				row.put(PantipDbAdaptor.COL_ARRAY[1], mTitle);
				row.put(PantipDbAdaptor.COL_ARRAY[2], firstCommentDTO.getTitle());
				row.put(PantipDbAdaptor.COL_ARRAY[3], firstCommentDTO.getUserDTO().getUserName());
				row.put(PantipDbAdaptor.COL_ARRAY[4], "C");
				row.put(PantipDbAdaptor.COL_ARRAY[6], mUrl.replace("https://pantip.com", ""));
				mDbHelper.openDb();
				mDbHelper.createAudit(row);
				mDbHelper.closeDb();
			} catch (final Exception e) {
				CommonUtils.error(e);
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}

			return true;
		case R.id.topic_menu_story:
			// Story mode reloads the topic through the story fetch in listItem, starting from page
			// 1.
			if (CommonUtils.isBlank(mItemList)) {
				return false;
			}
			mAction = "story";
			viewSelection = 0;
			currentPage = 1;
			loadData();
			return true;
		case R.id.topic_show_all_subcomment:
			// Puts each comment's already loaded replies directly after it, with no network call;
			// the reply lists are cleared so the same replies are not added twice.
			try {
				if (CommonUtils.isBlank(mItemList)) {
					return false;
				}
				final List<CommentDTO> newList = new ArrayList<CommentDTO>();
				for (CommentDTO commentDTO : mItemList) {
					newList.add(commentDTO);
					if (CommonUtils.isNotBlank(commentDTO.getReplyList())) {
						newList.addAll(commentDTO.getReplyList());
						commentDTO.setHasSubComment(false);
						commentDTO.setReplyList(null);
					}
				}
				mItemList = newList;
				viewSelection = 0;
				currentPage = 1;
				setResult();
			} catch (Exception e) {
				CommonUtils.error(e);
				showCommonAlertDialog(CommonUtils.getErrMessage(e));
			}
			return true;
		case R.id.topic_show_all_comment:
			// The "Y" flag makes listItem fetch every page, and the null response sends refresh
			// down its full-reset path.
			loadAllCommentFlag = "Y";
			mResponseDTO = null;
			refresh("reload");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent i) {
		try {
			CommonUtils.debug("I:onActivityResult:requestCode: " + requestCode);
			CommonUtils.debug("I:onActivityResult:resultCode: " + resultCode);
			super.onActivityResult(requestCode, resultCode, i);
			// For request codes 1000, 1001 and 1002, a result code that is neither RESULT_OK nor
			// RESULT_CANCELED is treated as a comment number, so the reload scrolls to that
			// comment or loads its page.
			if (requestCode == 1001 && resultCode != RESULT_CANCELED) {
				refresh("comment" + resultCode);
			} else if (requestCode == 1000 && resultCode == RESULT_OK) {
				refresh();
			} else if (requestCode == 1000 && resultCode != RESULT_CANCELED) {
				refresh("comment" + resultCode);
			} else if (requestCode == 1002 && resultCode != RESULT_CANCELED) {
				refresh("comment" + resultCode);
			} else if (requestCode == 1005 && resultCode == RESULT_CANCELED) {
				mResponseDTO = null;
				refresh("reload");
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
	}

	private void share() {
		try {
			final CommentDTO firstComment = mItemList.get(0);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// Shares the first item's title, with HTML tags removed, plus the topic URL.
			String shareContent = CafeParserUtils.removeHtmlTag(firstComment.getTitle());
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareContent + "\n" + mUrl + "\n\n");
			// This preference skips the app chooser and starts the send intent directly.
			if (CommonUtils.getShareAlwaysOption(this)) {
				startActivity(sharingIntent);
			} else {
				startActivity(Intent.createChooser(sharingIntent, "Share via..."));
			}
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog("Error: " + CommonUtils.getErrMessage(e));
		}
	}

	public void addVoteScore(final CommentDTO inputDTO) {
		String topicVoteConfirmPreference = CommonUtils.getTopicVoteConfirmPreference(this);
		// With the confirmation preference set to "N" the vote is sent at once; otherwise a
		// Vote/Cancel dialog asks first.
		if (CommonUtils.equals(topicVoteConfirmPreference, "N")) {
			// vote now without confirmation
			initDialog();
			mDialog.show();
			new AddVoteScoreAsyncTask().execute(inputDTO);
			return;
		}
		AlertDialog.Builder popUp = new AlertDialog.Builder(this);
		popUp.setTitle("ต้องการโหวต (+1)หรือไม่ ?");
		popUp.setCancelable(true);
		popUp.setPositiveButton("Vote", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				try {
					dialog.dismiss();
					initDialog();
					mDialog.show();
					new AddVoteScoreAsyncTask().execute(inputDTO);
				} catch (Exception e) {
					showCommonAlertDialog(CommonUtils.getErrMessage(e));
				}
			}
		});
		popUp.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		AlertDialog mPopUp = popUp.create();
		mPopUp.show();
	}

	private class AddVoteScoreAsyncTask extends AsyncTask<CommentDTO, Void, String> {
		protected String doInBackground(CommentDTO... data) {
			String result = null;
			try {
				lockScreenRotation();
				result = Pantip3gUtils.addVoteScore(PantipTopicActivity.this, data[0]);
				// A blank result becomes null, so onPostExecute shows no alert for it.
				if (!CommonUtils.isNotBlank(result)) {
					result = null;
				}
			} catch (Exception e) {
				result = CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return result;
		}

		protected void onPostExecute(final String result) {
			mDialog.hide();
			// Redraws the rows whether or not the vote succeeded.
			pantipTopicAdaptor.notifyDataSetChanged();
			if (CommonUtils.isNotBlank(result)) {
				showCommonAlertDialog(result);
			}
		}
	}

	public void addEmoScore(final CommentDTO inputDTO) {
		Map<String, String> map;
		try {
			// Each entry pairs a label for the dialog with the emotion type sent to the server.
			final List<Map<String, String>> mScoreList = new ArrayList<Map<String, String>>();
			map = new HashMap<String, String>();
			map.put("title", "ถูกใจ");// LIKE
			map.put("score", "like");
			mScoreList.add(map);
			map = new HashMap<String, String>();
			map.put("title", "ขำกลิ้ง");// LAUGH
			map.put("score", "laugh");
			mScoreList.add(map);
			map = new HashMap<String, String>();
			map.put("title", "หลงรัก");// LOVE
			map.put("score", "love");
			mScoreList.add(map);
			map = new HashMap<String, String>();
			map.put("title", "ซึ้ง");// IMPRESS
			map.put("score", "impress");
			mScoreList.add(map);
			map = new HashMap<String, String>();
			map.put("title", "สยอง");// SCARY
			map.put("score", "scary");
			mScoreList.add(map);
			map = new HashMap<String, String>();
			map.put("title", "ทึ่ง");// SURPRISED
			map.put("score", "surprised");
			mScoreList.add(map);
			final String[] from = new String[] { "title", "score" };
			// Only the title is bound to a view; the score value is read back by position when a
			// row is tapped.
			final int[] to = new int[] { R.id.groupTitle };
			final SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, mScoreList, R.layout.dialog_share, from, to);
			final AlertDialog.Builder popUp = new AlertDialog.Builder(this);
			popUp.setTitle("ร่วมแสดงความรู้สึก");
			popUp.setCancelable(true);
			// Picking a row closes the dialog at once and sends that emotion for the comment.
			popUp.setSingleChoiceItems(mSimpleAdapter, 0, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, int position) {
					try {
						final Map<String, String> map = mScoreList.get(position);
						String type = map.get("score");
						dialog.dismiss();
						initDialog();
						mDialog.show();
						inputDTO.setEmotionType(type);
						new AddEmoScoreAsyncTask().execute(inputDTO);
					} catch (Exception e) {
						CommonUtils.error(e);
					}
				}
			});
			final AlertDialog mPopUp = popUp.create();
			mPopUp.show();
		} catch (Exception e) {
			CommonUtils.error(e);
		}
	}

	private class AddEmoScoreAsyncTask extends AsyncTask<CommentDTO, Void, String> {
		protected String doInBackground(CommentDTO... data) {
			String result = null;
			try {
				lockScreenRotation();
				CommentDTO commentDTO = data[0];
				String status = Pantip3gUtils.addEmoScore(PantipTopicActivity.this, commentDTO);
				// "Y" and "N" become success and failure messages; any other status is shown
				// inside the failure message.
				if (status.equals("Y")) {
					result = "ได้ทำการเพิ่มคะแนนเรียบร้อยแล้ว";
				} else if (status.equals("N")) {
					result = "ไม่สามารถเพิ่มคะแนนได้";
				} else {
					result = "ไม่สามารถเพิ่มคะแนนได้ \n[" + status + "]";
				}
			} catch (Exception e) {
				result = CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return result;
		}

		protected void onPostExecute(final String result) {
			mDialog.hide();
			pantipTopicAdaptor.notifyDataSetChanged();
			if (CommonUtils.isNotBlank(result)) {
				showCommonAlertDialog(result);
			}
		}
	}

	@Override
	public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
		final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final int listPosition = info.position;
		menu.clearHeader();
		menu.clear();
		// menu item
		if (listPosition != 0) {
			// Resource ids of the menu strings double as the item ids that onContextItemSelected
			// switches on.
			menu.add(0, R.string.menu_reply_sub, 0, getString(R.string.menu_reply_sub));
		}
		menu.add(0, R.string.context_edit_message, 0, getString(R.string.context_edit_message));
		menu.add(0, R.string.context_pantip_message, 0, getString(R.string.context_pantip_message));
		menu.add(0, R.string.context_view_profile, 0, getString(R.string.context_view_profile));
		menu.add(0, R.string.context_copy, 0, getString(R.string.context_copy));
		if (listPosition != 0) {
			menu.add(0, R.string.menu_share, 0, getString(R.string.menu_share));
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(final MenuItem aItem) {
		try {
			final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo();
			// The menu position is used directly as an index into mItemList.
			final CommentDTO item = mItemList.get(info.position);
			switch (aItem.getItemId()) {
			case R.string.context_pantip_message:
				final Intent myIntent = new Intent(this, SendMessageActivity.class);
				myIntent.putExtra("sendTo", item.getUserDTO().getUserName());
				startActivity(myIntent);
				return true;
			case R.string.context_view_profile:
				final Intent i = new Intent(this, UserProfileListActivity.class);
				i.putExtra("userName", item.getUserDTO().getUserName());
				i.putExtra("userId", item.getUserDTO().getUserId());
				startActivity(i);
				return true;
			case R.string.context_edit_message:
				if (CommonUtils.isBlank(CommonUtils.getPantipUserPreference(this))
						|| CommonUtils.isBlank(CommonUtils.getPantipPasswdPreference(this))) {
					showCommonAlertDialog("กรุณาบันทึก User/Password ที่ Setting");
					return true;
				}
				// Editing is allowed only when the item's user id equals the logged-in profile id;
				// a profile id that is not a number throws and is shown as an alert.
				boolean canEdit = item.getUserDTO().getUserId()
						.compareTo(Long.valueOf(Pantip3gUtils.getUserProfileId(this))) == 0;
				if (!canEdit) {
					showCommonAlertDialog("ท่านไม่สามารถแก้ไขข้อความของท่านอื่นได้");
					return true;
				}
				CommonUtils.debug(item.getUserDTO().getUserId());
				CommonUtils.debug(Pantip3gUtils.getUserProfileId(this));
				Intent editIntent;
				// Comments go to the comment editor (result 1001); the topic at position 0 goes to
				// the owner editor (result 1005).
				if (info.position != 0) {// reply
					editIntent = new Intent(this, TopicEditActivity.class);
					editIntent.putExtra("commentNo", "" + item.getCommentNo());
					editIntent.putExtra("commentId", "" + item.getId());
					editIntent.putExtra("topicId", "" + item.getTopicId());
					if (item.getReplyId() != null) {
						editIntent.putExtra("replyId", "" + item.getReplyId());
						editIntent.putExtra("replyNo", "" + item.getReplyNo());
					}
					startActivityForResult(editIntent, 1001);
				} else {// topic
					editIntent = new Intent(this, TopicOwnerEditActivity.class);
					editIntent.putExtra("topicId", "" + item.getTopicId());
					startActivityForResult(editIntent, 1005);
				}
				return true;
			case R.string.context_copy:
				final ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the message as plain text from its HTML, or null when the message is
				// blank.
				String content = CommonUtils.isNotBlank(item.getMessage()) ? Html.fromHtml(item.getMessage()).toString() : null;
				ClipData clip = ClipData.newPlainText("", content);
				clipboard.setPrimaryClip(clip);
				return true;
			case R.string.menu_reply_sub:
				final Intent myIntent2 = new Intent(this, TopicReplyActivity.class);
				myIntent2.putExtra("url", mUrl);
				// The topic id here comes from the URL, not from the first item.
				myIntent2.putExtra("id", CommonUtils.getTopicId(mUrl));
				myIntent2.putExtra("type", "" + mItemList.get(0).getType());
				myIntent2.putExtra("createdTime", item.getCreatedTime());
				myIntent2.putExtra("refReply", item.getRefReply());
				myIntent2.putExtra("refReplyId", item.getRefReplyId());
				myIntent2.putExtra("commentNo", "" + item.getCommentNo());
				myIntent2.putExtra("commentId", "" + item.getId());
				startActivityForResult(myIntent2, 1002);
				// audit log
				final CommentDTO firstCommentDTO = CommonUtils.isNotBlank(mItemList) ? mItemList.get(0) : item;
				final Map<String, String> row = new HashMap<String, String>();
				row.put(PantipDbAdaptor.COL_ARRAY[1], mTitle);
				row.put(PantipDbAdaptor.COL_ARRAY[2], firstCommentDTO.getTitle());
				row.put(PantipDbAdaptor.COL_ARRAY[3], firstCommentDTO.getUserDTO().getUserName());
				row.put(PantipDbAdaptor.COL_ARRAY[4], "C");
				row.put(PantipDbAdaptor.COL_ARRAY[6], mUrl.replace("https://pantip.com", ""));
				mDbHelper.openDb();
				mDbHelper.createAudit(row);
				mDbHelper.closeDb();
				return true;
			case R.string.menu_share:
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareSubject = Html.fromHtml(item.getMessage()).toString();
				// Link straight to this comment within the topic.
				String sharePageUrl = "https://pantip.com/topic/" + item.getTopicId() + "/comment" + item.getCommentNo();
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						shareSubject.length() > 75 ? shareSubject.substring(0, 75) + "..." : shareSubject);
				sharingIntent.putExtra(
						Intent.EXTRA_TEXT,
						item.getTitle() + ", โดย " + item.getUserDTO().getUserName() + "\n\n" + shareSubject + "\n\n"
								+ mItemList.get(0).getTitle() + ", \n" + sharePageUrl + "\n #pantip \n");
				if (CommonUtils.getShareAlwaysOption(this)) {
					startActivity(sharingIntent);
				} else {
					startActivity(Intent.createChooser(sharingIntent, "Share via..."));
				}
				return true;
			}
		} catch (final Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		return super.onContextItemSelected(aItem);
	}

	/**
	 * Throws with a user-facing message when the page count is unknown or there is only one page;
	 * otherwise asks for a page number.
	 */
	private void showChoosePageDialog() throws Exception {
		if (mResponseDTO == null) {
			throw new Exception("กรุณา  Refresh ใหม่อีกครั้ง");
		}
		if (mResponseDTO.getCount() == null) {
			throw new Exception("ไม่สามารถหาจำนวนความเห็นได้, กรุณา  Refresh ใหม่อีกครั้ง ");
		}
		// Pages hold 100 comments: count 250 gives 250/100 + 1 = 3 pages.
		final Integer count = mResponseDTO.getCount().intValue() / 100 + 1;
		if (count == 1) {
			throw new Exception("มีความคิดเห็นเพียง 1 หน้า, " + mResponseDTO.getCount() + " ความคิดเห็น");
		}
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.label_choose_page) + "หน้าที่ 1 ถึง " + count);
		builder.setCancelable(true);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		final EditText mTextField = new EditText(this);
		mTextField.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this));
		// The phone input type brings up a numeric keypad.
		mTextField.setInputType(InputType.TYPE_CLASS_PHONE);
		// The tag carries the highest allowed page into the click handler.
		mTextField.setTag(count);
		linearLayout.addView(mTextField);
		builder.setView(linearLayout);
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("Submit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (CommonUtils.isBlank(mTextField.getText().toString())) {
					showCommonAlertDialog(getString(R.string.label_wrong_page_number));
					return;
				}
				Integer selectedPage;
				try {
					selectedPage = Integer.valueOf(mTextField.getText().toString());
				} catch (NumberFormatException e) {
					// The phone keypad also types signs such as "-", "." or "*".
					showCommonAlertDialog(getString(R.string.label_wrong_page_number));
					return;
				}
				Integer totalPages = (Integer) mTextField.getTag();
				// Page 1, or anything lower, reloads the topic from scratch.
				if (selectedPage < 2) {
					// reload first page
					mResponseDTO = null;
					refresh("reload");
				} else if (selectedPage > totalPages) {
					showCommonAlertDialog(getString(R.string.label_wrong_page_number));
					return;
				} else {
					// Recorded as one below the chosen page because listItem requests the page
					// after it: choosing 3 records 2 and loads 3.
					Integer choosePage = selectedPage - 1;
					viewSelection = 1;
					final CommentDTO item = mItemList.get(0);
					mItemList.clear();
					mItemList.add(item);
					if (pantipTopicAdaptor != null) {
						pantipTopicAdaptor.notifyDataSetChanged();
					}
					dialog.dismiss();
					mResponseDTO.getPagingDTO().setPage(choosePage);
					loadData();
				}
			}
		});
		final AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Fetches the remaining replies of a comment and inserts them under the tapped row at
	 * position.
	 */
	public void getReplyList(CommentDTO item, int position) {
		initDialog();
		mDialog.show();
		CommentDTO replyOwner = null;
		// find the listed comment that carries the reply count
		for (CommentDTO temp : mItemList) {
			if (temp.getCommentNo() != null && temp.getCommentNo().equals(item.getCommentNo())
					&& temp.getReplyCount() != null) {
				replyOwner = temp;
				break;
			}
		}
		CommentDTO ownerTopic = mItemList.get(0);
		// The topic owner's user id goes along with the fetch.
		new GetReplyListAyncTask().execute(replyOwner, item, Integer.valueOf(position), ownerTopic.getUserDTO()
				.getUserId());
	}

	/**
	 * Params are the reply owner, the tapped item, its list position and the topic owner's user
	 * id, in that order.
	 */
	private class GetReplyListAyncTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			String result = null;
			try {
				CommentDTO owner = (CommentDTO) params[0];
				CommentDTO item = (CommentDTO) params[1];
				Integer position = (Integer) params[2];
				Long ownerUserId = (Long) params[3];
				lockScreenRotation();
				List<CommentDTO> mReplyList = Pantip3gUtils.getReplyList(PantipTopicActivity.this, mUrl, owner,
						ownerUserId);
				// update to UI
				item.setHasSubComment(false);
				item.setReplyList(null);
				// Replies are inserted directly under the tapped row, on the UI thread that draws the
				// list, before onPostExecute notifies the adapter.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mItemList.addAll(position + 1, mReplyList);
					}
				});
				// An empty reply list is reported as "Error".
				if (CommonUtils.isBlank(mReplyList)) {
					result = "Error";
				}
			} catch (Exception e) {
				result = CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
			return result;
		}

		protected void onPostExecute(final String result) {
			mDialog.hide();
			if (CommonUtils.isNotBlank(result)) {
				showCommonAlertDialog(result);
			}
			pantipTopicAdaptor.notifyDataSetChanged();
		}
	}

	/**
	 * Inserts a comment's already parsed replies under its row the first time they are expanded.
	 */
	public void showSubCommentFirstTime(CommentDTO inputDTO, int listPosition) {
		List<CommentDTO> subCommentList = inputDTO.getReplyList();
		// If fewer replies are loaded than the count, the last inserted one is marked as having
		// more: reply count 12 with 5 loaded flags the fifth.
		if (inputDTO.getReplyCount() > subCommentList.size()) {
			subCommentList.get(subCommentList.size() - 1).setHasSubComment(true);
		}
		mItemList.addAll(listPosition + 1, subCommentList);
		pantipTopicAdaptor.notifyDataSetChanged();
		// Clearing the reply list stops the same replies from being inserted again, here or by the
		// show-all-sub-comments menu.
		inputDTO.setReplyList(null);
		pantipTopicAdaptor.notifyDataSetChanged();
	}
}
