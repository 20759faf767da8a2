/*
 * Binds stored history rows from a cursor to four text views: id, owner, title and a bracketed
 * creation time. It reuses row views through a ViewHolder in the tag and moves the cursor given at
 * construction to each position. to needs four view ids, and from needs four column names in the
 * same order.
 */
package com.ao.reader.util;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ao.reader.parser.CafeParserUtils;

import java.util.Locale;

public class PantipBaseHistoryAdaptor extends SimpleCursorAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private int[] to;
    private int layout;
    private String[] from;
    private Cursor cursor;

    static class ViewHolder {
        TextView topicListId;
        TextView topicListOwner;
        TextView topicListTitle;
        TextView topicListDetail;
    }

    public PantipBaseHistoryAdaptor(Context context, int layout, Cursor c, String[] from, int[] to) {
        super(context, layout, c, from, to);
        this.context = context;
        this.layout = layout;
        this.from = from;
        this.to = to;
        this.cursor = c;
        this.mInflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            view = this.mInflater.inflate(this.layout, null);
            holder = new ViewHolder();
            holder.topicListId = (TextView) view.findViewById(this.to[0]);
            holder.topicListOwner = (TextView) view.findViewById(this.to[1]);
            holder.topicListTitle = (TextView) view.findViewById(this.to[2]);
            holder.topicListDetail = (TextView) view.findViewById(this.to[3]);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Text sizes are set on every bind, not only at inflation, so a recycled row picks up the
        // current CommonUtils.getFontSize value.
        this.cursor.moveToPosition(position);
        holder.topicListId.setText(this.cursor.getString(this.cursor.getColumnIndex(this.from[0])));
        holder.topicListId.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context));
        // Owner and title pass through CafeParserUtils.removeHtmlTag, while the id is shown as
        // stored.
        holder.topicListOwner.setText(CafeParserUtils.removeHtmlTag(this.cursor.getString(this.cursor.getColumnIndex(this.from[1]))));
        holder.topicListOwner.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context));
        holder.topicListTitle.setText(CafeParserUtils.removeHtmlTag(this.cursor.getString(this.cursor.getColumnIndex(this.from[2]))));
        holder.topicListTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context));
        try {
            // Reparses the stored year-first text in SYSTEM_DATE_TIME_FORMAT and reformats it
            // day-first as DEFAULT_DATETIME_FORMAT in the device locale; a blank stored value
            // becomes null, then "", so the row shows "[]".
            String strCreateTime = DateUtils.dateToString(DateUtils.formatStringToDate(this.cursor.getString(this.cursor.getColumnIndex(this.from[3])), DateUtils.SYSTEM_LOCALE, DateUtils.SYSTEM_DATE_TIME_FORMAT), Locale.getDefault(), DateUtils.DEFAULT_DATETIME_FORMAT);
            holder.topicListDetail.setText("[" + strCreateTime + "]");
            // The time is drawn 3 sp smaller than the other fields.
            holder.topicListDetail.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context) - 3.0f);
        } catch (Exception e) {
            CommonUtils.error(e);
        }
        return view;
    }
}
