package com.belrolio.utils_dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.util.BadgeUtil;
import com.belrolio.model.BadgeData;

/**
 * One badge in a dialog: icon, title, description, points and, once achieved, the achieved date.
 * A badge not yet achieved that has a shortcut text gets a proceed button for it.
 */
public class BadgeDetailDialogUtil {

    private BadgeDetailDialogUtil() {}

    /**
     * The screen the badge was tapped on.
     */
    public enum CallerTypeEnum {
        HOME,
        PROFILE,
        BONUS_PAGE
    }

    /**
     * Called from the proceed button, after the dialog has closed.
     */
    public interface IResponse {
        void onProceed(BadgeData tappedBadgeData);
    }

    public static void showBadgeDetail(final BadgeData badgeData, CallerTypeEnum callerType, Activity activity, final IResponse response) {
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_badge_detail, null);
        // A badge counts as achieved exactly when it has an achieved-date message; the icon, the
        // date line and the proceed button all follow this flag.
        boolean achieved = badgeData.achievedDateMsg != null;

        ImageView iconView = (ImageView) view.findViewById(R.id.badge_detail_icon);
        BadgeUtil.initImageIconView(iconView, badgeData.iconURL, achieved, activity);
        ((TextView) view.findViewById(R.id.badge_detail_title)).setText(badgeData.titleStr);
        ((TextView) view.findViewById(R.id.badge_detail_desc)).setText(badgeData.descStr);
        ((TextView) view.findViewById(R.id.badge_detail_points)).setText(badgeData.pointsDisplay);
        TextView achievedView = (TextView) view.findViewById(R.id.badge_detail_unlock);
        achievedView.setVisibility(achieved ? View.VISIBLE : View.GONE);
        // Set even when the line is hidden.
        achievedView.setText(badgeData.achievedDateMsg);

        final AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
        Button proceedBtn = (Button) view.findViewById(R.id.badge_detail_proceed_btn);
        // Without shortcut text, or once achieved, the button is hidden and onProceed is never
        // called.
        if (!achieved && badgeData.clientShortcutLinkText != null) {
            proceedBtn.setVisibility(View.VISIBLE);
            proceedBtn.setText(badgeData.clientShortcutLinkText);
            proceedBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is closed before onProceed runs, so the response works with it
                    // gone.
                    alertDialog.dismiss();
                    response.onProceed(badgeData);
                }
            });
        } else {
            proceedBtn.setVisibility(View.GONE);
        }
        Button closeBtn = (Button) view.findViewById(R.id.badge_detail_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        // A transparent window background lets the layout's own background show instead of the
        // dialog frame's.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.setView(view);
        alertDialog.show();
    }
}
