/*
 * Binds each map in a list to a row with a title and an icon, reusing views through a ViewHolder
 * kept in the row's tag. The title comes from key from[0]. The icon comes from key from[1] as a
 * drawable resource id written in decimal, with a default drawable when that value is blank.
 */
package com.ao.reader.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ao.reader.R;

import java.util.List;
import java.util.Map;

public class OilPriceListAdaptor extends BaseAdapter {

    private Context context;

    private List itemList;

    private int layoutId;

    private String from[];

    private int to[];

    private LayoutInflater mInflater;

    public OilPriceListAdaptor(Context context, List itemList, int layoutId, String from[], int to[]) {
        super();
        this.context = context;
        this.itemList = itemList;
        this.layoutId = layoutId;
        this.from = from;
        this.to = to;
        mInflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return itemList.size();
    }

    public Object getItem(int position) {
        return itemList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, null);
            holder = new ViewHolder();
            // Views are found by the ids in to[0] and to[1], and only when a new row is inflated.
            holder.cafeTitle = (TextView) convertView.findViewById(to[0]);
            holder.cafeImage = (ImageView) convertView.findViewById(to[1]);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        Map<String, Object> item = (Map<String, Object>) getItem(position);
        holder.cafeTitle.setText((CharSequence) item.get(from[0]));
        // The font size is read from preferences on each bind.
        holder.cafeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));

        String imgId = (String) item.get(from[1]);

        // A blank value shows the default smiley drawable. A non-blank value must parse as an
        // integer resource id, or Integer.valueOf throws.
        if (CommonUtils.isNotBlank(imgId)) {
            holder.cafeImage.setImageResource(Integer.valueOf(imgId));
        }
        else {
            holder.cafeImage.setImageResource(R.drawable.emo_smiley_smiley01);
        }

        return convertView;

    }

    static class ViewHolder {
        TextView cafeTitle;

        TextView cafeDesc;

        ImageView cafeImage;

    }

}
