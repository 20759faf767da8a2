/*
 * Binds each map in a list to a row holding two text labels and one editable field. Each value is
 * read under the first three keys in from. A ViewHolder stored in the row's tag lets recycled rows
 * skip the view lookups.
 */
package com.ao.reader.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.ao.reader.R;

import java.util.List;
import java.util.Map;

public class OilPriceDetailAdaptor extends BaseAdapter {

    private Context context;

    private List itemList;

    private int layoutId;

    private String from[];

    private int to[];

    private LayoutInflater mInflater;

    public OilPriceDetailAdaptor(Context context, List itemList, int layoutId, String from[], int to[]) {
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

        // Only a newly inflated row does the findViewById lookups. A recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(layoutId, null);
            holder = new ViewHolder();
            // Views are looked up by fixed ids, not by the ids in to.
            holder.oilPriceThaiDesc = (TextView) convertView.findViewById(R.id.oilPriceThaiDesc);
            holder.oilPriceEngDesc = (TextView) convertView.findViewById(R.id.oilPriceEngDesc);
            holder.oilPriceEditView = (EditText) convertView.findViewById(R.id.oilPriceEditView);
            convertView.setTag(holder);
        }
        else
            holder = (ViewHolder) convertView.getTag();

        // Each value is cast to CharSequence, so every map must hold text under from[0], from[1]
        // and from[2].
        Map<String, Object> item = (Map<String, Object>) getItem(position);
        holder.oilPriceThaiDesc.setText((CharSequence) item.get(from[0]));
        // The font size preference is read on each bind, so a change takes effect as rows are
        // redrawn.
        holder.oilPriceThaiDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));

        holder.oilPriceEngDesc.setText((CharSequence) item.get(from[1]));
        holder.oilPriceEngDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));

        holder.oilPriceEditView.setText((CharSequence) item.get(from[2]));
        holder.oilPriceEditView.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
        return convertView;

    }

    static class ViewHolder {
        TextView oilPriceThaiDesc;

        TextView oilPriceEngDesc;

        EditText oilPriceEditView;

    }

}
