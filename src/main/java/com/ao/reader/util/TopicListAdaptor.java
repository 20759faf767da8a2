/*
 * Binds a list of topic maps to the rows of a topic list, showing the topic id as the header, the
 * body, owner and creation time with HTML tags stripped, an owner separator and a poll marker. The
 * constructor reads, once, a set of history topic ids from the local database, keyed by the last
 * item's id, and getView paints the header red for any topic in that set. Rows are recycled
 * through a ViewHolder kept in the view tag, and each bind resets colour and visibility so no
 * state carries over from the previous row.
 */
package com.ao.reader.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.parser.CafeParserUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class TopicListAdaptor extends BaseAdapter {
	private LayoutInflater mInflater;
	private Context context;
	private List<Map<String, String>> itemList;
	private Map<String, String> itemMap;
	private int layoutId;
	private int[] to;
	private String[] from;
	private ViewHolder holder;
	/**
	 * Topic ids from the history query, despite the name. It stays null when the list is empty or
	 * the query fails, and then no header is marked.
	 */
	private Set<String> historyMap;
	public PantipDbAdaptor mDbHelper;
	
	public TopicListAdaptor(final Context context,
			final List<Map<String, String>> itemList, final int layoutId,
			final String[] from, final int[] to) {
		this.context = context;
		this.itemList = itemList;
		this.layoutId = layoutId;
		this.from = from;
		this.to = to;
		this.mInflater = LayoutInflater.from(context);
		if ((itemList != null) && (!itemList.isEmpty())) {
		    try {
		        // history lookup is keyed on the id of the last topic in the list
		        int idx = itemList.size()-1;
		        Map topic = itemList.get(idx);
		        String lastId = (String) topic.get(from[0]);
    			// The database is opened read-only and closed right after the single query. Any
    			// exception is logged and leaves historyMap null instead of failing construction.
    			mDbHelper = new PantipDbAdaptor(this.context);
    			mDbHelper.openReadOnlyDb();    			
                this.historyMap = mDbHelper.listHistoryTopicId(lastId, "H");
    			mDbHelper.close();
		    } catch (Exception e) {
		        CommonUtils.error(e);
		    }
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		if (this.itemList == null)
			return 0;
		else
			return this.itemList.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(final int position) {
		if (this.itemList == null)
			return null;
		else
			return this.itemList.get(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		return position;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		View view = convertView;
		if (view == null) {
            view = mInflater.inflate(layoutId, null);
			holder = new ViewHolder();
			holder.topicHeader = (TextView) view.findViewById(to[0]);
			holder.topicBody = (TextView) view.findViewById(to[1]);
			holder.topicOwner = (TextView) view.findViewById(to[2]);
			holder.topicCreateTime = (TextView) view.findViewById(to[3]);
			holder.topicSeperator = (TextView) view.findViewById(R.id.topicListSep);
			holder.topicListPoll = (TextView) view.findViewById(R.id.topicListPoll);

			holder.topicHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			holder.topicBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			holder.topicOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			// Creation time and the poll marker use 3 sp less than the preference, for example 13
			// sp against 16 sp.
			holder.topicCreateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context)-3);
			holder.topicSeperator.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			holder.topicListPoll.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context)-3);
			
			holder.topicListPoll.setTypeface(Typeface.SERIF);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		itemMap = (Map<String, String>) getItem(position);
		// Hidden on every bind and shown again only for a row with a header and a non-blank
		// isPoll, so a recycled row never keeps a stale marker.
		holder.topicListPoll.setVisibility(View.GONE);

		if (CommonUtils.isNotBlank(itemMap.get(from[0]))) {
			// The default colour is set again on every bind because a recycled row may still be
			// red from a previously visited topic.
			holder.topicHeader.setTextColor(context.getResources().getColor(R.color.pantip_numkratoo_color));
			holder.topicHeader.setText(itemMap.get(from[0]));
			holder.topicHeader.setVisibility(View.VISIBLE);
            if (historyMap != null && historyMap.contains(itemMap.get(from[0]))) {
    			holder.topicHeader.setTextColor(Color.RED);
            }
            
            if (CommonUtils.isNotBlank(itemMap.get("isPoll"))) {
    			holder.topicListPoll.setVisibility(View.VISIBLE);
            }

		} else {
			holder.topicHeader.setVisibility(View.GONE);
			holder.topicHeader.setText(null);

		}
		if (CommonUtils.isNotBlank(itemMap.get(from[1]))) {
			holder.topicBody.setVisibility(View.VISIBLE);
			holder.topicBody.setText(CafeParserUtils
					.removeHtmlTag(itemMap.get(from[1])));
		} else {
			holder.topicBody.setVisibility(View.GONE);
			holder.topicBody.setText(null);
		}
		if (CommonUtils.isNotBlank(itemMap.get(from[2]))) {
			holder.topicOwner.setText(CafeParserUtils
					.removeHtmlTag(itemMap.get(from[2])));
			holder.topicOwner.setVisibility(View.VISIBLE);
			// The separator is shown and hidden together with the owner, so it appears only when
			// there is an owner to separate.
			holder.topicSeperator.setVisibility(View.VISIBLE);
		} else {
			holder.topicSeperator.setVisibility(View.GONE);
			holder.topicOwner.setVisibility(View.GONE);
		}
		if (CommonUtils.isNotBlank(itemMap.get(from[3]))) {
			holder.topicCreateTime.setVisibility(View.VISIBLE);
			holder.topicCreateTime.setText(CafeParserUtils
					.removeHtmlTag(itemMap.get(from[3])));
		} else {
			holder.topicCreateTime.setVisibility(View.GONE);
			holder.topicCreateTime.setText(null);
		}
		return view;
	}

	/**
	 * Caches the six text views of a row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		public TextView topicBody;
		public TextView topicCreateTime;
		public TextView topicHeader;
		private TextView topicListPoll;
		public TextView topicOwner;
		public TextView topicSeperator;
	}

}
