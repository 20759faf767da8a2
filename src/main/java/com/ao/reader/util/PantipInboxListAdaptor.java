/*
 * Shows a list of inbox message JSON objects as rows with the subject and message count, the first
 * sender and a short send time. The constructor resolves two theme attributes to colour resource
 * ids once, and getView reads them to colour unread and read subjects. setList swaps the backing
 * list without calling notifyDataSetChanged, so the list view shows the new items only after that
 * is called.
 */
package com.ao.reader.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ao.reader.R;
import com.ao.reader.parser.CafeParserUtils;

import java.util.List;

import org.json.JSONObject;

public class PantipInboxListAdaptor extends BaseAdapter {
    /**
     * May be null; getCount then reports 0 and getItem returns null.
     */
    private List<JSONObject> itemList;
    private Context context;
    private LayoutInflater mInflater;
    private int layoutId;
    /**
     * One holder field is shared across calls and reassigned at the start of each getView, so it
     * is valid only during that call.
     */
    private ViewHolder holder;
    private int mPantip_topic_tagin_color;
    private int mPantip_topic_text_color;
    public PantipDbAdaptor mDbHelper;
    /**
     * Holds the row bound by the latest getView; like holder, it is overwritten on each call.
     */
    private JSONObject itemMap;

    public PantipInboxListAdaptor(Context context, List<JSONObject> items, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
        this.mInflater = LayoutInflater.from(context);
        this.itemList = items;
        // The attributes are looked up by name at run time; resolveAttribute with resolveRefs true
        // leaves the referenced colour's id in resourceId, which getColor later turns into a
        // colour. The same TypedValue is reused for the second lookup, so the first id is copied
        // out before that lookup.
        TypedValue typedValue = new TypedValue();
        int indentifierId = context.getResources().getIdentifier("pantip_topic_tagin_color", "attr", context.getPackageName());
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(indentifierId, typedValue, true);
        this.mPantip_topic_tagin_color = typedValue.resourceId;
        int indentifierId2 = context.getResources().getIdentifier("pantip_topic_text_color", "attr", context.getPackageName());
        Resources.Theme theme2 = context.getTheme();
        theme2.resolveAttribute(indentifierId2, typedValue, true);
        this.mPantip_topic_text_color = typedValue.resourceId;
    }

    public void setList(List<JSONObject> itemList) {
        this.itemList = itemList;
    }

    static class ViewHolder {
        public TextView topicOwner;
        public TextView topicBody;
        public TextView topicCreateTime;
    }

    public int getCount() {
        if (this.itemList == null) {
            return 0;
        }
        return this.itemList.size();
    }

    public Object getItem(int position) {
        if (this.itemList == null) {
            return null;
        }
        return this.itemList.get(position);
    }

    /**
     * Row ids are just positions, so they change when the list changes.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = this.mInflater.inflate(this.layoutId, null);
            this.holder = new ViewHolder();
            // Views are found by fixed R ids, so any layout passed in must contain topicListTitle,
            // topicListOwner and topicListDetail.
            this.holder.topicBody = (TextView) view.findViewById(R.id.topicListTitle);
            this.holder.topicOwner = (TextView) view.findViewById(R.id.topicListOwner);
            this.holder.topicCreateTime = (TextView) view.findViewById(R.id.topicListDetail);
            // The subject is 1 sp larger and the time 3 sp smaller than the base size; these sizes
            // are set only at inflation.
            this.holder.topicBody.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context) + 1.0f);
            this.holder.topicOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context));
            this.holder.topicCreateTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context) - 3.0f);
            view.setTag(this.holder);
        } else {
            view = convertView;
            this.holder = (ViewHolder) view.getTag();
        }
        this.itemMap = (JSONObject) getItem(position);
        // JSONObject.getString throws when a key is missing; the catch then logs it and stops
        // binding, so the later fields keep whatever they held.
        try {
            String subject = this.itemMap.getString("subject");
            if (CommonUtils.isNotBlank(subject)) {
                StringBuilder sBuilder = new StringBuilder(CafeParserUtils.removeHtmlTag(subject));
                // Example: subject "Hi" with cnt_msg 3 gives "Hi (3)", which passes through
                // removeHtmlTag again as a whole.
                sBuilder.append(" (").append(this.itemMap.getString("cnt_msg")).append(")");
                String isUnread = this.itemMap.getString("unread");
                // Only the literal value "unread" colours the title; any other value sets the normal
                // colour, since a recycled row may still carry the unread one.
                if (CommonUtils.equals(isUnread, "unread")) {
                    this.holder.topicBody.setTextColor(this.context.getResources().getColor(this.mPantip_topic_tagin_color));
                } else {
                    this.holder.topicBody.setTextColor(this.context.getResources().getColor(this.mPantip_topic_text_color));
                }
                this.holder.topicBody.setText(CafeParserUtils.removeHtmlTag(sBuilder.toString()));
                this.holder.topicBody.setVisibility(View.VISIBLE);
            } else {
                // Blank fields are hidden with GONE so they take no space. Their text is
                // cleared so a recycled row shows nothing stale.
                this.holder.topicBody.setText(null);
                this.holder.topicBody.setVisibility(View.GONE);
            }
            String first_sender = this.itemMap.getString("first_sender");
            if (CommonUtils.isNotBlank(first_sender)) {
                String strOwner = CafeParserUtils.removeHtmlTag(first_sender);
                this.holder.topicOwner.setText(strOwner);
                this.holder.topicOwner.setVisibility(View.VISIBLE);
            } else {
                this.holder.topicOwner.setText(null);
                this.holder.topicOwner.setVisibility(View.GONE);
            }
            String isoTime = this.itemMap.getString("iso_time");
            if (CommonUtils.isNotBlank(isoTime)) {
                // iso_time is parsed as month-first with a four-digit year and seconds
                // (PANTIP_UTIME_FORMAT) and rewritten day-first with a two-digit year and no
                // seconds (PANTIP_DATETIME_FORMAT), both in en-US.
                String strCreateTime = DateUtils.dateToString(DateUtils.formatStringToDate(isoTime, DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_UTIME_FORMAT), DateUtils.SYSTEM_LOCALE, DateUtils.PANTIP_DATETIME_FORMAT);
                this.holder.topicCreateTime.setText(CafeParserUtils.removeHtmlTag("" + strCreateTime));
                this.holder.topicCreateTime.setVisibility(View.VISIBLE);
            } else {
                this.holder.topicCreateTime.setVisibility(View.GONE);
                this.holder.topicCreateTime.setText(null);
            }
        } catch (Exception e) {
            CommonUtils.error(e);
        }
        return view;
    }

    /**
     * Reads the nested "$id" string from the row's "id" object; a missing key is logged and null
     * is returned.
     */
    private String getMsgId(JSONObject row) {
        String msgId = null;
        try {
            msgId = row.getJSONObject("id").getString("$id");
        } catch (Exception e) {
            CommonUtils.error(e);
        }
        return msgId;
    }
}
