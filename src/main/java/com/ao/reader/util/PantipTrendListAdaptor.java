/*
 * Backs the trend list with two-line rows: a title with an optional reply or read label, and a
 * comment line shown as plain text. Reply and read state come from two sets of topic id strings
 * loaded from PantipDbAdaptor in the constructor and in setList. The label colour is the theme's
 * tag-in colour, resolved once in the constructor. Rows are recycled through ViewHolder tags.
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

public class PantipTrendListAdaptor extends BaseAdapter {
	public PantipDbAdaptor mDbHelper;
	private LayoutInflater mInflater;
	private List<TopicItemDTO> itemList;
	private Set<String> historySet;
	private Set<String> replySet;
	private Context context;
	
	private String mPantip_topic_tagin_color;
	
	/**
	 * If the list is blank or loading throws, the sets stay null and getView shows no labels.
	 */
	public PantipTrendListAdaptor(Context context, List<TopicItemDTO> itemList) {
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
		// Resolve the theme's tag-in colour as an HTML colour string
		TypedValue typedValue = new TypedValue();
		int identifier = context.getResources().getIdentifier("pantip_topic_tagin_color", "attr", context.getPackageName());
		context.getTheme().resolveAttribute(identifier, typedValue, true);
		// typedValue.data is the resolved colour. Masking off alpha turns 0xFF336699 into
		// "#336699" for the font tag.
		int Pantip_topic_tagin_color = typedValue.data;
		mPantip_topic_tagin_color = String.format("#%06X", (0xFFFFFF & Pantip_topic_tagin_color));
		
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
		// Font sizes are fixed when the row is inflated: getFontSize plus 1 for the title and
		// minus 2 for the message.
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
		// A row with a blank title hides the title view. The label lookup is keyed by the topic
		// id's string form.
		if(CommonUtils.isNotBlank(map.getDescTopic())) {
			holder.topic.setVisibility(View.VISIBLE);
			topicBuilder.append(map.getDescTopic());
			String key = map.getTopicId().toString();
			// The reply check runs first and sets isReply, so a topic in both sets gets only the
			// reply label, appended after ", " in the tag-in colour.
			if(replySet != null) {
				if (replySet.contains(key)) {
					isReply = true;
					topicBuilder.append(", ");
					topicBuilder.append("<font color=\"" + mPantip_topic_tagin_color + "\">").append(context.getResources().getString(R.string.reply)).append("</font>");
				}
			}
			if(historySet != null) {
				if (!isReply) {
					if (historySet.contains(key) ) {
						topicBuilder.append(", ");
						topicBuilder.append("<font color=\"" + mPantip_topic_tagin_color + "\">").append(context.getResources().getString(R.string.read)).append("</font>");
					}
				}
			}
			holder.topic.setText(Html.fromHtml(topicBuilder.toString()));
        }else{
        	holder.topic.setVisibility(View.GONE);
        }

        if(CommonUtils.isNotBlank(map.getCommentNo())) {
        	holder.message.setVisibility(View.VISIBLE);
        	// Unlike the title, the comment line is set as plain text, so any markup in it shows
        	// as written.
        	holder.message.setText(map.getCommentNo());
        }else{
        	holder.message.setVisibility(View.GONE);
        }
        
		return convertView;
	}
	
	/**
	 * Replaces the list and reloads both sets from the new last item's topic id. A blank list
	 * keeps the old sets, and redrawing is left to the caller.
	 */
	public void setList(List<TopicItemDTO> itemList){
		this.itemList = itemList;
		if (CommonUtils.isNotBlank(itemList)) {
			try{
				Integer fromTopicId = itemList.get(itemList.size() -1).getTopicId();
				mDbHelper = new PantipDbAdaptor(context);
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
}
