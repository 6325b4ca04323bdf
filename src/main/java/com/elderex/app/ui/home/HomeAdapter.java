/*
 * RecyclerView adapter for the home wall. Each HomeData row gets a view type from the first of its
 * fields that is set, then a layout per type, then binding through entry view utilities that wire
 * clicks to dialogs and precheck requests. Two lists are kept: mFullDataList, the incoming list,
 * and mCurrentDataList, the shown list, which is either a copy of it or a tag-filtered subset
 * built by startFiltering and applied by postFilter. Daily quest rows carry timers that call back
 * with a row index, and clearTimerLoop stops them; it must run before the full list is replaced.
 * Offer removal, quest check-in and reward progress updates edit both lists, re-reading the full
 * one from DbHome, and several paths act only while the nested offer recycler is off.
 */
package com.elderex.app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.google.android.material.chip.ChipGroup;
import com.belrolio.handler.SearchAndGroupTagHandler;
import com.belrolio.http_request.DailyQuestRequest;
import com.belrolio.http_request.PrecheckGeneralClickRequest;
import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.model.AppWallMessageData;
import com.belrolio.model.CPXNativeData;
import com.belrolio.model.CategoryDataV2;
import com.belrolio.model.CategoryInProgOfferData;
import com.belrolio.model.CategoryOfferData;
import com.belrolio.model.DailyQuestData;
import com.belrolio.model.GeneralTypeCoreData;
import com.belrolio.model.GiftCardProgressData;
import com.belrolio.model.HomeData;
import com.belrolio.model.InBrainNativeData;
import com.elderex.app.model.OfferData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.PlayWithAppSdkData;
import com.belrolio.model.PlaytimeCardData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.elderex.app.model.ReminderData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.PrivonorUtil;
import com.belrolio.sdk.FentaVioUtil;
import com.belrolio.sdk.FyberWallUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.ui.entry_view_util.AppMessageEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryInProgOfferEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryOfferEntryViewUtil;
import com.belrolio.ui.entry_view_util.DailyQuestEntryViewUtil;
import com.belrolio.ui.entry_view_util.GeneralTypeEntryViewUtil;
import com.belrolio.ui.entry_view_util.GiftCardProgressViewUtil;
import com.belrolio.ui.entry_view_util.OfferEntryViewUtil;
import com.belrolio.ui.entry_view_util.ReminderEntryViewUtil;
import com.belrolio.ui.home.HorizPlayWithAppSdkAdapter;
import com.belrolio.ui.home.HorizPromotedOfferAdapter;
import com.belrolio.ui.home.InProgressOfferActivity;
import com.belrolio.ui.home.VertOfferAdapter;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.ui.other.SearchActivity;
import com.belrolio.ui.reward.GiftCardCatalogDetailFragment;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.HomeUtil;
import com.belrolio.util.INativeSurveyHelper;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.MyArrayUtil;
import com.belrolio.util.PageUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ViewAnimUtil;
import com.belrolio.utils_dialog.DailyQuestProgressDialogUtil;
import com.belrolio.utils_dialog.DailyQuestRevealDialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;
import com.belrolio.utils_dialog.PlaytimeDialogUtil;
import com.belrolio.utils_dialog.WarningDialogUtil;
import com.belrolio.widget.TimerDelay;

import java.util.ArrayList;
import java.util.Date;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "HomeAdapter";
    /**
     * Used as the context for dialogs, toasts, preferences and requests started by this adapter.
     */
    private Activity mActivity;

    /**
     * getItemCount, getItemViewType and onBindViewHolder all index this list. It is the same
     * object as mFullDataList after the constructor, and a separate copy after setHomeDataList or
     * startFiltering.
     */
    private ArrayList<HomeData> mCurrentDataList;
    private ArrayList<HomeData> mFullDataList; //incoming list
    private Fragment mFragment;
    /**
     * Set on attach and cleared on detach. postFilter, setTreeListener and the row animations
     * dereference it.
     */
    private RecyclerView mRecyclerView;
    /**
     * Adapter-wide quest state that getItemViewType reads to choose the quest layout. It is set by
     * setHomeDataList, by the check-in success and lazily by getItemViewType itself.
     */
    private DailyQuestData mDailyQuestData;
    /**
     * Package-visible so that FyberClickListener and FyberDialogResponse start their prechecks
     * through this same request object.
     */
    PrecheckGeneralClickRequest mPrecheckGeneralClickRequest;
    /**
     * postFilter turns this on unless animation is disabled. The next global layout, a drag, or a
     * disabled filter turn it off, and binds play entry animations only while it is true.
     */
    private boolean mbEnableItemAnimation;
    /**
     * -1 means no category offer row is known yet. updateCategorySize ignores negative values, and
     * the animation start then becomes position 0.
     */
    private int mCategoryOfferIndex; //index of category offer, for animation start point

    /**
     * One handler reused for every bind of the category offer row's search bar and tag chips.
     */
    private SearchAndGroupTagHandler mSearchAndGroupTagHandler;
    /**
     * The DbHome list this adapter shows; the re-reads after a quest or reward update use it.
     */
    private DbHome.HomeType mHomeType = DbHome.HomeType.PRIMARY;

    /**
     * Both lists start as the same object, so an in-place change to one shows through the other
     * until setHomeDataList or filtering separates them. The chip group is armed to be cleared on
     * the first category offer bind.
     */
    public HomeAdapter(Activity activity, Fragment fragment, ArrayList<HomeData> list) {
        mActivity = activity;
        mFragment = fragment;
        mFullDataList = list;
        mCurrentDataList = list;
        mbRepopulateChipGroup = true;
        mPrecheckGeneralClickRequest = new PrecheckGeneralClickRequest();
        mbEnableItemAnimation = false;
        mCategoryOfferIndex = -1;
        mSearchAndGroupTagHandler = new SearchAndGroupTagHandler();
    }

    /**
     * Chooses which DbHome list the quest and reward updates re-read; the other constructor leaves
     * it as PRIMARY.
     */
    public HomeAdapter(DbHome.HomeType homeType, Activity activity, Fragment fragment, ArrayList<HomeData> list) {
        this(activity, fragment, list);
        mHomeType = homeType;
    }

    /**
     * Each constant's ordinal is its RecyclerView view type id. getItemViewType and
     * onCreateViewHolder both go through getTypeId, so they stay consistent if constants are
     * reordered.
     */
    private enum ViewType {
        APP_MESSAGE,
        CATEGORY_V2,
        CATEGORY_OFFER,
        CATEGORY_INPROG_OFFER,
        REMINDER,
        OFFER,
        DAILY_QUEST_LOCKED,
        DAILY_QUEST_UNLOCKED_COUNTDOWN,
        DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED,
        GENERAL,
        GIFTCARD_REWARD_PROGRESS,
        DUMMY;

        public int getTypeId() {
            return ordinal();
        }
    }

    /**
     * Holds only the root view; each bind finds the child views through the entry view utilities.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public final View view;

        public ItemViewHolder (View view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Dispatches on the quest's entry state. Ready to unlock starts the check-in request, the
     * countdown state shows a progress dialog, and needing a completed offer shows the limit
     * notice; any other state does nothing.
     */
    private void handleClickDailyQuest(final DailyQuestData _dailyQuestData, Activity activity) {
        if (_dailyQuestData.entryStateEnum == DailyQuestData.EntryStateEnum.READY_TO_UNLOCK) {
            DailyQuestRequest dailyQuestRequest = new DailyQuestRequest();
            // The success callback built by initCheckinResponse writes the new quest row into
            // DbHome and both lists.
            dailyQuestRequest.initStartCheckin(initCheckinResponse(), mActivity);
        }
        else if (_dailyQuestData.entryStateEnum == DailyQuestData.EntryStateEnum.UNLOCKED_COUNTDOWN) { //non-cta, show progress
            DailyQuestProgressDialogUtil.showDailyQuestProgress(
                    _dailyQuestData, mActivity, new DailyQuestProgressDialogUtil.IResponse() {
                        @Override
                        public void onConfirm(AlertDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        else if (_dailyQuestData.entryStateEnum == DailyQuestData.EntryStateEnum.NOT_READY_NEED_TO_COMPLETE_OFFER) {
            WarningDialogUtil.showReachedLimitNotice(
                    WarningDialogUtil.DialogType.LIMIT_REACHED_DAILYQUEST, mActivity);
        }
    }

    private boolean checkIsViewType(int viewTypeInt, ViewType viewType) {
        if (viewTypeInt == viewType.getTypeId()) {
            return true;
        }
        return false;
    }

    /**
     * Replaces the full list and gives every quest row a timer callback keyed to its index in the
     * full list. The last quest row found becomes the adapter-wide quest. The shown list becomes a
     * copy, so later filtering and removals on it do not reorder the full list. No change
     * notification is sent here.
     */
    public void setHomeDataList(ArrayList<HomeData> homeDataList) {
        mFullDataList = homeDataList;
        int myloop = 0;
        HomeData data;
        while (myloop < mFullDataList.size()) { //setup data linking
            data = mFullDataList.get(myloop);
            if (data.mDailyQuestData != null) {
                // The timer hands this index back through onUpdateLoop, which passes it to
                // notifyItemChanged.
                data.mDailyQuestData.setTimerResponse(myloop, initDailyQuestTimerResponse());
                mDailyQuestData = data.mDailyQuestData;
            }
            myloop++;
        }
        // Re-arms the one-time chip clear for the next bind of the category offer row, since the
        // new list may carry different tags.
        mbRepopulateChipGroup = true;
        mCurrentDataList = MyArrayUtil.createArrayListCopy(mFullDataList);
        // This check comes after the loop above, which has already dereferenced the full list. A
        // null list would already have thrown by this point. Only the primary wall has the
        // go-to-bottom button.
        if (homeDataList != null && mFragment instanceof HomePrimaryFragment) {
            ((HomePrimaryFragment)mFragment).setClickGoToBottomPos(homeDataList.size()-1);
        }
    }

    /**
     * Opens the offer confirm popup. Confirming starts the offer precheck with the globally
     * selected tag id. A successful removal from the popup goes to postDeleteOffer1 with the given
     * list type, so promoted and regular offers are taken out of the right place.
     */
    private void handleOnClickOffer(final OfferData clickOfferData, OfferListType listType_, final Activity activity) {
        OfferConfirmDialogUtil.showOfferSelectPopup(
                clickOfferData, activity, true, new OfferConfirmDialogUtil.IOfferResponse() {
                    @Override
                    public void onClick() {
                        PrecheckOfferClickRequest precheckOfferClickRequest = new PrecheckOfferClickRequest();
                        // Each confirm creates a new request object; its loader and result
                        // handling come from initResponsePrecheckOfferClick.
                        precheckOfferClickRequest.startPrecheckOffer(clickOfferData,
                                GlobalVar.sSelectedOfferTagId, activity, initResponsePrecheckOfferClick(clickOfferData, activity));

                    } //end onClick
                }, new OfferConfirmDialogUtil.IRemoveResponse() {
                    @Override
                    public void onSuccessRemove() {
                        postDeleteOffer1(clickOfferData, listType_, activity);
                    }
                });
    }

    /**
     * Static, so it depends only on its arguments; the loader is shown on start and hidden in
     * onFinally. On success the in-progress offer fetch and the home timestamp are reset so those
     * screens fetch again. It then opens the server's tracking link, or the offer's own link when
     * the response has none.
     */
    private static PrecheckOfferClickRequest.IRequestResponse initResponsePrecheckOfferClick(
            final OfferData mClickOfferData, final Context context) {
        return new PrecheckOfferClickRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, context);
            }

            @Override
            public void onSuccess(PrecheckOfferClickRequest.ResponseInfo response) {
                InProgressOfferActivity.resetFetch();
                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                if (response.trackingLink != null) {
                    LibUtil.gotoLinkUrl(response.trackingLink, context);
                }
                else {
                    LibUtil.gotoLinkUrl(mClickOfferData.trackingLink, context);
                }
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(context);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }
        };
    }

    private static void initOtherDebugText(TextView textView, String text) {
        textView.setVisibility(View.GONE);
    }

    /**
     * Removes an offer locally after its server-side removal succeeded, and only in the flat
     * layout where offers are rows of this adapter. For a promoted offer, it finds the first
     * promoted category row in the full list, removes the offer from that row's nested list,
     * redraws the row and forces a home reload. For a regular offer, it removes the row from both
     * lists, but only when it is found in each. Example: full [cat, o1, o2], shown [cat, o2];
     * removing o2 gives indexes 2 and 1, both rows go, and position 1 is reported removed.
     */
    final void postDeleteOffer1(final OfferData offerData, final OfferListType listType_, Context context) {
        if (LibUtil.getUseNestedOfferRecycler(context) == false) {
            int sequentialId;
            int parentId;
            // Tracking runs before any list change, with the current time as a UTC date string.
            MixpanelUtil.trackRemoveOffer(
                    LibSharedPrefJson.getUserInfo(context),
                    offerData, TimeUtil.returnDateStringUTC(new Date()), context);
            if (listType_ == OfferListType.PROMOTED) {
                HomeData data;
                sequentialId = 0;
                parentId = -1;
                CategoryDataV2 promoCatData2 = null;
                while (sequentialId < mFullDataList.size()) {
                    data = mFullDataList.get(sequentialId);
                    if (data.mCategoryDataV2 != null) {
                        // Only the first category of the promoted type is searched; the loop stops
                        // there.
                        if (data.mCategoryDataV2.entryType == CategoryDataV2.CategoryType.PROMOTED_OFFER) {
                            promoCatData2 = data.mCategoryDataV2;
                            parentId = sequentialId;
                            break;
                        }
                    }
                    sequentialId++;
                }

                int indexRemove = 0;
                if (promoCatData2 != null) {
                    while (indexRemove < promoCatData2.promotedOfferDataList.size()) {
                        OfferData tempData2 = promoCatData2.promotedOfferDataList.get(indexRemove);
                        // Identity comparison: only the same OfferData instance matches, not an
                        // equal copy.
                        if (tempData2 == offerData) { //equivalent
                            promoCatData2.promotedOfferDataList.remove(indexRemove);
                            break;
                        }
                        indexRemove++;
                    }

                    // Runs only when a promoted category was found; the forced reload below runs
                    // in every promoted case.
                    notifyItemChanged(parentId);
                }
                reloadHomeWallForceFetch();
            }
            else if (listType_ == OfferListType.REGULAR) {
                final int resultIndex0 = findRemoveIndex(offerData, mFullDataList);
                final int resultIndex1 = findRemoveIndex(offerData, mCurrentDataList);
                // If the offer is missing from either list, nothing is removed and no item change
                // is reported, though the toast and count update below still run.
                if (resultIndex0 >= 0 && resultIndex1 >= 0) {
                    mFullDataList.remove(resultIndex0);
                    // When the two lists are the same object, the first remove already took the
                    // row out of the shown list, and a second remove would drop a different row.
                    if (mCurrentDataList != mFullDataList) {
                        mCurrentDataList.remove(resultIndex1);
                    }
                    if (mFullDataList.size() <= 0 && mCurrentDataList.size() <= 0) {
                        notifyItemRemoved(resultIndex1);
                    } else {
                        notifyItemRemoved(resultIndex1);
                    }
                }
            }

            // The success toast and the recount run for both list types once the flat-layout check
            // passes.
            ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.offer_success_offer_removed, context), context);

            // Refreshes the offer count on the category row, 10 ms later, from the shown list
            // after the removal.
            updateCategorySize(mCategoryOfferIndex, context);
        }
    }

    /**
     * Linear scan by reference over rows that carry offer data. Returns the first matching index,
     * or -1 when the offer is absent or the list is empty.
     */
    private static int findRemoveIndex(final OfferData offerData, final ArrayList<HomeData> array) {
        int result = -1;
        int loop = 0;
        while (loop < array.size()) {
            HomeData data = array.get(loop);
            if (data.mOfferData != null) {
                OfferData tempData = data.mOfferData;
                if (tempData == offerData) { //found equivalence
                    result = loop;
                    break;
                }
            }
            loop++;
        }

        return result;
    }


    /**
     * Any exception from opening the link is shown as a toast with its full text, instead of
     * propagating out of the click handler.
     */
    private static void handleGoToURL(String url, Activity activity) {
        try {
            LibUtil.gotoLinkUrl(url, activity);
        }
        catch (Exception e) {
            ToastUtil.showToast1(ExceptionUtil.getFullStringFromException(e), activity);
        }
    }


    /**
     * One-shot listener: it removes itself on the first global layout after a filter, then turns
     * item animation off. Animations enabled by postFilter therefore play only for rows bound in
     * that layout pass.
     */
    private void setTreeListener() {
        final RecyclerView mytempRecyclerView = mRecyclerView;
        mytempRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                mytempRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mbEnableItemAnimation = false;
            }
        });
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller change what this adapter
     * holds.
     */
    public ArrayList<HomeData> getFullDataList() {
        return mFullDataList;
    }

    /**
     * Also the live shown list; after filtering it differs from the full list.
     */
    public ArrayList<HomeData> getFilteredDataList() {
        return mCurrentDataList;
    }

    /**
     * Makes the filtered list the shown one and points the go-to-bottom button at its last index.
     * It sets animation from the flag, arms the one-shot layout listener, notifies a full change
     * and refreshes the category offer count. RecyclerView throws if notified while computing a
     * layout, so in that case the same steps are delayed by 10 ms.
     */
    private void postFilter(final boolean bDisableAnimation, final ArrayList<HomeData> filteredList) {
        Context context = mActivity;
        if (LibUtil.getUseNestedOfferRecycler(context) == false) {
            int oldSize = mCurrentDataList.size();
            int newSize = filteredList.size();
            // Replaced before notifying so that the following binds read the new rows.
            mCurrentDataList = filteredList;
            if (mFragment instanceof HomePrimaryFragment) {
                ((HomePrimaryFragment) mFragment).setClickGoToBottomPos(newSize - 1);
            }

            if (mRecyclerView.isComputingLayout()) {
                TimerDelay timerDelay = new TimerDelay();
                timerDelay.tryPostDelay(10, new TimerDelay.IResponseTimer() {
                    @Override
                    public void onTimerResponse(int timerNanoIndex_) {
                        if (bDisableAnimation) {
                            mbEnableItemAnimation = false;
                        } else {
                            mbEnableItemAnimation = true;
                        }
                        setTreeListener();
                        notifyDataSetChanged();
                        // Read when the delayed work runs, so it uses the index as it is at that
                        // moment.
                        int categoryIndex = mCategoryOfferIndex;
                        updateCategorySize(categoryIndex, context);
                    }
                });
            } else {
                if (bDisableAnimation) {
                    mbEnableItemAnimation = false;
                } else {
                    mbEnableItemAnimation = true;
                }
                setTreeListener();
                notifyDataSetChanged();
                updateCategorySize(mCategoryOfferIndex, context);
            }
        }
    }

    /**
     * Compares each entry with equals and returns true if any matches. It scans the whole list
     * even after a hit, and an empty list gives false.
     */
    private static boolean checkFoundTag(String tagId, ArrayList<String> tagIdList) {
        int loop = 0;
        boolean bResult = false;
        while (loop < tagIdList.size()) {
            if (tagIdList.get(loop).equals(tagId)) { //found
                bResult = true;
            }
            ++loop;
        }

        return bResult;
    }

    //used for both DailyQuestCompletion timer and animation update
    private DailyQuestData.ILoopResponse initDailyQuestTimerResponse() {
        // A forced reset reloads the whole wall with a forced fetch. Otherwise only the position
        // the timer was registered with is redrawn, which animates the countdown row.
        return new DailyQuestData.ILoopResponse() {
            @Override
            public void onUpdateLoop(int nanoInt, boolean bForceReset) {
                if (bForceReset) {
                    reloadHomeWallForceFetch();
                }
                else {
                    notifyItemChanged(nanoInt);
                }
            }
        };
    }

    /**
     * A drag stops entry animations, so rows scrolled into view bind without animating.
     */
    public void adapterOnScrollStateChanged(int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            mbEnableItemAnimation = false;
        }
    }

    public void onPermissionsResult(int reqCode, String perm[], int grantResult[]) {

    }

    /**
     * Builds the check-in callbacks: the loader is shown when the request starts, hidden in
     * onFinally, and errors go to the error dialog.
     */
    private DailyQuestRequest.IRequestResponse initCheckinResponse() {
        final Context appContext = mActivity;
        return new DailyQuestRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, mActivity);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(appContext);
            }

            @Override
            public void onSuccess(final DailyQuestRequest.ResponseInfo response) {
                final Activity appActivity = mActivity;
                LibSharedPrefJson.saveUserJsonInfo(response.userJsonInfo, mActivity);
                final HomeData mTempHomeData = new HomeData(response.dailyQuestData);
                // clearTimerLoop walks the current full list, so it has to run before
                // mFullDataList is replaced below, or the old timers would no longer be reachable.
                clearTimerLoop();
                int updateError = DbHome.updateDailyQuestEntry(mTempHomeData, mActivity);
                mDailyQuestData = response.dailyQuestData;
                // The full list is replaced by a fresh read, while the shown list is edited in
                // place below, so a filtered view keeps its filter.
                mFullDataList = DbHome.getFilteredHomeList(mHomeType, mActivity);
                // The quest row of the re-read full list holds the new entry, so the timer is
                // keyed to that row's index and is stopped by clearTimerLoop.
                int fullIndex = DbHome.findDailyQuestDataIndex(mFullDataList);
                if (fullIndex >= 0) {
                    mFullDataList.set(fullIndex, mTempHomeData);
                }
                mDailyQuestData.setTimerResponse(fullIndex, initDailyQuestTimerResponse());
                // Looked up separately because filtering can put the quest row at a different
                // index in the shown list.
                int checkIndex = DbHome.findDailyQuestDataIndex(mCurrentDataList);
                if (checkIndex >= 0) {
                    mCurrentDataList.set(checkIndex, mTempHomeData);
                }

                // Marks the bonus page stale so it refetches after the check-in.
                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
                notifyDataSetChanged();

                // The reveal dialog waits for the notice utility's last-reward callback, so it
                // appears after every reward notice.
                RewardNoticesUtil.handleShowNotice(
                        response.newRewardList, appActivity, new RewardNoticesUtil.IRewardNotices() {
                            @Override
                            public void onLastRewaerd() {
                                DailyQuestRevealDialogUtil.showDailyQuestRevealed(
                                        response.dialogQuestMsg, response.dialogQuestPtsStr,
                                        mActivity, new DailyQuestRevealDialogUtil.IResponse() {
                                            @Override
                                            public void onConfirm(AlertDialog dialog) {
                                                dialog.dismiss();
                                            }
                                        });
                            }
                        });

                return;
            }
        };
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView _recyclerView) {
        mRecyclerView = _recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        mRecyclerView = null;
    }

    @Override
    public int getItemCount() {
        // A null shown list counts as empty.
        return mCurrentDataList == null ? 0 : mCurrentDataList.size();
    }

    /**
     * The checks run in a fixed priority order. An entry with several fields set gets the type of
     * the first non-null one. An entry with none of them (a quiz or play row of the secondary
     * list) gets the empty DUMMY row, since RecyclerView fails on a null view holder.
     */
    @Override
    public int getItemViewType (int position) {
        // -1 is never returned, since the final else falls back to DUMMY.
        int viewType = -1;
        HomeData data = mCurrentDataList.get(position);
        if (data.mAppWallMessageData != null) {
            viewType = ViewType.APP_MESSAGE.getTypeId();
        }
        else if (data.mCategoryDataV2 != null) {
            viewType = ViewType.CATEGORY_V2.getTypeId();
        }
        else if (data.mCategoryOfferData != null) {
            viewType = ViewType.CATEGORY_OFFER.getTypeId();
        }
        else if (data.mCategoryInProgOfferData != null) {
            viewType = ViewType.CATEGORY_INPROG_OFFER.getTypeId();
        }
        else if (data.mReminderData != null) {
            viewType = ViewType.REMINDER.getTypeId();
        }
        else if (data.mOfferData != null) {
            viewType = ViewType.OFFER.getTypeId();
        }
        else if (data.mDailyQuestData != null) {
            // Reads the adapter-wide quest data, not this row's. The two differ until
            // setHomeDataList or onSuccess makes them the same; if none is set yet, this row's is used.
            if (mDailyQuestData == null) {
                mDailyQuestData = data.mDailyQuestData;
            }
            // State values other than the three listed fall back to the locked layout.
            if (mDailyQuestData.entryStateEnum == DailyQuestData.EntryStateEnum.READY_TO_UNLOCK) {
                viewType = ViewType.DAILY_QUEST_LOCKED.getTypeId();
            }
            else if (mDailyQuestData.entryStateEnum == DailyQuestData.EntryStateEnum.UNLOCKED_COUNTDOWN) {
                viewType = ViewType.DAILY_QUEST_UNLOCKED_COUNTDOWN.getTypeId();
            }
            else if (mDailyQuestData.entryStateEnum == DailyQuestData.EntryStateEnum.NOT_READY_NEED_TO_COMPLETE_OFFER) {
                viewType = ViewType.DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED.getTypeId();
            }
            else {
                viewType = ViewType.DAILY_QUEST_LOCKED.getTypeId();
            }
        }
        else if (data.mGeneralTypeData != null) {
            viewType = ViewType.GENERAL.getTypeId();
        }
        else if (data.mGiftCardProgressData != null) {
            viewType = ViewType.GIFTCARD_REWARD_PROGRESS.getTypeId();
        }
        else if (data.mDummyData != null) {
            viewType = ViewType.DUMMY.getTypeId();
        }
        else {
            viewType = ViewType.DUMMY.getTypeId();
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns ids of ViewType constants, and each has a branch here.
        View view = null;
        ItemViewHolder viewHolder = null;
        if (checkIsViewType(viewType, ViewType.APP_MESSAGE)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_in_app_message, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.CATEGORY_V2)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_item_category_v2, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.CATEGORY_OFFER)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_item_category_offer, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.CATEGORY_INPROG_OFFER)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_item_category_inprogoffer, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.REMINDER)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bonus_item_reminder, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.OFFER)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.offer_item, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.DAILY_QUEST_LOCKED)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daily_quest_item_locked, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.DAILY_QUEST_UNLOCKED_COUNTDOWN)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daily_quest_item_unlocked, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED)) {
            // The disabled state reuses the locked layout; onBindViewHolder fills it with a
            // different init method.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.daily_quest_item_locked, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.GENERAL)) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.GIFTCARD_REWARD_PROGRESS)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reward_progress_item, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        else if (checkIsViewType(viewType, ViewType.DUMMY)) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.component_include_dummy_1, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    /**
     * Every forced reload in this adapter goes through here with bForceFetch true.
     */
    private void reloadHomeWallForceFetch() {
        final boolean bForceFetch = true;
        sharedReloadHomeWall(bForceFetch);
    }

    /**
     * Delegates to the hosting fragment, which must be a HomePrimaryFragment for the cast to
     * succeed.
     */
    private void sharedReloadHomeWall(boolean bForceFetch) {
        ((HomePrimaryFragment)mFragment).reloadHomeWall(bForceFetch);
    }

    /**
     * Only the "entry_type_privonor" and "entry_type_fentavio" ids are handled. Any other id makes
     * the click do nothing.
     */
    private void handlePlaytimeExClick(final PlayWithAppSdkData skdData_, final Activity activity) {
        final String generalId = skdData_.getGeneralId();
        final String generalJsonDataStr = skdData_.getGeneralJsonDataStr();

        // When the SDK cannot show, a toast names the card. If either the intro or the disclaimer
        // dialog data is missing, the precheck starts directly. Otherwise the intro dialog is
        // shown until its flag is cleared, and after that the precheck starts directly.
        if (generalId.equals("entry_type_privonor") == true) { //handle PrivoNor logic

            PlaytimeCardData playtimeCardData = skdData_.mPrivonorPlaytimeData;

            boolean bEnablePrivonor = PrivonorUtil.getPrivonorCanShow(activity);
            if (bEnablePrivonor == false) {
                // Example: a card titled "Daily Play" gives the toast "Daily Play not available".
                String textMsg0 = playtimeCardData.title + " not available";
                ToastUtil.showToast1(textMsg0, activity);
            }
            else {
                if (playtimeCardData.ptIntroDialogData == null ||
                        playtimeCardData.ptDisclaimerDialogData == null) { //fail safe
                    mPrecheckGeneralClickRequest.startPrecheckGeneralClick(
                            generalId, generalJsonDataStr, activity,
                            initResponsePrecheckPlayWithAppSdkClick(skdData_, activity));
                }
                else {

                    boolean shouldShowPlaytimeIntro = LibSharedPrefBool.getBooleanFlagDefault1(
                            LibSharedPrefBool.BoolKey.SHOW_PLAYTIME_DIALOG_INTRO, true, activity);

                    if (shouldShowPlaytimeIntro) {
                        PlaytimeDialogUtil.showPlaytimeIntro(
                                playtimeCardData.ptIntroDialogData, new PlaytimeDialogUtil.IResponse() {
                                    @Override
                                    public void onDismiss(boolean bNeverShowAgain) {
                                        // The intro flag is cleared on any dismiss, so after one
                                        // showing the intro is skipped whatever bNeverShowAgain
                                        // holds.
                                        LibSharedPrefBool.setBooleanFlag1(
                                                LibSharedPrefBool.BoolKey.SHOW_PLAYTIME_DIALOG_INTRO,
                                                false, activity);
                                        mPrecheckGeneralClickRequest.startPrecheckGeneralClick(
                                                generalId, generalJsonDataStr, activity,
                                                initResponsePrecheckPlayWithAppSdkClick(skdData_, activity));
                                    }
                                }, activity); // end PlaytimeDialogUtil.showPlaytimeIntro
                    }
                    else {
                        LibSharedPrefBool.getBooleanFlagDefault1(
                                LibSharedPrefBool.BoolKey.SHOW_PLAYTIME_DIALOG_DISCLAIMER, true,
                                activity);
                        mPrecheckGeneralClickRequest.startPrecheckGeneralClick(
                                generalId, generalJsonDataStr, activity,
                                initResponsePrecheckPlayWithAppSdkClick(skdData_, activity));
                    }
                }
            }
        }
        else if (generalId.equals("entry_type_fentavio") == true) {
            // This id has no dialogs and always goes straight to the precheck.
            mPrecheckGeneralClickRequest.startPrecheckGeneralClick(
                    generalId, generalJsonDataStr, activity,
                    initResponsePrecheckPlayWithAppSdkClick(skdData_, activity));
        }
    }

    /**
     * On success, the id is read again and the matching SDK wall opens with the stored user info;
     * a failed wall launch shows its message as a toast. The loader is shown on start and hidden
     * in onFinally, and errors show the error dialog.
     */
    private PrecheckGeneralClickRequest.IRequestResponse initResponsePrecheckPlayWithAppSdkClick(
            final PlayWithAppSdkData skdData_, final Activity activity
    ) {
        final Context appContext = mActivity;
        return new PrecheckGeneralClickRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }

            @Override
            public void onSuccess(PrecheckGeneralClickRequest.ResponseInfo response) {
                final String mGeneralId = skdData_.getGeneralId();
                if (mGeneralId.equals("entry_type_privonor") == true) {
                    PrivonorUtil.tryStartPrivonorOfferWall(
                            LibSharedPrefJson.getUserInfo(appContext),
                            new PrivonorUtil.IResponseShowPrivonor() {
                                @Override
                                public void onFailed(String msg_) {
                                    ToastUtil.showToast1(msg_, activity);
                                }
                            },
                            activity);
                }
                else if (mGeneralId.equals("entry_type_fentavio") == true) {
                    FentaVioUtil.showFentaVioAppsPrize(
                            LibSharedPrefJson.getUserInfo(appContext), activity);
                }
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(appContext);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }
        };
    }

    /**
     * Featured offers skip the confirm popup and start the precheck at once. Other offers open the
     * popup as regular rows, so a removal from it deletes their row from the flat list.
     */
    private View.OnClickListener initOfferClickListener(final OfferData mOfferData) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Activity activity = mActivity;
                if (mOfferData.rewardTypeEnum == OfferModel.RewardType.FEATURED) {
                    PrecheckOfferClickRequest precheckOfferClickRequest = new PrecheckOfferClickRequest();
                    precheckOfferClickRequest.startPrecheckOffer(mOfferData,
                            GlobalVar.sSelectedOfferTagId, mActivity,
                            initResponsePrecheckOfferClick(mOfferData, activity));
                }
                else {
                    final LibSharedPrefBool.BoolKey mSWhoVpnWarningKey =
                            LibSharedPrefBool.BoolKey.SWHO_VPN_WARNING_DIALOG;
                    final OfferListType listType_ = OfferListType.REGULAR;
                    handleOnClickOffer(mOfferData, listType_, activity);
                }
            }
        };
    }

    /**
     * Package-visible for FyberClickListener and FyberDialogResponse. Success acts only on the
     * "entry_type_fyber" id, opening that wall with the advertising id stored in preferences.
     */
    final PrecheckGeneralClickRequest.IRequestResponse initResponsePrecheckGeneralTypeClick(
            final GeneralTypeCoreData generalType, final Activity activity) {
        return new PrecheckGeneralClickRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }

            @Override
            public void onSuccess(PrecheckGeneralClickRequest.ResponseInfo response) {
                String mGeneralId = generalType.generalId;
                if (mGeneralId.equals("entry_type_fyber")) {
                    String userAdvid =
                            LibSharedPrefString.getPrefString0(
                                    LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, activity);
                    FyberWallUtil.tryShowOfferWall(userAdvid, activity);
                }
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(activity);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }
        };
    }

    /**
     * Tells postDeleteOffer1 where the removed offer lives: inside the promoted category row's
     * nested list, or as its own row in both lists.
     */
    enum OfferListType {
        PROMOTED,
        REGULAR
    }

    /**
     * Set true by the constructor and by setHomeDataList.
     */
    private boolean mbRepopulateChipGroup; //false after populate to prevent tags from being re-populated

    /**
     * Reads the row from the shown list and branches on the holder's view type, which
     * getItemViewType derived from that same row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final Activity activity = mActivity;
        final HomeData data = mCurrentDataList.get(position);
        final int viewType = viewHolder.getItemViewType();

        if (checkIsViewType(viewType, ViewType.APP_MESSAGE)) {
            final AppWallMessageData appMessageData = data.mAppWallMessageData;
            final ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            AppMessageEntryViewUtil.initAppMessageView(
                    itemViewHolder.view, appMessageData, mActivity,
                    new AppMessageEntryViewUtil.IResponse() {
                        @Override
                        public void onDismiss() {
                            // The removal edits both lists and is reported through this adapter.
                            PageUtil.removePageEntry(
                                    appMessageData, mFullDataList, mCurrentDataList,
                                    HomeAdapter.this, activity);
                        }
                    });

            if (mbEnableItemAnimation == true) {
                // Rows after the category offer row animate. Example: with that row at position 3,
                // rows 4 onward animate; with the index at -1, every row does.
                int playAnimIndex = mCategoryOfferIndex+1;
                if (position >= playAnimIndex) {
                    ViewAnimUtil.tryPlayRecyclerViewAnim(itemViewHolder.view, position, playAnimIndex, mRecyclerView);
                }
            }
        }
        else if (checkIsViewType(viewType, ViewType.CATEGORY_V2)) {
            final CategoryDataV2 categoryData = data.mCategoryDataV2;
            final ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            CategoryEntryViewUtil.initCategorViewHomePage(
                    itemViewHolder.view, categoryData, mActivity,
                    new HorizPlayWithAppSdkAdapter.IClickResponse() {
                        @Override
                        public void onResponse(PlayWithAppSdkData skdData) {
                            handlePlaytimeExClick(skdData, activity);
                        }
                    }, new HorizPromotedOfferAdapter.IClickResponse() {
                        @Override
                        public void onResponse(OfferData mClickOfferData) {
                            handleOnClickOffer(mClickOfferData, OfferListType.PROMOTED, activity);
                        }

                        @Override
                        public void onSuccessRemove(OfferData mOfferData) {
                            postDeleteOffer1(mOfferData, OfferListType.PROMOTED, activity);
                        }
                    });
        }
        else if(checkIsViewType(viewType, ViewType.CATEGORY_OFFER)) {
            CategoryOfferData categoryData = data.mCategoryOfferData;
            ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            View view = itemViewHolder.view;

            boolean bUseNestedVertPanel = LibUtil.getUseNestedOfferRecycler(mActivity);
            // In nested mode the offers live in an inner vertical adapter, which reports its
            // filtered size back. After 10 ms that count is written onto the category row, found
            // by its index in the full list.
            if (bUseNestedVertPanel) {
                CategoryOfferEntryViewUtil.initCategorViewHomePage(
                        view, categoryData, mFragment, mActivity,
                        new VertOfferAdapter.IResponseVertAdapter() {
                            @Override
                            public void showNativeSurvey2(
                                    InBrainNativeData mInBrainNativeData,
                                    CPXNativeData mCPXNativeData) {

                            }

                            @Override
                            public void notifyFilteredSize(final int filteredSize) {
                                int categoryOfferIndex =
                                        HomeUtil.findOfferCategoryIndex(mFullDataList);
                                if (categoryOfferIndex >= 0) {
                                    TimerDelay timerDelay = new TimerDelay();
                                    final int categoryOfferIndexF = categoryOfferIndex;
                                    timerDelay.tryPostDelay(10, new TimerDelay.IResponseTimer() {
                                        @Override
                                        public void onTimerResponse(int timerIndex) {
                                            mFullDataList.get(categoryOfferIndexF).
                                                    mCategoryOfferData.setFilteredCount(filteredSize);
                                            notifyItemChanged(categoryOfferIndexF);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void refreshHomeWall(final boolean bForceReloadEntryList) {
                                sharedReloadHomeWall(bForceReloadEntryList);
                            }
                        },
                        new CategoryOfferEntryViewUtil.IResposeCategoryOffer() {
                            @Override
                            public void emptyWallClick() {
                                reloadHomeWallForceFetch();
                            }
                        });
            }
            else {
                CategoryOfferEntryViewUtil.initCategorViewHomePageLite(view, categoryData, mActivity,
                        new CategoryOfferEntryViewUtil.IResposeCategoryOffer() {
                            @Override
                            public void emptyWallClick() {
                                reloadHomeWallForceFetch();
                            }
                        });
            }
            // The search bar is shown only when the category carries search bar data, and hidden
            // otherwise.
            View searchBarContainer = view.findViewById(R.id.search_and_tag_container_view_id);
            if (categoryData.searchBarData != null) {
                searchBarContainer.setVisibility(View.VISIBLE);
                // Chips are cleared once per new list so handleChipGroup adds them fresh; later
                // binds of the same list keep the existing chips.
                if (mbRepopulateChipGroup) {
                    mbRepopulateChipGroup = false;
                    ChipGroup chipGroup =
                            (ChipGroup) searchBarContainer.findViewById(R.id.offer_tag_group_id);
                    chipGroup.removeAllViews();
                }
                SearchAndGroupTagHandler.ISearchAndTagResponse iSearchAndGroupTagResponse =
                        new SearchAndGroupTagHandler.ISearchAndTagResponse() {
                            @Override
                            public void onClickMagnifyingGlss() {
                                final UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(activity);
                                MixpanelUtil.trackSearchClick(MixpanelUtil.MxWallType.HOME, userLibInfo, activity);

                                SearchActivity.startFragSearch1(activity, new INativeSurveyHelper() {
                                    @Override
                                    public void showNativeSurvey1(
                                            InBrainNativeData inBrainNativeData,
                                            CPXNativeData cpxNativeData) {

                                    }
                                });
                            }

                            @Override
                            public void onFilterWithTag(
                                    final boolean bDisableAnimation_, String searchStr, String tagId) {

                                boolean bUseNestedOfferRecycler =
                                        LibUtil.getUseNestedOfferRecycler(activity);

                                // In nested mode the inner adapter filters its own offers;
                                // otherwise startFiltering rebuilds this adapter's shown list.
                                if (bUseNestedOfferRecycler) {
                                    VertOfferAdapter vertOfferAdapter =
                                            CategoryOfferEntryViewUtil.getVertOfferAdapter();
                                    vertOfferAdapter.startFiltering(bDisableAnimation_, searchStr);
                                }
                                else {
                                    startFiltering(bDisableAnimation_, searchStr);
                                }
                            }
                        };
                mSearchAndGroupTagHandler.handleChipGroup(
                        searchBarContainer, categoryData.searchBarData,
                        activity, iSearchAndGroupTagResponse);
            }
            else {
                searchBarContainer.setVisibility(View.GONE);
            }
            // Recorded as a position in the shown list; animations and count updates start from
            // it.
            mCategoryOfferIndex = position;
        }
        else if (checkIsViewType(viewType, ViewType.CATEGORY_INPROG_OFFER)) {
            CategoryInProgOfferData categoryData = data.mCategoryInProgOfferData;
            ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            View view = itemViewHolder.view;
            CategoryInProgOfferEntryViewUtil.initCategorViewHomePage(view, categoryData,
                    mActivity);
        }
        else if (checkIsViewType(viewType, ViewType.REMINDER)) {
            final ReminderData reminderData = data.mReminderData;
            ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            ReminderEntryViewUtil.initReminderView(itemViewHolder.view, reminderData, activity);
            LibUtil.enableButton(itemViewHolder.view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the new-client-version reminder reacts to a click, by opening its link.
                    if (reminderData.reminderId.equals("reminder_newclientversion")) {
                        handleGoToURL(reminderData.linkUrl, activity);
                    }
                }
            });
        }
        else if (checkIsViewType(viewType, ViewType.OFFER)) {
            // In nested mode, offer rows bind nothing here.
            if (LibUtil.getUseNestedOfferRecycler(activity) == false) {
                OfferData offerData = data.mOfferData;
                ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
                View view = itemViewHolder.view;
                view.setVisibility(View.VISIBLE);

                OfferEntryViewUtil.initOfferView(view, offerData, mActivity);
                view.setOnClickListener(initOfferClickListener(offerData));
                // Long press opens the share and remove menu; the activity is passed as both the
                // activity and the context.
                view.setOnLongClickListener(new OfferLongClickListener(this,
                        activity, offerData, activity));

                // Unlike the message rows, offer rows pass their position without a start check
                // here; ViewAnimUtil receives the start index.
                if (mbEnableItemAnimation == true) {
                    int playAnimIndex = mCategoryOfferIndex + 1;
                    ViewAnimUtil.tryPlayRecyclerViewAnim(
                            itemViewHolder.view, position, playAnimIndex, mRecyclerView);
                }
            }
        }
        else if(checkIsViewType(viewType, ViewType.DAILY_QUEST_LOCKED) ||
                checkIsViewType(viewType, ViewType.DAILY_QUEST_UNLOCKED_COUNTDOWN) ||
                checkIsViewType(viewType, ViewType.DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED)) {
            final DailyQuestData dailyQuestData = data.mDailyQuestData;
            ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            View view = itemViewHolder.view;
            view.setVisibility(View.VISIBLE);

            // Picks the init method from the view type, which getItemViewType chose from the
            // adapter-wide quest state.
            if (checkIsViewType(viewType, ViewType.DAILY_QUEST_LOCKED)) {
                DailyQuestEntryViewUtil.initDailyQuestViewLocked(view, dailyQuestData, activity);
            }
            else if (checkIsViewType(viewType, ViewType.DAILY_QUEST_UNLOCKED_COUNTDOWN)) {
                DailyQuestEntryViewUtil.initDailyQuestViewCountdown(view, dailyQuestData, activity);
            }
            else if (checkIsViewType(viewType, ViewType.DAILY_QUEST_DISABLED_NO_OFFER_COMPLETED)) {
                DailyQuestEntryViewUtil.initDailyQuestViewNeedCompleteOffer(view, dailyQuestData, activity);
            }

            // The click passes this row's quest data, and its state decides the action in
            // handleClickDailyQuest.
            LibUtil.enableButton(view, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickDailyQuest(dailyQuestData, mActivity);
                }
            });
        }
        else if (checkIsViewType(viewType, ViewType.GENERAL)) {
            final GeneralTypeCoreData mGeneralTypeData = data.mGeneralTypeData.generalTypeCoreData;
            ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;

            final String generalId = mGeneralTypeData.generalId;
            final String generalJsonDataStr = mGeneralTypeData.generalJsonDataStr;
            View view = itemViewHolder.view;
            view.setVisibility(View.VISIBLE);

            GeneralTypeEntryViewUtil.initGeneralTypeView(
                    view, data.mGeneralTypeData, activity);
            // FyberClickListener acts only for the Fyber id, so other general rows bind with a
            // click that does nothing.
            LibUtil.enableButton(view, new FyberClickListener(this, generalId, activity,
                    mGeneralTypeData, generalJsonDataStr));
        }
        else if (checkIsViewType(viewType, ViewType.GIFTCARD_REWARD_PROGRESS)) {
            final GiftCardProgressData giftCardProgressData = data.mGiftCardProgressData;
            ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
            // Stored globally on every bind of this row, so the last bound progress data wins.
            GlobalVar.sGiftCardProgressData = giftCardProgressData;
            GiftCardProgressViewUtil.initRewardProgress(itemViewHolder.view,
                    giftCardProgressData, mActivity, new ProfileDetailActivity.IResponse() {
                        @Override
                        public void onSuccessProfileUpdate(
                                ProfileDetailActivity.CompletionResponseType responseType,
                                ProfileRewardLevelStatData rewardLevelStatData) {
                            GiftCardProgressData mGiftCardProgressData = rewardLevelStatData.giftCardProgressData;

                            // A refresh resets the times and returns home, and return-only just
                            // returns home. In every case the progress row is then updated.
                            if (responseType == ProfileDetailActivity.CompletionResponseType.RETURN_AND_REFRESH) {
                                LibUtil.handleTimeReset();
                                MainActivity.startMainHome(activity);
                            } else if (responseType == ProfileDetailActivity.CompletionResponseType.RETURN_ONLY) {
                                MainActivity.startMainHome(activity);
                            }

                            updateRewardProgressData(mGiftCardProgressData, activity);
                        }
                    }, new GiftCardCatalogDetailFragment.IResponse() {
                        @Override
                        public void onClickDismiss(ProfileRewardLevelStatData rewardLevelStatData) {
                            GiftCardProgressData mGiftCardProgressData = rewardLevelStatData.giftCardProgressData;
                            // Resets the redeem timing before the progress row is written, then
                            // opens the rewards screen.
                            LibUtil.handlePostRedeemTimeReset();
                            updateRewardProgressData(mGiftCardProgressData, mActivity);
                            ContainerLibActivity.startMyRewardsMain(mActivity);
                        }
                    });
        }
        else if (checkIsViewType(viewType, ViewType.DUMMY)) {

        }
    }

    /**
     * Writes the new progress row to DbHome, re-reads the full list, replaces the progress row in
     * the shown list in place if present, then redraws everything.
     */
    public void updateRewardProgressData(GiftCardProgressData progressData, Activity activity) {
        HomeData localHomeData = new HomeData(progressData);
        DbHome.updateRewardProgressEntry(localHomeData, activity);
        mFullDataList = DbHome.getFilteredHomeList(mHomeType, activity);
        int checkIndex = DbHome.findRewardProgressDataIndex(mCurrentDataList);
        if (checkIndex >= 0) {
            mCurrentDataList.set(checkIndex, localHomeData);
        }
        notifyDataSetChanged();
    }

    /**
     * A fresh list has been fetched: the countdowns of the rows now shown stop, and the rows of
     * the new list start their own from now.
     */
    public void updateReferenceTimeStamp() {
        // The timers belong to rows of the current full list, so this must run before the new list
        // is set.
        clearTimerLoop();
    }

    public void onDestroyView() {
        clearTimerLoop();
    }

    /**
     * Stops the timer of each quest row in the full list. The callbacks hold positions, so they
     * must not outlive the list they were registered for.
     */
    public void clearTimerLoop() {
        int index = 0;
        while (index < mFullDataList.size()) {
            HomeData data = mFullDataList.get(index);
            if (data.mDailyQuestData != null) {
                data.mDailyQuestData.clearTimerLoop();
            }
            index++;
        }
    }

    /**
     * After 10 ms, writes the number of offer rows in the shown list onto the category offer row
     * at categoryOfferIndex in the full list, then redraws that position. Example: shown [msg,
     * cat, o1, o2] with index 1 sets a count of 2 on full row 1. A negative index or nested mode
     * does nothing.
     */
    private void updateCategorySize(final int categoryOfferIndex, final Context context) {
        if (LibUtil.getUseNestedOfferRecycler(context) == false) {
            if (categoryOfferIndex >= 0) {
                TimerDelay timerDelay = new TimerDelay();
                timerDelay.tryPostDelay(10, new TimerDelay.IResponseTimer() {
                    @Override
                    public void onTimerResponse(int timerIndex) {
                        ArrayList<HomeData> mLocalDataList = mFullDataList;
                        mLocalDataList.get(categoryOfferIndex).mCategoryOfferData.setFilteredCount(
                                HomeUtil.findOfferDataCount(mCurrentDataList));
                        notifyItemChanged(categoryOfferIndex);
                    }
                });
            }
        }
    }

    /**
     * An empty search restores a full copy, and the category index becomes the last category offer
     * row. Otherwise rows up to and including the first category offer row are kept, and after it
     * only offer rows whose tag list holds the search string. Example: full [msg, cat, o1 tag a,
     * o2 tag b, quest] searched "b" gives [msg, cat, o2]; the quest row is dropped because it is
     * not an offer.
     */
    private void startFiltering(final boolean bDisableAnimation_, CharSequence searchStrChar) {
        if (LibUtil.getUseNestedOfferRecycler(mActivity) == false) {
            ArrayList<HomeData> filteredList = null;
            String searchStr8 = searchStrChar.toString();
            // Reset first, so it stays -1 when the list holds no category offer row.
            mCategoryOfferIndex = -1;
            if (searchStr8.isEmpty()) { //defaults to full list
                // The loop does not stop, so the last match is kept.
                for (int i = 0; i < mFullDataList.size(); ++i) { //set category_index
                    if (mFullDataList.get(i).mCategoryOfferData != null) {
                        mCategoryOfferIndex = i;
                    }
                }
                filteredList = MyArrayUtil.createArrayListCopy(mFullDataList);
            }
            else {
                filteredList = new ArrayList<HomeData>();
                boolean bFound = false;
                for (int i = 0; i < mFullDataList.size(); ++i) {
                    HomeData data = mFullDataList.get(i);
                    if (bFound) {
                        if (HomeUtil.checkIsOffer(data)) {
                            ArrayList<String> tagList = HomeUtil.getTagIdList(data);
                            if (HomeUtil.checkFoundTag(searchStr8, tagList)) {
                                filteredList.add(data);
                            }
                        }
                    }
                    else { //search for category index
                        if (data.mCategoryOfferData != null) {
                            mCategoryOfferIndex = i;
                            filteredList.add(data);
                            bFound = true;
                        }
                        else {
                            filteredList.add(data);
                        }
                    }
                }
            }

            // postFilter swaps the list in and notifies; this method only builds the list.
            postFilter(bDisableAnimation_, filteredList);
        }
    }

}
