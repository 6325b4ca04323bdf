/*
 * Drives the home screen's RecyclerView by binding each HomeEntry in the entries list to one
 * recycled item layout. Binding hides the ten card containers and shows the one that matches the
 * entry's first non-null payload: reminder, category, empty placeholder, footer, offer, bonus,
 * video or general SDK. Click handlers built for each card start server prechecks, SDK videos,
 * dialogs or other activities. Their callbacks report back either by asking HomeFragment to
 * repopulate or refetch, or by editing entries in place and notifying the adapter. One
 * ProgressDialog is shown and hidden around the checkin, video, promocode and offer requests. The
 * bonusFooterPresent flag decides whether removing a quiz or karma play card rebuilds the whole
 * list or removes just that row.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.provider.Settings;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.http_request.DailyCheckinHelper;
import com.elderex.app.http_request.OguryConsentRequest;
import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.belrolio.http_request.PrecheckVideoRequest;
import com.elderex.app.http_request.SendPromocodeRequest;
import com.elderex.app.localcache.database.DbEldeRexPlay;
import com.elderex.app.localcache.database.DbOfferRemove;
import com.elderex.app.localcache.database.DbOffers;
import com.elderex.app.localcache.database.DbVideoPriorityEntry;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.GeneralSdkData;
import com.elderex.app.model.HomeEntry;
import com.elderex.app.model.KarmaPlayObject;
import com.elderex.app.model.OfferData;
import com.elderex.app.model.ReminderData;
import com.elderex.app.model.User;
import com.elderex.app.model.UserBadge;
import com.elderex.app.model.UserQuiz;
import com.elderex.app.model.VideoPriority;
import com.elderex.app.sdk.AppLovinUtil;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.sdk.InMarketUtil;
import com.elderex.app.sdk.KiipUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.elderex.app.sdk.OguryPresageUtil;
import com.elderex.app.sdk.SDKUtil;
import com.elderex.app.ui.activity.ContainerRotateActivity;
import com.elderex.app.ui.activity.FtueActivity;
import com.elderex.app.ui.activity.HomeActivity;
import com.elderex.app.ui.activity.SignUpSeamLessActivity;
import com.elderex.app.ui.activity.UpdateMainActivity;
import com.elderex.app.ui.fragment.HomeFragment;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.util.BadgeUtil;
import com.elderex.app.util.BonusUtil;
import com.elderex.app.util.GlobalVarUtil;
import com.elderex.app.util.KarmaPlayCardHandler;
import com.elderex.app.util.KarmaPlayUtil;
import com.elderex.app.util.LaunchFacebookUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.MyLocationUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.OfferWallUtil;
import com.elderex.app.util.PromocodeUtil;
import com.elderex.app.util.QuizCardHandler;
import com.elderex.app.util.QuizUtil;
import com.elderex.app.util.ServiceUtil;
import com.belrolio.util.TimeUtil;
import com.elderex.app.util.VideoUtil;
import com.elderex.app.util.ViewUtil;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * Holds the entries list reference it was given instead of a copy, so the in-place removals and
 * insertions below change the caller's list as well. They must be paired with the matching
 * notifyItem calls to keep RecyclerView's view of positions in step.
 */
public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.HomeViewHolder> {
    private HomeFragment fragment;
    private HomeActivity activity;
    private ArrayList<HomeEntry> entries;
    private String tabName;
    /**
     * One dialog shared by the checkin, video precheck, promocode and offer precheck callbacks:
     * onStartService shows it with a message and onFinally hides it, so a second request reuses
     * the same dialog rather than stacking another.
     */
    private ProgressDialog progressDialog;
    /**
     * The request helpers are built once in the constructor and reused for every click; each click
     * passes a fresh response object to them.
     */
    private DailyCheckinHelper dailyCheckinHelper;
    private PrecheckVideoRequest precheckVideoRequest;
    private SendPromocodeRequest sendPromocodeRequest;
    private OguryConsentRequest oguryConsentRequest;
    private PrecheckOfferClickRequest precheckOfferClickRequest;
    private KarmaPlayCardHandler karmaPlayCardHandler;
    private QuizCardHandler quizCardHandler;
    /**
     * Starts as whether a BONUS footer appears in entries before the first offer, and is cleared
     * when that footer is clicked. While it is true, quiz and karma play removals ask the fragment
     * to repopulate instead of removing a single row.
     */
    private boolean bonusFooterPresent;
    /**
     * Receives the list index of each enabled footer as it is bound while the fragment is ready to
     * show more, and is handed to the fragment when a bonus footer is clicked.
     */
    private ArrayList<Integer> footerIndexes;

    /**
     * Builds the helpers and card handlers in one pass. The karma play handler is given its
     * response callbacks first and then primed with the playlist that KarmaPlayUtil reads. The
     * footer flag comes from collectBonusSummary over the entries as passed in, so entries must
     * already be populated when the adapter is created.
     */
    public HomeAdapter(HomeActivity activity,HomeFragment fragment, float bonusPercent, ArrayList<HomeEntry> entries){
        this.activity = activity;
        this.fragment = fragment;
        this.entries = entries;
        tabName = "Main";  //only applies to regular offers
        this.progressDialog = ViewUtil.initProgressDialog(activity);
        dailyCheckinHelper = new DailyCheckinHelper(activity);
        precheckVideoRequest = new PrecheckVideoRequest(activity);
        sendPromocodeRequest = new SendPromocodeRequest();
        oguryConsentRequest = new OguryConsentRequest();
        precheckOfferClickRequest = new PrecheckOfferClickRequest();

        BonusSummary bonusInfo = collectBonusSummary(this.entries);
        ArrayList<KarmaPlayObject> playList = KarmaPlayUtil.initKarmaPlayObjectList(activity);
        // The handler needs its callback object before refreshActivePlaylist runs, because
        // deletions and rewards are reported through it.
        karmaPlayCardHandler = new KarmaPlayCardHandler(getKarmaPlayResponse(),activity);
        karmaPlayCardHandler.refreshActivePlaylist(playList, activity);
        quizCardHandler = new QuizCardHandler(activity,fragment,getQuizResponse());
        bonusFooterPresent = bonusInfo.hasBonusFooter;
        footerIndexes = new ArrayList<>();
    }

    /**
     * Builds the callback the quiz card handler uses when a quiz card goes away; it picks between
     * a full rebuild and an in-place row removal.
     */
    private QuizCardHandler.IQuizHandlerResponse getQuizResponse(){
        return new QuizCardHandler.IQuizHandlerResponse(){

            @Override
            public void onRemove(UserQuiz userQuiz) {
                // While the bonus footer is still showing, the fragment rebuilds the diamond
                // entries from scratch instead of the adapter editing the list.
                if(isBonusFooterPresent()){
                    fragment.populateDiamondEntries(activity);
                } else {
                    removeQuizEntry(userQuiz);
                }
            }
        };
    }
    /**
     * Result of one scan over entries: the karma play objects found in bonus entries and whether a
     * BONUS footer was seen, both limited to the part of the list before the first offer.
     */
    private static class BonusSummary {
        public ArrayList<KarmaPlayObject> karmaPlayObjects;
        public boolean hasBonusFooter;
    }
    /**
     * Walks entries from the top and stops at the first offer entry. For example, [category,
     * bonus(play A), bonus(quiz), footer BONUS, offer, bonus(play B)] yields playList [A] and
     * hasBonusFooter true; play B is never reached because of the break. Category, reminder and
     * other entries match no branch and are skipped.
     */
    private static BonusSummary collectBonusSummary(ArrayList<HomeEntry> homeEntries){
        ArrayList<KarmaPlayObject> playList = new ArrayList<>();
        boolean bonusFooterPresent = false;
        for(int i = 0;i < homeEntries.size(); i++){
            HomeEntry requestedEntry = homeEntries.get(i);
            HomeEntry.BonusObject bObj = requestedEntry.getBonusObject();
            HomeEntry.FooterObject fOBj = requestedEntry.getFooterObject();
            OfferData oData = requestedEntry.getOffer();

            // The else-if chain means an entry with a bonus object is not checked for a footer or
            // offer, and quiz bonuses add nothing to the playlist.
            if(bObj != null){
                if(bObj.karmaPlayObject != null){
                    playList.add(bObj.karmaPlayObject);
                }
            } else if(fOBj != null){
                if(fOBj.entryType == HomeEntry.FooterType.BONUS){
                    bonusFooterPresent = true;
                }
            } else if(oData != null){
                 // The first offer ends the scan, so bonus entries and footers after it are not
                 // counted.
                 break;
            }
        }

        BonusSummary bonusInfo = new BonusSummary();
        bonusInfo.karmaPlayObjects = playList;
        bonusInfo.hasBonusFooter = bonusFooterPresent;
        return bonusInfo;
    }
    /**
     * Builds the karma play card callbacks. A confirmed reward or a failure both repopulate the
     * diamond entries, while a delete follows the same footer rule as quizzes.
     */
    private KarmaPlayCardHandler.IRespondRepopulate getKarmaPlayResponse(){

        return new KarmaPlayCardHandler.IRespondRepopulate(){

            // After a confirmed reward, shows the "karma_play_complete" Kiip moment with empty
            // callbacks, rebuilds the diamond entries and asks the fragment for a partial refetch.
            @Override
            public void onSuccessConfirmRewarded(KarmaPlayObject karmaPlayObject) {
                String userId = MyUtil.getUserIdStr(activity);
                String advId = MyUtil.fetchGoogleAdvId(activity);
                KiipUtil.showKiipMoment(new KiipUtil.KiipUserParams(userId, advId),
                        "karma_play_complete", activity, new KiipUtil.IKiipResponse() {
                            @Override
                            public void onKiipError() {
                            }

                            @Override
                            public void onKiipContent() {
                            }
                        });

                fragment.populateDiamondEntries(activity);
                fragment.forceFetchPartial();
            }

            @Override
            public void onFail(int failType) {
                fragment.populateDiamondEntries(activity);
            }

            // Mirrors the quiz onRemove: a full rebuild while the bonus footer is present,
            // otherwise an in-place removal of this card.
            @Override
            public void onDelete(KarmaPlayObject karmaPlayObject) {
                if(isBonusFooterPresent()){
                    fragment.populateDiamondEntries(activity);
                } else {
                    removeKarmaPlayEntry(karmaPlayObject);
                }
            }
        };
    }

    private boolean isBonusFooterPresent(){
        return this.bonusFooterPresent;
    }
    /**
     * Refreshes the handler's active playlist from the karma play objects still in entries, then
     * finds the card and its category header. It removes the card, or swaps in an empty BONUS
     * placeholder when no quizzes or plays remain, and relabels the header. The summary is taken
     * before the removal, so it still includes the object being deleted.
     */
    private void removeKarmaPlayEntry(KarmaPlayObject karmaPlayObject){
        BonusSummary bonusInfo = collectBonusSummary(entries);
        karmaPlayCardHandler.refreshActivePlaylist(bonusInfo.karmaPlayObjects, activity);

        // Both indexes come back as -1 when not found; removeEntryAt logs instead of removing, and
        // updateCategoryLabel skips a header that is not found.
        KarmaPlayUtil.KarmaPlayObjectInfo objectInfo=KarmaPlayUtil.findKarmaPlayObjectInfo(karmaPlayObject, entries);
        int indexOfKarmaPlayObject = objectInfo.indexKarmaPlayApp;
        int indexOfCategory = objectInfo.indexCategory;

        // The remaining counts come from stored preferences and the play database, not from
        // entries, so they reflect storage at the moment of removal.
        int quizCount = SharedPrefUtil.getSortedQuizList(activity).size();
        int playListCount  = DbEldeRexPlay.getAppPlayList(activity).size();

        // The second argument is the combined number of quizzes and plays left. Zero tells
        // removeEntryAt to put the empty bonus placeholder in the removed row.
        removeEntryAt(indexOfKarmaPlayObject,quizCount+playListCount);
        updateCategoryLabel(indexOfCategory,quizCount,playListCount);
    }

    /**
     * Quiz counterpart of removeKarmaPlayEntry: it locates the quiz row and its category header in
     * entries, removes the row, and relabels the header using the stored quiz and play counts.
     */
    private void removeQuizEntry(UserQuiz userQuiz){
        QuizUtil.QuizObjectInfo objectInfo = QuizUtil.findQuizInfo(userQuiz,entries);
        int indexOfQuiz = objectInfo.indexQuiz;
        int indexOfCategory = objectInfo.indexCategory;

        int quizCount = SharedPrefUtil.getSortedQuizList(activity).size();
        int playListCount  = DbEldeRexPlay.getAppPlayList(activity).size();

        removeEntryAt(indexOfQuiz,quizCount + playListCount);
        updateCategoryLabel(indexOfCategory, quizCount, playListCount);
    }
    /**
     * Removes the row and notifies RecyclerView. When size is zero it inserts an empty BONUS entry
     * at the same index, so with quizCount 0 and playListCount 0 the removed card at index 3
     * becomes a placeholder at index 3. A negative index is logged as not found. An exception such
     * as an out-of-range index is caught and logged, so callers carry on.
     */
    private void removeEntryAt(int index, int size){
        try{
            if(index > -1){
                entries.remove(index);
                notifyItemRemoved(index);

                if(size==0){
                    HomeEntry.EmptyEntryObject emptyObject = new HomeEntry.EmptyEntryObject(HomeEntry.EntryType.BONUS);
                    entries.add(index, new HomeEntry(emptyObject));
                    notifyItemInserted(index);
                }
            }
            else {
                CrashUtil.log(new Exception("Failed to find  bject"));
            }
        }
        catch(Exception e){
            CrashUtil.logAppend("shareremove7767",e);
        }
    }
    /**
     * Rebuilds the header title from the remaining quiz and play counts through BonusUtil and
     * stores it on that entry's CategoryObject. A failure, such as an index no longer in range or
     * an entry without a category object, is caught and logged.
     */
    private void updateCategoryLabel(int indexOfCategory, int quizCount, int playListCount){
        if(indexOfCategory > -1){
            try{
                notifyItemChanged(indexOfCategory);

                String updatedTitle = BonusUtil.initCategoryLabel(quizCount, playListCount, activity);
                HomeEntry categoryEntry = entries.get(indexOfCategory);
                HomeEntry.CategoryObject categoryObject = categoryEntry.getCategoryObject();
                categoryObject.setTitleLabel(updatedTitle);
            }
            catch(Exception e){
                CrashUtil.logAppend("sharedcategorydelete7767",e);
            }
        }
    }

    /**
     * Clears the reminder's state and redraws the whole list. notifyDataSetChanged is used because
     * the caller has the entry but not its position; a null entry still triggers the redraw.
     */
    private void resetReminderEntry(HomeEntry reminderEntry){
        try{
            if(reminderEntry != null){
                reminderEntry.getReminderObject().resetState();
            }
            notifyDataSetChanged();
        }
        catch(Exception e){
            CrashUtil.log(e);
        }
    }

    /**
     * Linear search for the first entry whose reminder id equals reminderId; entries without a
     * reminder are skipped, and null is returned when nothing matches.
     */
    private static HomeEntry findReminderEntry(String reminderId, ArrayList<HomeEntry> entries){
        for (int i = 0; i < entries.size(); i++) {
            HomeEntry entry = entries.get(i);

            ReminderData data = entry.getReminderObject();
            if(data != null && data.getReminderId().equals(reminderId)){
                Log.d("dailybug","found "+reminderId);
                return entry;
            }
        }
        return null;
    }
    /**
     * Builds the daily checkin callbacks. Callers pass the adapter's own activity and fragment
     * fields, which the parameters shadow, so both names refer to the same objects. The progress
     * dialog brackets the request through onStartService and onFinally.
     */
    private DailyCheckinHelper.IDailyCheckinResponse getDailyCheckinResponse(final HomeActivity activity, final HomeFragment fragment) {
        return new DailyCheckinHelper.IDailyCheckinResponse() {
            @Override
            public void onStartService() {
                String msg = HomeAdapter.this.activity.getString(R.string.process_submitting);
                ViewUtil.safeShowProgressMsg(progressDialog,msg);
            }

            // On success, stores the returned user and plays the reward sound. It then shows a
            // popup whose confirm button fires the Kiip moment and a full refetch, and refreshes
            // the fragment's info bar.
            @Override
            public void onSuccess(int amt, User user) {
                ServiceUtil.initUserInfo2(user,activity);
                GlobalVarUtil.disableIncreasedBalance(); //CHECK THAT THIS IS CALLED AFTER THE PREVIOUS LINE
                AudioUtil.playNewRewardNotice(HomeAdapter.this.activity);
                String amtStr = Integer.toString(amt);
                // The reward amount is converted to text and formatted into the
                // checkin_next_available_desc string resource.
                String msg = HomeAdapter.this.activity.getString(R.string.checkin_next_available_desc, amtStr);
                ViewUtil.RewardConfirmClick click = getCheckinRewardClick(HomeAdapter.this.activity,HomeAdapter.this.fragment);
                ViewUtil.showRewardedPopup(amt,msg, click, HomeAdapter.this.activity);
                fragment.getInfoBarHelper().refreshAll(HomeAdapter.this.activity);
            }

            @Override
            public void onException() {
                HomeActivity activity = HomeAdapter.this.activity;
                String errorMsg = LocStringUtil.getErrorGeneralConnection(activity);
                MyUtil.showContextToast(errorMsg, activity);
            }

            // Error id 1 resets the daily checkin reminder card before the shared error handling
            // runs. Any other id is first logged to the crash reporter with its number.
            @Override
            public void onError(int errorId, ServiceUtil.ErrorObject errorObj) {
                Log.d("dailybug","onError");
                if(errorId == 1){
                    // The card is looked up by its reminder id because the callback has no
                    // position for it; if it is missing, resetReminderEntry still refreshes the
                    // list.
                    HomeEntry checkinEntry = findReminderEntry("reminder_dailycheckin", entries);
                    resetReminderEntry(checkinEntry);
                    ServiceUtil.handleError(errorObj, HomeAdapter.this.activity);
                    return;
                }
                CrashUtil.log(new Exception("DailyCheckinNOTerror1 "+errorId));

                ServiceUtil.handleError(errorObj, HomeAdapter.this.activity);
            }

            @Override
            public void onFinally() {
                ViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    /**
     * Confirm action of the checkin reward popup: it shows the "daily_checkin_collected" Kiip
     * moment with empty callbacks, then asks the fragment for a full refetch.
     */
    private ViewUtil.RewardConfirmClick getCheckinRewardClick(final HomeActivity activity, final HomeFragment fragment){
        return new ViewUtil.RewardConfirmClick() {
            @Override
            public void onClick() {
                String userId = MyUtil.getUserIdStr(activity);
                String advId = MyUtil.fetchGoogleAdvId(HomeAdapter.this.activity);
                KiipUtil.showKiipMoment(new KiipUtil.KiipUserParams(userId,advId), "daily_checkin_collected",
                        HomeAdapter.this.activity, new KiipUtil.IKiipResponse() {
                            @Override
                            public void onKiipError() {
                            }

                            @Override
                            public void onKiipContent() {
                            }
                        });
                fragment.forceFetchFull();
            }
        };
    }

    /**
     * Inflates the same item layout for every row and ignores the view type argument, so any
     * holder can later show any kind of card; onBindViewHolder decides what is visible.
     */
    @Override
    public HomeAdapter.HomeViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater layInflater = LayoutInflater.from(viewGroup.getContext());
        View v = layInflater.inflate(R.layout.item_entry_home, viewGroup, false);
        return new HomeAdapter.HomeViewHolder(v);
    }

    /**
     * Because holders are recycled, binding first hides the ten card containers, then sets the
     * spacers, then shows and fills the one container chosen by the entry's first non-null payload
     * in this order: reminder, category, empty, footer, offer, bonus, video, general SDK.
     * Clickability of viewContainer is set per branch, since a recycled holder may carry the
     * previous card's listener.
     */
    @Override
    public void onBindViewHolder(HomeAdapter.HomeViewHolder holder, int position){
        //hide top level containers
        hideAllContainers(holder);

        //show dummy spacers
        if(position == 0){
            // The top spacer shows only at position 0 and the bottom spacer only at the last
            // position; with a single entry both show.
            holder.mFirstOfferDummyPaddingBottom.setVisibility(View.VISIBLE);
        }else{
            holder.mFirstOfferDummyPaddingBottom.setVisibility(View.GONE);
        }
        if(position == entries.size() - 1){
            holder.mLastOfferDummyPaddingBottom.setVisibility(View.VISIBLE);
        }else{
            holder.mLastOfferDummyPaddingBottom.setVisibility(View.GONE);
        }

        // With no entries the method returns after hiding containers and setting spacers, leaving
        // an empty row.
        if(entries == null || entries.isEmpty()){
            return;
        }

        HomeEntry entry = entries.get(position);
        ReminderData reminderObject = entry.getReminderObject();
        HomeEntry.CategoryObject categoryObject = entry.getCategoryObject();
        HomeEntry.EmptyEntryObject emptyObject = entry.getEmptyEntryObject();
        HomeEntry.BonusObject bonusObject = entry.getBonusObject();
        HomeEntry.FooterObject footerObject = entry.getFooterObject();
        OfferData offerObj = entry.getOffer();
        HomeEntry.VideoObject videoObject = entry.getVideoObject();
        GeneralSdkData sdkObject = entry.getGeneralSdkObject();

        // Reminder cards are made visible here, and bindReminderEntry fills them by reminder id.
        if(reminderObject != null){
            holder.reminderTopView.setVisibility(View.VISIBLE);
            bindReminderEntry(holder, reminderObject,entry);
        } else if(categoryObject != null){
            // Category headers show their stored title. BONUS headers also get a details link that
            // opens the karma play details fragment, and headers of other types hide the link.
            RelativeLayout view = holder.categoryTopView;
            view.setVisibility(View.VISIBLE);
            TextView title = (TextView) view.findViewById(R.id.category_title);
            TextView info = (TextView) view.findViewById(R.id.category_linktext);
            HomeEntry.CategoryObject categoryObj = entry.getCategoryObject();

            title.setText(categoryObj.getTitleLabel());
            if(categoryObj.entryType == HomeEntry.EntryType.BONUS) {
                info.setText(activity.getString(R.string.general_details));
                info.setVisibility(View.VISIBLE);
                info.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.KARMAPLAY_DETAILS, activity);
                    }
                });
            } else {
                info.setVisibility(View.GONE);
            }

            // Headers are not clickable as a whole; the details link carries its own listener.
            holder.viewContainer.setClickable(false);
        } else if(emptyObject != null){
            // Empty placeholders come in two forms: a BONUS one with a visible title whose whole
            // card opens an info popup, and any other type, which hides the title and shows a
            // retry button.
            RelativeLayout view = holder.emptyEntryTopView;
            view.setVisibility(View.VISIBLE);
            TextView title = (TextView) view.findViewById(R.id.emptyentry_title);
            RelativeLayout retryTopView = (RelativeLayout) view.findViewById(R.id.emptyentry_no_network_offer);
            Button retryButton = (Button) retryTopView.findViewById(R.id.no_offers_try_again_btn);
            ImageView padding = (ImageView) view.findViewById(R.id.emptyentry_padding_bottom);
            HomeEntry.EmptyEntryObject emptyEntryObject = entry.getEmptyEntryObject();

            if(emptyEntryObject.entryType == HomeEntry.EntryType.BONUS){
                String msg = activity.getString(R.string.play_empty_title);
                title.setVisibility(View.VISIBLE);
                title.setText(msg);
                retryTopView.setVisibility(View.GONE);
                padding.setVisibility(View.GONE);

                View.OnClickListener clickListener = getEmptyEntryClick(emptyObject.entryType,activity);
                MyUtil.enableButton(holder.viewContainer,clickListener);
            } else {
                // For non-bonus placeholders the title text is set but hidden, and the retry
                // button triggers a full refetch through the fragment.
                String msg = activity.getString(R.string.offer_empty_aggwall_msg);
                title.setVisibility(View.GONE);
                title.setText(msg);
                retryTopView.setVisibility(View.VISIBLE);
                padding.setVisibility(View.VISIBLE);
                retryButton.setOnClickListener(getForceFetchClick());
                // Only the retry button responds here; the outer container is made non-clickable.
                holder.viewContainer.setClickable(false);
            }
        } else if(footerObject != null){
            // Footer handling has three outcomes. Before the fragment is ready, the footer is
            // visible but disabled. When it is ready but the footer is disabled, the footer is
            // hidden. When it is ready and enabled, its index is recorded and BONUS footers get
            // the expand click.
            holder.footerTopView.setVisibility(View.VISIBLE);
            HomeEntry.FooterObject footerObj = entry.getFooterObject();
            if(fragment.readyToShowMoreButton()){
                if(footerObj.getIsEnabled()){
                    // indexOf finds the first entry equal to this one, which is the list index
                    // passed to the fragment on click.
                    int footerIndex = this.entries.indexOf(entry);
                    footerIndexes.add(footerIndex);

                    try{
                        if(footerObj.entryType == HomeEntry.FooterType.BONUS) {

                            ArrayList<UserQuiz> userQuizList = SharedPrefUtil.getSortedQuizList(activity);
                            ArrayList<KarmaPlayObject> playList = KarmaPlayUtil.initKarmaPlayObjectList(activity);
                            // The bonus list is built from stored quizzes and the karma play list
                            // at bind time and captured in the click listener, so a click uses the
                            // data as it was when the row was last bound.
                            ArrayList<HomeEntry.BonusObject> bonusList = BonusUtil.initBonusList(playList, userQuizList);

                            View.OnClickListener clickListener = getFooterMoreClick(fragment, footerObj, bonusList, footerIndex, footerIndexes);
                            MyUtil.enableButton(holder.viewContainer,clickListener);
                        }
                    }
                    catch(Exception e){
                        // If building the list fails, the footer is logged, disabled and hidden
                        // instead of being left with a stale listener.
                        CrashUtil.logAppend("DiamondOfferAdapterMoreError1",e);
                        MyUtil.disableButton(holder.viewContainer);
                        holder.footerTopView.setVisibility(View.GONE);
                    }
                } else {
                    MyUtil.disableButton(holder.viewContainer);
                    holder.footerTopView.setVisibility(View.GONE);
                }
            } else {
                MyUtil.disableButton(holder.viewContainer);
            }
        } else if(offerObj != null){            //offer entry
            // Offers pick promoted, featured or plain layouts inside bindOfferEntry.
            bindOfferEntry(holder, offerObj, entry);
        } else if(bonusObject != null){
            // A bonus entry holds either a quiz or a karma play. The quiz card gets its click
            // listener from QuizCardHandler.
            if(bonusObject.userQuizObject != null){
                holder.quizTopView.setVisibility(View.VISIBLE);
                UserQuiz userQuiz = bonusObject.userQuizObject;
                quizCardHandler.initQuizContainer(holder.quizTopView, userQuiz,activity);

                View.OnClickListener listener = quizCardHandler.initQuizClicked(entry,userQuiz);
                MyUtil.enableButton(holder.viewContainer,listener);
            } else if(bonusObject.karmaPlayObject != null){
                holder.karmaPlayTopView.setVisibility(View.VISIBLE);
                KarmaPlayObject karmaPlayObject = bonusObject.karmaPlayObject;
                MyUtil.enableButtonAlpha(holder.viewContainer);
                karmaPlayCardHandler.initKarmaPlayContainer(holder.karmaPlayTopView, karmaPlayObject,activity);
            } else {
                // A bonus entry with neither object is logged and its row stays blank.
                CrashUtil.log(new Exception("Neither play nor quiz11?"));
            }
        } else if(videoObject != null){
            // Video cards are filled only when the video id maps to ALL_VIDEOS. The bind-time
            // readiness check decides between an active button and a faded one that just shows the
            // no-videos toast.
            RelativeLayout view = holder.videoTopView;
            view.setVisibility(View.VISIBLE);
            HomeEntry.VideoObject vObj = entry.getVideoObject();

            if(VideoUtil.getVideoButtonType(vObj.getVideoId()) == SDKUtil.VideoButtonType.ALL_VIDEOS){
                ArrayList<VideoPriority> videoPriorityList = DbVideoPriorityEntry.getAllVideoPriorities(activity);
                // findClientVideoIsReady returns null when none of the prioritized SDK videos is
                // ready, which selects the faded branch below.
                VideoUtil.VideoInfo videoInfo = VideoUtil.findClientVideoIsReady(videoPriorityList);

                ImageView thumb = (ImageView) view.findViewById(R.id.video_main_icon);
                loadThumb(vObj.getThumb(), thumb, activity);

                String title = vObj.getTitle();
                TextView lblMain = (TextView) view.findViewById(R.id.video_main_lbl);
                lblMain.setText(title);

                String desc = vObj.getDesc();
                TextView lblDesc = (TextView) view.findViewById(R.id.video_desc);
                lblDesc.setText(desc);

                if(videoInfo != null) {
                    View.OnClickListener clickListener = getVideoClick(vObj, videoPriorityList);
                    MyUtil.enableButton(holder.viewContainer, clickListener);
                } else {
                    View.OnClickListener clickListener = getEmptyVideosClick();
                    MyUtil.fadeButton(holder.viewContainer,clickListener);
                }
                TextView debugEntryTxt = (TextView) view.findViewById(R.id.debug_entry_txt);
                debugEntryTxt.setVisibility(View.GONE);
            }
        } else if(sdkObject != null){
            // General SDK cards are filled only for the "entry_type_inmarket" id; other ids leave
            // the container visible with whatever it last showed.
            RelativeLayout view = holder.generalSdkTopView;
            view.setVisibility(View.VISIBLE);

            TextView debugText = (TextView) view.findViewById(R.id.generalsdk_debug_text);
            debugText.setVisibility(View.GONE);

            ImageView thumb = (ImageView) view.findViewById(R.id.generalsdk_main_icon);
            TextView lblTitle = (TextView) view.findViewById(R.id.generalsdk_main_lbl);
            TextView lblDesc = (TextView) view.findViewById(R.id.generalsdk_desc);

            GeneralSdkData data = entry.getGeneralSdkObject();
            if(data.generalSdkId.equals("entry_type_inmarket")){
                // Requires the app's location permission, device-wide location and notifications
                // all to be on. If any is off, the card shows the alternate thumb and text and a
                // permission flow on click.
                boolean isLocEnabled =
                        MyLocationUtil.isLocationEnabledAppSpecific(activity)
                        && MyLocationUtil.isLocationEnabledGlobal(activity)
                        && MyUtil.checkIsNotificationEnabled(activity);

                if(isLocEnabled){
                    loadThumb(data.thumb, thumb, activity);
                    lblTitle.setText(data.title);
                    lblDesc.setText(data.desc);

                    MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewUtil.showInmarketLocationAlert_Active(activity);
                        }
                    });
                } else {
                    loadThumb(data.altThumb, thumb, activity);
                    lblTitle.setText(data.altTitle);
                    lblDesc.setText(data.altDesc);

                    MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After the explanation dialog closes, the handler fixes the first
                            // missing item. A missing app location permission is requested through
                            // InMarketUtil. If device location is off, the system location
                            // settings open. Otherwise both location checks pass, leaving the
                            // notification check from binding, and this app's details settings
                            // screen opens.
                            ViewUtil.IPrePermissionResponse response = new ViewUtil.IPrePermissionResponse() {
                                @Override
                                public void onDismiss() {
                                    boolean isLocEnabledAppSpecific = MyLocationUtil.isLocationEnabledAppSpecific(activity);
                                    if(!isLocEnabledAppSpecific){
                                        String userId = MyUtil.getUserIdStr(activity);
                                        InMarketUtil.requestOfficialGooglePermission(userId, activity);
                                    } else {
                                        boolean isLocEnabledGlobal = MyLocationUtil.isLocationEnabledGlobal(activity);
                                        if(!isLocEnabledGlobal){
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            activity.startActivity(intent);
                                        } else {
                                            Intent intent = new Intent();
                                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                                            intent.setData(uri);
                                            activity.startActivity(intent);
                                        }
                                    }
                                }
                            };
                            ViewUtil.showInmarketLocationAlert_Disabled(response,activity);
                        }
                    });
                }
            }
        } else {
            // Entries with none of the known payloads fall through to here; the returned object is
            // not used and the row stays blank.
            entry.getOtherObject();
        }
    }

    /**
     * Hides each of the ten card containers plus the paging button and spinner. The spacers and
     * viewContainer are not touched here and are set per bind.
     */
    public static void hideAllContainers(HomeViewHolder holder){
        holder.reminderTopView.setVisibility(View.GONE);
        holder.regularOfferTopView.setVisibility(View.GONE);
        holder.promotedOfferTopView.setVisibility(View.GONE);
        holder.categoryTopView.setVisibility(View.GONE);
        holder.quizTopView.setVisibility(View.GONE);
        holder.footerTopView.setVisibility(View.GONE);
        holder.emptyEntryTopView.setVisibility(View.GONE);
        holder.karmaPlayTopView.setVisibility(View.GONE);
        holder.videoTopView.setVisibility(View.GONE);
        holder.generalSdkTopView.setVisibility(View.GONE);
        holder.moreButton.setVisibility(View.GONE);
        holder.moreProgressBar.setVisibility(View.GONE);
    }

    public boolean getNeedToRefreshIcon(){
        return false;
    }

    /**
     * A null list reports zero rows, so RecyclerView never calls onBindViewHolder against it.
     */
    @Override
    public int getItemCount(){
        return entries == null?0:entries.size();
    }

    /**
     * Counts entries carrying an offer anywhere in the list; removeOffer uses zero to decide on a
     * full rebuild.
     */
    private static int countOffers(ArrayList<HomeEntry> entries){
        int count = 0;
        for (int i = 0; i < entries.size(); i++) {
            OfferData offerData = entries.get(i).getOffer();
            if(offerData != null){
                count++;
            }
        }
        return count;
    }
    /**
     * On click, a sdk state of "video_ready_yes" leads to a second readiness check, which must
     * pass before the server precheck starts. Any other state shows the limit notice with the
     * entry's fail message and icon.
     */
    private View.OnClickListener getVideoClick(final HomeEntry.VideoObject videoObject, final ArrayList<VideoPriority> videoPriorityList){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               String postedValue = videoObject.getSdkState();
               String msg = videoObject.getFailPopupMsg();
               String iconType = videoObject.getFailPopupIconType();

               if(postedValue.equals("video_ready_yes")){
                   // Readiness is checked again at click time because the bind-time result may be
                   // out of date by the time the user taps.
                   VideoUtil.VideoInfo videoInfo = VideoUtil.findClientVideoIsReady(videoPriorityList);
                   if(videoInfo != null){
                       String userId = MyUtil.getUserIdStr(activity);
                       precheckVideoRequest.startPrecheck(userId,
                               getVideoPrecheckResponse(videoPriorityList,msg,iconType,activity,fragment));
                   } else {
                       String videosUnavailableMsg = activity.getString(R.string.offer_empty_videos_msg);
                       MyUtil.showActivityToast(activity, videosUnavailableMsg);
                   }

               } else {
                   ViewUtil.showReachedLimitNotice(msg, iconType, activity);
               }
            }
        };
    }
    private View.OnClickListener getEmptyVideosClick(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String videosUnavailableMsg = activity.getString(R.string.offer_empty_videos_msg);
                MyUtil.showActivityToast(activity, videosUnavailableMsg);
            }
        };
    }
    private View.OnClickListener getForceFetchClick(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fragment.forceFetchFull();
            }
        };
    }
    /**
     * Opens the URL with ACTION_VIEW. A malformed URL or no activity to handle it is caught,
     * logged with the URL and reported with the bad-request toast.
     */
    private static View.OnClickListener getLinkClick(final String urlAddress, final Activity activity){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlAddress));
                    activity.startActivity(intent);
                }
                catch(Exception e){
                    CrashUtil.logAppend("HomeAdapter: "+urlAddress,e);
                    String errorMsg = activity.getString(R.string.ERROR_http_bad_request);
                    MyUtil.showActivityToast(activity, errorMsg);
                }
            }
        };
    }
    /**
     * Handles the server's answer to the video precheck. Allowed clicks re-check SDK readiness a
     * third time, then choose between showing the interstitial first, asking for consent before an
     * OGURY_VIDEO, or playing the chosen SDK video directly. A disallowed click shows the limit
     * notice with the card's fail message and icon.
     */
    private PrecheckVideoRequest.IPrecheckVideoResponse getVideoPrecheckResponse(final ArrayList<VideoPriority> videoPriorityList,
                                                                               final String failMsg,
                                                                               final String failIconType,
                                                                               final HomeActivity activity,
                                                                               final HomeFragment fragment){
        return new PrecheckVideoRequest.IPrecheckVideoResponse() {
            @Override
            public void onStartService() {
                String msg = HomeAdapter.this.activity.getString(R.string.process_loading);
                ViewUtil.safeShowProgressMsg(progressDialog,msg);
            }

            @Override
            public void onSuccess(boolean isClickAllowed) {
                if(isClickAllowed) {
                    final VideoUtil.VideoInfo videoInfo = VideoUtil.findClientVideoIsReady(videoPriorityList);
                    if(videoInfo != null){
                        final SDKUtil.Type sdkTypeEnum = videoInfo.sdkTypeEnum;

                        // When an interstitial is ready, consent is requested first. After the
                        // interstitial finishes, the chosen SDK video is tried whether or not the
                        // interstitial was shown.
                        if(OguryPresageUtil.isInterstitialReady()){
                            requestOguryConsent(new ConsentCallback() {
                                @Override
                                public void onConsentResult(String resResult) {
                                    // "cancel_pressed" matches neither value, so a declined
                                    // consent shows nothing further.
                                    if(resResult.equals("ok_pressed") || resResult.equals("skip_consent")){
                                        OguryPresageUtil.tryShowInterstitial(new OguryPresageUtil.OguryResponse() {
                                            @Override
                                            public void oguryDone(boolean isVideoShown) {
                                                String userId = MyUtil.getUserIdStr(HomeAdapter.this.activity);
                                                String advId = MyUtil.fetchWithDefaultGoogleAdvId(null,HomeAdapter.this.activity);
                                                VideoUtil.tryShowSpecificSdkVideo(sdkTypeEnum,userId,advId, getVideoFinishedResponse(), HomeAdapter.this.activity);
                                                noteSdkVideoShown(sdkTypeEnum,HomeAdapter.this.activity);
                                            }
                                        }, HomeAdapter.this.activity);
                                    }
                                }
                            });
                        } else {
                            // Without a ready interstitial, OGURY_VIDEO still goes through the
                            // consent gate. Other SDK types play at once.
                            if(sdkTypeEnum == SDKUtil.Type.OGURY_VIDEO){

                                requestOguryConsent(new ConsentCallback() {
                                    @Override
                                    public void onConsentResult(String resResult) {
                                        if(resResult.equals("ok_pressed") || resResult.equals("skip_consent")){
                                            String userId = MyUtil.getUserIdStr(HomeAdapter.this.activity);
                                            String advId = MyUtil.fetchWithDefaultGoogleAdvId(null,HomeAdapter.this.activity);
                                            VideoUtil.tryShowSpecificSdkVideo(sdkTypeEnum,userId,advId, getVideoFinishedResponse(), HomeAdapter.this.activity);
                                            noteSdkVideoShown(sdkTypeEnum,HomeAdapter.this.activity);
                                        }
                                    }
                                });
                            } else {
                                String userId = MyUtil.getUserIdStr(HomeAdapter.this.activity);
                                String advId = MyUtil.fetchWithDefaultGoogleAdvId(null,HomeAdapter.this.activity);
                                VideoUtil.tryShowSpecificSdkVideo(sdkTypeEnum,userId,advId, getVideoFinishedResponse(), HomeAdapter.this.activity);
                                noteSdkVideoShown(sdkTypeEnum,HomeAdapter.this.activity);
                            }
                        }
                    } else {
                        // The ready video found at click time may be gone when the precheck
                        // returns, in which case the no-videos toast is shown.
                        String msg = activity.getString(R.string.offer_empty_videos_msg);
                        MyUtil.showActivityToast(activity, msg);
                    }
                } else {
                    ViewUtil.showReachedLimitNotice(failMsg, failIconType, HomeAdapter.this.activity);
                }
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errorObj) {
                ServiceUtil.handleError(errorObj, HomeAdapter.this.activity);
            }

            @Override
            public void onFinally() {
                ViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    /**
     * Consent counts as already given when the stored badge list contains "badgestrid_ogury" as
     * achieved.
     */
    private static boolean isOguryBadgeEarned(Context context){
        ArrayList<UserBadge> badges = SharedPrefUtil.getBadgeList(context);
        return BadgeUtil.findBadgeStrIdAchieved(badges, "badgestrid_ogury", context) != null;
    }

    /**
     * The callback receives one of three strings: "ok_pressed", "cancel_pressed" or
     * "skip_consent".
     */
    private interface ConsentCallback{
        void onConsentResult(String resValue);
    }
    /**
     * With the badge, the callback runs at once with "skip_consent" and no dialog. Otherwise the
     * consent dialog decides. When consent is granted, the server request is started and the
     * callback gets "ok_pressed" right away without waiting for the response.
     */
    private void requestOguryConsent(final ConsentCallback callback){
        boolean isBadgeEarned = isOguryBadgeEarned(activity);
        if(!isBadgeEarned) {
            ViewUtil.showOguryConsent(new ViewUtil.OguryConsentResponse(){

                @Override
                public void onOguryClick(boolean isGranted) {
                    if(isGranted){
                        String userId = MyUtil.getUserIdStr(activity);
                        oguryConsentRequest.startConsentGranted(userId,getOguryConsentResponse(activity), activity);
                        callback.onConsentResult("ok_pressed");
                    } else {
                        callback.onConsentResult("cancel_pressed");
                    }
                }
            }, activity);
        } else {
            callback.onConsentResult("skip_consent");
        }
    }
    /**
     * Static, so it keeps just the Context. On success it saves any returned badge list, which
     * lets isOguryBadgeEarned skip the dialog later if the badge is in it, and stores the returned
     * user.
     */
    private static OguryConsentRequest.IOguryConsentResponse getOguryConsentResponse(final Context context){
        return new OguryConsentRequest.IOguryConsentResponse(){

            @Override
            public void onStartService() {

            }

            @Override
            public void onSuccess(User user, ArrayList<UserBadge> badgeList) {
                if(badgeList != null) {
                    SharedPrefUtil.saveBadgeList(context,badgeList);
                }
                ServiceUtil.initUserInfo2(user,context);
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errorObj) {
            }

            @Override
            public void onFinally() {
            }
        };
    }
    private static void noteSdkVideoShown(SDKUtil.Type sdkType, Activity activity){
    }
    /**
     * After an SDK video finishes, the fragment is asked for a partial refetch.
     */
    private VideoUtil.IVideoFinishedResponse getVideoFinishedResponse(){
        return new VideoUtil.IVideoFinishedResponse(){
            @Override
            public void requestRefresh() {
                fragment.forceFetchPartial();
            }
        };
    }
    /**
     * Validates the promocode dialog input. Empty input and invalid codes keep the dialog open
     * with a toast and the keyboard shown again. A valid code closes the dialog and is sent to the
     * server.
     */
    private PromocodeUtil.IPromoPopupResponseInput getPromocodeInputResponse(){
        return new PromocodeUtil.IPromoPopupResponseInput(){
            @Override
            public void onPositive(EditText input, AlertDialog dialog) {
                Activity ctx = HomeAdapter.this.activity;

                // The keyboard is hidden first; the error paths show it again so the user can keep
                // typing.
                InputMethodManager imm = (InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                String inputValue = input.getText().toString();
                if(inputValue != null && !inputValue.equals("")){
                    // Input is upper-cased before validation and sending, so "ab12" is checked and
                    // submitted as "AB12".
                    String submittedUpperSide = inputValue.toUpperCase();

                    // Length is checked before value, and both failures show the same invalid
                    // message.
                    if(!PromocodeUtil.isValidPromocodeLength(submittedUpperSide)) {
                        String msg2 = ctx.getString(R.string.promocode_error_invalid);
                        MyUtil.showActivityToast(ctx, msg2);
                        MyUtil.showKeyboard(input, ctx);
                    } else if(!PromocodeUtil.isValidPromocodeValue(submittedUpperSide)) {
                        String msg2 = ctx.getString(R.string.promocode_error_invalid);
                        MyUtil.showActivityToast(ctx, msg2);
                        MyUtil.showKeyboard(input, ctx);
                    } else {
                        //good to go
                        dialog.dismiss();
                        String userId = MyUtil.getUserIdStr(HomeAdapter.this.activity);
                        sendPromocodeRequest.startSendPromocode(userId,submittedUpperSide,
                                getPromocodeResponse(),HomeAdapter.this.activity);
                    }
                } else {
                    String msg = ctx.getString(R.string.promocode_error_empty);
                    MyUtil.showActivityToast(ctx, msg);
                    MyUtil.showKeyboard(input, ctx);
                }
            }

            @Override
            public void onNegative(AlertDialog dialog) {
                dialog.dismiss();
            }
        };
    }
    /**
     * Handles the server's reply to a submitted promocode; on success it stores the user and shows
     * a reward popup whose confirm triggers a partial refetch.
     */
    private SendPromocodeRequest.ISendPromocodeResponse getPromocodeResponse(){
        return new SendPromocodeRequest.ISendPromocodeResponse() {
            @Override
            public void onStartService() {
                String msg = HomeAdapter.this.activity.getString(R.string.process_loading);
                ViewUtil.safeShowProgressMsg(progressDialog,msg);
            }

            // After the error is handled, the input dialog opens again so the user can retry.
            @Override
            public void onError(ServiceUtil.ErrorObject errorObj) {
                ServiceUtil.handleError(errorObj, HomeAdapter.this.activity);
                PromocodeUtil.showPromocodeDialog_Input(getPromocodeInputResponse(),HomeAdapter.this.activity);
            }

            @Override
            public void onSuccess(User user, String headline, String body, String caption) {
                ServiceUtil.initUserInfo1(user, HomeAdapter.this.activity);
                ViewUtil.RewardConfirmClick confirmClick = new ViewUtil.RewardConfirmClick() {
                    @Override
                    public void onClick() {
                        fragment.forceFetchPartial();
                    }
                };

                AudioUtil.playNewRewardNotice(HomeAdapter.this.activity);
                ViewUtil.showGenericRewardedPopup(headline,body,caption,confirmClick, HomeAdapter.this.activity);
            }

            @Override
            public void onFinally() {
                ViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    //offer request
    private View.OnClickListener getOfferClickRegular(final OfferData offer){
        // A click on a regular or promoted offer first lets FtueActivity show its guide. When no
        // guide is shown, the offer popup opens with the user's current reward percent.
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                boolean showedGuide = FtueActivity.tryStartOfferClickRegular(activity,HomeAdapter.this,offer);
                if(!showedGuide){
                    // The bonus percent is read from stored user info at click time, not at bind
                    // time.
                    float bonusPercent = MyUtil.getUserInfoAll(activity).getUserInfo().getRewardPercent();
                    showOfferSelectPopupRegular(offer, bonusPercent);
                }
            }
        };
    }
    private View.OnClickListener getFeaturedOfferClick(final OfferData offer){
        // Featured offers skip the select popup: when no guide is shown, the click goes straight
        // to the featured precheck.
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                boolean showedGuide = FtueActivity.tryStartOfferClickFeatured(activity,HomeAdapter.this,offer);
                if(!showedGuide){
                    tryGoToOfferFeatured(offer,activity);
                }
            }
        };
    }
    /**
     * Shows a non-cancelable dialog with an icon and message; back and outside taps do nothing,
     * and the OK button is the way to close it.
     */
    public static void showBonusInfoPopup(int drawableId, String myMsg, final Activity ctx){
        LayoutInflater inflater = ctx.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_bonus_info, null);
        Drawable dr = ViewUtil.getImageDrawable(drawableId, ctx);
        ImageView icon = (ImageView) view.findViewById(R.id.bonus_img);
        icon.setImageDrawable(dr);
        TextView msg = (TextView) view.findViewById(R.id.bonus_msg_info);
        msg.setText(myMsg);
        Button okButton = (Button) view.findViewById(R.id.bonus_info_btn_ok);

        final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
        alertDialog.setCancelable(false);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setView(view);
        alertDialog.show();
    }

    /**
     * Chooses the icon and message by placeholder type: the karma play empty text for BONUS, the
     * offer wall empty title for any other type.
     */
    private View.OnClickListener getEmptyEntryClick(final HomeEntry.EntryType entryType, final HomeActivity homeActivity){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                if(entryType == HomeEntry.EntryType.BONUS){
                    int drawable = R.drawable.icon_empty_karma_play;
                    String myMsg = homeActivity.getString(R.string.play_empty_msg);
                    showBonusInfoPopup(drawable,myMsg,homeActivity);
                } else {
                    int drawable = R.drawable.icon_empty_offers;
                    String myMsg = homeActivity.getString(R.string.offer_empty_aggwall_title);
                    showBonusInfoPopup(drawable,myMsg,homeActivity);
                }
            }
        };
    }
    /**
     * The click clears bonusFooterPresent before asking the fragment to expand. From then on, quiz
     * and karma play removals edit rows in place instead of repopulating. Errors from the fragment
     * are caught and logged.
     */
    private View.OnClickListener getFooterMoreClick(final HomeFragment fragment, final HomeEntry.FooterObject footerObj, final ArrayList<HomeEntry.BonusObject> bonusList,final int footerIndex, final ArrayList<Integer> footerIndexes){
        return new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try{
                    bonusFooterPresent = false;
                    fragment.populateEntriesBonusMore(bonusList, footerIndex, footerIndexes, footerObj);
                }
                catch(Exception e){
                    CrashUtil.logAppend("initFooterClicked119",e);
                }
            }
        };
    }

    /**
     * Matches the reminder id against nine known values, fills the card and sets the container's
     * click. Daily checkin uses its own layout logic, and the rest use bindReminderPlain. Ids
     * outside the nine get no text or listener here.
     */
    private void bindReminderEntry(HomeViewHolder holder,final ReminderData reminder,final HomeEntry entry){
        if(reminder.getReminderId().equals("reminder_dailycheckin")){
            bindDailyBonusReminder(holder.reminderTopView, reminder,activity);
            MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String checkinState = reminder.getDailyBonusState();
                    // A ready checkin shows a watch-ad prompt first when an AppLovin ad is ready,
                    // and the checkin starts after the ad completes. Otherwise the checkin request
                    // starts directly.
                    if(checkinState.equals("is_ready")){
                        if(AppLovinUtil.checkIsReady()){
                            showWatchAdDialog(entry,activity);
                        } else {
                            dailyCheckinHelper.initStartCheckin(entry,getDailyCheckinResponse(activity,fragment));
                        }
                    } else if(checkinState.equals("not_ready")){
                        // A not-ready checkin shows a toast of the alert text followed by ": " and
                        // the reminder description.
                        String msg = activity.getString(R.string.alert_check_in_not_available);
                        msg += ": "+reminder.getDesc();
                        MyUtil.showContextToast(msg,activity);
                    } else if(checkinState.equals("not_offer_ready")){
                        // "not_offer_ready" shows the limit notice with the reminder's own message
                        // and icon; other states do nothing on click.
                        String msg = reminder.getDailyBonusFailPopupMsg();
                        String icon = reminder.getDailyBonusFailPopupIconType();
                        ViewUtil.showReachedLimitNotice(msg,icon, activity);
                    }
                }
            });
        } else if(reminder.getReminderId().equals("reminder_newclientversion")){
            bindReminderPlain(holder.reminderTopView, reminder,activity);
            // The new-version and launch reminders open their link through getLinkClick, which
            // handles bad URLs.
            View.OnClickListener linkClick = getLinkClick(reminder.getLink(), activity);
            MyUtil.enableButton(holder.viewContainer, linkClick);
        } else if(reminder.getReminderId().equals("reminder_signup")){
            bindReminderPlain(holder.reminderTopView, reminder,activity);
            MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SignUpSeamLessActivity.startActivityReorder(activity,true);
                }
            });
        } else if(reminder.getReminderId().equals("reminder_launch_ck")){
            bindReminderPlain(holder.reminderTopView,reminder,activity);
            View.OnClickListener linkClick = getLinkClick(reminder.getLink(), activity);
            MyUtil.enableButton(holder.viewContainer, linkClick);
        } else if(reminder.getReminderId().equals("reminder_enterreferrer")){
            bindReminderPlain(holder.reminderTopView,reminder,activity);
            MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateMainActivity.tryStartReferrer(activity, UpdateMainActivity.ReturnType.HOME);
                }
            });
        } else if(reminder.getReminderId().equals("reminder_verifyemail")){
            bindReminderPlain(holder.reminderTopView,reminder, activity);
            MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UpdateMainActivity.tryStartStatusVerify(activity, UpdateMainActivity.ReturnType.HOME);
                }
            });
        } else if(reminder.getReminderId().equals("reminder_tutorials")){
            bindReminderPlain(holder.reminderTopView,reminder,activity);
            MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ContainerRotateActivity.startActivity(activity, ContainerRotateActivity.ContainerRotType.TUTORIALS_MAIN);
                }
            });
        } else if(reminder.getReminderId().equals("reminder_visitfacebook")) {
            bindReminderPlain(holder.reminderTopView, reminder,activity);
            MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LaunchFacebookUtil.launchFacebook(reminder.getLink(),reminder.linkAppUrl,activity);
                }
            });
        } else if(reminder.getReminderId().equals("reminder_promocode")) {
            bindReminderPlain(holder.reminderTopView, reminder, activity);
            MyUtil.enableButton(holder.viewContainer, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PromocodeUtil.showPromocodeDialog_Input(getPromocodeInputResponse(),activity);
                }
            });
        }
    }

    /**
     * A null message hides the view, and any other value shows it with that text, which also
     * undoes a hide left by a recycled row.
     */
    static void setTextOrHide(String msg, TextView view){
        if(msg == null){
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(msg);
        }
    }

    //reminders
    private void bindDailyBonusReminder(
            RelativeLayout containerView,
            ReminderData reminder,
            HomeActivity activity
    ){
        // Fills the daily checkin card. The description depends on the checkin state, and only
        // "not_ready" prefixes it with the rewards_available_in text and a space. The subtitle is
        // always shown as the button label, and the background uses the reminder's colors.
        TextView descView = ((TextView) containerView.findViewById(R.id.reminder_item_desc));
        TextView titleView = ((TextView) containerView.findViewById(R.id.reminder_item_title));
        ImageView thumb = ((ImageView) containerView.findViewById(R.id.reminder_item_img));
        TextView btnView = ((TextView) containerView.findViewById(R.id.reminder_item_point));

        String name = reminder.getDailyBonusState();
        if(name.equals("not_offer_ready")){

            String msg = reminder.getDesc();
            setTextOrHide(msg,descView);
        } else if(name.equals("not_ready")){
            String desc = activity.getString(R.string.rewards_available_in) + " " +reminder.getDesc();
            setTextOrHide(desc,descView);
        } else if(name.equals("is_ready")){
            String layDesc = reminder.getDesc();
            setTextOrHide(layDesc,descView);
        } else {
            setTextOrHide(reminder.getDesc(),descView);
        }

        titleView.setText(reminder.getTitle());

        loadThumb(reminder.getThumb(),thumb,this.activity);
        btnView.setVisibility(View.VISIBLE);
        btnView.setText(reminder.getSubtitle());
        // The reminder's bgColor fills the normal state and strokeColor fills the pressed and
        // focused states; the stroke color also outlines both.
        StateListDrawable drawable = createPressableBackground(reminder.bgColor, reminder.strokeColor, activity);
        ViewUtil.setBackground(containerView,drawable);
    }
    /**
     * StateListDrawable returns the first state set that matches. The pressed and focused
     * drawables must be added before the empty state set, because the empty set matches every
     * state and would mask them. Both shapes use the item_offer_radius corner and a 1-pixel
     * stroke.
     */
    private static StateListDrawable createPressableBackground(int unselectedColor, int selectedColor, Activity activity){
        StateListDrawable states = new StateListDrawable();
        {
            GradientDrawable gradientDrawable = new GradientDrawable();
            float radius = activity.getResources().getDimension(R.dimen.item_offer_radius);
            gradientDrawable.setCornerRadius(radius);
            gradientDrawable.setColor(selectedColor);
            gradientDrawable.setStroke(1, selectedColor);
            // The same drawable instance serves both pressed and focused.
            states.addState(new int[]{android.R.attr.state_pressed}, gradientDrawable);
            states.addState(new int[]{android.R.attr.state_focused}, gradientDrawable);
        }
        GradientDrawable gradientDrawable = new GradientDrawable();
        float radius = activity.getResources().getDimension(R.dimen.item_offer_radius);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(unselectedColor);
        gradientDrawable.setStroke(1, selectedColor);
        states.addState(new int[]{},gradientDrawable);
        return states;
    }
    /**
     * Fills a plain reminder card with the unescaped title and the description (hidden when null),
     * plus the thumbnail and pressable background. The subtitle label is hidden when it is null.
     */
    private void bindReminderPlain(
            RelativeLayout containerView,
            ReminderData reminder,
            HomeActivity activity
    ){
        TextView titleView = ((TextView) containerView.findViewById(R.id.reminder_item_title));
        TextView descView = ((TextView) containerView.findViewById(R.id.reminder_item_desc));
        ImageView thumb = ((ImageView) containerView.findViewById(R.id.reminder_item_img));
        TextView btnView = ((TextView) containerView.findViewById(R.id.reminder_item_point));

        String title = reminder.getTitle();
        // Titles arrive XML-escaped, so entities like &amp; are decoded before display.
        String sanitized = StringEscapeUtils.unescapeXml(title);
        titleView.setText(sanitized);
        String desc = reminder.getDesc();
        setTextOrHide(desc,descView);
        loadThumb(reminder.getThumb(),thumb,this.activity);

        String btnMsg = reminder.getSubtitle();
        if(btnMsg == null) {
            btnView.setVisibility(View.GONE);
        } else {
            btnView.setVisibility(View.VISIBLE);
            btnView.setText(btnMsg);
        }
        StateListDrawable drawable = createPressableBackground(reminder.bgColor, reminder.strokeColor, activity);
        ViewUtil.setBackground(containerView,drawable);
    }
    /**
     * A null thumb URL leaves the ImageView with whatever it already shows. Any exception from the
     * image loader is swallowed so binding continues.
     */
    private static void loadThumb(String thumb, ImageView imgView,Context context){
        try{
            if (thumb != null) {
                ImageUtil.displayImageWhiteIcon(thumb, imgView, context);
            }
        }
        catch(Exception e){
        }
    }
    /**
     * Promoted is checked before featured, so a promoted offer uses the promoted layout with the
     * regular click and standard menu whatever its featured flag. Featured offers use the regular
     * container with featured click, menu and stats. Others use the regular container with
     * standard handlers.
     */
    private void bindOfferEntry(HomeViewHolder holder,final OfferData offer, HomeEntry parentEntry){
        if(offer.getDisplayPromoted()){
            RelativeLayout promotedContainer = holder.promotedOfferTopView;
            promotedContainer.setVisibility(View.VISIBLE);
            // The three-dot menu reports a removal through this callback, which calls removeOffer.
            OfferWallUtil.IRemoveDialogResponse response = new OfferWallUtil.IRemoveDialogResponse(){

                @Override
                public void onDelete(OfferData offer) {
                   removeOffer(offer);
                }
            };
            MyUtil.enableButton(holder.viewContainer, getOfferClickRegular(offer));
            View.OnClickListener tripleClick = OfferWallUtil.initTripleDotButtonStandard(offer,response, activity);
            bindOfferLayout(promotedContainer, offer, tripleClick);
            OfferWallUtil.initStatsInfoRegular(promotedContainer,offer);
            OfferWallUtil.initRankAndPlayRegular(promotedContainer, offer, activity);
            OfferWallUtil.initPriceValue(promotedContainer,offer,activity);
        } else {
            RelativeLayout regularContainer = holder.regularOfferTopView;
            regularContainer.setVisibility(View.VISIBLE);

            if(offer.getFeatured()){
                OfferWallUtil.IRemoveDialogResponse response = new OfferWallUtil.IRemoveDialogResponse(){

                    @Override
                    public void onDelete(OfferData offer) {
                        removeOffer(offer);
                    }
                };
                MyUtil.enableButton(holder.viewContainer, getFeaturedOfferClick(offer));
                View.OnClickListener tripleClick = OfferWallUtil.initTripleDotButtonFeatured(offer,response, activity);
                bindOfferLayout(regularContainer, offer, tripleClick);
                OfferWallUtil.initStatsInfoFeatured(regularContainer);
                OfferWallUtil.initRankAndPlayFeatured(regularContainer, offer, activity);
                OfferWallUtil.initPriceValue(regularContainer,offer,activity);

            } else {
                OfferWallUtil.IRemoveDialogResponse response = new OfferWallUtil.IRemoveDialogResponse(){

                    @Override
                    public void onDelete(OfferData offer) {
                        removeOffer(offer);
                    }
                };
                MyUtil.enableButton(holder.viewContainer, getOfferClickRegular(offer));
                View.OnClickListener tripleClick = OfferWallUtil.initTripleDotButtonStandard(offer,response, activity);
                bindOfferLayout(regularContainer, offer, tripleClick);
                OfferWallUtil.initStatsInfoRegular(regularContainer,offer);
                OfferWallUtil.initRankAndPlayRegular(regularContainer, offer, activity);
                OfferWallUtil.initPriceValue(regularContainer,offer, activity);
            }
        }
    }
    /**
     * Sets the shared offer views. The title is XML-unescaped but the description is not. The fire
     * icon follows the high-converting flag, the installed label follows the on-device flag, and
     * both debug views are hidden.
     */
    private void bindOfferLayout(RelativeLayout container, OfferData offer, View.OnClickListener tripleClick){
        String title = StringEscapeUtils.unescapeXml(offer.getTitle());
        ((TextView)container.findViewById(R.id.offer_item_title)).setText(title);
        ((TextView)container.findViewById(R.id.offer_item_desc)).setText(offer.getDesc());
        ImageView fire = ((ImageView)container.findViewById(R.id.offer_item_fire));

        if(offer.getIsHighConverting()){
            fire.setVisibility(View.VISIBLE);
        } else {
            fire.setVisibility(View.GONE);
        }
        ImageView thumb = ((ImageView)container.findViewById(R.id.offer_item_img));
        loadThumb(offer.getThumb(),thumb,activity);

        ImageButton menu = (ImageButton)container.findViewById(R.id.offer_item_menu);
        menu.setVisibility(View.VISIBLE);
        menu.setOnClickListener(tripleClick);

        // The background is reset to the selector on every bind, replacing any drawable from a
        // reminder previously shown in this recycled row.
        container.setBackgroundResource(R.drawable.selector_item_offer_background);

        TextView installedFlag = (TextView)container.findViewById(R.id.offer_item_is_installed);
        if(offer.getIsInstalledOnDevice()){
            installedFlag.setVisibility(View.VISIBLE);
        } else {
            installedFlag.setVisibility(View.GONE);
        }

        ImageView duplicateView = (ImageView)container.findViewById(R.id.offer_item_debug_duplicate_offer);
        duplicateView.setVisibility(View.GONE);

        TextView debugView = (TextView)container.findViewById(R.id.offer_item_debug_str);
        debugView.setVisibility(View.GONE);
    }

    /**
     * Records the removal with today's date in the local database, tracks it, then takes the offer
     * out of entries. The toast shows even when the offer was not found in the list.
     */
    private void removeOffer(OfferData offer){
        Date todayDate = new Date();
        String utcMS = MyUtil.returnDateStringUTC(todayDate);
        DbOfferRemove.addRemovedOffer(offer, todayDate, activity);
        MixpanelUtil.trackRemoveOffer(offer,utcMS, activity);

        int removeIndex = -1;
        for(int i=0;i<entries.size();i++){
            HomeEntry entry = entries.get(i);
            // Matching uses reference identity, so only the same OfferData instance shown in the
            // list is removed, not an equal copy.
            if(entry.getOffer() == offer){
                removeIndex = i;
                break;
            }
        }
        if(removeIndex >= 0){
            entries.remove(removeIndex);
            int offerCount = countOffers(entries);
            // Removing the last offer, or an "offer_ck" offer with no Cynerix offer left in the
            // stored diamond list, rebuilds the whole list instead of notifying a single removal.
            if(offerCount > 0){
                if(offer.genericId !=null && offer.genericId.equals("offer_ck")){
                    ArrayList<OfferData> offerList = DbOffers.getOfferListDiamond(activity);
                    if(OfferWallUtil.foundCynerixOffer(offerList)){
                        notifyItemRemoved(removeIndex);
                    } else {
                        fragment.populateDiamondEntries(activity);
                    }
                } else {
                    notifyItemRemoved(removeIndex);
                }
            } else {
                fragment.populateDiamondEntries(activity);
            }
        }
        String msg = activity.getResources().getString(R.string.offer_success_offer_removed);
        MyUtil.showActivityToast(activity, msg);
    }
    /**
     * The popup's accept action runs the tracked offer precheck; tabName is passed both to the
     * popup and to tracking.
     */
    public void showOfferSelectPopupRegular(final OfferData offer, float bonusPercent){
        OfferWallUtil.IOfferWallResponse acceptResponse = new OfferWallUtil.IOfferWallResponse(){

            @Override
            public void onClick() {
                startOfferPrecheck(offer,activity);
            }
        };
        OfferWallUtil.showOfferSelectPopupRegular(offer, bonusPercent, tabName, acceptResponse, activity);
    }
    /**
     * Tracks the featured click, then runs the same server precheck as regular offers, with the
     * shared progress dialog.
     */
    public void tryGoToOfferFeatured(OfferData offer,Activity activity){
        MixpanelUtil.trackOfferClickFeatured(offer,activity);
        String userId = MyUtil.getUserIdStr(activity);
        precheckOfferClickRequest.startPrecheckOffer(userId, offer, activity,getPrecheckOfferResponse(offer,progressDialog,activity));
    }
    private void startOfferPrecheck(OfferData offer, Activity activity){
        MixpanelUtil.trackOfferClickApp(offer, tabName,activity);
        String userId = MyUtil.getUserIdStr(activity);
        precheckOfferClickRequest.startPrecheckOffer(userId, offer, activity,getPrecheckOfferResponse(offer,progressDialog,activity));
    }
    /**
     * Static, so it relies on the dialog and activity passed in. On success the offer link opens
     * with ACTION_VIEW. If no app can open it or the link is malformed, the link is logged and a
     * bad-request toast with a "(CLIENT_1)" suffix is shown.
     */
    private static PrecheckOfferClickRequest.IPrecheckOfferClickResponse getPrecheckOfferResponse(final OfferData offer, final ProgressDialog progressDialog, final Activity activity){
        return new PrecheckOfferClickRequest.IPrecheckOfferClickResponse(){

            @Override
            public void onStartService() {
                String msg = activity.getString(R.string.process_loading);
                ViewUtil.safeShowProgressMsg(progressDialog,msg);
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errorObj) {
                ServiceUtil.handleError(errorObj, activity);
            }

            @Override
            public void onSuccess() {
                try{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(offer.getLink()));
                    activity.startActivity(intent);
                }
                catch(Exception e){
                    CrashUtil.logAppend("Precheckoffer: "+offer.getLink(),e);
                    String errorMsg = activity.getString(R.string.ERROR_http_bad_request)+" (CLIENT_1)";
                    MyUtil.showActivityToast(activity, errorMsg);
                }
            }

            @Override
            public void onFinally() {
                ViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    /**
     * A non-cancelable dialog with a single OK button, so the user's way forward is to start the
     * incentive ad; the checkin runs from the ad's completion callback.
     */
    private void showWatchAdDialog(final HomeEntry entry,final Context context){
        final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                AppLovinUtil.tryShowIncentVideo2(getAppLovinCheckinResponse(entry),activity);
                // The ad is started before the dialog is dismissed, inside the OK click.
                dialog.dismiss();
            }
        };
        String msg = context.getString(R.string.alert_check_in_view_ad);
        AlertDialog mAlertDialog = new AlertDialog.Builder(context).create();
        mAlertDialog.setCancelable(false);
        mAlertDialog.setMessage(msg);
        String okBtnTxt = context.getString(R.string.button_ok);
        mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, okBtnTxt, okListener);
        mAlertDialog.show();
    }

    /**
     * When the ad completes, both HomeFragment fetch timestamps are set to the current time before
     * the checkin request starts.
     */
    private AppLovinUtil.IResponseALDailyCheckin getAppLovinCheckinResponse(final HomeEntry entry){
        return new AppLovinUtil.IResponseALDailyCheckin(){

            @Override
            public void onComplete() {
                HomeFragment.sFetchTS_HomePartial = TimeUtil.getCurrentTimeMs();
                HomeFragment.sFetchTS_HomeFull = TimeUtil.getCurrentTimeMs();
                dailyCheckinHelper.initStartCheckin(entry, getDailyCheckinResponse(activity,fragment));
            }
        };
    }

    /**
     * Caches the views of the single item layout: ten card containers toggled by visibility, the
     * clickable wrapper, two spacer rows, and the paging button and spinner.
     */
    public static class HomeViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewContainer;
        public RelativeLayout reminderTopView;
        public RelativeLayout regularOfferTopView;
        public RelativeLayout promotedOfferTopView;
        public RelativeLayout categoryTopView;
        public RelativeLayout quizTopView;
        public RelativeLayout footerTopView;
        public RelativeLayout emptyEntryTopView;
        public RelativeLayout karmaPlayTopView;
        public RelativeLayout videoTopView;
        public RelativeLayout generalSdkTopView;
        public RelativeLayout mFirstOfferDummyPaddingBottom;
        public RelativeLayout mLastOfferDummyPaddingBottom;
        public Button moreButton;
        public ProgressBar moreProgressBar;

        public HomeViewHolder(View v) {
            super(v);
            //panels
            reminderTopView = (RelativeLayout)v.findViewById(R.id.reminder_item_view_container);
            categoryTopView = (RelativeLayout)v.findViewById(R.id.category_item_view_container);
            regularOfferTopView= (RelativeLayout)v.findViewById(R.id.offer_item_view_container);
            promotedOfferTopView = (RelativeLayout)v.findViewById(R.id.promoted_offer_item_view_container);
            quizTopView = (RelativeLayout)v.findViewById(R.id.quiz_item_view_container);
            footerTopView = (RelativeLayout)v.findViewById(R.id.footer_item_view_container);
            emptyEntryTopView = (RelativeLayout)v.findViewById(R.id.emptyentry_item_view_container);
            karmaPlayTopView = (RelativeLayout)v.findViewById(R.id.karmaplay_item_view_container);
            videoTopView = (RelativeLayout)v.findViewById(R.id.video_item_view_container);
            generalSdkTopView = (RelativeLayout)v.findViewById(R.id.generalsdk_item_view_container);
            // viewContainer is the clickable wrapper that MyUtil enables, fades or disables per
            // card; the card containers sit inside it.
            viewContainer =(RelativeLayout)v.findViewById(R.id.offer_view_container);
            //dummy spacers
            mFirstOfferDummyPaddingBottom = (RelativeLayout)v.findViewById(R.id.first_item_dummy_padding_top_diamond);
            // The field names say padding bottom for both spacers, but the first one is bound to
            // the top spacer id.
            mLastOfferDummyPaddingBottom = (RelativeLayout)v.findViewById(R.id.last_item_dummy_padding_bottom_diamond);
            moreButton = (Button)v.findViewById(R.id.offer_item_network_paging_button);
            moreProgressBar = (ProgressBar)v.findViewById(R.id.offer_item_newtwork_item_busy);
        }
    }
}
