package com.ao.reader.activity.common;

import android.view.MenuItem;

import com.ao.reader.dto.DropdownBean;

/**
 * Base for form screens: alerts that outlive the screen (toasts on the application context),
 * dropdown entries, and home/up that closes the screen.
 */
public class BaseActivity extends BaseAppCompatActivity {

	public void showCommonAlert(String message) {
		showCommonAlertDialog(message);
	}

	public DropdownBean createDropdown(String value, String label) {
		DropdownBean bean = new DropdownBean();
		bean.setValue(value);
		bean.setLabel(label);
		return bean;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
