/*
 * Base list screen that subclasses extend for shared list, gesture, orientation, ad and drawer
 * behaviour. The list view is looked up once on first use, and swipe handling is attached at that
 * moment when the swipe setting is on. A horizontal fling either opens the submenu through the
 * stored options menu or closes the screen. Ad display is posted one second after initAdView, and
 * the ad view is paused, resumed and destroyed with the activity lifecycle. initDrawer must run
 * before the home button or a drawer click can use mDrawerLayout and mDrawerList.
 */
package com.ao.reader.activity.common;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ao.reader.R;
import com.ao.reader.activity.CafeList;
import com.ao.reader.activity.PantipHistoryActivity;
import com.ao.reader.activity.PantipHistoryListActivity;
import com.ao.reader.activity.PantipTagActivity;
import com.ao.reader.activity.SettingPrefActivity;
import com.ao.reader.activity.SourceListActivity;
import com.ao.reader.activity.samgee.PantipClubListActivity;
import com.ao.reader.util.CommonUtils;
import com.google.android.gms.ads.AdView;

public class BaseListV2Activity extends BaseAppCompatActivity {

	private ListView mListView;
	public Menu mMenu;
	public DrawerLayout mDrawerLayout;
	public ListView mDrawerList;
	public ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Caches the list after the first lookup, so a later change to the swipe setting has no effect
	 * on this instance. On failure it logs, shows an alert and returns whatever is cached, which
	 * may be null.
	 */
	protected ListView getListView(){
		try {		
			if (mListView == null) {
				mListView = (ListView) findViewById(android.R.id.list);
				if (CommonUtils.getSwipeSetting(this)){
					initSwipe();
				}
			}
		} catch(Exception e) {
			CommonUtils.error(e);
			showCommonAlertDialog(e.getMessage());
		}
		return mListView;
	}

	protected void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
	/**
	 * ListView wraps the adapter in a HeaderViewListAdapter when headers or footers are added, so
	 * this unwraps it and callers get back the adapter they set.
	 */
	protected ListAdapter getListAdapter() {
		ListAdapter adapter = getListView().getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			return ((HeaderViewListAdapter)adapter).getWrappedAdapter();
		} else {
			return adapter;
		}
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	} 

		/**
		 * Limits in density-independent pixels; initSwipe scales them to physical pixels for this
		 * screen.
		 */
		private static final int SWIPE_MIN_DISTANCE = 120;
		private static final int SWIPE_THRESHOLD_VELOCITY = 200;
		private static final int SWIPE_MAX_OFF_PATH = 150;

		/**
		 * These are static, so every instance shares the values from the most recent initSwipe
		 * call.
		 */
		public static int REL_SWIPE_MIN_DISTANCE;
		public static int REL_SWIPE_MAX_OFF_PATH;
		public static int REL_SWIPE_THRESHOLD_VELOCITY;

		public GestureDetector gestureDetector;
		public View.OnTouchListener gestureListener;

	public void initSwipe(){
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();

		int densityDpi = metrics.densityDpi;
		// Scales from the 160 dpi baseline: at 480 dpi the 120 minimum becomes 480*120/160 = 360
		// px, the off-path limit 450 px and the velocity limit 600.
		REL_SWIPE_MIN_DISTANCE = (int) (densityDpi * SWIPE_MIN_DISTANCE / 160f);
		REL_SWIPE_MAX_OFF_PATH = (int) (densityDpi * SWIPE_MAX_OFF_PATH / 160f);
		REL_SWIPE_THRESHOLD_VELOCITY = (int) (densityDpi * SWIPE_THRESHOLD_VELOCITY / 160f);

		// Gesture detection 
		gestureDetector = new GestureDetector(new GestureDetectorImpl());
		// Reports the touch as consumed only when the detector does; onFling returns false, so a
		// fling alone does not block the list's own scrolling.
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				if (gestureDetector.onTouchEvent(event)) {
					return true;
				}
				return false;
			}
		};

		getListView().setOnTouchListener(gestureListener);
		
	}
	
	public class GestureDetectorImpl extends GestureDetector.SimpleOnGestureListener{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// With either event missing there is no start and end point to compare, so nothing
			// happens.
			if (e1 == null || e2 == null) {
				return false;
			}
			try {
				 // Motion that drifts vertically past the scaled off-path limit counts as
				 // scrolling, not a swipe.
				 if (Math.abs(e1.getY() - e2.getY()) > REL_SWIPE_MAX_OFF_PATH)
					 return false;

				// right to left swipe
				if(e1.getX() - e2.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {
					// The submenu opens only once a subclass has stored the options menu in mMenu.
					if (mMenu != null) {
						mMenu.performIdentifierAction(R.id.menu_showsubmenu, 0);
					}
				} else if (e2.getX() - e1.getX() > REL_SWIPE_MIN_DISTANCE && Math.abs(velocityX) > REL_SWIPE_THRESHOLD_VELOCITY) {  // left to right swipe
					// A rightward swipe past the same distance and speed limits closes the screen.
					finish();
				}
			} catch(Exception e){
				CommonUtils.error(e);
			}  
			return false;
		}
	}

	/**
	 * N leaves orientation free. L and P request landscape or portrait only when the current
	 * orientation is the opposite one, so a screen that already matches is untouched. Any other
	 * value does nothing.
	 */
	public void setOrientation(){
		if (CommonUtils.getDisplayModePreference(this).equalsIgnoreCase("N")){
		} else
		if (CommonUtils.getDisplayModePreference(this).equalsIgnoreCase("L")){
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) { 
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else if (CommonUtils.getDisplayModePreference(this).equalsIgnoreCase("P")){
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	/**
	 * Owned by this activity, which pauses, resumes and destroys it; AdLoadListener reads both
	 * fields.
	 */
	public AdView adView;
	public String adRequestContentURL;

	/**
	 * Returns early when CommonUtils.isShowAds rejects the button count; otherwise display runs
	 * one second later on a Handler bound to the calling thread's looper.
	 */
	public void initAdView(int buttonCount){
		if (!CommonUtils.isShowAds(buttonCount)) {
			return;
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				displayAds();
			}
		}, 1000);
	}


	/**
	 * Same one-second delayed display, without the button-count check.
	 */
	public void initAdView(){
		new Handler().postDelayed(new Runnable() {
			public void run() {
				displayAds();
			}
		}, 1000);
	}

	public void onPause() {
		try {
			if (adView != null) {
				adView.pause();
			}
		} catch (Exception e) {
			CommonUtils.error(e);
		}
		super.onPause();
	}

	public void onResume() {
		super.onResume();
		try {
			if (adView != null) {
				adView.resume();
			}
		} catch (Exception e) {
			CommonUtils.error(e);
		}
	}

	public void onDestroy() {
		try {
			if (adView != null) {
				adView.destroy();
				// Setting the field to null after destroy means later ad callbacks and lifecycle
				// calls skip it.
				adView = null;
			}
		} catch (Exception e) {
			CommonUtils.error(e);
		}
		super.onDestroy();
	}

	/**
	 * For home with a drawer present, a closed drawer opens and the event is consumed. An open
	 * drawer is closed and the screen then finishes, which is also what happens when no drawer was
	 * set up.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if (mDrawerLayout != null) {
			      if (!mDrawerLayout.isDrawerOpen(mDrawerList)) {
			          mDrawerLayout.openDrawer(mDrawerList);
			          return true;
			      } else {
			          mDrawerLayout.closeDrawer(mDrawerList);
			      }
			}
			finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void initDrawer(){
		// The order must match the positions 0 to 6 that DrawerItemClickListener maps to screens.
		String[]  drawerTitles = {
				"หน้าแรก", 
				"ห้อง", 
				"คลับ", 
				"แท๊ก", 
				"My Pantip",
				"History",
				"Setting"
		};
		// The layout must contain drawer_layout and left_drawer; without them findViewById returns
		// null and the next call throws.
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mDrawerList = (ListView) findViewById(R.id.left_drawer);
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
		mDrawerList.setAdapter(new ArrayAdapter<String>(this,
				R.layout.drawer_list_item, drawerTitles));
		mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
		// The overridden callbacks only call the parent; the toggle takes effect only once it is
		// added as a drawer listener below.
		mDrawerToggle = new ActionBarDrawerToggle( this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}
			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);
			}
		};
		mDrawerLayout.addDrawerListener(mDrawerToggle);
	}
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (mDrawerLayout != null) {
			  mDrawerLayout.closeDrawer(mDrawerList);
			}
			// Each entry starts its screen with CLEAR_TOP, so an existing instance in the task is
			// brought forward with the activities above it removed.
			if (position == 0) {
				Intent myIntent = new Intent(BaseListV2Activity.this, SourceListActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);	
			} else if (position == 1) {
				Intent myIntent = new Intent(BaseListV2Activity.this, CafeList.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
			} else if (position == 2) {
				Intent myIntent = new Intent(BaseListV2Activity.this, PantipClubListActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
			} else if (position == 3) {
				Intent myIntent = new Intent(BaseListV2Activity.this, PantipTagActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
			} else if (position == 4) {
				Intent myIntent = new Intent(BaseListV2Activity.this, PantipHistoryListActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
			} else if (position == 5) {
				Intent myIntent = new Intent(BaseListV2Activity.this, PantipHistoryActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
			} else if (position == 6) {
				Intent myIntent = new Intent(BaseListV2Activity.this, SettingPrefActivity.class);
				myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);				
			} 
			// Runs for every click, so this screen always closes after a drawer selection.
			finish();
		}
	}	
	
	
	private void displayAds() {
	}
	
}
