/*
 * Shows survey-provider entries in a horizontal list that is grouped into columns of spanCount
 * items. Each bind sets the item's margins from its group position and wires a click to
 * onSurveyClicked. A click first checks availability, which only MinoLin can refuse. It may then
 * show a disregard dialog once per provider id, remembered in shared preferences. Finally it sends
 * a precheck request whose callbacks, built by buildSurveyResponse, show a loader and errors. On
 * success those callbacks open the provider matching the item's generalId string. Item width is
 * fixed in onCreateViewHolder from the item count at that moment: full width when everything fits
 * one group, otherwise 85% of the screen.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.R;
import com.belrolio.http_request.PrecheckGeneralClickRequest;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.SurveySdkData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.CalnoVexUtil;
import com.belrolio.sdk.CPXUtil;
import com.belrolio.sdk.CherriesUtil;
import com.belrolio.sdk.InBrainUtil;
import com.belrolio.sdk.PrimeSurveyUtil;
import com.belrolio.sdk.MinoLinUtil;
import com.belrolio.sdk.TheoremReachUtil;
import com.belrolio.ui.entry_view_util.SurveyEntryViewUtil;
import com.belrolio.util.DeviceUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.AlertDialogUtil;
import com.belrolio.utils_dialog.DisregardDialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.FennoRenFusionDialogUtil;
import com.belrolio.widget.TimerDelay;

import java.util.ArrayList;

public class HorizSurveyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final Activity activity;
    private final IClickResponse clickResponse;
    /**
     * Items per column group; onBindViewHolder and onCreateViewHolder treat zero or negative
     * values as 1.
     */
    private final int spanCount;
    /**
     * Raw list of SurveySdkData set by setDataList; null until then, which getItemCount treats as
     * zero items.
     */
    private ArrayList dataList;

    public interface IClickResponse {
        public void onClick(SurveySdkData surveySdkData);
    }

    public HorizSurveyAdapter(Context contextIn, Activity activityIn, IClickResponse responseIn, int spanCountIn) {
        context = contextIn;
        activity = activityIn;
        clickResponse = responseIn;
        spanCount = spanCountIn;
    }

    /**
     * One constant with code 0, returned for every position by getItemViewType.
     */
    private enum SurveyViewType {
        SURVEY_ITEM,
        ;
        public int getCode() { return ordinal(); }
    }

    private static class SurveyViewHolder extends RecyclerView.ViewHolder {
        public final View surveyView;

        public SurveyViewHolder(View view) {
            super(view);
            surveyView = view;
        }
    }

    /**
     * Only MinoLin has an availability check. Every other id counts as available. A null
     * generalId throws here.
     */
    private static boolean isSourceAvailable(String generalId) {
        boolean isCheck0 = true;
        if (generalId.equals("entry_type_minolin")) {
            isCheck0 = MinoLinUtil.checkCanShow();
        }
        return isCheck0;
    }

    private void onSurveyClicked(SurveySdkData surveyData) {
        final String generalId = surveyData.generalId;
        final String generalJsonData = surveyData.generalJsonDataStr;
        if (isSourceAvailable(generalId)) {
            // The disregard dialog applies only when the item carries dialog data, and it is shown
            // at most once per generalId because the flag key combines the prefix with that id.
            if (surveyData.screenoutDisregardDialogData != null) {
                boolean isShowed = LibSharedPrefBool.getBooleanFlag2(LibSharedPrefBool.BoolKey.PREFIX_SHOWED_SCREENOUT_DISREGARD, generalId, activity);
                if (isShowed) {
                    PrecheckGeneralClickRequest.startPrecheckGeneralClick(generalId, generalJsonData, activity, buildSurveyResponse(surveyData));
                    return;
                } else {
                    DisregardDialogUtil.showDisregardDialog(surveyData.screenoutDisregardDialogData, new DisregardDialogUtil.IResponse() {
                        @Override
                        public void onDismiss(AlertDialog dialogLocal) {
                            // The flag is stored before the request starts, so the dialog stays
                            // suppressed even if this request then fails.
                            LibSharedPrefBool.setBooleanFlag2(LibSharedPrefBool.BoolKey.PREFIX_SHOWED_SCREENOUT_DISREGARD, generalId, true, activity);
                            PrecheckGeneralClickRequest.startPrecheckGeneralClick(generalId, generalJsonData, activity, buildSurveyResponse(surveyData));
                        }
                    }, activity);
                    return;
                }
            }

            // Items without disregard dialog data go straight to the precheck request.
            PrecheckGeneralClickRequest.startPrecheckGeneralClick(generalId, generalJsonData, activity, buildSurveyResponse(surveyData));
        } else {
            // When MinoLin cannot show, the user sees the empty-surveys toast and no request
            // is sent.
            String msg = LocStringUtil.getLocString0(R.string.offer_empty_surveys_msg, activity);
            ToastUtil.showToast1(msg, activity);
        }
    }

    /**
     * Builds the callbacks for one precheck request: loader shown in onStartService and hidden in
     * onFinally, error dialog in onError. onSuccess compares generalId against fixed strings; an
     * id matching none of them does nothing after the request succeeds.
     */
    private PrecheckGeneralClickRequest.IRequestResponse buildSurveyResponse(SurveySdkData surveyData) {
        PrecheckGeneralClickRequest.IRequestResponse iRequestResponseOut = new PrecheckGeneralClickRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(context);
            }

            @Override
            public void onSuccess(PrecheckGeneralClickRequest.ResponseInfo responseInfo) {
                String generalId = surveyData.generalId;
                // Read once here for the MinoLin and TheoremReach branches, which both pass it to
                // their SDK helpers.
                final UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
                if (generalId.equals("entry_type_calnovex")) {
                    CalnoVexUtil.showCalnoVex(activity);
                } else if (generalId.equals("entry_type_cpx")) {
                    CPXUtil.showSurveyWall(activity);
                } else if (generalId.equals("entry_type_cherries")) {
                    // Cherries and PrimeSurvey open the webLinkUrl returned by the precheck
                    // response; the other branches open their own SDK walls.
                    CherriesUtil.showSurvey(responseInfo.webLinkUrl, context);
                } else if (generalId.equals("entry_type_inbrain")) {
                    InBrainUtil.showInBrainWall(new InBrainUtil.IInBrainResponse() {
                        @Override
                        public void onResponse(String errorMsg) {
                            if (errorMsg != null) {
                                ToastUtil.showToast1(errorMsg, activity);
                            }
                        }
                    }, activity);
                } else if (generalId.equals("entry_type_primesurvey")) {
                    PrimeSurveyUtil.showSurvey(responseInfo.webLinkUrl, activity);
                } else if (generalId.equals("entry_type_minolin")) {
                    // The item's currency-sale flag is passed through to the MinoLin survey; the
                    // callback only surfaces a non-null errorMsg as a toast.
                    boolean isCurrencySale = surveyData.isMinoLinCurrencySale;
                    MinoLinUtil.showSurvey(userInfo, activity, isCurrencySale,new MinoLinUtil.IShowMinoLinResponse() {
                        @Override
                        public void onShow(String webpageUrl, String loadingMsg, String errorMsg) {
                            if (errorMsg != null) {
                                ToastUtil.showToast1(errorMsg, activity);
                            }
                        }
                    });
                } else if (generalId.equals("entry_type_theoremreach")) {
                    // showSurvey returns false when nothing could be shown, and the user then gets
                    // the same empty-surveys toast used for an unavailable source.
                    boolean isShowed = TheoremReachUtil.showSurvey(userInfo, LibUtil.fetchWithDefaultGoogleAdvId(null, activity), activity);
                    if (!isShowed) {
                        String msg = LocStringUtil.getLocString0(R.string.offer_empty_surveys_msg, activity);
                        ToastUtil.showToast1(msg, activity);
                    }
                } else if (generalId.equals("entry_type_fennoren_fusion")) {
                    // Created non-cancelable but not shown here; the timer below shows it with a
                    // loading view, and onLoadingDone dismisses it.
                    final AlertDialog alertDialog = AlertDialogUtil.createAlertDialog1(context);
                    alertDialog.setCancelable(false);
                    // One-element array so both anonymous callbacks can share a mutable flag: if
                    // loading finishes before the timer fires, the timer returns without showing
                    // the loading dialog.
                    final boolean[] isLoadingDone = {false};
                    FennoRenFusionDialogUtil.showDialog(surveyData, context, new FennoRenFusionDialogUtil.IDialogResponse() {
                        @Override
                        public void onLoadingDone(String creativeUrl) {
                            isLoadingDone[0] = true;
                            alertDialog.dismiss();
                            // A non-null creativeUrl is shown to the user as a toast after the
                            // dialog is dismissed.
                            if (creativeUrl != null) {
                                ToastUtil.showToast1(creativeUrl, context);
                            }
                        }
                    });

                    // Show the loading view in the dialog after a short delay
                    new TimerDelay().tryPostDelay(5L, new TimerDelay.IResponseTimer() {
                        @Override
                        public void onTimerResponse(int errorCode) {
                            if (isLoadingDone[0]) {
                                return;
                            }
                            int resourceId = ResourceUtil.getLayoutIdFromString("misc_dialog_loading", context);
                            // Inflated with a null parent because the view is placed inside the
                            // dialog rather than in a list.
                            View loadingView = LayoutInflater.from(context).inflate(resourceId, null);
                            AlertDialogUtil.showAlertDialogView2(alertDialog, loadingView, null);
                        }
                    });
                }
            }
        };

        return iRequestResponseOut;
    }

    @Override
    public int getItemViewType(int position) {
        return SurveyViewType.SURVEY_ITEM.getCode();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final SurveyViewHolder viewHolder = (SurveyViewHolder) holder;
        // Binds position p into group p / span and column p % span. Example: 5 items with span 2
        // give ceil(5/2) = 3 groups. Position 0 is in group 0, position 3 in group 1 at column 1,
        // and position 4 in group 2, the last group.
        final SurveySdkData surveySdkData = (SurveySdkData) dataList.get(position);
        int itemCount = (dataList != null) ? dataList.size() : 0;
        int safeSpan = (spanCount <= 0) ? 1 : spanCount;
        // Total number of column groups across the horizontal list
        int featuredGroupCount = (int) Math.ceil(Math.max(itemCount, 1) / (double) safeSpan);
        int groupIndex = position / safeSpan;
        int columnIndex = position % safeSpan;
        ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // Both dimensions are looked up by resource name on every bind.
        int pagePaddingPx = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("page_generic_padding", "dimen", activity.getPackageName()));
        int horizSpacingPx = activity.getResources().getDimensionPixelSize(
                activity.getResources().getIdentifier("spacing_between_horiz_item", "dimen", activity.getPackageName()));
        // Only the first item of each group has its top margin reset to 0; other columns keep the
        // top margin their layout params already carry.
        if (columnIndex == 0) {
            lp.topMargin = 0;
        }
        // One group gets page padding on both sides. With several groups, the first gets page
        // padding on the left and spacing on the right, and the last gets page padding on the
        // right. Middle groups get only right spacing, so the gap between neighbours is
        // spacing_between_horiz_item.
        if (featuredGroupCount == 1) {
            if (lp != null) {
                lp.leftMargin = pagePaddingPx;
                lp.rightMargin = pagePaddingPx;
            }
        } else if (lp != null) {
            if (groupIndex == 0) {
                lp.leftMargin = pagePaddingPx;
                lp.rightMargin = horizSpacingPx;
            } else if (groupIndex == featuredGroupCount - 1) {
                lp.leftMargin = 0;
                lp.rightMargin = pagePaddingPx;
            } else {
                lp.leftMargin = 0;
                lp.rightMargin = horizSpacingPx;
            }
        }
        // Margins are rewritten on every bind, so a recycled holder does not keep the margins of
        // the position it showed before.
        holder.itemView.setLayoutParams(lp);
        View surveyView = viewHolder.surveyView;
        surveyView.setVisibility(View.VISIBLE);
        SurveyEntryViewUtil.initSurveyTypeView(surveyView, surveySdkData, activity);
        // The listener captures this bind's SurveySdkData, so a tap always handles the item
        // currently shown.
        LibUtil.enableButton(surveyView, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSurveyClicked(surveySdkData);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        String res = "sdk_survey_item";
        int layoutId = ResourceUtil.getLayoutIdFromString(res, context);
        // The width is fixed when the holder is created, from the item count at that moment.
        // Holders made earlier keep their width even if later data changes the group count.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        int screenWidth = DeviceUtil.getScreenWidth(context);
        int itemCount = (dataList != null) ? dataList.size() : 0;
        int safeSpan = (spanCount <= 0) ? 1 : spanCount;
        int featuredGroupCount = (int) Math.ceil(Math.max(itemCount, 1) / (double) safeSpan);
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        // Example: with span 2, a list of 2 items is one group and fills the parent. With 3 items
        // there are two groups, and on a 1080 px screen each item is round(1080 × 0.85) = 918 px
        // wide, so part of the next group stays visible.
        if (featuredGroupCount == 1) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            params.width = Math.round(screenWidth * 0.85f);
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        itemView.setLayoutParams(params);
        return new SurveyViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return (dataList == null) ? 0 : dataList.size();
    }

    /**
     * Stores the reference only; no notify call is made here, and onCreateViewHolder reads this
     * list's size when sizing new items.
     */
    public void setDataList(ArrayList<SurveySdkData> dataList) {
        this.dataList = dataList;
    }

}
