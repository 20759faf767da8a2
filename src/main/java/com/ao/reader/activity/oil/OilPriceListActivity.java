/*
 * Lists fuel retail brands with their logos and opens the per-brand price screen when a row is
 * tapped. A background task fetches prices through OilPriceUtils into the public static
 * RESULT_MAP, which OilPriceDetailActivity also reads. setResult then builds one row per entry of
 * its "brandList". The row position doubles as the brand index passed to the detail screen, so
 * both screens depend on brandList keeping its order. A progress dialog covers each load, and the
 * menu offers a reload or opening the source page in a browser.
 */
package com.ao.reader.activity.oil;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.OilPriceListAdaptor;
import com.ao.reader.util.OilPriceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilPriceListActivity extends BaseListV2Activity implements
		AdapterView.OnItemClickListener {

	public static Map<String, List<String>> RESULT_MAP;
	private String mTitle = "Oil Price";
	private List<Map<String, String>> mItemList;

	/**
	 * Creates the spinner dialog only once, so repeated loads from the refresh menu reuse the same
	 * instance.
	 */
	@Override
	public void initDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("Loading");
			mDialog.setMessage("Please wait...   ");
		}
	}

	public void loadData() {
		initDialog();
		mDialog.show();
		new LoadDataAsyncTask().execute(new String[] {});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_oil_price_list);
		getListView().setOnItemClickListener(this);
		initAdView();

		@SuppressWarnings("unchecked")
		final Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
		// A fresh start always loads; after a configuration change the list is rebuilt from the
		// static map if it still holds data, and loaded again otherwise.
		if (data == null) {
			loadData();
		} else {
			if (RESULT_MAP != null) {
				setResult();
			} else {
				loadData();
			}
		}
		setTitle(mTitle);
		adRequestContentURL = "http://www.eppo.go.th/retail_prices.php";
		initDrawer();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_oil_price_list, menu);
		this.mMenu = menu;
		return true;
	}

	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		// Clearing the shared map means a detail screen started afterwards finds it null and asks
		// the user to reload.
		RESULT_MAP = null;
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes the rows built from brandList in order, which is the same index
		// OilPriceDetailActivity uses to pick out that brand's prices.
		Intent intent = new Intent(this, OilPriceDetailActivity.class);
		intent.putExtra("oilDataIndex", position);
		startActivity(intent);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.topicList_refresh:
			loadData();
			return true;
		case R.id.topicList_openweb:
			// Logs the parsed parts of the price page address, then hands it to whatever app
			// handles ACTION_VIEW.
			Uri uri = Uri.parse("http://www.eppo.go.th/retail_prices.php");
			CommonUtils.debug(uri.getHost());
			CommonUtils.debug(uri.getPort());
			CommonUtils.debug(uri.getScheme());
			CommonUtils.debug(uri.getPath());
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		final Map<String, Object> data = new HashMap<String, Object>();
		data.put("resultMap", RESULT_MAP);
		data.put("mItemList", mItemList);
		return data;
	}

	/**
	 * Each row maps "title" to the brand name and "image" to a drawable id held as text; any error
	 * is logged and shown in an alert instead of propagating.
	 */
	public void setResult() {
		try {
			String[] mapFrom = null;
			int[] mapTo = null;
			mapFrom = new String[] { "title", "image" };
			mapTo = new int[] { R.id.cafeTitle, R.id.cafeImage };
			List<String> brandList = RESULT_MAP.get("brandList");
			mItemList = new ArrayList<Map<String, String>>();
			for (String brandName : brandList) {
				Map<String, String> record = new HashMap<String, String>();
				record.put(mapFrom[0], brandName);
				// Order matters here: "PTT" is tested before the broader "PT", so a name such as
				// "PTT" gets pt_ptt rather than pt_pt; a name that matches none of these gets no
				// "image" entry.
				if (brandName.contains("PTT")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_ptt).toString());
				} else if (brandName.contains("BCP")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_bcp).toString());
				} else if (brandName.contains("Petronas")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_petronas).toString());
				} else if (brandName.contains("Shell")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_shell).toString());
				} else if (brandName.contains("Esso")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_esso).toString());
				} else if (brandName.contains("Chevron")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_caltex).toString());
				} else if (brandName.contains("PT")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_pt).toString());
				} else if (brandName.contains("Susco")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_susco).toString());
				} else if (brandName.contains("Pure")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_pure).toString());
				} else if (brandName.contains("IRPC")) {
					record.put(mapFrom[1],
							Integer.valueOf(R.drawable.pt_irpc).toString());
				}
				mItemList.add(record);
			}

			OilPriceListAdaptor listAdapter = new OilPriceListAdaptor(this,
					mItemList, R.layout.oil_price_list_row_layout, mapFrom,
					mapTo);
			getListView().setAdapter(listAdapter);
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... params) {
			// Returns null on success and the error text on failure, so onPostExecute can tell the
			// two apart; rotation is locked while fetching and unlocked in finally on both paths.
			String errMessage = null;
			try {
				lockScreenRotation();
				RESULT_MAP = OilPriceUtils.getOilPrice();
			} catch (Exception e) {
				CommonUtils.error(e);
				errMessage = CommonUtils.getErrMessage(e);
				return errMessage;
			} finally {
				unlockScreenRotation();
			}
			return errMessage;
		}

		@Override
		protected void onPostExecute(String errMessage) {
			// The dialog is hidden in both outcomes, before either the alert or the list is shown.
			mDialog.hide();
			if (CommonUtils.isNotBlank(errMessage)) {
				showCommonAlertDialog("Error: " + errMessage);
			} else {
				setResult();
			}
		}
	}

}
