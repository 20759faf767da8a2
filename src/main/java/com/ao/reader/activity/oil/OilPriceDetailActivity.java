/*
 * Shows one brand's retail fuel prices, one row per product, read from the static result map that
 * OilPriceListActivity fills in the background. The brand's position arrives as the "oilDataIndex"
 * extra, or from the retained map after a configuration change. setResult turns that position into
 * price indexes and binds the rows through OilPriceDetailAdaptor. If the shared map is gone,
 * setResult finishes the screen and onCreate stops before setting the title. The share action
 * sends a plain-text message that carries the source page's link.
 */
package com.ao.reader.activity.oil;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.OilPriceDetailAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OilPriceDetailActivity extends BaseListV2Activity {

	private List<Map<String, String>> mItemList;
	private int dataIndex;

	/**
	 * Builds an ACTION_SEND text intent and starts it directly when the saved share option is on,
	 * or through a chooser otherwise; any failure is logged and shown in an alert.
	 */
	private void sendMail() {
		try {

			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.setType("text/plain");
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "EPPO Oil Price");
			emailIntent
					.putExtra(
							Intent.EXTRA_TEXT,
							"EPPO Oil Price, ราคาน้ำมันวันนี้" + "\n"
									+ "http://www.eppo.go.th/retail_prices.html"
									+ "\n\n");
			if (CommonUtils.getShareAlwaysOption(this)) {
				startActivity(emailIntent);
			} else {
				startActivity(Intent.createChooser(emailIntent, "Share via..."));
			}

		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog("Error: " + CommonUtils.getErrMessage(e));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.layout_oil_price_detail_list);
			initAdView();

			@SuppressWarnings("unchecked")
			final Map<String, Object> data = (Map<String, Object>) getLastCustomNonConfigurationInstance();
			// A null retained object means a fresh start, so the brand index comes from the
			// launching intent; otherwise it is the index saved by
			// onRetainCustomNonConfigurationInstance.
			if (data == null) {
				dataIndex = getIntent().getExtras().getInt("oilDataIndex");
				setResult();
			} else {
				dataIndex = (Integer) data.get("dataIndex");
				setResult();
			}
			// setResult calls finish when the shared map is null, and the setTitle call below
			// would then dereference that null map.
			if (isFinishing()) {
				return;
			}
			setTitle(OilPriceListActivity.RESULT_MAP.get("brandList").get(
					dataIndex));
		} catch (Exception e) {
			showCommonAlertDialog(CommonUtils.getErrMessage(e));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		this.getMenuInflater().inflate(R.menu.menu_oil_price_detail, menu);
		this.mMenu = menu;
		return true;
	}

	@Override
	public void onDestroy() {
		if (mDialog != null) {
			mDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.topic_share:
			sendMail();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Keeps only the brand index across a configuration change, since the price data itself stays
	 * in the shared static map.
	 */
	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		final Map<String, Object> data = new HashMap<String, Object>();
		data.put("dataIndex", dataIndex);
		return data;
	}

	public void setResult() {
		String[] mapFrom = new String[] { "TH", "EN", "price" };
		int[] mapTo = new int[] { R.id.oilPriceThaiDesc, R.id.oilPriceEngDesc,
				R.id.oilPriceEditView };
		if (OilPriceListActivity.RESULT_MAP == null) {
			showCommonAlertDialog("Sorry, please reload Oil-Price Again");
			finish();
			return;
		}
		List<String> brandList = OilPriceListActivity.RESULT_MAP
				.get("brandList");
		List<String> productList = OilPriceListActivity.RESULT_MAP
				.get("productList");
		List<String> priceList = OilPriceListActivity.RESULT_MAP
				.get("priceList");
		int sum = 0;
		int braindListSize = brandList.size();
		mItemList = new ArrayList<Map<String, String>>();
		// Prices are laid out product by product, one entry per brand
		for (int i = 0; i < productList.size(); i++) {
			// The first product's price sits at the brand's own index, and each later one a whole
			// brand list further on; for example, 3 brands and dataIndex 1 give price indexes 1, 4
			// and 7.
			if (i == 0) {
				sum = dataIndex;
			} else {
				sum = sum + braindListSize;
			}
			String result = sum + ":" + productList.get(i) + ":"
					+ priceList.get(sum);
			CommonUtils.debug("sum/result: " + sum + "/" + result);
			// The product text is split at its first '(': the part before it goes to "TH" and the
			// rest, bracket included, goes to "EN"; a name with no '(' makes substring throw,
			// which onCreate's catch shows as an alert.
			String native_tmp = productList.get(i).substring(0,
					productList.get(i).indexOf("("));
			String english_tmp = productList.get(i).substring(
					productList.get(i).indexOf("("));
			Map<String, String> record = new HashMap<String, String>();
			record.put(mapFrom[0], native_tmp);
			record.put(mapFrom[1], english_tmp);
			record.put(mapFrom[2], priceList.get(sum));
			mItemList.add(record);
		}

		OilPriceDetailAdaptor listAdapter = new OilPriceDetailAdaptor(this,
				mItemList, R.layout.oil_price_detail_row_layout, mapFrom, mapTo);

		getListView().setAdapter(listAdapter);
	}

}
