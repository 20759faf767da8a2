/*
 * Binds a list of Maps to two-text rows, where from names the two map keys and to the two view
 * ids, in the same order.
 */
package com.ao.reader.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class SourceListAdaptor extends BaseAdapter {
	private LayoutInflater mInflater;
	private List itemList;
	private int layoutId;
	private Context context;
	private String[] from;
	private int[] to;

	/**
	 * from and to must each have at least two entries. itemList must not be null, because getCount
	 * reads its size directly.
	 */
	public SourceListAdaptor(Context context, List itemList, int layoutId, String[] from, int[] to) {
		super();
		this.context = context;
		this.itemList = itemList;
		this.layoutId = layoutId;
		this.from = from;
		this.to = to;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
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
		TextView cafeTitle;
		TextView cafeDesc;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(layoutId, null);
			holder = new ViewHolder();
			// Both texts use the base font size, set once when the row is inflated.
			holder.cafeTitle = (TextView) convertView.findViewById(to[0]);
			holder.cafeDesc = (TextView) convertView.findViewById(to[1]);
			holder.cafeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			holder.cafeDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(context));
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		Map map = (Map)getItem(position);
		// The title is always set. The description is hidden when blank so that a recycled row
		// does not keep an old one. Values must be Strings, because the blank check casts to
		// String.
		holder.cafeTitle.setText((CharSequence)map.get(from[0]));
		if(CommonUtils.isNotBlank((String)map.get(from[1]))) {
			holder.cafeDesc.setText((CharSequence)map.get(from[1]));
			holder.cafeDesc.setVisibility(View.VISIBLE);
		}else{
			holder.cafeDesc.setVisibility(View.GONE);
		}
		return convertView;
	}

}
