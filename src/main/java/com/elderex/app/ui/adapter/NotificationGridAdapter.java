/*
 * Binds a list of notification messages to list rows showing title, message, icon and a new-item
 * marker. getView inflates a row once and keeps its child views in an ItemViewHolder stored as the
 * row's tag, so recycled rows skip the lookups. Rows with a link open it in WebViewActivity after
 * clearing the item's new flag and saving the whole list through DbNotification.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.localcache.database.DbNotification;
import com.elderex.app.model.NotifMsg;
import com.belrolio.ui.other.WebViewActivity;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;

public class NotificationGridAdapter extends BaseAdapter {
    private Activity activity;

    /**
     * Static, so every instance shares it; all rows use this one layout.
     */
    private static int layoutId = R.layout.item_notification_main;
    private ArrayList<NotifMsg> notifications = new ArrayList<>();

    public NotificationGridAdapter(Activity parent, ArrayList<NotifMsg> entries) {
        this.activity = parent;
        // The list is held, not copied, so later changes by the caller appear after
        // notifyDataSetChanged. A null list is allowed: getCount returns 0, so no rows are asked
        // for.
        this.notifications = entries;
    }

    @Override
    public int getCount() {
        return this.notifications != null ? this.notifications.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the slot, not the message, when the list
        // changes.
        return position;
    }

    static class ItemViewHolder {
        RelativeLayout container;
        TextView titleView;
        TextView messageView;
        ImageView iconView;
        TextView newStatusView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder = null;

        // Only a fresh row is inflated and has its views looked up; a recycled row brings its
        // holder in the tag.
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(layoutId, parent, false);

            viewHolder = new ItemViewHolder();
            viewHolder.container = (RelativeLayout)convertView.findViewById(R.id.notification_item_view_container);
            viewHolder.titleView = (TextView)convertView.findViewById(R.id.notif_item_title);
            viewHolder.messageView = (TextView)convertView.findViewById(R.id.notif_item_msg);
            viewHolder.iconView = (ImageView)convertView.findViewById(R.id.notif_item_icon);
            viewHolder.newStatusView = (TextView)convertView.findViewById(R.id.notifications_status_new);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }

        final NotifMsg notif = this.notifications.get(position);
        viewHolder.titleView.setText(notif.title);
        viewHolder.messageView.setText(notif.message);

        final int defaultIconId = R.drawable.icon_default;
        ImageUtil.displayImage1(notif.iconUrl, viewHolder.iconView, defaultIconId, this.activity);

        // Rows are recycled, so both branches set the clickable state; a recycled row may still
        // hold a listener from an earlier item, and turning clicking off keeps it from firing.
        if (notif.linkUrl != null) {
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is looked up by position at click time, and the whole list is saved
                    // so the cleared new flag persists.
                    NotificationGridAdapter.this.notifications.get(position).resetIsNew();
                    DbNotification.saveEntries(NotificationGridAdapter.this.notifications, NotificationGridAdapter.this.activity);
                    WebViewActivity.startWebViewActivity(notif.title, notif.linkUrl, NotificationGridAdapter.this.activity);
                }
            };
            viewHolder.container.setOnClickListener(listener);
            viewHolder.container.setClickable(true);
        }
        else {
            viewHolder.container.setClickable(false);
        }


        // INVISIBLE rather than GONE keeps the marker's space, so rows keep the same layout either
        // way.
        if (notif.getIsNew()) {
            viewHolder.newStatusView.setVisibility(View.VISIBLE);
        }
        else {
            viewHolder.newStatusView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }
}
