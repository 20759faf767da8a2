package com.ao.reader.activity.news;

import com.ao.reader.util.CommonUtils;
import com.ao.reader.util.RSSUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows one feed article as a single row: the feed title, image and date with the body scraped
 * from the item link by RSSUtils.getThairathContent. The screen itself is ASTVNews'; subclasses
 * fetch other sites by overriding listItem.
 */
public class ThairathNews extends ASTVNews {

    @Override
    public void listItem(String url) throws Exception {
        CommonUtils.debug("I:listItem: " + url);
        Map<String, String> item = new HashMap<String, String>();
        item.put("header", mTitle);
        item.put("image", mImage);
        item.put("body", RSSUtils.getThairathContent(url));
        item.put("createTime", mPubDate);
        mItemList = new ArrayList<Map<String, String>>();
        mItemList.add(item);
        hasContent = CommonUtils.isNotBlank(item.get("body"));
    }
}
