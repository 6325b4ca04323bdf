/*
 * Builds and binds the home-screen card for an in-progress offer. One method inflates the card
 * layout. Another fills in the title, install date, a circular percent indicator, point values, a
 * horizontal bar, the icon and a tap handler. A tap opens the confirm dialog with a
 * ConfirmClickHandler, which runs the precheck and then opens the app or its tracking link.
 * Binding runs inside a try block, so a failure stops the remaining steps and is only logged.
 */
package com.belrolio.ui.home.home_adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.belrolio.R;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.OfferInProgressData;
import com.belrolio.ui.fragment.MissingRewardsFragment;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.InProgOfferUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.utils_dialog.InProgOfferConfirmDialogUtilV2;

public class InProgHomeEntryViewUtil {
    private static final String TAG = "InProgHomeEntryViewUtil";

    /**
     * Inflates with a null parent and no attaching, so the caller must add the returned view to a
     * container itself.
     */
    public static RelativeLayout initInProgOfferViewHome(IRequestHelper requestHelper, OfferInProgressData data, Context context, MissingRewardsFragment.ISubmitSuccess submitListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RelativeLayout item = (RelativeLayout) inflater.inflate(R.layout.home_item_inprogress_offer, null, false);

        return item;
    }


    private static void showConfirmDialog(OfferInProgressData data, Context context) {
        // The progress dialog is created before the confirm dialog and handed to the handler,
        // whose precheck callback shows and hides it around the request.
        ProgressDialog progressDialog = ProgViewUtil.initProgressDialog(context);

        InProgOfferConfirmDialogUtilV2.showInProgOfferConfirm(data, new ConfirmClickHandler(data, context, progressDialog), context);
    }


    public static void initInProgOfferViewHome2(View item, final OfferInProgressData data, final Context context) {
        try {

            item.setVisibility(View.VISIBLE);

            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = DeviceUtil.findPackageOnDevice2(data.packageName, pm);

            String title = data.getTitle(pm, packageInfo);

            // -- Title
            TextView titleText = item.findViewById(R.id.offer_inprog_title);
            titleText.setText(title);

            // -- date
            TextView installedDate = item.findViewById(R.id.offer_inprog_installed_date);
            installedDate.setText(data.dateStr);



        // populate circular progress
        {
            RelativeLayout circularProgressContainer = (RelativeLayout) item.findViewById(R.id.circular_progress_container_id);
            circularProgressContainer.setVisibility(View.VISIBLE);

            CircularProgressIndicator indicator = circularProgressContainer.findViewById(R.id.indicator_id);
            // Converts the 0-to-1 scale to a whole percent; e.g. 0.456 becomes 45.6, which rounds
            // to 46 and is shown as "46%", and the indicator is set without animation.
            int progressPercent = (int) Math.round(data.progressBarScaleVal * 100);

            indicator.setProgress(progressPercent, false);

            TextView textViewMag = circularProgressContainer.findViewById(R.id.txt_mag_id);
            textViewMag.setText(progressPercent+"%");
        }

            // points values
        {
            // Numerator and denominator texts are set for every offer, with no reward-type check.
            TextView currentValue = item.findViewById(R.id.in_progress_current_value);
            currentValue.setText(data.ptsNumeratorStr);

            TextView targetValue = item.findViewById(R.id.in_progress_target_value);
            targetValue.setText(data.ptsDenominatorStr);
        }


            int progressBarFgId = R.id.progress_bar_fg;
            // set the state of the progress bar accordingly
            {
                // The left pivot makes the bar fill from the left edge, matching the circular
                // percent above.
                item.findViewById(progressBarFgId).setPivotX(0f);
                item.findViewById(progressBarFgId).setScaleX((float) data.progressBarScaleVal);
            }

            // -- icon
            InProgOfferUtil.InprogOfferType type = InProgOfferUtil.determineType(data.packageName, context);
            final ImageView icon = item.findViewById(R.id.offer_inprog_img);
            InProgOfferUtil.handleDisplayInProgImg(icon, type, data.iconUrl, pm, packageInfo, context);

            // -- click
            LibUtil.enableButton(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmDialog(data, context);
                }
            });
        } catch (Exception ex) {
            // Logs only the line number of the top stack frame at debug level; views set before
            // the failure keep their new values.
            int lineNum = ex.getStackTrace()[0].getLineNumber();
            Log.d(TAG, "Crash at: " + lineNum);
        }
    }



}
