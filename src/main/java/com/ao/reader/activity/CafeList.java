package com.ao.reader.activity;

import android.database.Cursor;
import android.os.Bundle;

import com.ao.reader.activity.samgee.PantipClubListActivity;
import com.ao.reader.util.CommonUtils;

import java.util.Map;

/**
 * Lists the forum rooms (cafes) from the local database, the club screen's twin on the cafe table:
 * most-visited first when the cafe_sort setting is "Y", otherwise in the seeded order. Tapping a
 * room opens its topic list and bumps its hit count in the background; the menu resets the order.
 */
public class CafeList extends PantipClubListActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Cafe");
    }

    @Override
    protected Cursor fetchAll() {
        if ("Y".equals(CommonUtils.getCafeSortPreference(this))) {
            return mDbHelper.fetchCafeAllOrderByHitCount();
        }
        return mDbHelper.fetchCafeAll();
    }

    @Override
    protected void resetHitCount() {
        mDbTx.updateResetCafeHitCount();
    }

    @Override
    protected void updateHitCount(Map<String, String> mapHitCount) {
        mDbTx.updateCafeHitCount(mapHitCount);
    }
}
