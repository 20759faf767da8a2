/*
 * Binds cursor rows to a list row of title, image and description, and reuses recycled row views
 * through a ViewHolder kept in the view's tag. The constructor keeps the cursor and the from and
 * to arrays. getView moves that same cursor to the requested position and reads from it, so to
 * must hold at least three view ids and from must name the title and description columns at
 * indexes 0 and 2.
 */
package com.ao.reader.util;

import android.content.Context;
import android.database.Cursor;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

public class CafeAdaptor extends SimpleCursorAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private int[] to;
    private int layout;
    private String[] from;
    private Cursor cursor;

    /**
     * Caches the three child views found once at inflation, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView cafeTitle;
        ImageView cafeImage;
        TextView cafeDesc;
    }

    public CafeAdaptor(Context context, int layout, Cursor c, String[] from, int[] to) {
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
        // Only a new row is inflated and sized; a recycled row keeps the text size it was given
        // when first created.
        if (convertView == null) {
            view = this.mInflater.inflate(this.layout, null);
            holder = new ViewHolder();
            holder.cafeTitle = (TextView) view.findViewById(this.to[0]);
            holder.cafeImage = (ImageView) view.findViewById(this.to[1]);
            holder.cafeDesc = (TextView) view.findViewById(this.to[2]);
            // In sp, so the size follows the user's font scale.
            holder.cafeTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context));
            holder.cafeDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, CommonUtils.getFontSize(this.context));
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        this.cursor.moveToPosition(position);
        holder.cafeTitle.setText(this.cursor.getString(this.cursor.getColumnIndex(this.from[0])));
        // The image column is found by the fixed name "image", not through from, and
        // CommonUtils.getDrawableId turns its string into a drawable id.
        String image = this.cursor.getString(this.cursor.getColumnIndex("image"));
        holder.cafeImage.setImageResource(CommonUtils.getDrawableId(image, this.context));
        holder.cafeDesc.setText(this.cursor.getString(this.cursor.getColumnIndex(this.from[2])));
        return view;
    }
}
