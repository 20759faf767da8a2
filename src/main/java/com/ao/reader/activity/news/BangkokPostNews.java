/*
 * Overrides the item loader so the detail list holds exactly one entry: the title, image and date
 * passed in, plus body text fetched for the URL by RSSUtils.
 */
package com.ao.reader.activity.news;

import com.ao.reader.util.RSSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BangkokPostNews extends ThairathNews {

    @Override
    public void listItem(String url) throws Exception {
        Map<String, String> item = new HashMap<String, String>();
        item.put("header", mTitle);
        item.put("image", mImage);
        item.put("body", RSSUtils.getBangkokPostContent(url));
        item.put("createTime", mPubDate);
        mItemList = new ArrayList<Map<String, String>>();
        mItemList.add(item);
    }
}
