/*
 * Binds a list of earning-history entries to list rows. getView inflates item_earning_history only
 * when no recycled row is offered, caches its five child views in a ViewHolder stored as the
 * view's tag, then fills them from the entry at the requested position. Entries are read from the
 * list given to the constructor, which is also passed to the ArrayAdapter base.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.EarningHistoryEntryData;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;

public class EarningHistoryAdapter extends ArrayAdapter<EarningHistoryEntryData> {

    /**
     * This is cast to Activity when inflating, so it must be an Activity or getView throws
     * ClassCastException.
     */
    Context context;

    ArrayList<EarningHistoryEntryData> entries = null;

    public EarningHistoryAdapter(Context context, ArrayList<EarningHistoryEntryData> objects) {
        super(context, R.layout.item_earning_history, objects);
        this.context = context;
        this.entries = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder ;
        // A null convertView means there is no recycled row to reuse. Otherwise the tag set below
        // lets the row skip the findViewById lookups.
        if (convertView == null) {
            convertView = ((Activity) context).getLayoutInflater().inflate(
                    R.layout.item_earning_history, parent, false);

            holder = new ViewHolder();

            holder.icon = (ImageView) convertView.findViewById(R.id.item_point_feed_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_point_feed_title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.item_point_feed_subtitle);
            holder.value= (TextView) convertView.findViewById(R.id.item_point_feed_value);
            holder.date = (TextView) convertView.findViewById(R.id.item_point_feed_date);

            convertView.setTag(holder);

        }else{
            holder = (ViewHolder)convertView.getTag();
        }


        EarningHistoryEntryData entry = entries.get(position);
        String value = entry.valueTxt;
        int valueTextColor = entry.valueTextColor;

        // Visibility is reset on every bind because rows are recycled. Without the VISIBLE branch,
        // a row that once showed a null value would stay hidden. INVISIBLE, unlike GONE, keeps the
        // view's space in the layout.
        if (value != null){
            holder.value.setVisibility(View.VISIBLE);
            holder.value.setText(entry.valueTxt);
            holder.value.setTextColor(valueTextColor);
        }else{
            holder.value.setVisibility(View.INVISIBLE);
        }

        holder.title.setText(entry.titleTxt);
        String subtitle = entry.subtitleTxt;
        if (subtitle != null){
            holder.subtitle.setVisibility(View.VISIBLE);
            holder.subtitle.setText(subtitle);
        }else{
            holder.subtitle.setVisibility(View.INVISIBLE);
        }
        // The icon comes from the entry's URL through ImageUtil, with icon_default passed in
        // alongside it.
        ImageUtil.displayImage1(entry.feedIconURL,holder.icon,R.drawable.icon_default, context);
        holder.date.setText(entry.dateTxt);


        return convertView;
    }

    static class ViewHolder {

        ImageView icon;
        TextView title;
        TextView subtitle;
        TextView value;
        TextView date;

    }




}
