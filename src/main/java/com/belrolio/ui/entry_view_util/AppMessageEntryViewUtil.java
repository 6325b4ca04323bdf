/*
 * Binds a home-page message card: sets its title and text, wires the close button to the caller's
 * dismiss callback, and makes the whole card open the message's link when one is set. Views are
 * found by resource-name strings, so the layout must hold views with those names.
 */
package com.belrolio.ui.entry_view_util;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.belrolio.model.AppWallMessageData;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ResourceUtil;

/**
 * A message on the home page: tapping it opens its link, the close button dismisses it.
 */
public class AppMessageEntryViewUtil {

    /**
     * Reports a tap on the close button; this class does not hide or remove the view itself, so
     * the caller does that.
     */
    public interface IResponse {
        void onDismiss();
    }

    public static void initAppMessageView(View containerView, final AppWallMessageData data, final Activity activity,
                                          final IResponse response) {
        ((TextView) ResourceUtil.getViewByString("app_message_title_id", containerView, activity)).setText(data.title);
        ((TextView) ResourceUtil.getViewByString("app_message_msg_id", containerView, activity)).setText(data.msg);

        ResourceUtil.getViewByString("app_message_close_id", containerView, activity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                response.onDismiss();
            }
        });

        if (data.linkUrl != null) {
            containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibUtil.gotoLinkUrl(data.linkUrl, activity);
                }
            });
        } else {
            // Clearing the listener keeps a container that was bound earlier to a message with a
            // link from still opening that old link.
            containerView.setOnClickListener(null);
        }
    }
}
