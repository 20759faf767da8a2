/*
 * Shows paged search results for a query and room, fetching each page off the main thread and
 * growing one list of topics. loadData marks the activity busy, shows a progress dialog and runs
 * LoadDataAsyncTask, whose listItem fetches the page through Pantip3gUtils.pantipSearch;
 * onPostExecute then reports an error, closes the activity on no results, or rebuilds the adapter
 * in setResult. A footer button or scrolling to the last row moves to the next page. The page,
 * nextKey, endPage and isLoading fields are shared by these paths. The list survives configuration
 * changes as a retained object, and the request keys are saved in the instance state.
 */
package com.ao.reader.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.activity.samgee.PantipTopicActivity;
import com.ao.reader.dto.TopicItemDTO;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;
import com.ao.reader.util.PantipSearchResultAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PantipSearchResultActivity extends BaseListV2Activity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {

	/**
	 * Only replaced, never changed in place, so the list given to the adapter stays as it was
	 * until setResult swaps it.
	 */
	public List<TopicItemDTO> mItemList;
	/**
	 * Holds firstVisibleItem + visibleItemCount, which is one past the last visible row, footer
	 * included.
	 */
	public Integer mFirstVisible = -1;
	private PantipSearchResultAdaptor mAdaptor;

	private String query;
	private String room;
	/**
	 * One-based page sent as "f". Each load increments it first, and a failed load decrements it
	 * again.
	 */
	private Integer page = 1;
	/**
	 * Sent as "y". It is null until a loaded list starts with an item whose isTagIn is true, and
	 * then it stays "Y".
	 */
	private String nextKey = null;

	private boolean isLoading = false;
	/**
	 * Set once a fetched page has fewer than 10 items. From then on, scrolling no longer loads and
	 * the button only shows its alert.
	 */
	private boolean endPage = false;
	private Button loadMoreButton;

	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}

		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_topic_list);
		initAdView();

		getListView().setOnItemClickListener(this);
		getListView().setOnScrollListener(this);

		loadMoreButton = new Button(this);
		loadMoreButton.setText(getString(R.string.nextpage));
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap while a page is loading, or after the last page, shows the no-next-page
				// alert and disables the button.
				if (isLoading || endPage) {
					showCommonAlertDialog(getString(R.string.nonextpage));
					loadMoreButton.setEnabled(false);
					return;
				}
				page++;
				loadData();
			}
		});

		// The footer is added before setResult sets any adapter, which older Android versions
		// require for footers.
		getListView().addFooterView(loadMoreButton);

		if (savedInstanceState == null) {
			Bundle b = getIntent().getExtras();
			query = b.getString("q");
			room = b.getString("r");
		} else {
			CommonUtils.debug("I:onCreate:restoreInitialize: " + savedInstanceState);
			query = savedInstanceState.getString("q");
			room = savedInstanceState.getString("r");
			// These restored values are only used when a retained list is also found below.
			// Otherwise they are reset to the first page.
			page = savedInstanceState.getInt("f");
			nextKey = savedInstanceState.getString("y");
		}

		@SuppressWarnings("unchecked")
		Map<String, Object> m = (Map<String, Object>) getLastCustomNonConfigurationInstance();
		CommonUtils.debug("I:getLastCustomNonConfigurationInstance: " + m);
		if (m != null) {
			mItemList = (List<TopicItemDTO>) m.get("mItemList");
		}

		if (CommonUtils.isNotBlank(mItemList)) {
			setResult();
		} else {
			// With no list kept (a first start, or a restart after the process was ended) the
			// results load again from the first page.
			page = 1;
			nextKey = null;
			loadData();
		}

		setTitle("Search : " + query);

	}

	/**
	 * Hands the loaded list to the next instance after a configuration change, so rotating does
	 * not fetch again.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("mItemList", mItemList);
		return m;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		CommonUtils.debug("I:onSaveInstaceState: ");
		super.onSaveInstanceState(outState);
		if (outState == null) {
			return;
		}

		outState.putString("q", query);
		outState.putString("r", room);
		outState.putString("y", nextKey);
		outState.putInt("f", page);
		CommonUtils.debug("O:onSaveInstaceState: ");
	}

	public void loadData() {
		// isLoading is cleared in setResult or when the fetch fails. Until then, both the scroll
		// trigger and the button are blocked.
		isLoading = true;
		initDialog();
		mDialog.show();
		// Only listItem runs on the background thread, and the result is handled back on the main
		// thread in onPostExecute.
		new LoadDataAsyncTask().execute();
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				// Rotation stays locked while the fetch runs, and the finally block unlocks it
				// even when the fetch throws.
				lockScreenRotation();
				listItem();
				return null;
			} catch (Exception e) {
				CommonUtils.error(e);
				// A non-null return tells onPostExecute the fetch failed, while null means
				// success.
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
			}
		}

		@Override
		protected void onPostExecute(String result) {

			mDialog.hide();

			// An error is reported first, and the failed page is asked for again by the next load.
			// An empty list with no error closes the activity.
			if (CommonUtils.isNotBlank(result)) {
				isLoading = false;
				// Undoes the increment so the same page is asked for again. For example, a failed
				// page 3 sets page back to 2, and the next scroll raises it to 3.
				page--;
				showCommonAlertDialog("Error: " + result);
			} else if (CommonUtils.isBlank(mItemList)) {
				showCommonAlertDialog("ไม่พบกระทู้จากคำค้น : " + query);
				// mItemList can only be blank here when the first page came back empty, because
				// later pages are appended.
				finish();
			} else {
				setResult();
			}
		}
	}

	@Override
	public void initDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setMessage("Please wait...   ");
		}
		// Set on every call so the title names the page being fetched.
		mDialog.setTitle("Loading Page " + page);
	}

	public void listItem() throws Exception {
		CommonUtils.debug("I:listItem");

		Map<String, String> m = new HashMap<String, String>();
		m.put("q", query);
		m.put("r", room);
		m.put("f", page.toString());
		m.put("y", nextKey);

		List<TopicItemDTO> list = Pantip3gUtils.pantipSearch(m, this);
		// Check end of page
		if (list.isEmpty()) {
			endPage = true;
		} else {
			// A full page is 10 items. With 7 results the paging ends. With exactly 10 another
			// fetch is made, and if it returns nothing it sets endPage while the list stays as it
			// was.
			if (list.size() != 10) {
				endPage = true;
			}
		}

		// The first page becomes mItemList itself, and later pages are appended to a copy of it, so
		// the list the adapter shows is not changed on this thread.
		if (mItemList == null) {
			mItemList = list;
		} else {
			mItemList = new ArrayList<TopicItemDTO>(mItemList);
			mItemList.addAll(list);
		}

		if (CommonUtils.isNotBlank(mItemList)) {
			if (mItemList.get(0).isTagIn()) {
				nextKey = "Y";
			}
		}

	}

	public void setResult() {

		try {
			isLoading = false;
			// Keep the scroll position across the adapter reset
			int position = getListView().getLastVisiblePosition();
			mAdaptor = new PantipSearchResultAdaptor(this, mItemList);
			setListAdapter(mAdaptor);
			getListView().setSelectionFromTop(position, 0);
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			TopicItemDTO item = (TopicItemDTO) getListView().getItemAtPosition(position);
			Intent intent = new Intent(this, PantipTopicActivity.class);
			intent.putExtra("url", "https://pantip.com/topic/" + item.getTopicId());
			startActivity(intent);
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		mFirstVisible = firstVisibleItem + visibleItemCount;
		// An empty list, before any adapter is set, never triggers a load.
		if (totalItemCount == 0) {
			return;
		}

		// Loads only when the last visible row is the last item. For example, with
		// firstVisibleItem 5, visibleItemCount 6 and totalItemCount 11, the sum is 11 and a load
		// starts.
		if (mFirstVisible != totalItemCount) {
			return;
		}

		// Load the next page when the end of the list is reached
		if (!isLoading && !endPage) {
			page++;
			loadData();
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
