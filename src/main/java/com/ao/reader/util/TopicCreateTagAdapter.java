package com.ao.reader.util;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.ao.reader.parser.CafeHttpUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggests tag names from the forum for the text typed so far. The chosen name is the tag itself.
 */
public class TopicCreateTagAdapter extends ArrayAdapter<String> implements Filterable {
	private List<String> resultList = new ArrayList<String>();

	public TopicCreateTagAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			// Runs on the filter's worker thread.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null) {
					List<String> list = search(constraint.toString());
					filterResults.values = list;
					filterResults.count = list.size();
				}
				return filterResults;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.count > 0) {
					resultList = (List<String>) results.values;
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * The suggestion address, to which the typed text is appended. The forum answers
	 * {"item":[{"name":..}, ..]}.
	 */
	protected String getSearchUrl() {
		return "https://pantip.com/forum/topic/ajax_search_tag?q=";
	}

	/**
	 * Names containing keyword; an empty list when the forum cannot be asked.
	 */
	private List<String> search(String keyword) {
		List<String> list = new ArrayList<String>();
		try {
			HttpResponse response = CafeHttpUtils.getHttpGet(getContext(), getSearchUrl() + URLEncoder.encode(keyword, "UTF-8"), false);
			CommonUtils.checkResponse(response);
			JSONObject jsonObject = CommonUtils.getJsonObject(response.getEntity());
			JSONArray items = jsonObject.getJSONArray("item");
			for (int i = 0; i < items.length(); i++) {
				list.add(items.getJSONObject(i).getString("name"));
			}
		} catch (Exception e) {
			CommonUtils.error(e);
		}
		return list;
	}
}
