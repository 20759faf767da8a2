/*
 * Logs ad load failures with a readable reason and the owning activity's adRequestContentURL, and
 * makes the activity's ad view visible once an ad loads.
 */
package com.ao.reader.activity.common;

import android.util.Log;
import android.view.View;

import com.ao.reader.util.CommonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

class AdLoadListener extends AdListener{
	
	final BaseListV2Activity activity;
	
	AdLoadListener(BaseListV2Activity activity){
		this.activity = activity;
	}
	
	
	public void onAdFailedToLoad(int errorCode){
		// Stays null for any code outside the four listed cases, so the log line then shows "null"
		// after the numeric code.
		String errorStr = null;
		switch (errorCode){ 
		case AdRequest.ERROR_CODE_INTERNAL_ERROR:
			errorStr = "Internal error";
			break;
		case AdRequest.ERROR_CODE_INVALID_REQUEST:
			errorStr = "Invalid request";
			break;
		case AdRequest.ERROR_CODE_NETWORK_ERROR:
			errorStr = "Network Error";
			break;
		case AdRequest.ERROR_CODE_NO_FILL:
			errorStr = "No fill";
			break;
		}
		CommonUtils.error("O:initAdView:onAdFailedToLoad/"  + errorCode + ":" + errorStr + ":" + activity.adRequestContentURL);
		super.onAdFailedToLoad(errorCode);
	}
	
	public void onAdLoaded(){
		try {		
			Log.d("pantipcafe", "I:initAdView:onAdLoaded:");
			// The activity's onDestroy sets adView to null, so a callback arriving after that
			// skips the visibility change.
			if (activity.adView != null) {
				activity.adView.setVisibility(View.VISIBLE);
			}
			super.onAdLoaded();
		} catch(Exception e) {
			CommonUtils.error(e);
		}
	}
	
}
