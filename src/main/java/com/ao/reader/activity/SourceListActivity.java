/*
 * Builds the app's start screen: a fixed list of eight content sources plus a row of eight
 * shortcut images filled from the most-hit cafe rows in the local database. onCreate fills the
 * list, runs one-time hit-count resets and a history clear, sets up the shortcuts, then checks
 * storage permission. CheckCacheAsyncTask starts straight from onCreate when write permission is
 * already granted, otherwise from onRequestPermissionsResult after the user answers. List taps
 * open other screens chosen by position, and image taps record a hit in the background while
 * opening that cafe's topic list. Database work uses short-lived PantipDbAdaptor instances that
 * are opened and closed around each call.
 */
package com.ao.reader.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.activity.news.NewsListActivity;
import com.ao.reader.activity.samgee.PantipNowListActivity;
import com.ao.reader.activity.samgee.PantipPickListActivity;
import com.ao.reader.activity.samgee.PantipTopicListActivity;
import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.DateUtils;
import com.ao.reader.util.ImageUtils;
import com.ao.reader.util.PantipDbAdaptor;
import com.ao.reader.util.SourceListAdaptor;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SourceListActivity extends BaseListV2Activity  implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Opened read-only in onCreate for the top-hit query, then closed and set to null, so
     * onDestroy only closes it when onCreate failed before that step.
     */
    public PantipDbAdaptor mDbHelper;

    /**
     * Rows for the source list, each a map with title, url and description keys; the order matters
     * because onItemClick maps positions to screens.
     */
    private List<Map<String,String>> mItemList;

    /**
     * Holder for each short-lived adaptor used by the resets, the history clear and
     * UpdateHitCount; it is set back to null after every close.
     */
    public PantipDbAdaptor mDbTx;

    /**
     * Logs each requested permission with its result, then prepares the media folder and starts
     * the cache check; the results are only logged, so the task starts whether or not access was
     * granted.
     */
    @Override

    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions, @NonNull int[] grantResults) {
        CommonUtils.debug("I:onRequestPermissionsResult: ");
        for(int i=0;i<permissions.length;i++){
            CommonUtils.debug("O:onRequestPermissionsResult: "+permissions[i]+"="+grantResults[i]);
        }

        ImageUtils.prepareMediaFolder();
        CheckCacheAsyncTask rt = new CheckCacheAsyncTask();
        rt.execute();

        CommonUtils.debug("O:onRequestPermissionsResult: ");

    }

    /**
     * The theme is applied before super.onCreate and setContentView so the views are created with
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try{
            mDbHelper = new PantipDbAdaptor(getApplicationContext());

            setTheme();
            super.onCreate(savedInstanceState);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            setContentView(R.layout.source_list);
            getListView().setOnItemClickListener(this);

            // Must run before setResult, which wraps mItemList in the adapter.
            listSource();


            // Failures in the resets or shortcut setup are only logged here, so the list adapter
            // and the permission check below still run.
            try {
                String cafeVersion = CommonUtils.getCafeVersionPreference(this);
                // When the stored value differs from this constant, the new value is stored and
                // cafe hit counts are reset; later launches then match and skip it, so the reset
                // runs once per change of the constant.
                if (!CommonUtils.equals(cafeVersion, "935")) {
                    CommonUtils.setPreference(this, "Version", "935");
                    mDbTx = new PantipDbAdaptor(this);
                    mDbTx.openDb();
                    mDbTx.updateResetCafeHitCount();
                    mDbTx.closeDb();
                    mDbTx.close();
                    mDbTx = null;
                }

                // Same one-time pattern as above, keyed on a separate preference and resetting
                // club hit counts instead.
                String version = CommonUtils.getClubVersionPreference(this);
                if (!CommonUtils.equals(version, "929")) {
                    CommonUtils.setPreference(this, "CLUB_VERSION", "929");
                    mDbTx = new PantipDbAdaptor(this);
                    mDbTx.openDb();
                    mDbTx.updateResetClubHitCount();
                    mDbTx.closeDb();
                    mDbTx.close();
                    mDbTx = null;

                }

                Date current = DateUtils.getCurrentCalendar().getTime();
                Date lastClear = CommonUtils.getClearHistoryCheckDate(this);
                CommonUtils.debug("I:ClearHistoryCurrentDate=" + current);
                CommonUtils.debug("I:ClearHistoryLastCheckDate=" + lastClear);
                // With no stored check date nothing is cleared and no date is written. When one
                // exists, Date.equals compares exact millisecond values, so history is reset
                // whenever they differ. The stored value is then updated in dd/MM/yyyy form, which
                // keeps only the day.
                if (lastClear != null) {
                    if (!current.equals(lastClear)) {
                        mDbTx = new PantipDbAdaptor(this);
                        mDbTx.openDb();
                        mDbTx.initHistory();
                        mDbTx.closeDb();
                        mDbTx.close();
                        mDbTx = null;
                        CommonUtils.setPreference(this, "SETTING_CLEAR_HISTORY_CHECKDATE", DateUtils.dateToString(current, DateUtils.SYSTEM_LOCALE, "dd/MM/yyyy"));
                    }
                }

                // The helper is closed and set to null right after the query; only the returned
                // list is used afterwards.
                mDbHelper.openReadOnlyDb();
                List<Map<String, String>> tops = mDbHelper.listCafeTopHit();
                mDbHelper.closeDb();
                mDbHelper.close();
                mDbHelper = null;

                // Each of the eight images takes the row at the same index, so whenever the query
                // returns any rows the code expects at least eight of them.
                if (!tops.isEmpty()) {
                    ImageView img1 = (ImageView) findViewById(R.id.source_list_img_1);
                    // The row's image value is turned into a drawable id, and the whole row map is
                    // kept as the tag so onClick can read its url and title.
                    img1.setImageResource(CommonUtils.getDrawableId(tops.get(0).get("image"), this));
                    img1.setTag(tops.get(0));
                    img1.setOnClickListener(this);

                    ImageView img2 = (ImageView) findViewById(R.id.source_list_img_2);
                    img2.setImageResource(CommonUtils.getDrawableId(tops.get(1).get("image"), this));
                    img2.setTag(tops.get(1));
                    img2.setOnClickListener(this);

                    ImageView img3 = (ImageView) findViewById(R.id.source_list_img_3);
                    img3.setImageResource(CommonUtils.getDrawableId(tops.get(2).get("image"), this));
                    img3.setTag(tops.get(2));
                    img3.setOnClickListener(this);

                    ImageView img4 = (ImageView) findViewById(R.id.source_list_img_4);
                    img4.setImageResource(CommonUtils.getDrawableId(tops.get(3).get("image"), this));
                    img4.setTag(tops.get(3));
                    img4.setOnClickListener(this);

                    ImageView img5 = (ImageView) findViewById(R.id.source_list_img_5);
                    img5.setImageResource(CommonUtils.getDrawableId(tops.get(4).get("image"), this));
                    img5.setTag(tops.get(4));
                    img5.setOnClickListener(this);

                    ImageView img6 = (ImageView) findViewById(R.id.source_list_img_6);
                    img6.setImageResource(CommonUtils.getDrawableId(tops.get(5).get("image"), this));
                    img6.setTag(tops.get(5));
                    img6.setOnClickListener(this);

                    ImageView img7 = (ImageView) findViewById(R.id.source_list_img_7);
                    img7.setImageResource(CommonUtils.getDrawableId(tops.get(6).get("image"), this));
                    img7.setTag(tops.get(6));
                    img7.setOnClickListener(this);

                    ImageView img8 = (ImageView) findViewById(R.id.source_list_img_8);
                    img8.setImageResource(CommonUtils.getDrawableId(tops.get(7).get("image"), this));
                    img8.setTag(tops.get(7));
                    img8.setOnClickListener(this);



                }
            }catch(Exception e){
                CommonUtils.error(e);
            }

            setResult();

            /** Storage Permission ============== */
            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
            int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
            CommonUtils.info("I:hasWriteExternalStoragePermission="+hasWriteExternalStoragePermission);
            CommonUtils.info("I:hasReadExternalStoragePermission="+hasReadExternalStoragePermission);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                Log.e("pantipcafe","O:hasWriteExternalStoragePermission=false");
                // When a rationale should be shown, the permission request waits until the user
                // presses the dialog's positive button.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
                    Log.e("pantipcafe","O:shouldShowRequestPermissionRationale=true");
                    android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("กรุณาเพิ่มสิทธิ์การเขียนรูปภาพ ก่อนการใช้งาน (ถ้าไม่เพิ่มรูปภาพจะไม่สามารถแสดงได้");
                    builder.setPositiveButton("ตกลง", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                dialogInterface.dismiss();
                                // Request code 0; the answer arrives in
                                // onRequestPermissionsResult, which starts the cache check.
                                ActivityCompat.requestPermissions(SourceListActivity.this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},0);
                            }catch(Exception e){
                                showCommonAlertDialog(CommonUtils.getErrMessage(e));
                            }
                        }
                    });
                    android.app.AlertDialog alert = builder.create();
                    alert.show();


                }else{
                    ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},0);
                }
            }else{
                // Permission is already held, so the cache check starts at once and
                // onRequestPermissionsResult is not involved.
                CheckCacheAsyncTask rt = new CheckCacheAsyncTask();
                rt.execute();
            }

        }catch(Exception e){
            // Any failure outside the inner try is logged and shown to the user as an alert with
            // the exception message.
            CommonUtils.error(e);
            showCommonAlertDialog(e.getMessage());
        }
    }
    /**
     * Eight entries in a fixed order that onItemClick relies on: index 0 cafe, 1 tag, 2 now, 3
     * pick, 4 trend, 5 my pantip, 6 my feed, 7 news. The url is always empty.
     */
    private void listSource(){

        mItemList = new ArrayList<>();
        addItem("Pantip - Cafe","",0, "ห้อง");
        addItem("Pantip - Tag","",0, "แท็ก");

        addItem("Pantip - Now","",0, "กระทู้ที่ได้รับความนิยมสูงในช่วง 10 นาที");
        addItem("Pantip - Pick","",0, "Pick");
        addItem("Pantip - Trend","",0, "กระทู้ที่ได้รับความนิยมสูงในช่วง 24 ชั่วโมง");

        addItem("My Pantip","",0, "My Kratoo, หลังไมค์");
        addItem("My Feed","", 0,"ตั้งค่าฟีดได้ที่หน้าเวป");
        addItem("ข่าว",  "",0  , "ไทยรัฐ,  ผู้จัดการ, ข่าวสด, มติชน");

    }
    /**
     * Builds one row map with title, url and description keys and appends it, so rows appear in
     * call order.
     */
    private void addItem( String title, String url, int iconResId, String desc) {
        Map<String,String> temp = new HashMap<String, String>();
        temp.put("title", title);
        temp.put("url", url);
        temp.put("description", desc);


        mItemList.add(temp);
    }
    /**
     * Positions must match the order in listSource; adding or reordering entries means changing
     * both methods.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent next;
        if(position==0){
            next = new Intent(getApplicationContext(), CafeList.class);

        }else if (position==1){
            next = new Intent(getApplicationContext(), PantipTagActivity.class);

        }
        else if (position==2){
            next = new Intent(getApplicationContext(), PantipNowListActivity.class);

        }else if (position==3){
            next = new Intent(getApplicationContext(), PantipPickListActivity.class);

        }else if (position==4){
            next = new Intent(getApplicationContext(), PantipTrendActivity.class);

        }  else if (position==5){
            next = new Intent(getApplicationContext(), PantipHistoryListActivity.class);

        }else if (position==6){
            //Login checked redirect to sign in
            boolean isLogin = CommonUtils.isLogin(this);
            // Without a login, the member setting screen opens with request code 8000 and the
            // method returns without opening the feed.
            if(!isLogin){
                startActivityForResult(new Intent(this, PantipMemberSetting.class),8000);

                return;
            }else {
                next = new Intent(getApplicationContext(), PantipMyFeedActivity.class);
            }
        }else if (position==7){
            next = new Intent(getApplicationContext(), NewsListActivity.class);

        }else {
            // Any position outside 0 to 7 leaves next null, so nothing is started.
            next = null;
        }

        if(next!=null){
            startActivity(next);
        }
    }
    /**
     * Maps each row's title and description to the two text views of the source_rows layout,
     * attaches the adapter, then applies the orientation setting.
     */
    private void setResult(){
        String[] from    = new String[] { "title", "description" };
        int[] to         = new int[]    { R.id.cafeTitle, R.id.cafeDesc };

        SourceListAdaptor adapter = new SourceListAdaptor(this, mItemList, R.layout.source_rows,from,to);
        this.getListView().setAdapter(adapter);

        setOrientation();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mDbHelper!=null)
            mDbHelper.close();
    }

    /**
     * Only the eight shortcut images register this listener, so the view is an ImageView whose tag
     * is the row map set in onCreate.
     */
    @Override
    public void onClick (View v) {

        ImageView imageView = (ImageView)v;
        Map<String, String> cafe = (Map<String, String>)imageView.getTag();
        // The hit count update runs in the background, so the topic list opens without waiting for
        // the database write.
        UpdateHitCount r = new UpdateHitCount();
        r.execute(cafe.get("url"));

        Intent next = new Intent(this,PantipTopicListActivity.class);
        // The stored url is a path that is appended to the site's base address.
        next.putExtra("url", "https://pantip.com"+cafe.get("url"));
        next.putExtra("title",cafe.get("title"));
        startActivity(next);

    }
    /**
     * Records one cafe hit by passing a map that holds only the url key to updateCafeHitCount;
     * errors are logged, and the task always returns null.
     */
    private class UpdateHitCount extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {
                String uri = strings[0];
                Map<String,String> temp= new HashMap<String, String>();
                temp.put("url",uri);
                // Uses the shared mDbTx holder, opening, updating and closing the adaptor within
                // this one call.
                mDbTx = new PantipDbAdaptor(SourceListActivity.this);
                mDbTx.openDb();

                mDbTx.updateCafeHitCount(temp);
                mDbTx.closeDb();
                mDbTx.close();

                mDbTx  = null;
            }catch(Exception e){
                CommonUtils.error(e);
            }
            return null;
        }
    }

    /**
     * Returning true makes the inflated menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_source_list, menu);


        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();



        // Settings and smart search each open their own screen and consume the click; all other
        // items go to the superclass.
        if (id == R.id.menu_setiing) {

            Intent next = new Intent(this,SettingPrefActivity.class);
            startActivity(next);
            return true;
        }else if(id==R.id.menu_smart_search){
            startActivity (new Intent (this, PantipSearchActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Enforces the image cache limit and then logs display metrics and the image scale setting. It
     * returns the exception message on failure or null on success, and onPostExecute uses that
     * result to decide whether to show an alert.
     */
    private class CheckCacheAsyncTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            String ret = null;

            try {
                ImageUtils.checkCacheLimit();
                float density = SourceListActivity.this.getResources().getDisplayMetrics().density;
                CommonUtils.info("O:density: "+density);
                // The preference is a percentage, so for example 150 becomes a scale of 1.5; the
                // value is only logged here.
                float imageScale = CommonUtils.getImageSizePreference(SourceListActivity.this).intValue()*.01f;
                CommonUtils.info("O:ImageScale="+imageScale);

                CommonUtils.info("O:density:w/h: "+SourceListActivity.this.getResources().getDisplayMetrics().widthPixels+"/"+SourceListActivity.this.getResources().getDisplayMetrics().heightPixels);

                final int densityDpi = SourceListActivity.this.getResources().getDisplayMetrics().densityDpi;
                CommonUtils.debug("O:densityDpi: "+densityDpi);
                // This chain only logs which standard density bucket matches; values outside these
                // buckets log nothing.
                if(densityDpi==DisplayMetrics.DENSITY_DEFAULT){
                    CommonUtils.info("O:densityDpi: DENSITY_DEFAULT ");
                }else if(densityDpi==DisplayMetrics.DENSITY_LOW){
                    CommonUtils.info("O:densityDpi: DENSITY_LOW ");
                }else if(densityDpi==DisplayMetrics.DENSITY_HIGH){
                    CommonUtils.info("O:densityDpi: DENSITY_HIGH ");
                }else if(densityDpi==DisplayMetrics.DENSITY_XHIGH){
                    CommonUtils.info("O:densityDpi: DENSITY_XHIGH ");
                }else if(densityDpi==DisplayMetrics.DENSITY_XXHIGH){
                    CommonUtils.info("O:densityDpi: DENSITY_XXHIGH ");
                }else if(densityDpi==DisplayMetrics.DENSITY_XXXHIGH){
                    CommonUtils.info("O:densityDpi: DENSITY_XXXHIGH ");
                }



            }catch (Exception e) {
                CommonUtils.error(e);
                ret =e.getMessage();
            }

            return ret;

        }

        /**
         * Runs on the UI thread and shows an alert only when the background step returned a
         * non-blank message, so a successful run shows nothing.
         */
        @Override
        protected void onPostExecute(String errMessage) {

            if(CommonUtils.isNotBlank(errMessage)){
                showCommonAlertDialog("Error: "+errMessage);
            }
        }
    }


}
