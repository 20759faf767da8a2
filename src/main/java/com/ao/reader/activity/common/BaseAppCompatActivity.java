package com.ao.reader.activity.common;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ao.reader.R;
import com.ao.reader.util.CommonUtils;

/**
 * Base of every screen: applies the theme chosen in the settings and holds the dialog and
 * rotation helpers that both list and form screens use.
 */
public class BaseAppCompatActivity extends AppCompatActivity {

	public ProgressDialog mDialog;

	/** Shows home/up on every screen (the drawer's toggle on list screens); the home screen turns it off. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	public void initDialog(){
		if (mDialog==null) {
			mDialog = new ProgressDialog(this);
			mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mDialog.setTitle("Loading");
			mDialog.setMessage("Please wait...   ");
		} 
	}

	public void showCommonAlertDialog(String message) {
		CommonUtils.debug("I:showCommonAlertDialog: " + message);
		try {
			final Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		} catch (Exception e){
			CommonUtils.error(e);
		}
	}
	
	/** Applies the "theme" setting; called before super.onCreate. */
	public void setTheme() {
		if (CommonUtils.equalsIgnoreCase(CommonUtils.getThemePreference(this), "gray")) {
			setTheme(R.style.GrayTheme);
		} else {
			setTheme(R.style.AppCompatTheme);
		}
	}

	/**
	 * Pins the current orientation, including reversed ones. Rotation values 0 to 3 are the
	 * Surface quarter turns. In landscape, 0 and 1 map to normal and 2 and 3 to reverse. In
	 * portrait, 1 and 2 map to reverse.
	 */
	public void lockScreenRotation() {
		switch (this.getResources().getConfiguration().orientation) {
			case Configuration.ORIENTATION_LANDSCAPE:
				switch (getWindowManager().getDefaultDisplay().getRotation()) {
					case Surface.ROTATION_0: 
					case Surface.ROTATION_90:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						break;
					default:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE); // reverse landscape
				}
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				switch (getWindowManager().getDefaultDisplay().getRotation()) {
					case Surface.ROTATION_90:
					case Surface.ROTATION_180:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT); // reverse portrait
						break;
					default:
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				break;
		}
	}

	public void unlockScreenRotation() {
		// Hands orientation back to the system after lockScreenRotation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}

}
