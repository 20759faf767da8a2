package com.ao.reader.util;

import android.content.Context;

/**
 * Suggests member names from the forum for the text typed so far. The chosen name is the
 * recipient. The forum answers in the same shape as the tag suggestions.
 */
public class SearchMemberAutoCompleteAdapter extends TopicCreateTagAdapter {

	public SearchMemberAutoCompleteAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	protected String getSearchUrl() {
		return "https://pantip.com/message/ajax_search_member?q=";
	}
}
