/*
 * Backs the main topic list, filling each recycled row with a reply or read marker, tags, the
 * title, an author line and a detail line of comments, votes and update time. Reply and read state
 * come from two sets of topic id strings loaded from PantipDbAdaptor in the constructor and again
 * in setList. addHistorySet adds to the read set in memory. Theme colours are resolved once in the
 * constructor and reused by getView and the static helpers setHeader and setTag. The preferences
 * for showing topic ids and tags are read again on every getView.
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
import com.ao.reader.parser.CafeParserUtils;

import java.util.List;
import java.util.Set;

public class PantipTopicListAdaptor extends BaseAdapter {
	public PantipDbAdaptor mDbHelper;
	
	private TopicItemDTO itemMap;
	private List<TopicItemDTO> itemList;
	private Set<String> replyMap;
	private Set<String> historyMap;
	private Context context;
	private LayoutInflater mInflater;
	private int layoutId;
	private ViewHolder holder;

	private int mPantip_topic_tagin_color;
	private int mPantip_topic_text_color;
	private String mPantip_numkratoo_color;
	private String mPantip_topic_owner_color;
	
	/**
	 * layoutId picks the row layout, and getView looks up the same view ids in whatever layout is
	 * given. The tag and id views may be absent; the others are used without a null check. As in
	 * setList, the sets stay null if loading throws.
	 */
	public PantipTopicListAdaptor(Context context, List<TopicItemDTO> itemList, int layoutId) {
		super();
		this.context = context;
		this.layoutId = layoutId;
		mInflater = LayoutInflater.from(context);
		this.itemList = itemList;

		if (CommonUtils.isNotBlank(itemList)) {
			try{
				Integer fromTopicId = itemList.get(itemList.size() -1).getTopicId();
				mDbHelper = new PantipDbAdaptor(this.context);
				mDbHelper.openReadOnlyDb();
				historyMap = mDbHelper.listHistoryTopicId(fromTopicId.toString(), "H");
				replyMap = mDbHelper.listHistoryTopicId(fromTopicId.toString(), "C");
			}catch (Exception e){
				CommonUtils.error(e);
			}finally{
				if (mDbHelper != null) {
					mDbHelper.close();
				}
			}
		}
		
		// Resolve the theme's colour attributes by name
		TypedValue typedValue = new TypedValue();
		int identifier = context.getResources().getIdentifier("pantip_topic_tagin_color", "attr", context.getPackageName());
		context.getTheme().resolveAttribute(identifier, typedValue, true);
		// The tag-in and text colours keep the resource id, not the colour value. setHeader and the
		// title turn it into a colour through getColor.
		mPantip_topic_tagin_color = typedValue.resourceId;		
		
		// typedValue is reused, and each resolveAttribute call overwrites it before its value is
		// read.
		identifier = context.getResources().getIdentifier("pantip_topic_text_color", "attr", context.getPackageName());
		context.getTheme().resolveAttribute(identifier, typedValue, true);
		mPantip_topic_text_color = typedValue.resourceId;
		
		// The numkratoo and owner colours take typedValue.data and become HTML colour strings for
		// the font tags in getView. The mask drops alpha, so 0xFF336699 becomes "#336699".
		identifier = context.getResources().getIdentifier("pantip_numkratoo_color", "attr", context.getPackageName());
		context.getTheme().resolveAttribute(identifier, typedValue, true);
		int Pantip_numkratoo_color = typedValue.data;
		mPantip_numkratoo_color = String.format("#%06X", (0xFFFFFF & Pantip_numkratoo_color));
	
		identifier = context.getResources().getIdentifier("pantip_topic_owner_color", "attr", context.getPackageName());
		context.getTheme().resolveAttribute(identifier, typedValue, true);
		int Pantip_topic_owner_color = typedValue.data;
		mPantip_topic_owner_color = String.format("#%06X", (0xFFFFFF & Pantip_topic_owner_color));
		
	}

	/**
	 * Replaces the list and reloads both sets from the new last item's topic id. A blank list
	 * leaves the previous sets in place, and this method does not call notifyDataSetChanged.
	 */
	public void setList(List<TopicItemDTO> itemList){
		this.itemList = itemList;
		if (CommonUtils.isNotBlank(itemList)) {
			try{
				Integer fromTopicId = itemList.get(itemList.size() -1).getTopicId();
				mDbHelper = new PantipDbAdaptor(context);
				mDbHelper.openReadOnlyDb();
				historyMap = mDbHelper.listHistoryTopicId(fromTopicId.toString(), "H");
				replyMap = mDbHelper.listHistoryTopicId(fromTopicId.toString(), "C");
			}catch (Exception e){
				CommonUtils.error(e);
			}finally{
				if (mDbHelper != null) {
					mDbHelper.close();
				}
			}
		}
	}
	
	/**
	 * Marks a topic as read in memory only, so the next getView for it shows the read label.
	 * Nothing is written to the database, and the call does nothing while the set is null.
	 */
	public void addHistorySet(Integer topicId){
		if(historyMap != null){
			historyMap.add(topicId + "");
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
		if (itemList == null) {
			return null;
		}

		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public TextView topicId;
		public TextView topicTag;
		public TextView topicOwner;
		public TextView topicBody;
		public TextView topicCreateTime;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder is kept in a field rather than a local, and each call reassigns it to the row
		// being bound. Text sizes are offsets from getFontSize: with 14, the title is 14, owner
		// and id are 13, detail is 11 and tags are 10.
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, null);

			holder = new ViewHolder();
			holder.topicBody = (TextView) convertView.findViewById(R.id.topicListTitle);
			holder.topicOwner = (TextView) convertView.findViewById(R.id.topicListOwner);
			holder.topicCreateTime = (TextView) convertView.findViewById(R.id.topicListDetail);
			holder.topicId = (TextView) convertView.findViewById(R.id.topicListId);
			holder.topicTag = (TextView) convertView.findViewById(R.id.topicListTag);
			
			holder.topicBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			
			holder.topicOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 1);
			holder.topicId.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 1);
			holder.topicCreateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 3);
			if(holder.topicTag != null){
				holder.topicTag.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context) - 4);	
			}
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		itemMap = (TopicItemDTO)getItem(position);

		// Any exception while binding is logged and the row is still returned, possibly with
		// fields left over from a recycled row.
		try {
			setHeader(context, holder.topicId, ((TopicItemDTO) getItem(position)), replyMap, historyMap,mPantip_topic_tagin_color);
			setTag(context, holder.topicTag, ((TopicItemDTO) getItem(position)));
			// Tagged-in items get the tag-in colour and others get the text colour. The colour is
			// set on every bind because a recycled row may carry the other one.
			if (CommonUtils.isNotBlank(((TopicItemDTO) getItem(position)).getDescTopic())) {
				if (((TopicItemDTO)getItem(position)).isTagIn()){
		              holder.topicBody.setTextColor(context.getResources().getColor(mPantip_topic_tagin_color));
		        } else {
		              holder.topicBody.setTextColor(context.getResources().getColor(mPantip_topic_text_color));
		        }

				holder.topicBody.setText(Html.fromHtml(itemMap.getDescTopic()));
				
				holder.topicBody.setVisibility(View.VISIBLE);
			} else {
				holder.topicBody.setText(null);
				holder.topicBody.setVisibility(View.GONE);
			}
			
			if (CommonUtils.isNotBlank(((TopicItemDTO) getItem(position)).getAuthor())) {
				StringBuilder owner = new StringBuilder();
				
				// With the show-topic-id preference "Y", the line is the coloured id and ", "
				// followed by the coloured author, so id 123 and author a give "123, a". Otherwise
				// it is the plain author.
				if (CommonUtils.equals(CommonUtils.getShowTopicIdPreference(context), "Y")) {
					if(itemMap.getTopicId() != null){
						owner.append("<font color=\"" + mPantip_numkratoo_color + "\">");
						owner.append(itemMap.getTopicId());
						owner.append(", ");
						owner.append("</font>");
					}
					owner.append("<font color=\"" + mPantip_topic_owner_color + "\">");
					owner.append(itemMap.getAuthor());
					owner.append("</font>");
				} else {
					owner.append(((TopicItemDTO) getItem(position)).getAuthor());
				}
				holder.topicOwner.setText(Html.fromHtml(owner.toString()));
				holder.topicOwner.setVisibility(View.VISIBLE);
			} else {
				holder.topicOwner.setText(null);
				holder.topicOwner.setVisibility(View.GONE);
			}
			
			if(CommonUtils.isNotBlank(((TopicItemDTO) getItem(position)).getUpdateTime())){
				String updateTime = DateUtils.dateToString(
						((TopicItemDTO) getItem(position)).getUpdateTime(), 
						DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_DATETIME_FORMAT);
				String comments = String.valueOf(((TopicItemDTO) getItem(position)).getComments());
				String votes = String.valueOf(((TopicItemDTO) getItem(position)).getVotes());
				// With 12 comments and 3 votes this gives "[12, +3, " then the formatted update
				// time and "]". removeHtmlTag strips markup before the text is shown.
				String detail = "[" + comments + ", "+ "+" + votes + ", "+ updateTime +"]";
				holder.topicCreateTime.setText(CafeParserUtils.removeHtmlTag(detail));
				holder.topicCreateTime.setVisibility(View.VISIBLE);
			}else{
				holder.topicCreateTime.setVisibility(View.GONE);
				holder.topicCreateTime.setText(null);
			}

		} catch (Exception e) {
			CommonUtils.error(e);
		}

		return convertView;
	}

	/**
	 * Shows the reply label if the key is in replySet, else the read label if it is in historySet,
	 * else hides the view. The reply check returns early, so the two labels never combine. The
	 * view is cleared and hidden first because rows are recycled, and color is a resource id
	 * passed to getColor.
	 */
	private static void setHeader(Context context, TextView textView, TopicItemDTO map, Set<String> replySet, Set<String> historySet, int color) throws Exception {
		if (textView == null) {
			return;
		}
		if (map == null) {
			textView.setText(null);
			textView.setVisibility(View.GONE);
			return;
		}
		if (map.getTopicId() == null) {
			textView.setText(null);
			textView.setVisibility(View.GONE);
			return;
		}
		
		String key = map.getTopicId().toString();
		textView.setVisibility(View.GONE);
		textView.setText(null);
		if(replySet != null) {
			if (replySet.contains(key)) {
				textView.setText(context.getResources().getString(R.string.reply));
				textView.setVisibility(View.VISIBLE);
				textView.setTextColor(context.getResources().getColor(color));
				return;
			}
		}
		if(historySet != null) {
			if (historySet.contains(key)) {
				textView.setText(context.getResources().getString(R.string.read));
				textView.setVisibility(View.VISIBLE);
				textView.setTextColor(context.getResources().getColor(color));
			}
		}
	}

	
	/**
	 * Hides the view when the tag preference is "N" or the joined tag names are blank. Otherwise
	 * it shows the tagName values of the item's tag list, joined with ", ".
	 */
	private static void setTag(Context context, TextView textView, TopicItemDTO map) throws Exception{
		if (textView == null) {
			return;
		}
		if (map == null) {
			textView.setText(null);
			textView.setVisibility(View.GONE);
			return;
		}
		
		if(CommonUtils.equals(CommonUtils.getShowTagPreference(context),"N")){
			textView.setText(null);
			textView.setVisibility(View.GONE);
			return;
		}
		
		List tagList = DTOUtils.getAttrValueFromDTOList(map.getTagList(), "tagName");
		CollectionHelper ch = new CollectionHelper(tagList);
		String tags = ch.join(", ");
		
		if(CommonUtils.isBlank(tags)){
			textView.setText(null);
			textView.setVisibility(View.GONE);
			return;
		}
		
		if(CommonUtils.isNotBlank(tags)){
			textView.setText(tags);
			textView.setVisibility(View.VISIBLE);
		}
	}
}
