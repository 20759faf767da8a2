/*
 * Backs a list of search-result topics with rows that hold a title and a comment line. The
 * constructor reads two sets of topic id strings from PantipDbAdaptor once, keyed by the last
 * item's topic id. getView then tags each title with a reply or read label taken from those sets.
 * Rows are recycled through ViewHolder tags, so each branch in getView sets the view's visibility
 * either way.
 */
package com.ao.reader.util;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.dto.TopicItemDTO;

import java.util.List;
import java.util.Set;

public class PantipSearchResultAdaptor extends BaseAdapter {
	public PantipDbAdaptor mDbHelper;
	private LayoutInflater mInflater;
	private List<TopicItemDTO> itemList;
	private Set<String> historySet;
	private Set<String> replySet;
	private Context context;

	/**
	 * The lookup runs only when the list passes isNotBlank. If opening the database or a lookup
	 * throws, the error is logged and the sets stay null, and getView then shows no labels. The
	 * helper is closed in finally whether or not the lookups succeed.
	 */
	public PantipSearchResultAdaptor(Context context, List<TopicItemDTO> itemList) {
		super();
		this.context = context;
		this.itemList  = itemList;
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;
		
		if (CommonUtils.isNotBlank(itemList)) {
			try{
				Integer fromTopicId = itemList.get(itemList.size() -1).getTopicId();
				mDbHelper = new PantipDbAdaptor(this.context);
				mDbHelper.openReadOnlyDb();
				historySet = mDbHelper.listHistoryTopicId(fromTopicId.toString(), "H");
				replySet = mDbHelper.listHistoryTopicId(fromTopicId.toString(), "C");
			}catch (Exception e){
				CommonUtils.error(e);
			}finally{
				if (mDbHelper != null) {
					mDbHelper.close();
				}
			}
		}
	}

	@Override
	public int getCount() {
		if (itemList == null) {
			return 0;
		}
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder {
		TextView topic;
		TextView message;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is none to recycle, and its font sizes are fixed
		// then: getFontSize plus 1 for the title and minus 2 for the message, so 14 gives 15sp and
		// 12sp.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pantip_trend_list_adapter, null);
			holder = new ViewHolder();
			holder.topic = (TextView) convertView.findViewById(R.id.pantip_trend_list_adaptor_title);
			holder.topic.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) + 1);
			holder.message = (TextView) convertView.findViewById(R.id.pantip_trend_list_adaptor_message);
			holder.message.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 2);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
				
		TopicItemDTO map = (TopicItemDTO)getItem(position);
		boolean isReply = false;
		
		StringBuilder topicBuilder = new StringBuilder();
		if(CommonUtils.isNotBlank(map.getDescTopic())) {
			holder.topic.setVisibility(View.VISIBLE);
			topicBuilder.append(map.getDescTopic());
			String key = map.getTopicId().toString();
			// The reply label wins. isReply keeps the read label from being appended as well, so a
			// topic in both sets shows only ", " followed by the reply string.
			if(replySet != null) {
				if (replySet.contains(key)) {
					isReply = true;
					topicBuilder.append(", ");
					topicBuilder.append("<font color=\"#E5C700\">").append(context.getResources().getString(R.string.reply)).append("</font>");
				}
			}
			if(historySet != null) {
				if (!isReply) {
					if (historySet.contains(key) ) {
						topicBuilder.append(", ");
						topicBuilder.append("<font color=\"#E5C700\">").append(context.getResources().getString(R.string.read)).append("</font>");
					}
				}
			}
			holder.topic.setText(Html.fromHtml(topicBuilder.toString()));
        }else{
        	holder.topic.setVisibility(View.GONE);
        }

        if(CommonUtils.isNotBlank(map.getCommentNo())) {
        	holder.message.setVisibility(View.VISIBLE);
        	holder.message.setText(Html.fromHtml(map.getCommentNo()));
        }else{
        	holder.message.setVisibility(View.GONE);
        }
        
		return convertView;
	}

}
