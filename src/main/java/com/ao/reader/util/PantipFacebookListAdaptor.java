package com.ao.reader.util;

import android.content.Context;

import com.ao.reader.R;

import java.util.List;
import java.util.Map;

/**
 * Binds post rows ("title", "url", "pubDate") to the two-line source row: the title, and the date
 * when there is one.
 */
public class PantipFacebookListAdaptor extends SourceListAdaptor {

	public PantipFacebookListAdaptor(Context context, List<Map<String, String>> itemList) {
		super(context, itemList, R.layout.source_rows, new String[] { "title", "pubDate" }, new int[] { R.id.cafeTitle, R.id.cafeDesc });
	}

}
