/*
 * Shows a fixed list of news feed sections and opens the chosen one. onCreate builds the rows in
 * listSource, wraps them in a SourceListAdaptor in setResult, and then sets the title and the
 * drawer. Each row is a map holding a display title, a feed url and a short description. Tapping a
 * row starts ASTVNewsList with that row's title and url.
 */
package com.ao.reader.activity.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.ao.reader.R;
import com.ao.reader.activity.common.BaseListV2Activity;
import com.ao.reader.util.SourceListAdaptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsListActivity extends BaseListV2Activity implements AdapterView.OnItemClickListener {

    private List<Map<String, String>> mItemList;
    private SourceListAdaptor mAdaptor;
    private String mTitle = "ผู้จัดการ";

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it is in place when the window and
        // the inflated layout take their styles.
        setTheme();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_cafe_list);
        // The activity is its own row click listener, so onItemClick handles every tap on the
        // list.
        getListView().setOnItemClickListener(this);

        // listSource must run before setResult, because setResult builds the adapter over
        // mItemList; in the reverse order the adapter would get a null list.
        listSource();
        setResult();
        setTitle(mTitle);
        initDrawer();
    }

    /**
     * Rows appear in the order they are added here. Each call appends one map to a fresh
     * mItemList, so calling this again replaces the old rows rather than adding to them.
     */
    private void listSource() {
        mItemList = new ArrayList<>();
        addItem("Breaking news", "https://www.manager.co.th/RSS/Home/Breakingnews.xml", 0, "Breaking news");
        addItem("การเมือง", "https://www.manager.co.th/RSS/Politics/Politics.xml", 0, "Politics");
        addItem("อาชญากรรม", "https://www.manager.co.th/RSS/Crime/Crime.xml", 0, "Crime");
        addItem("คุณภาพชีวิต", "https://www.manager.co.th/RSS/QOL/QOL.xml", 0, "Quality Of Live");
        addItem("ภูมิภาค", "https://www.manager.co.th/RSS/Local/Local.xml", 0, "Local News");
        addItem("ต่างประเทศ", "https://www.manager.co.th/RSS/Around/Around.xml", 0, "Around");
        addItem("อินโดจีน", "https://www.manager.co.th/RSS/IndoChina/IndoChina.xml", 0, "IndoChina");
        addItem("มุมจีน", "https://www.manager.co.th/RSS/China/China.xml", 0, "China");
        addItem("ธุรกิจ", "https://www.manager.co.th/RSS/Business/Business.xml", 0, "Business");
        addItem("IBizChannel", "https://www.manager.co.th/RSS/iBizChannel/iBizChannel.xml", 0, "IBizChannel");
        addItem("หุ้น", "https://www.manager.co.th/RSS/StockMarket/StockMarket.xml", 0, "Stock Market");
        addItem("กองทุนรวม", "https://www.manager.co.th/RSS/MutualFund/MutualFund.xml", 0, "Mutual Fund");
        addItem("SMEs", "https://www.manager.co.th/RSS/SMEs/SMEs.xml", 0, "SMEs");
        addItem("โลกยานยนต์", "https://www.manager.co.th/RSS/Motoring/Motoring.xml", 0, "Motoring");
        addItem("Cyberbiz", "https://www.manager.co.th/RSS/Cyberbiz/Cyberbiz.xml", 0, "Cyberbiz");
        addItem("CBiz Review", "https://www.manager.co.th/RSS/CBizReview/CBizReview.xml", 0, "CBiz Review");
        addItem("วิทยาศาสตร์", "https://www.manager.co.th/RSS/Science/Science.xml", 0, "Science");
        addItem("เกม", "https://www.manager.co.th/RSS/Game/Game.xml", 0, "Game");
        addItem("กีฬา", "https://www.manager.co.th/RSS/Sport/Sport.xml", 0, "Sport");
        addItem("บันเทิง", "https://www.manager.co.th/RSS/Entertainment/Entertainment.xml", 0, "Entertainment");
        addItem("Life on campus", "https://www.manager.co.th/RSS/Campus/Campus.xml", 0, "Campus");
        addItem("Celeb Online", "https://www.manager.co.th/RSS/Celeb/Celeb.xml", 0, "Celeb");
        addItem("ท่องเที่ยว", "https://www.manager.co.th/RSS/Travel/Travel.xml", 0, "Travel");
        addItem("ผู้จัดกวน", "https://www.manager.co.th/RSS/Pjkkuan/Pjkkuan.xml ", 0, "Pjkkuan");
    }

    /**
     * Needs mItemList to exist already, so only listSource or code after it may call this. The
     * type argument is not stored. The "description" value becomes the second line of the row.
     */
    public void addItem(String title, String url, int type, String description) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("title", title);
        item.put("url", url);
        item.put("description", description);
        mItemList.add(item);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // The row map is found by its position in the list's adapter; only its "title" and "url"
        // go on to the next screen as extras.
        @SuppressWarnings("unchecked")
        Map<String, String> item = (Map<String, String>) getListView().getAdapter().getItem(arg2);
        Intent i = new Intent(this, ASTVNewsList.class);
        i.putExtra("title", item.get("title"));
        i.putExtra("url", item.get("url"));
        startActivity(i);
    }

    private void setResult() {
        // The from keys and the to view ids pair up by index: "title" goes to cafeTitle and
        // "description" goes to cafeDesc. The "url" entry is never shown.
        String[] from = {"title", "description"};
        int[] to = {R.id.cafeTitle, R.id.cafeDesc};

        mAdaptor = new SourceListAdaptor(this, mItemList, R.layout.source_rows, from, to);
        setListAdapter(mAdaptor);
        setOrientation();
    }

}
