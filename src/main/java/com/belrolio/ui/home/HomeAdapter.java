/*
 * Drives the home page list. Each HomeData entry gets a row type from whichever of its data fields
 * is set, a layout is inflated by name for that type, and binding wires the row to entry view
 * utilities, dialogs and precheck requests. Two lists are kept: fullDataList holds every entry,
 * and filteredDataList is what the RecyclerView shows after tag search or survey filtering.
 * categoryOfferIndex, the position of the offer category row, ties together filtering, entry
 * animation and the category count update. Work that needs fresh data goes back to the host
 * fragment through IResponseHomeFragment.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;
import com.belrolio.R;
import com.belrolio.core.LibDefines;
import com.belrolio.core.LibResource;
import com.belrolio.handler.SearchAndGroupTagHandler;
import com.belrolio.http_request.DailyQuestRequest;
import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.localcache.DbOffer;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.AppUpdateReminderData;
import com.belrolio.model.AppWallMessageData;
import com.belrolio.model.BadgeData;
import com.belrolio.model.CPXNativeData;
import com.belrolio.model.CategoryArticleData;
import com.belrolio.model.CategoryBadgeData;
import com.belrolio.model.CategoryInProgOfferData;
import com.belrolio.model.CategoryOfferDataVert;
import com.belrolio.model.CategoryPlayAppData;
import com.belrolio.model.CategoryPromotedOfferDataHoriz;
import com.belrolio.model.CategorySurveyData;
import com.belrolio.model.CategoryTaggedOfferDataHoriz;
import com.belrolio.model.DailyQuestData;
import com.belrolio.model.HomeData;
import com.belrolio.model.InBrainNativeData;
import com.elderex.app.model.OfferData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.OfferPageData;
import com.belrolio.model.PlayWithAppSdkData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.model.SurveySdkData;
import com.belrolio.model.MinoLinNativeData;
import com.belrolio.model.ViewMoreData;
import com.belrolio.sdk.CPXNativeUtil;
import com.belrolio.sdk.InBrainNativeUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.sdk.MinoLinNativeUtil;
import com.belrolio.ui.entry_view_util.AppMessageEntryViewUtil;
import com.belrolio.ui.entry_view_util.CPXEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryArticleEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryBadgeEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryInProgOfferEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryOfferEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryOfferHorizEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryPlayAppEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategorySurveyEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryTaggedOfferSectionEntryViewUtil;
import com.belrolio.ui.entry_view_util.DailyQuestEntryViewUtil;
import com.belrolio.ui.entry_view_util.InBrainNativeEntryViewUtil;
import com.belrolio.ui.entry_view_util.OfferEntryViewUtil;
import com.belrolio.ui.entry_view_util.ProfileRewardLevelStatsViewUtil;
import com.belrolio.ui.entry_view_util.MinoLinNativeEntryViewUtil;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.util.BadgeClickUtil;
import com.belrolio.util.CrashlyticsLogUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.HomeUtil;
import com.belrolio.util.LibResponseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.MyArrayUtil;
import com.belrolio.util.PageUtil;
import com.belrolio.util.PlayWithAppClickFlowUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.RouteActionUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ViewAnimUtil;
import com.belrolio.utils_dialog.BadgeDetailDialogUtil;
import com.belrolio.utils_dialog.DailyQuestProgressDialogUtil;
import com.belrolio.utils_dialog.DailyQuestRevealDialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;
import com.belrolio.utils_dialog.WarningDialogUtil;
import com.belrolio.widget.TimerLoop;

import java.util.ArrayList;
import java.util.Date;

/**
 * This displays the items in a RecyclerView for the Main Page
 */
public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = HomeAdapter.class.getSimpleName();

    /**
     * Callbacks into the host fragment. The first is a full page reload, which reloadHome requests
     * with animationDone true. The second is the last shown position after the list changes: the
     * size minus one, so -1 for an empty list. The third opens the profile page from the badge
     * row.
     */
    public interface IResponseHomeFragment {
        void onReloadHomePage(boolean animationDone);

        void onSetClickGoToBottomPos(int position);

        void onBeginProfilePage();
    }

    /**
     * getTypeId returns the ordinal, so APP_UPDATE_REMINDER is 0 and DUMMY is 19. getItemViewType
     * and onCreateViewHolder both compare through these ids, so they stay in step if constants are
     * added or reordered, and -1 stays outside the range for entries that match no type.
     */
    private enum ItemViewType {
        APP_UPDATE_REMINDER,
        APP_WALL_MESSAGE,
        CATEGORY_BADGE,
        CATEGORY_PLAY_APP,
        CATEGORY_PROMOTED_OFFER,
        CATEGORY_TAGGED_OFFER_HORIZ,
        CATEGORY_OFFER,
        CATEGORY_INPROG_OFFER,
        CATEGORY_SURVEY,
        CATEGORY_ARTICLE,
        OFFER,
        /**
         * DAILY_QUEST_LOCKED and DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED inflate the same layout
         * and differ only in how onBindViewHolder fills it.
         */
        DAILY_QUEST_LOCKED,
        DAILY_QUEST_UNLOCKED_COUNTDOWN,
        DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED,
        VIEW_MORE,
        PROFILE_REWARD_LEVEL_STATS,
        INBRAIN_NATIVE,
        CPX_NATIVE,
        MINOLIN_NATIVE,
        DUMMY;

        public int getTypeId() {
            return ordinal();
        }
    }

    private Fragment fragment;
    private Activity activity;
    /**
     * Set in onAttachedToRecyclerView and set to null on detach. applyFilteredList,
     * resetAnimationAfterLayout and updateCategorySize all dereference it, so they need the
     * adapter attached.
     */
    private RecyclerView recyclerView;

    /**
     * Its entryStateEnum decides the row type of every daily quest entry. setHomeDataList leaves
     * it on the last daily quest entry it finds, and a successful check-in replaces it with the
     * new quest.
     */
    private DailyQuestData dailyQuestData;
    // Host fragment
    private IResponseHomeFragment homeFragmentResponse;
    private ArrayList<HomeData> fullDataList; //all data, unfiltered
    /**
     * Rows actually shown: item count, row type and binding all read this list. It starts as the
     * same object as fullDataList and becomes a separate list after setHomeDataList or a tag
     * filter.
     */
    private ArrayList<HomeData> filteredDataList;

    /**
     * Position of the CATEGORY_OFFER row, or -1 when none is known. It is set when that row binds
     * and by filterByTag. Offer rows animate from categoryOfferIndex + 1, and updateCategorySize
     * refreshes the row at this position.
     */
    private int categoryOfferIndex;
    /**
     * True while rows bound in the next layout may play their entry animation. It is cleared once
     * that layout completes, or as soon as the user starts dragging.
     */
    private boolean animationPending;
    /**
     * True until the chip group has been emptied once for the current data. The constructor and
     * setHomeDataList set it, and the CATEGORY_OFFER bind that empties the group clears it.
     */
    private boolean chipGroupNeedsReset;
    /**
     * Written only by setHomeDataList; when true, SDK survey entries are left out of
     * filteredDataList.
     */
    private boolean hasMixedSurveys; // Track if we have both local and SDK surveys

    // Add a timer loop for the timer countdown
    private static TimerLoop timerLoop = new TimerLoop();

    /**
     * One handler instance serves every CATEGORY_OFFER bind and receives the chip container and
     * search bar data each time.
     */
    private SearchAndGroupTagHandler searchAndGroupTagHandler;

    /**
     * Both lists start as the very object passed in, so until setHomeDataList or a filter replaces
     * filteredDataList, a removal from one list shows in the other. categoryOfferIndex starts at
     * -1 because the category row has not been bound yet.
     */
    public HomeAdapter(Activity activity, Fragment fragment, ArrayList<HomeData> dataList, IResponseHomeFragment homeFragmentResponse) {
        this.activity = activity;
        this.fragment = fragment;
        this.fullDataList = dataList;
        this.filteredDataList = dataList;
        this.chipGroupNeedsReset = true;
        this.animationPending = false;
        this.categoryOfferIndex = -1;
        this.searchAndGroupTagHandler = new SearchAndGroupTagHandler();
        this.homeFragmentResponse = homeFragmentResponse;
        this.hasMixedSurveys = false; // Initialize to false, will be set when data is loaded
    }

    /**
     * Opens at most one survey, preferring the first non-null argument in the order inBrain, CPX,
     * MinoLin; with all three null nothing happens.
     */
    static void showNativeSurvey(InBrainNativeData inBrainData, CPXNativeData cpxData, MinoLinNativeData minoLinData, Activity activity) {
        if (inBrainData != null) {
            InBrainNativeUtil.showSurvey(inBrainData, activity);
        } else if (cpxData != null) {
            CPXNativeUtil.showSurvey(cpxData, activity);
        } else if (minoLinData != null) {
            MinoLinNativeUtil.showSurvey(minoLinData, activity);
        }
    }

    /**
     * Makes list2 the shown list and redraws the RecyclerView. If a layout pass is running, the
     * swap is posted to run after it, because RecyclerView rejects notifyDataSetChanged during
     * layout. animationDone false arms entry animation for rows bound in the next layout, and true
     * turns it off. A list2 of size 5 reports last position 4 to the fragment.
     */
    private void applyFilteredList(boolean animationDone, ArrayList list2) {
        final Context context = this.activity;
        // Wait until the layout pass is finished
        int itemCountBefore = this.filteredDataList.size();
        int count = list2.size();
        if (recyclerView.isComputingLayout()) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The list is assigned inside the posted runnable, so the running layout never
                    // sees it change underneath it.
                    filteredDataList = list2;
                    homeFragmentResponse.onSetClickGoToBottomPos(count - 1);
                    if (animationDone) {
                        animationPending = false;
                    } else {
                        animationPending = true;
                    }
                    // Reset the animation flag once the new layout is done
                    resetAnimationAfterLayout();
                    // The whole list is redrawn because filtering can add or drop rows anywhere
                    // after the category row.
                    notifyDataSetChanged();
                    // Now update the count for category
                    int categoryOfferIndexLocal = categoryOfferIndex;
                    updateCategorySize(categoryOfferIndexLocal, context);
                }
            });
        } else {
            filteredDataList = list2;
            homeFragmentResponse.onSetClickGoToBottomPos(count - 1);
            if (animationDone) {
                animationPending = false;
            } else {
                animationPending = true;
            }
            // Reset the animation flag once the new layout is done
            resetAnimationAfterLayout();
            notifyDataSetChanged();
            // Now update the count for category
            updateCategorySize(categoryOfferIndex, context);
        }

    }

    /**
     * Asks the host fragment for a full reload with animationDone true; neither of the adapter's
     * own lists changes here.
     */
    private void reloadHome() {
        // Need to reload because the original data may have changed
        boolean animationDone = true;
        requestReload(animationDone);
    }

    private void requestReload(boolean animationDone) {
        homeFragmentResponse.onReloadHomePage(animationDone);
    }

    /**
     * Logs the removal to Mixpanel with the current UTC time, then removes the offer according to
     * its placement. A HORIZONTAL offer lives inside a promoted or tagged row, so only
     * fullDataList is edited and the fragment reloads the page. A REGULAR offer is its own row, so
     * PageUtil drops it from both lists through this adapter. The toast and the category count
     * refresh follow in either case.
     */
    final void removeOffer(OfferData offer, OfferPlacement placement, final Context context) {
        //////////////////////
        // Mixpanel
        String dateTimeStrNow = TimeUtil.returnDateStringUTC(new Date());
        MixpanelUtil.trackRemoveOffer(LibSharedPrefJson.getUserInfo(context), offer, dateTimeStrNow, context);
        if (placement == OfferPlacement.HORIZONTAL) {
            PageUtil.removeEntryHorizOffer(offer, fullDataList, HomeAdapter.this);
            reloadHome();
        } else if (placement == OfferPlacement.REGULAR) {
            // Regular
            PageUtil.removeEntryOffer(offer, fullDataList, filteredDataList, HomeAdapter.this);
        }
        // Show confirmation
        String msg = LocStringUtil.getLocString0(R.string.offer_success_offer_removed, context);
        ToastUtil.showToast1(msg, context);
        // Recounts the offers left in filteredDataList for the category row once the removal is
        // done.
        updateCategorySize(categoryOfferIndex, context);
    }

    //////////////////////////////////////

    public static void initAppUpdateReminderView(View containerView, AppUpdateReminderData appUpdateReminderData, final Activity activity) {
        // Child views are found by resource name inside containerView. The casts rely on the
        // layout defining them as a TextView and an ImageView.
        View titleContainer = ResourceUtil.getViewByString("reminder_item_title", containerView, activity);
        TextView titleTextView = (TextView) titleContainer;
        titleTextView.setText(appUpdateReminderData.title);
        // Sub
        View subContainer = ResourceUtil.getViewByString("reminder_item_desc", containerView, activity);
        TextView subTextView = (TextView) subContainer;
        // A null desc hides the subtitle, so a reused row does not keep an older reminder's text
        // on screen.
        if (appUpdateReminderData.desc != null) {
            subTextView.setVisibility(View.VISIBLE);
            subTextView.setText(appUpdateReminderData.desc);
        } else {
            subTextView.setVisibility(View.GONE);
        }
        // Image
        View iconContainer = ResourceUtil.getViewByString("reminder_item_img", containerView, activity);
        ImageView imageView = (ImageView) iconContainer;
        // The icon is always shown with the fixed update drawable, whatever the reminder data
        // holds.
        imageView.setVisibility(View.VISIBLE);
        String drawableId = "reminder_update_available";
        int resId = ResourceUtil.getDrawableIdFromString(drawableId, activity);
        imageView.setImageResource(resId);
    }

    /**
     * Inflates the layout for the view type, found by resource name, and wraps it in a
     * GenericViewHolder. Every type uses the same holder class and differs only in layout.
     * attachToRoot is false because the RecyclerView attaches the row view itself.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder result;
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (this.isViewType(viewType, ItemViewType.APP_UPDATE_REMINDER)) {
            String componentName = "component_app_update";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.APP_WALL_MESSAGE)) {
            String componentName = "component_in_app_message";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CATEGORY_BADGE)) {
            String componentName = "component_item_category_badge";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CATEGORY_PLAY_APP)) {
            String componentName = "component_item_category_play_app";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CATEGORY_PROMOTED_OFFER)) {
            String componentName = "component_item_category_promoted_offer";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CATEGORY_TAGGED_OFFER_HORIZ)) {
            String componentName = "component_item_category_tagged_offer_section";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CATEGORY_OFFER)) {
            String componentName = "component_item_category_offer";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CATEGORY_INPROG_OFFER)) {
            String componentName = "component_item_category_inprogoffer";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CATEGORY_SURVEY)) {
            String componentName = "component_item_category_survey";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CATEGORY_ARTICLE)) {
            String componentName = "component_item_category_article";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.OFFER)) {
            String componentName = "offer_item";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.DAILY_QUEST_LOCKED)) {
            String componentName = "daily_quest_item_locked";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.DAILY_QUEST_UNLOCKED_COUNTDOWN)) {
            String componentName = "daily_quest_item_unlocked";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED)) {
            // Reuses the locked layout; onBindViewHolder fills it with the
            // need-to-complete-an-offer content instead.
            String componentName = "daily_quest_item_locked";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.VIEW_MORE)) {
            String componentName = "component_item_view_more";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.PROFILE_REWARD_LEVEL_STATS)) {
            String componentName = "profile_include_reward_level_progress";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.CPX_NATIVE)) {
            String componentName = "survey_item_cpx";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.INBRAIN_NATIVE)) {
            String componentName = "survey_item_inbrain";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.MINOLIN_NATIVE)) {
            String componentName = "survey_item_minolin";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else if (this.isViewType(viewType, ItemViewType.DUMMY)) {
            String componentName = "component_include_dummy_1";
            int componentId = ResourceUtil.getLayoutIdFromString(componentName, context);
            View view = inflater.inflate(componentId, parent, false);
            result = new GenericViewHolder(view);
        } else {
            String msg = "error_unhandled_view_type " + viewType;
            Log.e(TAG, msg);
            throw new RuntimeException(msg);
        }
        return result;
    }

    /**
     * Builds the tap handler for a standalone offer row. FEATURED offers skip the confirm popup
     * and start the precheck straight away. Every other reward type goes through showOfferConfirm
     * with REGULAR placement. Both paths use the selected tag id and the HOME_PAGE click source.
     */
    private View.OnClickListener createOfferClickListener(final OfferData offer) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity myActivity = activity;
                final Activity context = HomeAdapter.this.activity;
                // Featured offer - go straight to the precheck
                if (offer.rewardTypeEnum == OfferModel.RewardType.FEATURED) {
                    PrecheckOfferClickRequest.startPrecheckOffer(offer, GlobalVar.sSelectedOfferTagId, LibDefines.ClickSource.HOME_PAGE, context, HomeAdapter.createPrecheckOfferResponse(offer, context));
                } else {
                    /////////////////////////////////
                    // REGULAR WALL OFFER
                    LibSharedPrefBool.BoolKey key = LibSharedPrefBool.BoolKey.SWHO_VPN_WARNING_DIALOG;
                    // Always show
                    showOfferConfirm(offer, OfferPlacement.REGULAR, myActivity);
                }
            }
        };
    }

    /**
     * The regular offer's confirm popup, for the offer-click tutorial's OK.
     */
    public void showOfferSelectPopupRegular(final OfferData offer, float bonusPercent) {
        showOfferConfirm(offer, OfferPlacement.REGULAR, activity);
    }

    /**
     * The featured offer's precheck, for the featured tutorial's OK.
     */
    public void tryGoToOfferFeatured(OfferData offer, Activity activity) {
        // Runs the same precheck as a tap on a FEATURED row, but in the activity passed in rather
        // than the adapter's own.
        PrecheckOfferClickRequest.startPrecheckOffer(offer, GlobalVar.sSelectedOfferTagId, LibDefines.ClickSource.HOME_PAGE, activity, HomeAdapter.createPrecheckOfferResponse(offer, activity));
    }

    /**
     * Shows the offer popup with two outcomes. Confirming starts the offer precheck with the
     * selected tag id and the HOME_PAGE source. A successful removal calls removeOffer with the
     * placement given here, which decides between a page reload and dropping the row in place.
     */
    private void showOfferConfirm(final OfferData offer, final OfferPlacement placement, final Activity activity) {
        final Context context = activity;
        OfferConfirmDialogUtil.showOfferSelectPopup(offer, activity, true, new OfferConfirmDialogUtil.IOfferResponse() {
            @Override
            public void onClick() {
                String tagId = GlobalVar.sSelectedOfferTagId;
                LibDefines.ClickSource src = LibDefines.ClickSource.HOME_PAGE;
                PrecheckOfferClickRequest.IRequestResponse response = createPrecheckOfferResponse(offer, context);
                PrecheckOfferClickRequest.startPrecheckOffer(offer, tagId, src, context, response);
            }
        }, new OfferConfirmDialogUtil.IRemoveResponse() {
            @Override
            public void onSuccessRemove() {
                //remove offer and update home page list
                removeOffer(offer, placement, context);
            }
        });
    }

    /**
     * Handles every offer precheck started from this page. A loader covers the request and errors
     * go to the error dialog. On success the in-progress offer fetch and the HOME timestamp are
     * reset before the tracking link opens.
     */
    static PrecheckOfferClickRequest.IRequestResponse createPrecheckOfferResponse(final OfferData offer, final Context context) {
        return new PrecheckOfferClickRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // Generic error handler
                ErrorDialogUtil.showErrorDialog2(errorObject, context);
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(context);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onSuccess(PrecheckOfferClickRequest.ResponseInfo responseInfo) {
                // Reset the InProgressOfferActivity data
                InProgressOfferActivity.resetFetch();
                // Invalidate home cache
                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                // Open the tracking link
                String url = responseInfo.trackingLink;
                // The server's tracking link is used when present; a null one falls back to the
                // link stored on the offer.
                if (url != null) {
                    LibUtil.gotoLinkUrl(url, context);
                } else {
                    // Use locally stored tracking URL
                    LibUtil.gotoLinkUrl(offer.trackingLink, context);
                }
            }
        };
    }

    /**
     * Finds the offer named by a pending offer route action and returns it with its placement. It
     * returns null when no offer route is pending or nothing matches. A standalone offer entry
     * matches as REGULAR and ends the whole search. Inside a horizontal row a match is HORIZONTAL
     * and ends only that row's scan.
     */
    private static PendingOffer findRouteOffer(ArrayList dataList, Context context) {
        OfferData foundOffer = null;
        OfferPlacement foundPlacement = null;
        String targetUniqueOfferId = null;
        if (RouteActionUtil.checkIsActionOffer(context)) {
            String uniqueOfferId = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.ROUTE_OFFER_UNIQUE_ID, "", context);
            targetUniqueOfferId = uniqueOfferId;
        }
        if (targetUniqueOfferId != null) {
            // Search
            outer:
            for (int i = 0; i != dataList.size(); ++i) {
                HomeData homeData = (HomeData) dataList.get(i);
                OfferData result;
                if (homeData.mOfferData != null) {
                    result = homeData.mOfferData;
                    if (result.uniqueId.equals(targetUniqueOfferId)) {
                        foundPlacement = OfferPlacement.REGULAR;
                        foundOffer = homeData.mOfferData;
                        break outer;
                    }
                } else {
                    // When an entry carries both a promoted and a tagged list, only the promoted
                    // one is searched.
                    CategoryTaggedOfferDataHoriz murky = homeData.mCategoryTaggedOfferDataHoriz;
                    CategoryPromotedOfferDataHoriz promo = homeData.mCategoryPromotedOfferDataHoriz;
                    ArrayList<OfferData> offerList = null;
                    if (promo != null) {
                        offerList = promo.offerDataList;
                    } else if (murky != null) {
                        offerList = murky.offerDataList;
                    }
                    if (offerList != null) {
                        for (int j = 0; j != offerList.size(); ++j) {
                            result = offerList.get(j);
                            if (result.uniqueId.equals(targetUniqueOfferId)) {
                                foundPlacement = OfferPlacement.HORIZONTAL;
                                foundOffer = result;
                                // This break leaves only the inner loop; the outer scan goes on,
                                // so a later match in dataList replaces this one.
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (foundOffer != null) {
            PendingOffer pendingOffer = new PendingOffer(foundPlacement, foundOffer);
            return pendingOffer;
        } else {
            return null;
        }
    }

    /**
     * Binds the row at position i of filteredDataList according to its type, and returns early
     * when there is no list or i is out of its range. Each branch sets up its view through an
     * entry view utility and attaches new listeners, because a reused holder still carries the
     * listeners of its previous row.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        // Guard against positions that no longer exist in filteredDataList
        if (filteredDataList == null) {
            // No list, nothing to do.
            return;
        }
        if (i < 0 || i >= filteredDataList.size()) {
            // No index.
            return;
        }
        final Activity activity = this.activity;
        final HomeData homeData = filteredDataList.get(i);
        // Position 0 binds whenever the top of the list is drawn, so the routed offer opens on the
        // first such bind. Resetting the route right after keeps it from opening again. The search
        // covers fullDataList, so an offer hidden by a tag filter can still be opened.
        if (i == 0) {
            // On first bind, open a pending routed offer
            PendingOffer foundRoute = findRouteOffer(fullDataList, activity);
            if (foundRoute != null) {
                showOfferConfirm(foundRoute.offer, foundRoute.placement, this.activity);
                RouteActionUtil.resetRouteAction(activity);
            }
        }
        int viewType = viewHolder.getItemViewType();
        ////////////////////
        if (isViewType(viewType, ItemViewType.APP_UPDATE_REMINDER)) {
            final AppUpdateReminderData appUpdateReminderData = homeData.mAppUpdateReminderData;
            GenericViewHolder genericViewHolder = (GenericViewHolder) viewHolder;
            initAppUpdateReminderView(genericViewHolder.containerView, appUpdateReminderData, activity);
            genericViewHolder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // openLinkSafely turns a failure to open the link into a toast instead of an
                    // exception escaping the click handler.
                    openLinkSafely(appUpdateReminderData.linkUrl, activity);
                }
            });
        } else if (isViewType(viewType, ItemViewType.APP_WALL_MESSAGE)) {
            final AppWallMessageData appWallMessageData = homeData.mAppWallMessageData;
            GenericViewHolder genericViewHolder = (GenericViewHolder) viewHolder;
            AppMessageEntryViewUtil.IResponse response = new AppMessageEntryViewUtil.IResponse() {
                @Override
                public void onDismiss() {
                    // Dismissing removes the message from both lists through PageUtil, which is
                    // also handed this adapter.
                    PageUtil.removeEntryAppMessage(appWallMessageData, fullDataList, filteredDataList, HomeAdapter.this, activity);
                }
            };
            AppMessageEntryViewUtil.initAppMessageView(genericViewHolder.containerView, appWallMessageData, activity, response);
            // Animate entry
            if (animationPending && i >= categoryOfferIndex + 1) {
                ViewAnimUtil.tryPlayRecyclerViewAnim(genericViewHolder.containerView, i, categoryOfferIndex + 1, recyclerView);
            }
        } else if (isViewType(viewType, ItemViewType.CATEGORY_BADGE)) {
            final CategoryBadgeData categoryBadgeData = homeData.mCategoryBadgeData;
            GenericViewHolder genericViewHolder = (GenericViewHolder) viewHolder;
            HorizBadgeAdapter.IResponse clickResponse = new HorizBadgeAdapter.IResponse() {
                @Override
                public void onClickBadgeEntry(BadgeData badgeData) {
                    BadgeDetailDialogUtil.CallerTypeEnum callerType = BadgeDetailDialogUtil.CallerTypeEnum.HOME;
                    BadgeClickUtil.IResponseAdapterReload response = new BadgeClickUtil.IResponseAdapterReload() {
                        @Override
                        public void onReloadAdapterPage() {
                            // Badge actions that change data reload the whole page through the
                            // fragment rather than updating one row.
                            reloadHome();
                        }
                    };
                    BadgeClickUtil.handleClickBadgeEntry(callerType, badgeData, activity, response);
                }

                @Override
                public void onStartProfilePage() {
                    // Forwards the badge row's profile request to the host fragment.
                    homeFragmentResponse.onBeginProfilePage();
                }
            };
            CategoryBadgeEntryViewUtil.initCategorBadgeView(genericViewHolder.containerView, categoryBadgeData, activity, clickResponse);
        } else if (isViewType(viewType, ItemViewType.CATEGORY_PLAY_APP)) {
            final CategoryPlayAppData categoryPlayAppData = homeData.mCategoryPlayAppData;
            GenericViewHolder holderPlay = (GenericViewHolder) viewHolder;
            HorizPlayWithAppSdkAdapter.IClickResponse clickResponse = new HorizPlayWithAppSdkAdapter.IClickResponse() {
                @Override
                public void onResponse(PlayWithAppSdkData playWithAppSdkData) {
                    // Route to responder
                    PlayWithAppClickFlowUtil.handlePlaytimeExClickV2(playWithAppSdkData, activity, false);
                }
            };
            CategoryPlayAppEntryViewUtil.initCategorViewHomePage(holderPlay.containerView, categoryPlayAppData, activity, clickResponse);
        } else if (isViewType(viewType, ItemViewType.CATEGORY_PROMOTED_OFFER)) {
            final CategoryPromotedOfferDataHoriz promotedOfferDataHoriz = homeData.mCategoryPromotedOfferDataHoriz;
            GenericViewHolder promotedOfferHolder = (GenericViewHolder) viewHolder;
            HorizPromotedOfferAdapter.IClickResponse response = new HorizPromotedOfferAdapter.IClickResponse() {
                @Override
                public void onResponse(OfferData offerData) {
                    final Activity context = HomeAdapter.this.activity;
                    // Offers in horizontal rows use HORIZONTAL placement, so a removal from their
                    // popup reloads the page.
                    showOfferConfirm(offerData, OfferPlacement.HORIZONTAL, context);
                }

                @Override
                public void onSuccessRemove(OfferData offer) {
                    final Activity context = HomeAdapter.this.activity;
                    // A removal confirmed inside the row's own adapter takes the same HORIZONTAL
                    // path through removeOffer.
                    removeOffer(offer, OfferPlacement.HORIZONTAL, context);
                }
            };
            CategoryOfferHorizEntryViewUtil.initCategorViewHomePage(promotedOfferHolder.containerView, promotedOfferDataHoriz, activity, response);
        } else if (isViewType(viewType, ItemViewType.CATEGORY_TAGGED_OFFER_HORIZ)) {
            final CategoryTaggedOfferDataHoriz taggedOffer = homeData.mCategoryTaggedOfferDataHoriz;
            GenericViewHolder taggedHolder = (GenericViewHolder) viewHolder;
            HorizTaggedOfferSectionAdapter.IClickResponse response = new HorizTaggedOfferSectionAdapter.IClickResponse() {
                @Override
                public void onResponse(OfferData offerData) {
                    final Activity context = HomeAdapter.this.activity;
                    showOfferConfirm(offerData, OfferPlacement.HORIZONTAL, context);
                }

                @Override
                public void onSuccessRemove(OfferData offer) {
                    final Activity context = HomeAdapter.this.activity;
                    // The tagged row mirrors the promoted row: both its taps and its removals use
                    // HORIZONTAL placement.
                    removeOffer(offer, OfferPlacement.HORIZONTAL, context);
                }
            };
            CategoryTaggedOfferSectionEntryViewUtil.initCategorViewHomePage(taggedHolder.containerView, taggedOffer, activity, response);
        } else if (isViewType(viewType, ItemViewType.CATEGORY_OFFER)) {
            ///////////////////////////////////
            // on place contains filter view
            final CategoryOfferDataVert category = homeData.mCategoryOfferData;
            final View containerView = ((GenericViewHolder) viewHolder).containerView;
            // Whether the full list has a "View More" entry
            boolean hasViewMore = hasViewMore();
            CategoryOfferEntryViewUtil.IResposeCategoryOffer responseCallback = new CategoryOfferEntryViewUtil.IResposeCategoryOffer() {
                @Override
                public void emptyWallClick() {
                    // Tapping an empty wall reloads the whole page through the fragment.
                    reloadHome();
                }
            };
            CategoryOfferEntryViewUtil.initCategorViewHomePageLite(containerView, category, activity, responseCallback, hasViewMore);
            // Add search data offers category
            View searchAndTagContainer = ResourceUtil.getViewByString("search_and_tag_container_view_id", containerView, activity);
            // Filter Wall
            if (category.searchBarData != null) {
                searchAndTagContainer.setVisibility(View.VISIBLE);
                // Clear the tag group because of view holder reuse
                if (chipGroupNeedsReset) {
                    // Only the first category bind after a data load empties the group; later
                    // binds leave the chip group as it is.
                    chipGroupNeedsReset = false;
                    ChipGroup chipGroup = (ChipGroup) searchAndTagContainer.findViewById(R.id.offer_tag_group_id);
                    chipGroup.removeAllViews();
                }
                SearchAndGroupTagHandler.ISearchAndTagResponse clickResponse = new SearchAndGroupTagHandler.ISearchAndTagResponse() {
                    @Override
                    public void onFilterWithTag(boolean animationDone, String searchText, String tagChoiceId) {
                        // filterByTag rebuilds the shown list from fullDataList using the search
                        // text and then redraws the whole adapter.
                        filterByTag(animationDone, searchText);
                    }
                };
                searchAndGroupTagHandler.handleChipGroup(searchAndTagContainer, category.searchBarData, activity, clickResponse);
            } else {
                searchAndTagContainer.setVisibility(View.GONE);
            }
            // Set this after you do the above for the tag
            categoryOfferIndex = i;
            ///////////////////////////////////
        } else if (isViewType(viewType, ItemViewType.CATEGORY_INPROG_OFFER)) {
            final CategoryInProgOfferData category = homeData.mCategoryInProgOfferData;
            GenericViewHolder inProHolder = (GenericViewHolder) viewHolder;
            CategoryInProgOfferEntryViewUtil.initCategorViewHomePage(inProHolder.containerView, category, activity, i, this);
        } else if (isViewType(viewType, ItemViewType.CATEGORY_SURVEY)) {
            final CategorySurveyData survey = homeData.mCategorySurveyData;
            View containerView = ((GenericViewHolder) viewHolder).containerView;
            // For CyneRix, store the SDK surveys in the container view tag
            if (LibResource.getAppName(activity).equals("cynerix")) {
                // Collect SDK surveys from fullDataList
                ArrayList<SurveySdkData> sdkSurveys = new ArrayList<>();
                for (int j = 0; j < fullDataList.size(); j++) {
                    HomeData hd = fullDataList.get(j);
                    if (hd.mSurveySdkData != null) {
                        sdkSurveys.add(hd.mSurveySdkData);
                    }
                }
                containerView.setTag(sdkSurveys);
            }
            CategorySurveyEntryViewUtil.initCategorSurveyView(containerView, survey, activity);
        } else if (isViewType(viewType, ItemViewType.CATEGORY_ARTICLE)) {
            final CategoryArticleData category = homeData.mCategoryArticleData;
            GenericViewHolder articleHolder = (GenericViewHolder) viewHolder;
            CategoryArticleEntryViewUtil.initCategorArticleView(articleHolder.containerView, category, activity);
        } else if (isViewType(viewType, ItemViewType.OFFER)) {
            final OfferData offer = homeData.mOfferData;
            GenericViewHolder offerHolder = (GenericViewHolder) viewHolder;
            View containerView = offerHolder.containerView;
            // Visibility is forced on every bind, so a reused holder never stays hidden.
            containerView.setVisibility(View.VISIBLE);
            OfferEntryViewUtil.initOfferView(containerView, offer, activity, false);
            containerView.setOnClickListener(createOfferClickListener(offer));
            // The long-press listener receives the activity as both activity and context, plus
            // this adapter, so a removal chosen from its menu returns to removeOffer as REGULAR.
            containerView.setOnLongClickListener(new OfferLongPressListener(this, activity, offer, activity));
            // Animate offer
            if (animationPending) {
                // Unlike the message row, an offer row animates whenever animationPending is set;
                // its position is not checked here.
                ViewAnimUtil.tryPlayRecyclerViewAnim(offerHolder.containerView, i, categoryOfferIndex + 1, recyclerView);
            }
        } else if (isViewType(viewType, ItemViewType.DAILY_QUEST_LOCKED)
                || isViewType(viewType, ItemViewType.DAILY_QUEST_UNLOCKED_COUNTDOWN)
                || isViewType(viewType, ItemViewType.DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED)) {
            // Common stuff for all types
            final DailyQuestData dataQuest = homeData.mDailyQuestData;
            View containerView = ((GenericViewHolder) viewHolder).containerView;
            // Set the daily quest visible
            containerView.setVisibility(View.VISIBLE);
            // Now branch
            if (isViewType(viewType, ItemViewType.DAILY_QUEST_LOCKED)) {
                DailyQuestEntryViewUtil.initDailyQuestViewLocked(containerView, dataQuest, activity);
            } else if (isViewType(viewType, ItemViewType.DAILY_QUEST_UNLOCKED_COUNTDOWN)) {
                DailyQuestEntryViewUtil.initDailyQuestViewCountdown(containerView, dataQuest, activity);
            } else if (isViewType(viewType, ItemViewType.DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED)) {
                DailyQuestEntryViewUtil.initDailyQuestViewNeedCompleteOffer(containerView, dataQuest, activity);
            }
            // A daily quest check-in route is used up by the first daily quest row that binds.
            // Only the LOCKED type runs the check-in, and it runs silently with showProgress
            // false. The route is reset either way so it cannot fire twice. LOCKED also covers
            // unknown states, and for those handleDailyQuest does nothing.
            if (RouteActionUtil.checkIsActionDailyQuestCheckin(activity)) {
                // Only a lockable quest is checked in from the route action
                if (isViewType(viewType, ItemViewType.DAILY_QUEST_LOCKED)) {
                    this.handleDailyQuest(dataQuest, false, this.activity);
                    RouteActionUtil.resetRouteAction(activity);
                } else {
                    RouteActionUtil.resetRouteAction(activity);
                }
            }
            // A tap runs the same handling with showProgress true, so the loader and any error
            // dialog are shown.
            LibUtil.enableButton(containerView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleDailyQuest(dataQuest, true, activity);
                }
            });
        } else if (isViewType(viewType, ItemViewType.VIEW_MORE)) {
            ViewMoreData viewMoreData = homeData.mViewMoreData;
            GenericViewHolder viewMoreHolder = (GenericViewHolder) viewHolder;
            TextView viewText = (TextView) ResourceUtil.getViewByString("footer_title_id", viewMoreHolder.containerView, activity);
            viewText.setText(viewMoreData.title);
            viewMoreHolder.containerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Additional offers stay locked unless the ENABLE_ADDITIONAL_OFFERS flag is
                    // stored as true; a missing flag counts as false.
                    boolean enableAdditionalOffers = LibSharedPrefBool.getBooleanFlagDefault1(LibSharedPrefBool.BoolKey.ENABLE_ADDITIONAL_OFFERS, false, activity);
                    if (enableAdditionalOffers) {
                        // Get all offers from the database
                        ArrayList<OfferPageData> offersList = DbOffer.getViewMoreOfferList(null);
                        // Log when no offers list is available
                        if (offersList == null) {
                            String logMsg = "EDGE_CASE_FIX_7: ViewMoreOfferList null in View All Offers click | File: HomeAdapter.java | Method: VIEW_MORE onClick | Action: User clicked View All Offers button | Impact: Will show Offers (0) - tracking if this scenario actually occurs";
                            Log.e(TAG, logMsg);
                        }
                        // Show offers on the list
                        String titleStr = LocStringUtil.getLocString0(R.string.general_offers, activity) + " (" + (offersList != null ? offersList.size() : 0) + ")";
                        OfferPageActivity.startOfferPage(null, offersList, titleStr, activity);
                    } else {
                        // Inform user that they need to complete at least one offer to unlock additional offers
                        String message = LocStringUtil.getLocString0(R.string.offer_complete_offer_to_unlock, activity);
                        ToastUtil.showToast1(message, activity);
                    }
                }
            });
        } else if (isViewType(viewType, ItemViewType.PROFILE_REWARD_LEVEL_STATS)) {
            final ProfileRewardLevelStatData rewardLevelStatData = homeData.mProfileRewardLevelStatData;
            GenericViewHolder rewardLevelHolder = (GenericViewHolder) viewHolder;
            ProfileDetailActivity.IResponse detailResponse = new ProfileDetailActivity.IResponse() {
                @Override
                public void onSuccessProfileUpdate(ProfileDetailActivity.CompletionResponseType completionType, ProfileRewardLevelStatData data) {
                    // RETURN_AND_REFRESH calls LibUtil.handleTimeReset and then starts the main
                    // activity. RETURN_ONLY only starts it, and any other type starts nothing. In
                    // every case the returned stats are written back through
                    // updateRewardLevelStatsData.
                    if (completionType == ProfileDetailActivity.CompletionResponseType.RETURN_AND_REFRESH) {
                        LibUtil.handleTimeReset();
                        LibResponseUtil.sResponseMainActivity.onStartActivity(LibDefines.ActivityLaunchType.DEFAULT, activity);
                    } else if (completionType == ProfileDetailActivity.CompletionResponseType.RETURN_ONLY) {
                        LibResponseUtil.sResponseMainActivity.onStartActivity(LibDefines.ActivityLaunchType.DEFAULT, activity);
                    }
                    updateRewardLevelStatsData(data, activity);
                }
            };
            ProfileRewardLevelStatsViewUtil.initProfileDetailEntry(rewardLevelHolder.containerView, rewardLevelStatData, activity, detailResponse);
        } else if (isViewType(viewType, ItemViewType.CPX_NATIVE)) {
            final CPXNativeData cpxData = homeData.mCPXNativeData;
            GenericViewHolder cpxHolder = (GenericViewHolder) viewHolder;
            // The same activity is passed as both context and activity, so the loader, the error
            // dialog and the survey all use it.
            CPXEntryViewUtil.initCPXViewClient(cpxHolder.containerView, cpxData, null, activity);
            View.OnClickListener clickListener = new CpxNativeClickListener(this, cpxData, activity, activity);
            LibUtil.enableButton(cpxHolder.containerView, clickListener);
        } else if (isViewType(viewType, ItemViewType.INBRAIN_NATIVE)) {
            final InBrainNativeData inBrainData = homeData.mInBrainNativeData;
            GenericViewHolder inbrainHolder = (GenericViewHolder) viewHolder;
            InBrainNativeEntryViewUtil.initInBrainView(inbrainHolder.containerView, inBrainData, null, activity);
            // InBrainClickListener takes activity before context, the reverse of the CPX and
            // MinoLin listeners; both receive the same activity here.
            View.OnClickListener clickListener = new InBrainClickListener(this, inBrainData, activity, activity);
            LibUtil.enableButton(inbrainHolder.containerView, clickListener);
        } else if (isViewType(viewType, ItemViewType.MINOLIN_NATIVE)) {
            final MinoLinNativeData tapData = homeData.mMinoLinNativeData;
            GenericViewHolder minoLinHolder = (GenericViewHolder) viewHolder;
            MinoLinNativeEntryViewUtil.initMinoLinViewClient(minoLinHolder.containerView, tapData, null, activity);
            View.OnClickListener clickListener = new MinoLinClickListener(this, tapData, activity, activity);
            LibUtil.enableButton(minoLinHolder.containerView, clickListener);
        } else if (isViewType(viewType, ItemViewType.DUMMY)) {
            // dummy view
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Kept so the layout check, the posts and the global layout listener have a view to work
        // on.
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // After detach this is null, so the methods that post to the RecyclerView need the adapter
        // attached again.
        this.recyclerView = null;
    }

    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Returns true if any non-null entry in fullDataList has View More data; a null or empty list
     * gives false.
     */
    private boolean hasViewMore() {
        if (fullDataList != null) {
            for (HomeData homeData : fullDataList) {
                if (homeData != null
                        && homeData.mViewMoreData != null) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isViewType(int testedViewType, ItemViewType itemViewType) {
        return testedViewType == itemViewType.getTypeId();
    }

    /**
     * The type comes from the first non-null data field in a fixed order, so an entry with both
     * mOfferData and mDailyQuestData counts as OFFER. An entry with none of the checked fields
     * gets -1, which onCreateViewHolder rejects.
     */
    @Override
    public int getItemViewType(int i) {
        int result;
        HomeData homeData = this.filteredDataList.get(i);
        if (homeData.mAppUpdateReminderData != null) {
            result = ItemViewType.APP_UPDATE_REMINDER.getTypeId();
        } else if (homeData.mAppWallMessageData != null) {
            result = ItemViewType.APP_WALL_MESSAGE.getTypeId();
        } else if (homeData.mCategoryBadgeData != null) {
            result = ItemViewType.CATEGORY_BADGE.getTypeId();
        } else if (homeData.mCategoryPlayAppData != null) {
            result = ItemViewType.CATEGORY_PLAY_APP.getTypeId();
        } else if (homeData.mCategoryPromotedOfferDataHoriz != null) {
            result = ItemViewType.CATEGORY_PROMOTED_OFFER.getTypeId();
        } else if (homeData.mCategoryTaggedOfferDataHoriz != null) {
            result = ItemViewType.CATEGORY_TAGGED_OFFER_HORIZ.getTypeId();
        } else if (homeData.mCategoryOfferData != null) {
            result = ItemViewType.CATEGORY_OFFER.getTypeId();
        } else if (homeData.mCategoryInProgOfferData != null) {
            result = ItemViewType.CATEGORY_INPROG_OFFER.getTypeId();
        } else if (homeData.mCategorySurveyData != null) {
            result = ItemViewType.CATEGORY_SURVEY.getTypeId();
        } else if (homeData.mCategoryArticleData != null) {
            result = ItemViewType.CATEGORY_ARTICLE.getTypeId();
        } else if (homeData.mOfferData != null) {
            result = ItemViewType.OFFER.getTypeId();
        } else if (homeData.mDailyQuestData != null) {
            // For daily quest, route depends on state
            DailyQuestData.EntryStateEnum entryState = dailyQuestData.entryStateEnum;
            // The state is read from the adapter's dailyQuestData field, which setHomeDataList and
            // a check-in keep up to date. A null state also falls through to the final branch.
            if (entryState == DailyQuestData.EntryStateEnum.READY_TO_UNLOCK) {
                result = ItemViewType.DAILY_QUEST_LOCKED.getTypeId();
            } else if (entryState == DailyQuestData.EntryStateEnum.UNLOCKED_COUNTDOWN) {
                result = ItemViewType.DAILY_QUEST_UNLOCKED_COUNTDOWN.getTypeId();
            } else if (entryState == DailyQuestData.EntryStateEnum.NOT_READY_NEED_TO_COMPLETE_OFFER) {
                // Show disabled
                result = ItemViewType.DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED.getTypeId();
            } else {
                // By default, daily quest is locked
                result = ItemViewType.DAILY_QUEST_LOCKED.getTypeId();
            }
        } else if (homeData.mViewMoreData != null) {
            result = ItemViewType.VIEW_MORE.getTypeId();
        } else if (homeData.mProfileRewardLevelStatData != null) {
            result = ItemViewType.PROFILE_REWARD_LEVEL_STATS.getTypeId();
        } else if (homeData.mCPXNativeData != null) {
            result = ItemViewType.CPX_NATIVE.getTypeId();
        } else if (homeData.mInBrainNativeData != null) {
            result = ItemViewType.INBRAIN_NATIVE.getTypeId();
        } else if (homeData.mMinoLinNativeData != null) {
            result = ItemViewType.MINOLIN_NATIVE.getTypeId();
        } else if (homeData.mDummyData != null) {
            result = ItemViewType.DUMMY.getTypeId();
        } else {
            result = -1;
        }
        return result;
    }

    @Override
    public int getItemCount() {
        int result;
        // A null list reports zero rows, which matches the null guard in onBindViewHolder.
        if (this.filteredDataList == null) {
            result = 0;
        } else {
            result = this.filteredDataList.size();
        }
        return result;
    }

    /**
     * The only holder class: it keeps the inflated root, and every bind looks up child views under
     * containerView.
     */
    public class GenericViewHolder extends RecyclerView.ViewHolder {

        // Display items in row, only need 1 this way instead of getItemViewType for row
        public final View containerView;

        public GenericViewHolder(View containerView) {
            super(containerView);
            this.containerView = containerView;
        }
    }

    /**
     * Records where an offer sits: HORIZONTAL inside a promoted or tagged row, REGULAR as a row of
     * its own. removeOffer uses it to choose between a page reload and removing the row in place.
     */
    enum OfferPlacement {
        HORIZONTAL,
        REGULAR,
    }

    /**
     * Result of findRouteOffer, pairing the matched offer with the placement where it was found.
     */
    private static class PendingOffer {
        public final OfferPlacement placement;
        public final OfferData offer;

        public PendingOffer(OfferPlacement placement, OfferData offer) {
            this.placement = placement;
            this.offer = offer;
        }
    }

    /**
     * Any exception from opening the link is shown as a toast with the full exception text instead
     * of leaving the click handler.
     */
    private static void openLinkSafely(String linkUrl, Activity parentActivity) {
        try {
            LibUtil.gotoLinkUrl(linkUrl, parentActivity);
        } catch (Exception e) {
            String msg = ExceptionUtil.getFullStringFromException(e);
            ToastUtil.showToast1(msg, parentActivity);
        }
    }

    /**
     * Only SCROLL_STATE_DRAGGING clears animationPending; settling and idle states leave it
     * unchanged.
     */
    public void adapterOnScrollStateChanged(int newState) {
        // We do not animate when the user is scrolling
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            this.animationPending = false;
        }
    }

    /**
     * Resets animation once layout is done.
     */
    private void resetAnimationAfterLayout() {
        // The listener removes itself on its first callback, so it fires once. Rows bound during
        // that layout can still animate, and later binds cannot.
        final View view = recyclerView;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        ViewTreeObserver.OnGlobalLayoutListener globalListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                animationPending = false;
            }
        };

        viewTreeObserver.addOnGlobalLayoutListener(globalListener);
    }

    /**
     * Returns the field itself rather than a copy, so changes made by callers reach the adapter's
     * data directly.
     */
    public ArrayList<HomeData> getFullDataList() {
        return fullDataList;
    }

    /**
     * Also the live list; it is the same object as fullDataList until setHomeDataList or a filter
     * replaces it.
     */
    public ArrayList<HomeData> getFilteredDataList() {
        return this.filteredDataList;
    }

    /**
     * Rebuilds the shown list from fullDataList for the search text and resets categoryOfferIndex
     * to match. An empty query shows a copy of everything. Otherwise every entry up to and
     * including the first category row is kept, and after it only offers accepted by
     * HomeUtil.checkFoundTag. For example, [reminder, category, offer A, offer B, view more] with
     * only A accepted gives [reminder, category, offer A] and index 1.
     */
    private void filterByTag(boolean animationDone, CharSequence query) {
        String searchQuery = query.toString();
        ArrayList<HomeData> newFilteredList;
        this.categoryOfferIndex = -1;
        if (searchQuery.isEmpty()) {
            // Finds the cut-off for the category
            for (int i = 0; i < fullDataList.size(); ++i) {
                if (fullDataList.get(i).mCategoryOfferData != null) {
                    this.categoryOfferIndex = i;
                }
            }
            // Everything, as a copy of the full list
            newFilteredList = MyArrayUtil.createArrayListCopy(this.fullDataList);
        } else {
            boolean foundCategory = false;
            newFilteredList = new ArrayList<HomeData>();
            for (int i = 0; i < this.fullDataList.size(); ++i) {
                HomeData entry = this.fullDataList.get(i);
                // Wait until we hit the category offer entry
                if (foundCategory) {
                    HomeData filteredEntry = entry;
                    // Apply item filter
                    if (HomeUtil.checkIsOffer(filteredEntry)) {
                        if (HomeUtil.checkFoundTag(searchQuery, filteredEntry.getTagIdList())) {
                            newFilteredList.add(entry);
                        }
                    }
                } else {
                    // Every entry before the category row is kept, so the category row has the
                    // same index in the shown list and in fullDataList.
                    if (entry.mCategoryOfferData != null) {
                        this.categoryOfferIndex = i;
                        newFilteredList.add(entry);
                        // Category is found
                        foundCategory = true;
                    } else {
                        newFilteredList.add(entry);
                    }
                }
            }
        }
        // Now apply change
        applyFilteredList(animationDone, newFilteredList);
    }

    /**
     * Posts an update of the category row's offer count. The entry at index in fullDataList must
     * still be the category row. Its filtered count becomes the number of offers now in
     * filteredDataList, and only that position is rebound. A negative index does nothing, and a
     * stale index or a non-category entry is logged and skipped.
     */
    private void updateCategorySize(final int index, final Context context) {
        if (index >= 0) {
            // Posting queues this after any list swap that applyFilteredList posted earlier, and
            // keeps it out of a running layout pass.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // The index is a position in fullDataList, so validate against its size
                    if (fullDataList != null) {
                        int currentFullSize = fullDataList.size();
                        if (index >= 0 && index < currentFullSize) {
                            HomeData foundEntry = fullDataList.get(index);
                            if (foundEntry != null && foundEntry.mCategoryOfferData != null) {
                                CategoryOfferDataVert cat = foundEntry.mCategoryOfferData;
                                // Get current filtered size and update category
                                int catCount = HomeUtil.findOfferDataCount(filteredDataList);
                                cat.setFilteredCount(catCount);
                                notifyItemChanged(index);
                                return;
                            }
                            // Building the log message is wrapped so a failure there cannot escape
                            // the posted runnable.
                            try {
                                String userInfo = CrashlyticsLogUtil.getUserInfoForLogging(activity);
                                String errorMsg = "EDGE_CASE_FIX_HOME_ADAPTER: Null CategoryOfferDataVert during update | File: HomeAdapter.java | Method: updateCategorySize | categoryOfferIndex: " + index + " | hasHomeData: " + (foundEntry != null) + " | currentDataListSize: " + (filteredDataList != null ? filteredDataList.size() : -1) + " | " + userInfo + " | Impact: Skipping update to prevent crash | Device: " + Build.MODEL + " API:" + Build.VERSION.SDK_INT;
                                Log.e(TAG, errorMsg);
                            } catch (Exception loggingError) {
                                // Logging itself failed - ignore
                            }
                            return;
                        }
                    }
                    try {
                        String userInfo = CrashlyticsLogUtil.getUserInfoForLogging(activity);
                        String errorMsg = "EDGE_CASE_FIX_HOME_ADAPTER: Invalid index when updating category size | File: HomeAdapter.java | Method: updateCategorySize | categoryOfferIndex: " + index + " | fullDataListSize: " + (fullDataList != null ? fullDataList.size() : -1) + " | " + userInfo + " | Impact: Skipping update to prevent crash | Device: " + Build.MODEL + " API:" + Build.VERSION.SDK_INT;
                        Log.e(TAG, errorMsg);
                    } catch (Exception loggingError) {
                        // Logging itself failed - ignore
                    }
                }
            });
        }

    }

    public void clearTimerLoop() {
        // Stops the timer loop of each daily quest entry in fullDataList; other entries are
        // skipped.
        for (int i = 0; i != this.fullDataList.size(); ++i) {
            HomeData entry = this.fullDataList.get(i);
            if (entry.mDailyQuestData != null) {
                entry.mDailyQuestData.clearTimerLoop();
            }
        }
    }

    /**
     * A timer tick that asks for a reload refreshes the whole page through the fragment; otherwise
     * only the row at dailyQuestIndex is redrawn. That index is whatever setTimerResponse was
     * given: a position in fullDataList, or the index returned by DbHome.updateDailyQuestEntry.
     */
    private DailyQuestData.ILoopResponse createDailyQuestLoopResponse() {
        DailyQuestData.ILoopResponse result = new DailyQuestData.ILoopResponse() {
            @Override
            public void onUpdateLoop(int dailyQuestIndex, boolean reloadPage) {
                if (reloadPage) {
                    reloadHome();
                } else {
                    notifyItemChanged(dailyQuestIndex);
                }
            }
        };
        return result;
    }

    /**
     * Installs a new data set. It attaches timers to daily quest entries, detects mixed surveys,
     * marks the chip group for clearing and rebuilds filteredDataList as a new list. It calls no
     * notify method itself, and it reports the last shown position to the fragment.
     */
    public void setHomeDataList(ArrayList<HomeData> dataList) {
        fullDataList = dataList;

        // Create a timer loop with TimerResponse set
        for (int i = 0; i != fullDataList.size(); ++i) {
            HomeData entry = fullDataList.get(i);
            DailyQuestData questData = entry.mDailyQuestData;
            if (questData != null) {
                DailyQuestData.ILoopResponse timerResponse = createDailyQuestLoopResponse();
                // Each quest's timer gets the quest's position in fullDataList. The dailyQuestData
                // field ends on the last quest found, and getItemViewType reads its state.
                entry.mDailyQuestData.setTimerResponse(i, timerResponse);
                this.dailyQuestData = entry.mDailyQuestData;
            }
        }

        // Determine if we have mixed surveys (both local and SDK)
        try {
            // Mixed surveys are detected only for one app name and are false for all others. An
            // exception here is swallowed, leaving hasMixedSurveys at its previous value.
            String appName = LibResource.getAppName(activity);
            if (appName.equals("cynerix")) {
                boolean hasLocal = false;
                boolean hasSdk = false;
                for (int i = 0; i < fullDataList.size(); i++) {
                    HomeData hd = fullDataList.get(i);
                    // Because of the else-if, an entry with both fields counts only as local, so
                    // mixing needs a separate entry that carries only SDK survey data.
                    if (hd.mCategorySurveyData != null) {
                        hasLocal = true;
                    } else if (hd.mSurveySdkData != null) {
                        hasSdk = true;
                    }
                }
                this.hasMixedSurveys = hasLocal && hasSdk;
            } else {
                this.hasMixedSurveys = false;
            }
        } catch (Exception ignored) {
        }

        // Set on every load so the next CATEGORY_OFFER bind empties the chip group again.
        this.chipGroupNeedsReset = true;

        boolean useMixedFiltering = this.hasMixedSurveys;

        // Mixed mode drops SDK survey entries from the shown list but keeps them in fullDataList,
        // where the CATEGORY_SURVEY bind collects them. For example, [category survey, sdk survey,
        // offer] is shown as [category survey, offer].
        if (useMixedFiltering) {
            // Mixed mode: filter out SDK survey entries
            ArrayList<HomeData> filteredList = new ArrayList<HomeData>();
            for (int i = 0; i < dataList.size(); i++) {
                HomeData hd = dataList.get(i);
                // Only add items that are not SDK surveys (mSurveySdkData == null)
                if (hd.mSurveySdkData == null) {
                    filteredList.add(hd);
                }
            }
            this.filteredDataList = filteredList;
        } else {
            // Otherwise show all items including SDK surveys
            this.filteredDataList = MyArrayUtil.createArrayListCopy(dataList);
        }
        if (dataList != null) {
            // A shown list of size 8 reports 7, and an empty one reports -1.
            homeFragmentResponse.onSetClickGoToBottomPos(filteredDataList.size() - 1);
        }
    }

    /**
     * Saves the new reward level stats to DbHome and reloads fullDataList from the database. The
     * stats are then patched into the matching shown entry in place, because filteredDataList
     * still holds the old objects. The whole list is redrawn at the end.
     */
    public void updateRewardLevelStatsData(ProfileRewardLevelStatData rewardLevelStatsData, Activity activity) {
        // Update the data in database
        DbHome.updateRewardLevelStatsEntry(rewardLevelStatsData, activity);
        // Refresh the full list because the reference may have changed
        fullDataList = DbHome.getHomeList(activity);
        // Update the in-memory filtered entry
        int rewardStatsDataIndex = DbHome.findProfileRewardLevelDataIndex(filteredDataList);
        // A negative index means the shown list has no stats entry, so nothing is patched before
        // the redraw.
        if (rewardStatsDataIndex >= 0) {
            HomeData foundHomeData = filteredDataList.get(rewardStatsDataIndex);
            foundHomeData.mProfileRewardLevelStatData = rewardLevelStatsData;
        }
        this.notifyDataSetChanged();
    }

    /**
     * Chooses the action from the quest's state. READY_TO_UNLOCK sends a check-in with the raw
     * route action data. UNLOCKED_COUNTDOWN shows the progress dialog, and
     * NOT_READY_NEED_TO_COMPLETE_OFFER shows the limit warning. Any other state does nothing, and
     * showProgress affects only the check-in.
     */
    private void handleDailyQuest(DailyQuestData dataQuest, final boolean showProgress, final Activity activity) {
        // Do different alert depending on state
        if (dataQuest.entryStateEnum == DailyQuestData.EntryStateEnum.READY_TO_UNLOCK) {
            String actionStr = RouteActionUtil.getActionRawDataStr(activity);
            DailyQuestRequest apiRequest = new DailyQuestRequest();
            apiRequest.initStartCheckin(actionStr, this.activity, createDailyQuestResponse(showProgress));
        } else if (dataQuest.entryStateEnum == DailyQuestData.EntryStateEnum.UNLOCKED_COUNTDOWN) {
            DailyQuestProgressDialogUtil.IResponse clickResponse = new DailyQuestProgressDialogUtil.IResponse() {
                @Override
                public void onConfirm(AlertDialog dialog) {
                    dialog.dismiss();
                }
            };
            DailyQuestProgressDialogUtil.showDailyQuestProgress(dataQuest, this.activity, clickResponse);
        } else if (dataQuest.entryStateEnum == DailyQuestData.EntryStateEnum.NOT_READY_NEED_TO_COMPLETE_OFFER) {
            // For daily quest, you need to complete an offer first
            // show warning and have user close
            WarningDialogUtil.showReachedLimitNotice(WarningDialogUtil.DialogType.LIMIT_REACHED_DAILYQUEST, this.activity);
        }
    }

    /**
     * With showProgress false, as for the route-triggered check-in, no loader is shown and errors
     * pass without a dialog. Success is handled the same way in both cases.
     */
    private DailyQuestRequest.IRequestResponse createDailyQuestResponse(final boolean showProgress) {
        final Context context = this.activity;
        // response
        DailyQuestRequest.IRequestResponse response = new DailyQuestRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                if (showProgress) {
                    LoaderDialogUtil.showLoader(context);
                }
            }

            @Override
            public void onFinally() {
                if (showProgress) {
                    LoaderDialogUtil.hideLoader();
                }
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                if (showProgress) {
                    ErrorDialogUtil.showErrorDialog2(errorObject, activity);
                }
            }

            @Override
            public void onSuccess(DailyQuestRequest.ResponseInfo responseInfo) {
                // Steps run in a set order. The database entry is updated first, so its index can
                // go to the new quest's timer. fullDataList is then reloaded to pick up that
                // entry. Finally the shown entry is swapped before notifyDataSetChanged, so the
                // redraw reads the new state through the dailyQuestData field.
                final DailyQuestRequest.ResponseInfo info = responseInfo;
                final Activity activity = HomeAdapter.this.activity;
                // Save the JSON
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, HomeAdapter.this.activity);
                // Build the object
                HomeData entry = new HomeData(responseInfo.dailyQuestData);
                // Update the database entry
                int dailyQuestIndex = DbHome.updateDailyQuestEntry(entry, HomeAdapter.this.activity);
                // Update the local object reference
                dailyQuestData = responseInfo.dailyQuestData;
                dailyQuestData.setTimerResponse(dailyQuestIndex, createDailyQuestLoopResponse());
                // Refresh the full list because the reference may have changed
                fullDataList = DbHome.getHomeList(activity);
                // Update the in-memory filtered entry
                int dailyQuestDataIndex = DbHome.findDailyQuestDataIndex(filteredDataList);
                // The shown list receives the new HomeData object, while fullDataList holds the
                // copy read back from the database; a negative index leaves the shown list as it
                // was.
                if (dailyQuestDataIndex >= 0) {
                    filteredDataList.set(dailyQuestDataIndex, entry);
                }
                // Reset TimeStamp so the bonus page is reloaded
                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
                // Now refresh Home page
                notifyDataSetChanged();
                // Reward notices are handled first; the quest reveal dialog, with the response's
                // message and points, opens from the onLastRewaerd callback.
                RewardNoticesUtil.handleShowNotice(info.newRewardList, activity, new RewardNoticesUtil.IRewardNotices() {
                    @Override
                    public void onLastRewaerd() {
                        DailyQuestRevealDialogUtil.IResponse clickResponse = new DailyQuestRevealDialogUtil.IResponse() {
                            @Override
                            public void onConfirm(AlertDialog dialog) {
                                dialog.dismiss();
                            }
                        };
                        DailyQuestRevealDialogUtil.showDailyQuestRevealed(
                                info.dialogQuestMsg,
                                info.dialogQuestPtsStr,
                                HomeAdapter.this.activity,
                                clickResponse
                        );
                    }
                });
            }

        };
        return response;
    }
}
