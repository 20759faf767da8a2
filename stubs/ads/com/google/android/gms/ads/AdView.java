// Stand-in for the ad SDK's AdView (the served SDK has no onAdFailedToLoad(int) any more).
// A plain view that shows no ad: the app's displayAds() is empty, so nothing ever loads one.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) { super(context); }
	public void pause() { }
	public void resume() { }
	public void destroy() { }
}
