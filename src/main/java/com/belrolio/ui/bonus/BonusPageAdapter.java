/*
 * Feeds a RecyclerView of bonus-page entries. Each item's layout comes from whichever data field
 * of BonusPageData is set, and taps are routed to dialogs, network prechecks, links or other
 * screens. Items live in two list fields, fullDataList and filteredDataList, which
 * setBonusPageDataList and the delete and reward paths rebuild from the local bonus-page database.
 * Karma play containers get countdown callbacks, and containers with several entries also get
 * their own horizontal adapter; these are created per container in setBonusPageDataList and kept
 * in two maps that onBindViewHolder reads. Reloads go back to the host through
 * IResponseBonusFragment, and the host must forward permission results through
 * onPermissionsResult.
 */
package com.belrolio.ui.bonus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.R;
import com.belrolio.http_request.GradeQuizRequest;
import com.belrolio.http_request.KarmaPlayCheckinRequest;
import com.belrolio.http_request.PrecheckGeneralClickRequest;
import com.belrolio.http_request.PrecheckVideoRequest;
import com.belrolio.localcache.DbBonusPage;
import com.elderex.app.localcache.database.DbVideoPriorityEntry;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.AppLinkReminderData;
import com.belrolio.model.BadgeData;
import com.belrolio.model.BadgeReminderData;
import com.belrolio.model.BonusPageData;
import com.belrolio.model.GeneralTypeCoreData;
import com.belrolio.model.InMarketDialogData;
import com.belrolio.model.InviteReminderData;
import com.belrolio.model.KarmaPlayContainerData;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.model.QuizData;
import com.belrolio.model.ScratcherData;
import com.elderex.app.model.VideoPriority;
import com.belrolio.sdk.FyberWallUtil;
import com.belrolio.sdk.InMarketLibUtil;
import com.elderex.app.sdk.InMarketUtil;
import com.belrolio.ui.entry_view_util.BadgeReminderEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryKarmaPlayEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryScratcherEntryViewUtil;
import com.belrolio.ui.entry_view_util.GeneralTypeEntryViewUtil;
import com.belrolio.ui.entry_view_util.QuizEntryViewUtil;
import com.belrolio.ui.home.HorizKarmaPlayAdapter;
import com.belrolio.ui.other.InviteMainActivity;
import com.belrolio.util.BadgeClickUtil;
import com.belrolio.util.BonusPageUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.belrolio.util.ImageUtil;
import com.elderex.app.util.KarmaPlayCardHandler;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.MyArrayUtil;
import com.elderex.app.util.MyLocationUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.ToastUtil;
import com.elderex.app.util.VideoUtil;
import com.belrolio.utils_dialog.BadgeDetailDialogUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.FyberDialogUtil;
import com.belrolio.utils_dialog.InMarketAllowAllDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.WarningDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BonusPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String LOG_TAG = "BonusPageAdapter";
    Activity activity;
    /**
     * Raw list of BonusPageData items, replaced from the database after deletes and rewards and by
     * setBonusPageDataList.
     */
    private ArrayList fullDataList;
    /**
     * The list actually shown: item count, view types and binds all read it, and after
     * setBonusPageDataList it is a copy of fullDataList.
     */
    private ArrayList<BonusPageData> filteredDataList;
    /**
     * Package of the first ready-to-begin karma play, recomputed before every bind; null when none
     * is ready.
     */
    private String readyPkgName = null;
    /**
     * Set only while the adapter is attached to a RecyclerView; the reward path scrolls through
     * it.
     */
    private RecyclerView rvRef;
    /**
     * A single request object shared by every all-videos click.
     */
    private PrecheckVideoRequest precheckVideoRequest;
    /**
     * Per container, true until its horizontal list has been set up after the latest
     * setBonusPageDataList.
     */
    private HashMap needsInitMap;
    /**
     * Per container, the horizontal adapter created for it in setBonusPageDataList.
     */
    private HashMap horizAdapterMap;
    private IResponseBonusFragment bonusFragmentResponse;
    private KarmaPlayCardHandler karmaPlayCardHandler;
    /**
     * Saved from the last in-market click and read by onPermissionsResult for the follow-up
     * dialog; null until such a click.
     */
    private InMarketDialogData inMarketDialogData;
    private Fragment fragment;

    /**
     * Both list fields start as the caller's list object itself, and the karma play maps stay
     * empty until setBonusPageDataList runs.
     */
    public BonusPageAdapter(final Activity activity, Fragment fragment, ArrayList<BonusPageData> bonusPageDataArrayList,
                            IResponseBonusFragment fragmentResponse) {
        this.activity = activity;
        this.fragment = fragment;
        fullDataList = bonusPageDataArrayList;
        filteredDataList = bonusPageDataArrayList;
        precheckVideoRequest = new PrecheckVideoRequest();
        needsInitMap = new HashMap();
        horizAdapterMap = new HashMap();
        karmaPlayCardHandler = new KarmaPlayCardHandler(createPlayHandler(), this.activity);
        bonusFragmentResponse = fragmentResponse;
    }

    /**
     * Builds the all-videos precheck callback: a loader shows from request start until onFinally,
     * and on success the server's allowVideo flag decides between playing a ready client video and
     * showing the limit notice.
     */
    private PrecheckVideoRequest.IRequestResponse createPrecheckVideoCallback(final Activity activity) {
        return new PrecheckVideoRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, BonusPageAdapter.this.activity);
            }

            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(activity);
            }

            @Override
            public void onSuccess(PrecheckVideoRequest.ResponseInfo responseInfo) {
                if (responseInfo.allowVideo) {
                    // Searches the video priorities stored in the local database for a client SDK
                    // video that is ready; null means no video can play now.
                    VideoPriority clientVideoIsReady = VideoUtil.findClientVideoIsReady(DbVideoPriorityEntry.getAllVideoPriorities(BonusPageAdapter.this.activity));
                    if (clientVideoIsReady != null) {
                        VideoUtil.tryShowSpecificSdkVideo(LibSharedPrefJson.getUserInfo(activity), clientVideoIsReady.videoTypeEnum, BonusPageAdapter.this.activity);
                        onVideoPriorityUsed(clientVideoIsReady.videoTypeEnum, BonusPageAdapter.this.activity);
                        return;
                    }
                    // The server allowed a video but none is loaded, so only a toast appears and
                    // no dialog.
                    ToastUtil.showToast1(LocStringUtil.getLocString0(R.string.offer_empty_videos_msg, activity), activity);
                    return;
                }
                WarningDialogUtil.showReachedLimitNotice(WarningDialogUtil.DialogType.LIMIT_REACHED_DEFAULT, BonusPageAdapter.this.activity);
            }
        };
    }

    void reloadBonusPage() {
        requestReload(false);
    }

    private void reloadBonusPageForced() {
        requestReload(true);
    }

    /**
     * true resets both the home and bonus-page timestamps, false only the bonus-page one; the play
     * handler's onProceed passes false.
     */
    private void resetTimeStamps(boolean z) {
        if (z) {
            TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
            resetBonusTimeStamp();
            return;
        }
        resetBonusTimeStamp();
    }

    private void resetBonusTimeStamp() {
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
    }

    /**
     * Every reload request goes through the host: reloadBonusPageForced passes true,
     * reloadBonusPage passes false.
     */
    private void requestReload(boolean z) {
        bonusFragmentResponse.onReloadBonusPage(z);
    }

    // Remembers the package of the first karma play that is ready to begin.
    private void findFirstReadyPkgName() {
        readyPkgName = null;
        // Walks the shown list in order, checking each container's first entry; the first match
        // ends the scan, so with containers A (first entry not ready), then B and C (both ready)
        // the result is B's package.
        for (int i = 0; i < filteredDataList.size(); i++) {
            BonusPageData bonusPageData = (BonusPageData) filteredDataList.get(i);
            if (bonusPageData.mKarmaPlayContainerData != null) {
                KarmaPlayData firstEntry = bonusPageData.mKarmaPlayContainerData.getFirstEntry();
                if (firstEntry.mState == KarmaPlayData.KarmaPlayState.READY_TO_BEGIN) {
                    readyPkgName = firstEntry.pkgName;
                    return;
                }
            } else if (bonusPageData.mKarmaPlayContainerData != null && bonusPageData.mKarmaPlayContainerData.getKarmaPlayDataList() != null) {
                Iterator<KarmaPlayData> it = bonusPageData.mKarmaPlayContainerData.getKarmaPlayDataList().iterator();
                while (true) {

                    if (it.hasNext()) {
                        KarmaPlayData next = it.next();
                        if (next.mState == KarmaPlayData.KarmaPlayState.READY_TO_BEGIN) {
                            readyPkgName = next.pkgName;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (readyPkgName != null) {
                    return;
                }
            }
        }
    }

    /**
     * View type ids are enum ordinals, so this is a plain int comparison.
     */
    private boolean isViewType(int i, BonusPageViewType bonusPageViewType) {
        return i == bonusPageViewType.getViewTypeId();
    }

    private static void onVideoPriorityUsed(VideoPriority.VideoType videoType, final Activity activity) {
    }

    private RecyclerView getRecyclerView() {
        return rvRef;
    }

    /**
     * Dispatches a general entry tap by its id; only all-videos, in-market and fyber ids are
     * handled, and any other id does nothing.
     */
    private void handleGeneralClick(final String str, final GeneralTypeCoreData generalTypeCoreData, final Activity activity) {
        final String str2 = generalTypeCoreData.generalJsonDataStr;
        if (str.equals("entry_type_allvideos")) {
            // Only an entry whose state is video_ready_yes triggers the server precheck; otherwise
            // the limit notice shows without any request.
            if (generalTypeCoreData.entryState.equals("video_ready_yes")) {
                precheckVideoRequest.startPrecheck(str, this.activity, createPrecheckVideoCallback(this.activity));
                return;
            }
            WarningDialogUtil.showReachedLimitNotice(WarningDialogUtil.DialogType.LIMIT_REACHED_DEFAULT, this.activity);
        } else if (str.equals("entry_type_inmarket")) {
            InMarketDialogData inMarketDialogData2 = generalTypeCoreData.inMarketDialogData;
            // Stored so onPermissionsResult can build its follow-up dialog from the same data.
            this.inMarketDialogData = inMarketDialogData2;
            BonusPageUtil.handleInMarketLogic(inMarketDialogData2, activity);
        } else if (str.equals("entry_type_fyber")) {
            // The fyber intro dialog shows while the SHOW_FYBER_DIALOG flag is true, defaulting to
            // true; dismissing with true clears the flag so later taps go straight to the
            // precheck. In both paths the precheck starts only after the dialog is gone.
            if (LibSharedPrefBool.getBooleanFlagDefault1(LibSharedPrefBool.BoolKey.SHOW_FYBER_DIALOG, true, activity)) {
                FyberDialogUtil.showFyberSDKDialog(generalTypeCoreData.fyberDialogData, new FyberDialogUtil.IResponse() {
                    @Override
                    public void onDismiss(boolean z) {
                        if (z) {
                            LibSharedPrefBool.setBooleanFlag1(LibSharedPrefBool.BoolKey.SHOW_FYBER_DIALOG, false, activity);
                        }
                        PrecheckGeneralClickRequest.startPrecheckGeneralClick(str, str2, activity, createGeneralClickCallback(generalTypeCoreData, activity));
                    }
                }, activity);
                return;
            }
            PrecheckGeneralClickRequest.startPrecheckGeneralClick(str, str2, activity, createGeneralClickCallback(generalTypeCoreData, activity));
        }
    }

    /**
     * Any exception from opening the link is shown as a toast of its full text instead of
     * propagating to the click handler.
     */
    private static void openLink(String str, Activity activity) {

        try {
            LibUtil.gotoLinkUrl(str, activity);
        } catch (Exception e) {
            ToastUtil.showToast1(ExceptionUtil.getFullStringFromException(e), activity);
        }
    }

    /**
     * Views are found by resource name. The description is hidden when desc is null, while the
     * image and call-to-action are made visible on every bind so a reused row always shows them;
     * the call-to-action's background drawable has its stroke and fill recolored in place.
     */
    private static void bindAppLinkReminder(View view, AppLinkReminderData appLinkReminderData, Activity activity) {
        ((TextView) ResourceUtil.getViewByString("reminder_item_title", view, activity)).setText(appLinkReminderData.title);
        TextView textView = (TextView) ResourceUtil.getViewByString("reminder_item_desc", view, activity);
        if (appLinkReminderData.desc != null) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(appLinkReminderData.desc);
        } else {
            textView.setVisibility(View.GONE);
        }
        ImageView imageView = (ImageView) ResourceUtil.getViewByString("reminder_item_img", view, activity);
        imageView.setVisibility(View.VISIBLE);
        ImageUtil.displayImage1(appLinkReminderData.iconUrl, imageView, 0, activity);
        TextView textView2 = (TextView) ResourceUtil.getViewByString("reminder_item_cta", view, activity);
        textView2.setVisibility(View.VISIBLE);
        textView2.setText(appLinkReminderData.ctaStr);
        textView2.setTextColor(ResourceUtil.getColor1(ResourceUtil.getColorIdFromString("card_cta_active_unfilled_text", activity), activity));
        Drawable drawable = textView2.getBackground();
        DrawableUtil.setDrawableStrokeColor(ResourceUtil.getDimenFromId(R.dimen.stroke1, activity), ResourceUtil.getColor2("card_cta_bg_active_unfilled_stroke", activity), drawable);
        DrawableUtil.setDrawableColor(ResourceUtil.getColor2("card_cta_bg_active_unfilled", activity), drawable);
    }

    /**
     * Emphasizes numbers in the title: each run of digits with an optional trailing percent sign
     * gets the highlight color, bold and 1.3 times the size, so "Earn 20% for 5 friends"
     * highlights "20%" and "5".
     */
    private void bindInviteReminder(View view, InviteReminderData inviteReminderData, Context context) {
        TextView textView = (TextView) ResourceUtil.getViewByString("title_id", view, context);
        String str = inviteReminderData.title;
        SpannableString spannableString = new SpannableString(str);
        Matcher matcher = Pattern.compile("\\d+%?").matcher(str);
        int color2 = ResourceUtil.getColor2("invite_reminder_highlight_text", context);
        while (matcher.find()) {
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, and the 1 given to StyleSpan below is
            // Typeface.BOLD.
            spannableString.setSpan(new ForegroundColorSpan(color2), matcher.start(), matcher.end(), 33);
            spannableString.setSpan(new StyleSpan(1), matcher.start(), matcher.end(), 33);
            spannableString.setSpan(new RelativeSizeSpan(1.3f), matcher.start(), matcher.end(), 33);
        }
        textView.setText(spannableString);
        ((TextView) ResourceUtil.getViewByString("desc_id2", view, context)).setText(inviteReminderData.ctaStr);
    }

    /**
     * Timer callback for a container's first entry: true asks the host for a forced reload, false
     * redraws only row i, the index registered in setBonusPageDataList.
     */
    private KarmaPlayData.ILoopResponse createLoopResponse() {
        return new KarmaPlayData.ILoopResponse() {
            public void onUpdateLoop(int i, boolean z) {
                if (z) {
                    BonusPageAdapter.this.reloadBonusPageForced();
                } else {
                    BonusPageAdapter.this.notifyItemChanged(i);
                }
            }
        };
    }

    /**
     * Karma play card callbacks; the constructor gives one instance to the card handler and
     * setBonusPageDataList a new one to each horizontal adapter.
     */
    private KarmaPlayCardHandler.IResponsePlayhandler createPlayHandler() {
        return new KarmaPlayCardHandler.IResponsePlayhandler() {

            public void onBeginPlay(KarmaPlayData karmaPlayData) {
                DbBonusPage.updateSingleKarmaPlayData(karmaPlayData);
                BonusPageAdapter.this.reloadBonusPage();
            }

            public void onDelete(KarmaPlayData karmaPlayData) {
                // The database returns the removed row's position, or a negative value when
                // nothing was removed; on success both lists are reread and only that row animates
                // out.
                int deleteSingleKarmaPlay = DbBonusPage.deleteSingleKarmaPlay(karmaPlayData);
                if (deleteSingleKarmaPlay >= 0) {
                    BonusPageAdapter bonusPageAdapter = BonusPageAdapter.this;
                    bonusPageAdapter.fullDataList = DbBonusPage.getFilteredBonusPageList(bonusPageAdapter.activity);
                    BonusPageAdapter bonusPageAdapter2 = BonusPageAdapter.this;
                    bonusPageAdapter2.filteredDataList = MyArrayUtil.createArrayListCopy(bonusPageAdapter2.fullDataList);
                    BonusPageAdapter.this.notifyItemRemoved(deleteSingleKarmaPlay);
                }
            }

            public void onFail() {
                BonusPageAdapter.this.reloadBonusPage();
            }

            public void onProceed() {
                BonusPageAdapter.this.resetTimeStamps(false);
            }

            // Saves the returned user info, then deletes the play when all plays are done or
            // stores its new state otherwise, before the lists are rebuilt from the database.
            public void onRewardSuccess(KarmaPlayCheckinRequest.ResponseInfo responseInfo) {
                Activity activity = BonusPageAdapter.this.activity;
                KarmaPlayData karmaPlayData = responseInfo.karmaPlayData;
                boolean bAllPlaysDone = responseInfo.bAllPlaysDone;
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, BonusPageAdapter.this.activity);
                if (bAllPlaysDone) {
                    DbBonusPage.deleteSingleKarmaPlay(karmaPlayData);
                } else {
                    DbBonusPage.updateSingleKarmaPlayData(karmaPlayData);
                }
                // Reaches the list through rvRef, so the adapter has to be attached when a reward
                // arrives.
                BonusPageAdapter.this.getRecyclerView().getLayoutManager().scrollToPosition(0);
                BonusPageAdapter.this.fullDataList = DbBonusPage.getFilteredBonusPageList(activity);
                BonusPageAdapter bonusPageAdapter = BonusPageAdapter.this;
                bonusPageAdapter.filteredDataList = MyArrayUtil.createArrayListCopy(bonusPageAdapter.fullDataList);
                // setBonusPageDataList rebuilds timers and per-container adapters but sends no
                // change notice, which is why notifyDataSetChanged follows.
                bonusPageAdapter.setBonusPageDataList(bonusPageAdapter.fullDataList);
                bonusPageAdapter.notifyDataSetChanged();
                BonusPageAdapter.this.getRecyclerView().getLayoutManager().scrollToPosition(0);
                // After the local rebuild the host still gets a forced reload request, then the
                // new reward notices are shown.
                BonusPageAdapter.this.reloadBonusPageForced();
                ScratcherMainActivity.sFetchTS = 0;
                RewardNoticesUtil.handleShowNotice(responseInfo.newRewardList, activity, new RewardNoticesUtil.IRewardNotices() {
                    public void onLastRewaerd() {
                    }
                });
            }
        };
    }

    private View.OnClickListener createQuizClickListener(QuizData quizData) {
        return new QuizClickListener(this, quizData);
    }

    /**
     * Grade callback for one quiz: on success the quiz leaves the list whatever the answer, then a
     * correct answer shows reward notices and a wrong one shows the server's dialog title and
     * message.
     */
    final GradeQuizRequest.IRequestResponse createGradeQuizCallback(final QuizData quizData) {
        final Context context = activity;
        return new GradeQuizRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, BonusPageAdapter.this.activity);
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
            public void onSuccess(GradeQuizRequest.ResponseInfo responseInfo) {
                Activity activity = BonusPageAdapter.this.activity;
                LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);
                // Clears this quiz's viewed flag, the same key the quiz click listener sets on a
                // first tap.
                LibSharedPrefBool.deleteEntry2(LibSharedPrefBool.BoolKey.PREFIX_QUIZ_STRID_VIEWED, quizData.quizStrId, activity);
                BonusPageAdapter.this.updateQuizDataRemove(quizData, activity);
                if (responseInfo.isQuizCorrect) {
                    RewardNoticesUtil.handleShowNotice(responseInfo.newRewardList, activity, null);
                    return;
                }
                DialogUtil.showGenericAlertDialog1(responseInfo.dialogTitle, responseInfo.dialogMsg, activity, null);
            }
        };
    }

    /**
     * Callback for the general-click precheck; on success only a fyber entry acts, opening the
     * offer wall with the advertising id stored in preferences.
     */
    private PrecheckGeneralClickRequest.IRequestResponse createGeneralClickCallback(final GeneralTypeCoreData generalTypeCoreData, final Activity activity) {
        return new PrecheckGeneralClickRequest.IRequestResponse() {
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            public void onStartService() {
                LoaderDialogUtil.showLoader(activity);
            }

            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }

            public void onSuccess(PrecheckGeneralClickRequest.ResponseInfo responseInfo) {
                if (generalTypeCoreData.generalId.equals("entry_type_fyber")) {
                    FyberWallUtil.tryShowOfferWall(LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, activity), activity);
                }
            }
        };
    }

    /**
     * Stops the countdown of each container's first entry in fullDataList, the entries that
     * setBonusPageDataList gives timer callbacks.
     */
    public void clearTimerLoop() {
        for (int i = 0; i < fullDataList.size(); i++) {
            KarmaPlayContainerData karmaPlayContainerData = ((BonusPageData) fullDataList.get(i)).mKarmaPlayContainerData;
            if (karmaPlayContainerData != null) {
                karmaPlayContainerData.getFirstEntry().clearTimerLoop();
            }
        }
    }

    public ArrayList<BonusPageData> getFilteredDataList() {
        return filteredDataList;
    }

    public ArrayList<BonusPageData> getFullDataList() {
        return fullDataList;
    }

    /**
     * A null list counts as empty.
     */
    public int getItemCount() {
        ArrayList<BonusPageData> arrayList = filteredDataList;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    /**
     * The first non-null field in this fixed order picks the type, so an item holding both a
     * general and a quiz field shows as GENERAL. A container with several entries gets the
     * horizontal KARMAPLAY_MULTI row. An item with none of these fields returns -1, which
     * onCreateViewHolder rejects with an exception.
     */
    public int getItemViewType(int i) {
        BonusPageData bonusPageData = (BonusPageData) filteredDataList.get(i);
        if (bonusPageData.mAppLinkReminderData != null) {
            return BonusPageViewType.APP_LINK_REMINDER.getViewTypeId();
        }
        if (bonusPageData.mBadgeReminderData != null) {
            return BonusPageViewType.BADGE_REMINDER.getViewTypeId();
        }
        if (bonusPageData.mGeneralTypeData != null) {
            return BonusPageViewType.GENERAL.getViewTypeId();
        }
        if (bonusPageData.mCategoryDataV2 != null) {
            return BonusPageViewType.CATEGORY_V2.getViewTypeId();
        }
        if (bonusPageData.mCategoryScratcherData != null) {
            return BonusPageViewType.CATEGORY_SCRATCHER.getViewTypeId();
        }
        if (bonusPageData.mCategoryKarmaPlayData != null) {
            return BonusPageViewType.CATEGORY_KARMAPLAY.getViewTypeId();
        }
        if (bonusPageData.mKarmaPlayContainerData != null) {
            return bonusPageData.mKarmaPlayContainerData.checkHasMultipleEntries() ? BonusPageViewType.KARMAPLAY_MULTI.getViewTypeId() : BonusPageViewType.KARMAPLAY_SINGLE.getViewTypeId();
        }
        if (bonusPageData.mQuizData != null) {
            return BonusPageViewType.QUIZ.getViewTypeId();
        }
        if (bonusPageData.mInviteReminderData != null) {
            return BonusPageViewType.INVITE_PAGE.getViewTypeId();
        }
        return -1;
    }

    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        rvRef = recyclerView;
    }

    /**
     * Recomputes readyPkgName on every bind so the ready highlight follows current states, then
     * binds by view type; branches that return skip the rest.
     */
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        findFirstReadyPkgName();
        final Activity activity = this.activity;
        BonusPageData bonusPageData = (BonusPageData) filteredDataList.get(i);
        int i2 = viewHolder.getItemViewType();
        View view = ((BonusViewHolder) viewHolder).contentView;
        if (isViewType(i2, BonusPageViewType.APP_LINK_REMINDER)) {
            final AppLinkReminderData appLinkReminderData = bonusPageData.mAppLinkReminderData;
            bindAppLinkReminder(view, appLinkReminderData, activity);
            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    openLink(appLinkReminderData.linkUrl, activity);
                }
            });
            return;
        }
        // Highlight flag for a single karma play card; cleared below unless the card's package is
        // readyPkgName.
        boolean z = true;
        if (isViewType(i2, BonusPageViewType.BADGE_REMINDER)) {
            final BadgeReminderData badgeReminderData = bonusPageData.mBadgeReminderData;
            BadgeReminderEntryViewUtil.initBadgeReminderView(view, badgeReminderData, activity);
            LibUtil.enableButton(view, new View.OnClickListener() {
                public void onClick(View view) {
                    BadgeData badgeData = badgeReminderData.badgeData;
                    BadgeClickUtil.handleClickBadgeEntry(BadgeDetailDialogUtil.CallerTypeEnum.BONUS_PAGE, badgeData, activity, new BadgeClickUtil.IResponseAdapterReload() {
                        public void onReloadAdapterPage() {
                            reloadBonusPageForced();
                        }
                    });
                }
            });
            return;
        }
        if (isViewType(i2, BonusPageViewType.GENERAL)) {
            final GeneralTypeCoreData generalTypeCoreData = bonusPageData.mGeneralTypeData;
            final String str2 = generalTypeCoreData.generalId;
            view.setVisibility(View.VISIBLE);
            GeneralTypeEntryViewUtil.initGeneralTypeView(view, generalTypeCoreData, activity);
            LibUtil.enableButton(view, new View.OnClickListener() {
                public void onClick(View view) {
                    handleGeneralClick(str2, generalTypeCoreData, activity);
                }
            });
        } else {
            if (isViewType(i2, BonusPageViewType.CATEGORY_V2)) {
                CategoryEntryViewUtil.initCategorViewBonusPage(view, bonusPageData.mCategoryDataV2, this.activity);
                return;
            }
            if (isViewType(i2, BonusPageViewType.CATEGORY_SCRATCHER)) {
                CategoryScratcherEntryViewUtil.initCategorViewBonusPage(view, bonusPageData.mCategoryScratcherData, this.activity, new CategoryScratcherEntryViewUtil.IResponse() {
                    public void onComplete(ScratcherData scratcherData) {
                        // A true result from the scratcher delete ends here; only on false is the
                        // bonus-page timestamp reset.
                        if (DbBonusPage.deleteSingleScratcher(scratcherData.scratcherId)) {
                            return;
                        }
                        BonusPageAdapter.this.resetBonusTimeStamp();
                    }
                });
            } else if (isViewType(i2, BonusPageViewType.CATEGORY_KARMAPLAY)) {
                CategoryKarmaPlayEntryViewUtil.initCategorViewBonusPage(view, bonusPageData.mCategoryKarmaPlayData, this.activity);
            } else if (isViewType(i2, BonusPageViewType.KARMAPLAY_SINGLE)) {
                KarmaPlayData firstEntry = bonusPageData.mKarmaPlayContainerData.getFirstEntry();
                LibUtil.enableButtonAlpha(view);
                String str3 = this.readyPkgName;
                // Example: readyPkgName "b" and this entry's package "b" keep the flag true; a
                // different package or a null readyPkgName clears it.
                if (str3 == null || !str3.equals(firstEntry.pkgName)) {
                    z = false;
                }
                this.karmaPlayCardHandler.initKarmaPlayContainer(view, firstEntry, activity, z);
            } else if (isViewType(i2, BonusPageViewType.KARMAPLAY_MULTI)) {
                KarmaPlayContainerData karmaPlayContainerData = bonusPageData.mKarmaPlayContainerData;
                RecyclerView recyclerView = (RecyclerView) ResourceUtil.getViewByString("recycler_view_id", view, activity);
                recyclerView.setVisibility(View.VISIBLE);
                // The maps hold only containers registered by setBonusPageDataList, so a container
                // bound here must come from the latest list passed to it.
                HorizKarmaPlayAdapter horizKarmaPlayAdapter = (HorizKarmaPlayAdapter) horizAdapterMap.get(karmaPlayContainerData);
                // Full setup happens on the first bind after each setBonusPageDataList, or when the
                // holder shows another adapter. Later binds just refresh the first card while its
                // timer is at 0 or above.
                if (((Boolean) needsInitMap.get(karmaPlayContainerData)).booleanValue() || recyclerView.getAdapter() != horizKarmaPlayAdapter) {
                    needsInitMap.put(karmaPlayContainerData, false);
                    // The horizontal adapter learns the ready package before its data list is set.
                    horizKarmaPlayAdapter.setFirstReadyToBeginKarmaPlayPkg(readyPkgName);
                    RecyclerViewUtil.initRecyclerViewHorizontal1(true, recyclerView, horizKarmaPlayAdapter, null, activity, null, null);
                    horizKarmaPlayAdapter.setDataList(karmaPlayContainerData.getKarmaPlayDataList());
                } else if (karmaPlayContainerData.getFirstEntry().numMillisLeft >= 0) {
                    horizKarmaPlayAdapter.notifyItemChanged(0);
                }
            } else if (isViewType(i2, BonusPageViewType.QUIZ)) {
                final QuizData quizData = bonusPageData.mQuizData;
                QuizEntryViewUtil.initQuizView(view, quizData, this.activity);
                LibUtil.enableButton(view, createQuizClickListener(quizData));
            } else if (isViewType(i2, BonusPageViewType.INVITE_PAGE)) {
                bindInviteReminder(view, bonusPageData.mInviteReminderData, activity);
                view.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        view.performHapticFeedback(3);
                        InviteMainActivity.startInviteMainActivity(activity);
                    }
                });
            }
        }
    }

    /**
     * Inflates the layout for the type, resolved by resource name at runtime, without attaching it
     * to the parent since RecyclerView adds rows itself. A type of -1 or any id outside the enum
     * is logged and then thrown as a RuntimeException.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        Context context = viewGroup.getContext();
        LayoutInflater from = LayoutInflater.from(context);
        if (isViewType(i, BonusPageViewType.APP_LINK_REMINDER)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("bonus_item_app_link", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.BADGE_REMINDER)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("bonus_item_reminder", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.GENERAL)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("sdk_item", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.CATEGORY_V2)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("component_item_category_v2", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.CATEGORY_SCRATCHER)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("component_item_category_scratcher", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.CATEGORY_KARMAPLAY)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("component_item_category_karmaplay", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.KARMAPLAY_SINGLE)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("karmaplay_item", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.KARMAPLAY_MULTI)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("karmaplay_item_container", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.QUIZ)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("bonus_item_quiz", context), viewGroup, false));
        }
        if (isViewType(i, BonusPageViewType.INVITE_PAGE)) {
            return new BonusViewHolder(from.inflate(ResourceUtil.getLayoutIdFromString("bonus_item_reminder_invite", context), viewGroup, false));
        }
        String str = LOG_TAG;
        String str2 = "error_unhandled_view_type " + i;
        Log.e(str, str2);
        throw new RuntimeException(str2);
    }

    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Cleared on detach so the adapter keeps no reference to a list it no longer serves.
        this.rvRef = null;
    }

    /**
     * The host must forward permission results here. InMarketUtil sees them first; if location is
     * now permitted and InMarketLibUtil says the request code needs one more step, the follow-up
     * dialog appears using the saved inMarketDialogData. MyLocationUtil handles the result in
     * every case.
     */
    public void onPermissionsResult(final int i, String[] strArr, int[] iArr) {
        final Activity activity = this.activity;
        InMarketUtil.onPermissionResponse(LibSharedPrefJson.getUserInfo(activity), i, strArr, iArr, activity);
        if (InMarketUtil.checkIsLocationPermitted(activity) && InMarketLibUtil.checkShowOneMoreStep(i)) {
            InMarketAllowAllDialogUtil.showOneMoreStep(inMarketDialogData, activity, new InMarketAllowAllDialogUtil.IResponse() {
                public void onClickInMarket(AlertDialog alertDialog) {
                    alertDialog.dismiss();
                    MyLocationUtil.gotoLocationPage(activity);
                }
            });
        }
        MyLocationUtil.handleResult(i, strArr, iArr, activity);
    }

    /**
     * Registers a new list: each container's first entry gets a timer callback carrying its index,
     * the per-container maps are rebuilt with one fresh horizontal adapter marked for setup, and
     * the shown list becomes a copy. It sends no change notice, so callers must notify the
     * RecyclerView.
     */
    public void setBonusPageDataList(ArrayList<BonusPageData> arrayList) {
        fullDataList = arrayList;
        ArrayList arrayList2 = new ArrayList();
        for (int i = 0; i < fullDataList.size(); i++) {
            BonusPageData bonusPageData = (BonusPageData) fullDataList.get(i);
            if (bonusPageData.mKarmaPlayContainerData != null) {
                // i indexes fullDataList, which matches the adapter position because
                // filteredDataList is copied from the same list at the end.
                bonusPageData.mKarmaPlayContainerData.getFirstEntry().setTimerResponse(i, createLoopResponse());
                arrayList2.add(bonusPageData.mKarmaPlayContainerData);
            }
        }
        // Clearing drops the previous list's adapters and flags, so every multi row is set up
        // again on its next bind.
        needsInitMap.clear();
        horizAdapterMap.clear();
        for (int i2 = 0; i2 < arrayList2.size(); i2++) {
            KarmaPlayContainerData karmaPlayContainerData = (KarmaPlayContainerData) arrayList2.get(i2);
            HorizKarmaPlayAdapter horizKarmaPlayAdapter = new HorizKarmaPlayAdapter(activity, createPlayHandler());
            needsInitMap.put(karmaPlayContainerData, true);
            horizAdapterMap.put(karmaPlayContainerData, horizKarmaPlayAdapter);
        }
        filteredDataList = MyArrayUtil.createArrayListCopy(arrayList);
    }

    /**
     * Removes the quiz from the database; a negative index means it was not found and nothing
     * changes. Otherwise both lists are reread and only that position animates out, so index 3
     * removes row 3.
     */
    public void updateQuizDataRemove(QuizData quizData, Activity activity) {
        int deleteSingleQuiz = DbBonusPage.deleteSingleQuiz(quizData.quizStrId);
        if (deleteSingleQuiz >= 0) {
            this.fullDataList = DbBonusPage.getFilteredBonusPageList(activity);
            this.filteredDataList = MyArrayUtil.createArrayListCopy(this.fullDataList);
            notifyItemRemoved(deleteSingleQuiz);
        }
    }

    /**
     * Host hook for reload requests; the flag is true for a forced reload.
     */
    public interface IResponseBonusFragment {
        void onReloadBonusPage(boolean z);
    }

    /**
     * Keeps the inflated root so binds can look up its child views by name.
     */
    private class BonusViewHolder extends RecyclerView.ViewHolder {

        public final View contentView;

        public BonusViewHolder(View view) {
            super(view);
            contentView = view;
        }

    }

    /**
     * Ids are the ordinals 0 to 9 in declaration order, used only between getItemViewType and
     * onCreateViewHolder, so reordering the constants changes the ids but keeps both sides
     * consistent.
     */
    private enum BonusPageViewType {
        APP_LINK_REMINDER,
        BADGE_REMINDER,
        GENERAL,
        CATEGORY_V2,
        CATEGORY_SCRATCHER,
        CATEGORY_KARMAPLAY,
        KARMAPLAY_SINGLE,
        KARMAPLAY_MULTI,
        QUIZ,
        INVITE_PAGE;

        public int getViewTypeId() {
            return ordinal();
        }
    }

}
