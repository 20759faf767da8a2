/*
 * Login screen that edits the stored user name and password. Logout clears the stored values and
 * the cookies. Login saves the fields and runs LoadDataAsyncTask, which clears cookies and starts
 * the HTTP client off the UI thread, then closes the client on both paths. On success it sets
 * result 8000 and finishes; PantipInboxListActivity reloads whenever a request 8000 returns. On
 * failure the stored password is erased.
 */
package com.ao.reader.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseActivity;
import com.ao.reader.parser.CafeHttpUtils;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.Pantip3gUtils;

public class PantipMemberSetting extends BaseActivity {

	/**
	 * Kept as a field because both the click listeners and onPostExecute need it; the failure path
	 * clears it.
	 */
	private EditText passwd;

	@Override
	public void onDestroy() {
		if (mDialog != null)
			mDialog.dismiss();
		super.onDestroy();
	}

	/**
	 * Creates the spinner dialog once and reuses it; this override also shows the dialog, so
	 * callers do not call show themselves.
	 */
	@Override
	public void initDialog() {
		if (mDialog == null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("Checking");
			mDialog.setMessage("Please wait...   ");
		}
		mDialog.show();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			setTheme();
			super.onCreate(savedInstanceState);
			setContentView(R.layout.pantip_member_setting);
			setTitle("Pantip - Member");

			TextView helpLabel = (TextView) findViewById(R.id.helpLabel);
			helpLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonUtils.getFontSize(this));
			// The help string is rendered as HTML.
			helpLabel.setText(Html.fromHtml(getString(R.string.login_problem)));

			TextView userLabel = (TextView) findViewById(R.id.pantipUserLabel);
			userLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonUtils.getFontSize(this));

			// Declared final so the logout and save listeners can read and clear it.
			final EditText userName = (EditText) findViewById(R.id.pantipUser);
			userName.setText(CommonUtils.getPantipUserPreference(this));
			userName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonUtils.getFontSize(this));

			TextView passwdLabel = (TextView) findViewById(R.id.pantipPasswdLabel);
			passwdLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonUtils.getFontSize(this));

			passwd = (EditText) findViewById(R.id.pantipPasswd);
			passwd.setText(CommonUtils.getPantipPasswdPreference(this));
			passwd.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonUtils.getFontSize(this));

			Button logoutButton = (Button) findViewById(R.id.pantipLogoutButton);
			logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonUtils.getFontSize(this));
			// Empties both fields, sets the four stored login values to null and clears the cookie
			// store; a failure is shown as an alert.
			logoutButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						userName.setText(null);
						passwd.setText(null);

						CommonUtils.setPantipUserIdPreference(
								PantipMemberSetting.this, null);
						CommonUtils.setPantipUserPreference(
								PantipMemberSetting.this, null);
						CommonUtils.setPantipPasswdPreference(
								PantipMemberSetting.this, null);
						CommonUtils.setPantipUserPostPreference(
								PantipMemberSetting.this, null);
						CafeHttpUtils.clearCookie(PantipMemberSetting.this);

						showCommonAlert("Logout Complete");
					} catch (Exception e) {
						CommonUtils.error(e);
						showCommonAlert(CommonUtils.getErrMessage(e));
					}
				}
			});

			Button saveButton = (Button) findViewById(R.id.pantipSaveButton);
			saveButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,
					CommonUtils.getFontSize(this));
			saveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						// Hides the soft keyboard for both fields before checking input, so the
						// alert is not covered by it.
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								userName.getApplicationWindowToken(), 0);
						imm.hideSoftInputFromWindow(
								passwd.getApplicationWindowToken(), 0);

						// The user name is checked and saved before the password is checked, so a
						// blank password still leaves the new user name stored. Both values are
						// saved trimmed.
						if (CommonUtils.isBlank(userName.getText().toString()))
							throw new Exception("กรุณาบันทึก ชื่อนามแฝง ");
						CommonUtils.setPantipUserPreference(
								PantipMemberSetting.this, userName.getText()
										.toString().trim());

						if (CommonUtils.isBlank(passwd.getText().toString()))
							throw new Exception("กรุณาบันทึก รหัสผ่าน");
						CommonUtils.setPantipPasswdPreference(
								PantipMemberSetting.this, passwd.getText()
										.toString().trim());

						// Shows the dialog, since this override shows it, before the background
						// login starts.
						initDialog();
						new LoadDataAsyncTask().execute("");
					} catch (Exception e) {
						CommonUtils.error(e);
						// The check messages are thrown as plain Exceptions; this strips any
						// "java.lang.Exception:" prefix before the alert shows the text.
						showCommonAlert(e.getMessage().replaceAll(
								"java.lang.Exception:", ""));
					}
				}
			});
		} catch (Exception e) {
			CommonUtils.error(e);
			showCommonAlert(CommonUtils.getErrMessage(e));
		}
	}

	private class LoadDataAsyncTask extends AsyncTask<String, Void, String> {
		/**
		 * Runs off the UI thread: it clears cookies, then starts the HTTP client with the flag
		 * true, and returns an error message if either call throws.
		 */
		protected String doInBackground(String... param) {
			try {
				lockScreenRotation();
				Pantip3gUtils.clearCookie(PantipMemberSetting.this);
				Pantip3gUtils.initHttpClient(PantipMemberSetting.this, true);
			} catch (Exception e) {
				CommonUtils.error(e);
				return CommonUtils.getErrMessage(e);
			} finally {
				unlockScreenRotation();
				// The close gets its own try, so a failure there is logged and does not replace
				// the task's result.
				try {
					CafeHttpUtils.closeHttpClient();
				} catch (Exception e) {
					CommonUtils.error(e);
				}
			}
			return null;
		}

		protected void onPostExecute(String message) {
			mDialog.hide();
			// A failed login clears the password from both the field and the stored preference, so
			// the user must enter it again.
			if (CommonUtils.isNotBlank(message)) {
				showCommonAlert("Error: " + message);
				passwd.setText(null);
				CommonUtils.setPantipPasswdPreference(
						PantipMemberSetting.this, null);
			} else {
				showCommonAlert(CommonUtils.getPantipUserPreference(PantipMemberSetting.this)
						+ " เข้าสู่ระบบเรียบร้อย");
				// The list screen checks only the request code 8000, not this result value.
				setResult(8000);
				finish();
			}
		}
	}

}
