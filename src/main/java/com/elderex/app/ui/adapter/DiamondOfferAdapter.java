/*
 * Renders a single mixed list of rows in a RecyclerView: reminders (daily check-in or version
 * update), category headers, empty placeholders, footers, offers, quiz and KarmaPlay bonus cards
 * and video cards, plus one trailing paging "more" row. Every row inflates the same layout holding
 * all container views; onBindViewHolder hides them all, then shows and fills the one that matches
 * the first non-null object of the entry, checked in a fixed order. The adapter and the listener
 * classes it builds share the entries list, the footer index list and the pending bonus refresh
 * flag, reached through static accessors. Removal helpers take a quiz or KarmaPlay item out of the
 * list, insert an empty placeholder when no stored bonus items remain, and refresh the category
 * label above it.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.http_request.DailyCheckinHelper;
import com.elderex.app.localcache.database.DbEldeRexPlay;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.localcache.preference.SharedPrefUtil;
import com.elderex.app.model.DiamondEntry;
import com.elderex.app.model.FeaturedQuiz;
import com.elderex.app.model.KarmaPlayObject;
import com.elderex.app.model.Offer;
import com.belrolio.sdk.AdjustUtil;
import com.elderex.app.sdk.AppLovinUtil;
import com.elderex.app.sdk.AppsFlyerUtil;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.elderex.app.ui.activity.HomeActivity;
import com.elderex.app.ui.fragment.DiamondOfferFragment;
import com.belrolio.util.AudioUtil;
import com.elderex.app.util.BonusUtil;
import com.elderex.app.util.KarmaPlayCardHandler;
import com.elderex.app.util.KarmaPlayUtil;
import com.elderex.app.util.Ln;
import com.elderex.app.util.OfferViewUtil;
import com.elderex.app.util.OfferWallUtil;
import com.elderex.app.util.QuizCardHandler;
import com.elderex.app.util.QuizUtil;
import com.elderex.app.util.Util;
import com.elderex.app.util.VideoUtil;
import com.elderex.app.util.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.apache.commons.lang.StringEscapeUtils;

import unnamed.QuizRefreshListener;
import unnamed.TryAgainClickListener;
import unnamed.RegularOfferClickListener;
import unnamed.VideoClickListener;
import unnamed.FeaturedOfferClickListener;
import unnamed.MorePagingClickListener;
import unnamed.UpdateLinkClickListener;
import unnamed.DismissDialogClickListener;
import unnamed.KarmaPlayCardCallback;
import unnamed.DailyCheckinResponseListener;
import unnamed.CheckinRewardPopupListener;
import unnamed.EmptyBonusClickListener;
import unnamed.FooterBonusClickListener;
import unnamed.DailyCheckinClickListener;
import unnamed.AppLovinCheckinResponseListener;
import unnamed.CheckinAdDialogClickListener;

public class DiamondOfferAdapter extends RecyclerView.Adapter<DiamondOfferAdapter.DiamondViewHolder> {
    /**
     * Holds the caller's list by reference, so removals and inserts made here are seen by the
     * fragment that owns it, and the reverse holds too.
     */
    private ArrayList<DiamondEntry> entries;
    private HomeActivity activity;
    /**
     * Set to "Main" in the constructor; it is passed to the offer popup and stored alongside one
     * offer's link in preferences.
     */
    private String offerWallName;

    private DiamondOfferFragment fragment;

    //Reminder container
    private DailyCheckinHelper dailyCheckinHelper;

    //featured quiz container
    private QuizCardHandler quizCardHandler;

    //KarmaPlay container
    private KarmaPlayCardHandler karmaPlayCardHandler;

    //Offer Container
    private float rewardScaleIncr;

    //holds indexes of footers
    private ArrayList<Integer> footerIndexes;

    //true when a bonus footer precedes the first offer entry
    private boolean pendingBonusRefresh;

    /**
     * Image options for thumbnails, built once in the constructor and shared with the quiz card
     * handler and the offer popup.
     */
    DisplayImageOptions imageOptions;

    /**
     * Always reports false; this class gives no way for the answer to change.
     */
    public boolean getNeedToRefreshIcon() {
        return false;
    }

    /**
     * Builds the daily check-in response callback, bound to this adapter and fragment so it can
     * reach their state through the static accessors.
     */
    public static DailyCheckinHelper.IDailyCheckinResponse createDailyCheckinResponse(DiamondOfferAdapter theAdapter, DiamondOfferFragment fragment) {
        return new DailyCheckinResponseListener(theAdapter, fragment);
    }


    /**
     * Linear scan that returns the first entry whose reminder id is "daily_checkin", or null when
     * none matches or the list is empty; entries with no reminder are skipped, but a reminder
     * whose id is null would throw.
     */
    public static DiamondEntry findDailyCheckinEntry(ArrayList<DiamondEntry> entries) {
        DiamondEntry.ReminderObject reminderObject;
        for (int index = 0; index < entries.size(); index++) {
            DiamondEntry entry = entries.get(index);
            reminderObject = entry.getReminderObject();
            if (reminderObject != null) {
                if (reminderObject.getReminderId().equals("daily_checkin")) {
                    Log.d("dailybug", "found " + "daily_checkin");
                    return entry;
                }
            }
        }
        return null;
    }

    /**
     * Plays the reward sound, then formats the "next available" text with the points as a string,
     * so 25 points fills the placeholder with "25".
     */
    public static void showCheckinRewardPopup(final DiamondOfferAdapter theAdapter, int points) {
        final HomeActivity activity = theAdapter.activity;
        AudioUtil.playNewRewardNotice(activity);

        String text = activity.getString(R.string.checkin_next_available_desc, Integer.toString(points));
        ViewUtil.showRewardedPopup(points, text, new CheckinRewardPopupListener(theAdapter, activity, theAdapter.fragment), activity);
    }

    /**
     * The dialog is not cancelable, so back or an outside touch does not close it; the single OK
     * button's listener gets the adapter and the entry the check-in belongs to.
     */
    public static void showCheckinAdDialog(final DiamondOfferAdapter theAdapter, final DiamondEntry entry, final Context context) {
        final CheckinAdDialogClickListener dialogButtonListener = new CheckinAdDialogClickListener(theAdapter, entry);
        String message = context.getString(R.string.alert_check_in_view_ad);

        AlertDialog alertDlg = new AlertDialog.Builder(context).create();
        alertDlg.setCancelable(false);

        // Setting Dialog Message
        alertDlg.setMessage(message);

        // Setting OK Button
        alertDlg.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.button_ok),
                dialogButtonListener);

        // Showing Alert Message
        alertDlg.show();
    }

    /**
     * The quiz and app play counts are read from storage after the entry is located; their sum
     * decides whether a BONUS placeholder replaces the removed row, and both counts feed the
     * category label text.
     */
    public static void removeQuizEntry(DiamondOfferAdapter theAdapter, FeaturedQuiz quiz) {
        QuizUtil.QuizObjectInfo quizInfo = QuizUtil.findQuizInfo(quiz, theAdapter.entries);
        int indexQuiz = quizInfo.indexQuiz;
        int extCount = SharedPrefUtil.getSortedQuizList(theAdapter.activity).size();
        int appPlayCount = DbEldeRexPlay.getAppPlayList(theAdapter.activity).size();
        theAdapter.removeEntry(indexQuiz, extCount + appPlayCount);
        theAdapter.updateCategoryLabel(quizInfo.indexCategory, extCount, appPlayCount);
    }

    /**
     * The summary is built before removal, so the playlist handed to the handler still includes
     * the object about to be removed and only covers bonus entries ahead of the first offer.
     */
    public static void removeKarmaPlayEntry(DiamondOfferAdapter theAdapter, KarmaPlayObject karmaPlayObject) {
        BonusSummary summary = summarizeBonuses(theAdapter.entries);
        theAdapter.karmaPlayCardHandler.refreshActivePlaylist(summary.karmaPlayList, theAdapter.activity);
        // The index lookup covers the whole list; a negative index makes removeEntry log and skip,
        // and a negative category index makes updateCategoryLabel do nothing.
        KarmaPlayUtil.KarmaPlayObjectInfo playInfo = KarmaPlayUtil.findKarmaPlayObjectInfo(karmaPlayObject, theAdapter.entries);
        int indexKarmaPlayApp = playInfo.indexKarmaPlayApp;
        int extCount = SharedPrefUtil.getSortedQuizList(theAdapter.activity).size();
        int appPlayCount = DbEldeRexPlay.getAppPlayList(theAdapter.activity).size();
        theAdapter.removeEntry(indexKarmaPlayApp, extCount + appPlayCount);
        theAdapter.updateCategoryLabel(playInfo.indexCategory, extCount, appPlayCount);
    }

    /**
     * Builds the callback for the ad-based daily check-in, tied to this adapter and the reminder
     * entry.
     */
    public static AppLovinUtil.IResponseALDailyCheckin createAppLovinCheckinResponse(DiamondOfferAdapter theAdapter, DiamondEntry entry) {
        return new AppLovinCheckinResponseListener(theAdapter, entry);
    }

    /**
     * These static accessors expose private adapter state so code holding only an adapter
     * reference can read the activity, fragment, list, flag and helper.
     */
    public static HomeActivity getActivity(DiamondOfferAdapter theAdapter) {
        return theAdapter.activity;
    }

    public static DiamondOfferFragment getFragment(DiamondOfferAdapter theAdapter) {
        return theAdapter.fragment;
    }

    public static ArrayList<DiamondEntry> getEntries(DiamondOfferAdapter theAdapter) {
        return theAdapter.entries;
    }

    public static boolean isPendingBonusRefresh(DiamondOfferAdapter theAdapter) {
        return theAdapter.pendingBonusRefresh;
    }

    /**
     * Clears the flag and always returns false, whatever the flag held before.
     */
    public static boolean clearPendingBonusRefresh(DiamondOfferAdapter theAdapter) {
        theAdapter.pendingBonusRefresh = false;
        return false;
    }

    public static DailyCheckinHelper getDailyCheckinHelper(DiamondOfferAdapter theAdapter) {
        return theAdapter.dailyCheckinHelper;
    }

    /**
     * Order matters: image options must exist before the quiz card handler receives them, and the
     * bonus summary is taken from the list as first passed in.
     */
    public DiamondOfferAdapter(HomeActivity activity, DiamondOfferFragment fragment, ArrayList<DiamondEntry> entries) {

        this.activity = activity;
        this.fragment = fragment;
        this.entries = entries;

        // Read once here; every regular offer row scales its reward display with this value.
        rewardScaleIncr = OfferWallUtil.getRewardScaleIncr(activity);
        offerWallName = "Main";

        imageOptions = ImageUtil.initImageOptionsWhiteIcon();
        ImageUtil.tryInit(this.activity);

        dailyCheckinHelper = new DailyCheckinHelper(this.activity);
        // Only the footer flag of this summary is used below; the KarmaPlay playlist comes from
        // storage instead of the entries.
        BonusSummary summary = summarizeBonuses(this.entries);

        // The initial playlist is built from KarmaPlayUtil's stored data, not from the list's
        // bonus entries.
        ArrayList<KarmaPlayObject> karmaPlayList = KarmaPlayUtil.initKarmaPlayObjectList(this.activity);

        karmaPlayCardHandler = new KarmaPlayCardHandler(new KarmaPlayCardCallback(this), this.activity);
        karmaPlayCardHandler.refreshActivePlaylist(karmaPlayList, this.activity);
        quizCardHandler = new QuizCardHandler(this.activity, this.fragment, imageOptions, new QuizRefreshListener(this));

        // True when a BONUS footer sits before the first offer entry at construction time; it
        // stays true until clearPendingBonusRefresh is called.
        pendingBonusRefresh = summary.hasBonusFooter;

        footerIndexes = new ArrayList<>();
    }

    /**
     * Result of one scan over the head of the list: KarmaPlay objects found in bonus entries and
     * whether a BONUS footer was seen.
     */
    private static final class BonusSummary {
        public ArrayList<KarmaPlayObject> karmaPlayList;
        public boolean hasBonusFooter;
    }

    /**
     * Walks from index 0 until the first entry with an offer, so bonus items or footers placed
     * after any offer are never counted; an empty list gives an empty playlist and false.
     */
    private static BonusSummary summarizeBonuses(ArrayList<DiamondEntry> entries) {
        ArrayList<KarmaPlayObject> karmaPlayList = new ArrayList<KarmaPlayObject>();
        boolean hasBonusFooter = false;

        for (int i = 0; i < entries.size(); i++) {
            DiamondEntry entry = entries.get(i);
            DiamondEntry.BonusObject bonusObject = entry.getBonusObject();
            DiamondEntry.FooterObject footerObject = entry.getFooterObject();
            Offer offer = entry.getOffer();
            // The bonus check comes first, so an entry carrying both a bonus and a footer counts
            // only as a bonus; entries with none of the three objects are skipped and the scan
            // continues.
            if (bonusObject != null) {
                if (bonusObject.karmaPlayObject != null) {
                    karmaPlayList.add(bonusObject.karmaPlayObject);
                }
            } else if (footerObject != null) {
                if (footerObject.entryType == DiamondEntry.FooterType.BONUS) {
                    hasBonusFooter = true;
                }
            } else if (offer != null) {
                // stop the scan at the first offer entry
                break;
            }
        }

        BonusSummary summary = new BonusSummary();
        summary.karmaPlayList = karmaPlayList;
        summary.hasBonusFooter = hasBonusFooter;
        return summary;
    }

    /**
     * Removes the row and notifies the view; when the given total is zero, a BONUS empty
     * placeholder is put at the same index so the section keeps a visible row, for example
     * removing index 4 with a total of 0 leaves a placeholder at 4.
     */
    private void removeEntry(int indexObject, int extTotalCount) {
        try {
            // A negative index means the object was not found; nothing is removed and an exception
            // is logged instead.
            if (indexObject >= 0) {
                entries.remove(indexObject);
                notifyItemRemoved(indexObject);
                if (extTotalCount == 0) {
                    DiamondEntry.EmptyEntryObject emptyEntryObject = new DiamondEntry.EmptyEntryObject(DiamondEntry.EntryType.BONUS);
                    entries.add(indexObject, new DiamondEntry(emptyEntryObject));
                    notifyItemInserted(indexObject);
                }
            } else {
                CrashUtil.log(new Exception("Failed to find  bject"));
            }
        } catch (Exception e) {
            CrashUtil.logAppend("shareremove7767", e);
        }
    }

    /**
     * Rewrites the category header title from the current quiz and app play counts; a negative
     * index does nothing and failures are logged.
     */
    private void updateCategoryLabel(int indexCategory, int extCount, int appPlayCount) {
        if (indexCategory >= 0) {
            try {
                // The notify only schedules a rebind, which runs on a later layout pass, so the
                // title set on the next line is what that rebind reads.
                notifyItemChanged(indexCategory);
                String bonusGroupTitle = BonusUtil.initCategoryLabel(extCount, appPlayCount, activity);
                entries.get(indexCategory).getCategoryObject().setTitleLabel(bonusGroupTitle);
            } catch (Exception e) {
                CrashUtil.logAppend("sharedcategorydelete7767", e);
            }
        }
    }

    /**
     * Holds every container for every row type, since one layout serves all rows; binding decides
     * which one is visible.
     */
    public static class DiamondViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout viewContainer;
        public ProgressBar moreProgressBar;
        public Button moreButton;
        public RelativeLayout mFirstOfferDummyPaddingBottom;
        public RelativeLayout mLastOfferDummyPaddingBottom;

        public OfferViewUtil.ReminderContainer reminderContainer;
        public OfferViewUtil.OfferContainer offerContainer;
        public OfferViewUtil.KarmaPlayContainer karmaPlayContainer;
        public OfferViewUtil.QuizContainer quizContainer;
        public OfferViewUtil.CategoryContainer categoryContainer;
        public OfferViewUtil.FooterContainer footerContainer;
        public OfferViewUtil.EmptyEntryContainer emptyEntryContainer;
        public OfferViewUtil.VideoContainer videoContainer;

        /**
         * Each container wraps its RelativeLayout found by id in the shared item layout; the
         * padding, paging button and progress views are looked up directly.
         */
        public DiamondViewHolder(View itemView) {
            super(itemView);
            this.reminderContainer = new OfferViewUtil.ReminderContainer((RelativeLayout) itemView.findViewById(R.id.reminder_item_view_container));
            this.categoryContainer = new OfferViewUtil.CategoryContainer((RelativeLayout) itemView.findViewById(R.id.category_item_view_container));
            this.offerContainer = new OfferViewUtil.OfferContainer((RelativeLayout) itemView.findViewById(R.id.offer_item_view_container));
            this.quizContainer = new OfferViewUtil.QuizContainer((RelativeLayout) itemView.findViewById(R.id.quiz_item_view_container));
            this.footerContainer = new OfferViewUtil.FooterContainer((RelativeLayout) itemView.findViewById(R.id.footer_item_view_container));
            this.emptyEntryContainer = new OfferViewUtil.EmptyEntryContainer((RelativeLayout) itemView.findViewById(R.id.emptyentry_item_view_container));
            this.karmaPlayContainer = new OfferViewUtil.KarmaPlayContainer((RelativeLayout) itemView.findViewById(R.id.karmaplay_item_view_container));
            this.videoContainer = new OfferViewUtil.VideoContainer((RelativeLayout) itemView.findViewById(R.id.video_item_view_container));
            viewContainer = (RelativeLayout) itemView.findViewById(R.id.offer_view_container);
            mFirstOfferDummyPaddingBottom = (RelativeLayout) itemView.findViewById(R.id.first_item_dummy_padding_top_diamond);
            mLastOfferDummyPaddingBottom = (RelativeLayout) itemView.findViewById(R.id.last_item_dummy_padding_bottom_diamond);
            moreButton = (Button) itemView.findViewById(R.id.offer_item_network_paging_button);
            moreProgressBar = (ProgressBar) itemView.findViewById(R.id.offer_item_newtwork_item_busy);
        }
    }

    /**
     * The type argument is not used; every row, including the paging row, inflates the same
     * layout.
     */
    @Override
    public DiamondViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_entry_diamond, viewGroup, false);
        DiamondViewHolder diamondViewHolder = new DiamondViewHolder(v);
        return diamondViewHolder;
    }

    @Override
    public void onBindViewHolder(DiamondViewHolder viewHolder, final int index) {
        // Position entries.size() is one past the last entry and binds the paging "more" row.
        // getItemCount counts this extra row after the entries. Any entry-type test must stay in
        // the else branch, or the get(index) call would go out of bounds here.
        if (index == entries.size()) {
            //This occurs when viewHolder is more button.
            DiamondOfferFragment extFragment = fragment;
            // This local shadows the field with a plain Activity, which is all the resource
            // lookups below need.
            Activity activity = this.activity;
            viewHolder.viewContainer.setBackgroundColor(activity.getResources().getColor(R.color.page_bg_grey));
            viewHolder.offerContainer.topView.setVisibility(View.INVISIBLE);
            viewHolder.moreButton.setVisibility(View.VISIBLE);

            // The spinner is only turned on here while a fetch runs; when there is no more to
            // load, the else branch hides it regardless.
            if (extFragment.getFetchInProgress()) {
                viewHolder.moreProgressBar.setVisibility(View.VISIBLE);
            }
            ProgressBar pb = viewHolder.moreProgressBar;
            if (extFragment.isMoreDiamond()) {
                viewHolder.moreButton.setTextColor(activity.getResources().getColor(R.color.text2_primary));
                viewHolder.moreButton.setBackgroundResource(R.drawable.selector_offer_paging_btn);
                viewHolder.moreButton.setEnabled(true);
                // The click listener is given the progress bar so it can be shown when paging
                // starts.
                viewHolder.moreButton.setOnClickListener(new MorePagingClickListener(extFragment, pb));
            } else {
                viewHolder.moreProgressBar.setVisibility(View.INVISIBLE);
                viewHolder.moreButton.setTextColor(activity.getResources().getColor(R.color.text_inactive));
                viewHolder.moreButton.setBackgroundColor(activity.getResources().getColor(R.color.button_inactive));
                viewHolder.moreButton.setEnabled(false);

            }
        } else {
            // Every entry row starts with all containers, the more button and the spinner hidden,
            // so a holder last used for another row type shows nothing stale before one container
            // is turned on.
            hideAllContainers(viewHolder);

            // Index 0 gets the top spacer and the last entry the bottom spacer; with a single
            // entry the same row gets both.
            if (index == 0) {
                viewHolder.mFirstOfferDummyPaddingBottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mFirstOfferDummyPaddingBottom.setVisibility(View.GONE);
            }

            if (index == (entries.size() - 1)) {
                viewHolder.mLastOfferDummyPaddingBottom.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mLastOfferDummyPaddingBottom.setVisibility(View.GONE);
            }

            // getItemCount reports zero for a null list, so this branch is never reached with
            // null; the check guards the get below.
            if (entries != null && !entries.isEmpty()) {
                DiamondEntry entry = entries.get(index);
                View.OnClickListener buttonListener;

                // The checks below run in a fixed order (reminder, category, empty, footer, offer,
                // bonus, video), and only the first non-null object of an entry is rendered.
                if (entry.getReminderObject() != null) {
                    viewHolder.reminderContainer.topView.setVisibility(View.VISIBLE);

                    DiamondEntry.ReminderObject reminderObject = entry.getReminderObject();
                    if (reminderObject.getReminderId().equals("daily_checkin")) {
                        OfferViewUtil.ReminderContainer reminderContainer = viewHolder.reminderContainer;
                        HomeActivity theActivity = this.activity;
                        String points = reminderObject.getPoints();

                        // "not_ready" prefixes the description with the localized "available in"
                        // text, "is_ready" shows it as is, and any other state leaves the old
                        // description text in place.
                        if (reminderObject.getDailyBonusState().equals("not_ready")) {
                            String desc = theActivity.getString(R.string.rewards_available_in) + " " + reminderObject.getDesc();
                            reminderContainer.txtDesc.setText(desc);
                        } else if (reminderObject.getDailyBonusState().equals("is_ready")) {
                            String desc = reminderObject.getDesc();
                            reminderContainer.txtDesc.setText(desc);
                        }
                        reminderContainer.txtTitle.setText(reminderObject.getTitle());

                        reminderContainer.imageItem.setImageResource(R.drawable.icon_reminder_checkin);
                        reminderContainer.txtPoints.setVisibility(View.VISIBLE);
                        // Points stay a string here and are turned into display text by
                        // OfferWallUtil.
                        reminderContainer.txtPoints.setText(OfferWallUtil.getPlusKarmaPoints(points, theActivity));
                        reminderContainer.topView.setBackgroundResource(R.drawable.selector_reminder_daily_checkin_button);

                        // The whole row is the tap target; the listener gets the adapter, the
                        // reminder and its entry so it can drive the check-in flow.
                        buttonListener = new DailyCheckinClickListener(this, reminderObject, entry);
                        Util.enableButton(viewHolder.viewContainer, buttonListener);
                    } else if (reminderObject.getReminderId().equals("new_version_update")) {
                        OfferViewUtil.ReminderContainer reminderContainer = viewHolder.reminderContainer;
                        // The title is XML-unescaped, so an entity such as &amp; shows as a single
                        // ampersand; the description is shown as received.
                        String title = StringEscapeUtils.unescapeXml(reminderObject.getTitle());
                        reminderContainer.txtTitle.setText(title);
                        reminderContainer.txtDesc.setText(reminderObject.getDesc());
                        reminderContainer.txtPoints.setVisibility(View.GONE);

                        try {
                            if (reminderObject.getThumb() != null) {
                                // Loading is skipped when the thumbnail is null; any exception
                                // from the loader is logged and the row still binds.
                                ImageLoader.getInstance().displayImage(reminderObject.getThumb(), reminderContainer.imageItem, imageOptions);
                            }
                        } catch (Exception e) {
                            Ln.d("Exception: " + e.getMessage());
                        }
                        reminderContainer.topView.setBackgroundResource(R.drawable.selector_reminder_update_avail_button);

                        String link = reminderObject.getLink();
                        HomeActivity theActivity = this.activity;
                        // The listener receives the reminder's link and the activity.
                        buttonListener = new UpdateLinkClickListener(link, theActivity);
                        Util.enableButton(viewHolder.viewContainer, buttonListener);
                    }
                } else if (entry.getCategoryObject() != null) {
                    viewHolder.categoryContainer.topView.setVisibility(View.VISIBLE);

                    DiamondEntry.CategoryObject categoryObject = entry.getCategoryObject();
                    viewHolder.categoryContainer.title.setText(categoryObject.getTitleLabel());
                    // Category headers are not tappable.
                    viewHolder.viewContainer.setClickable(false);
                } else if (entry.getEmptyEntryObject() != null) {
                    viewHolder.emptyEntryContainer.topView.setVisibility(View.VISIBLE);

                    DiamondEntry.EmptyEntryObject emptyEntryObject = entry.getEmptyEntryObject();
                    // A BONUS placeholder shows the empty-play title and is tappable; any other
                    // type shows the no-network block with a retry button and leaves the row
                    // itself unclickable.
                    if (emptyEntryObject.entryType == DiamondEntry.EntryType.BONUS) {
                        String title = this.activity.getString(R.string.play_empty_title);
                        viewHolder.emptyEntryContainer.title.setVisibility(View.VISIBLE);
                        viewHolder.emptyEntryContainer.title.setText(title);

                        viewHolder.emptyEntryContainer.noNetworkContainer.setVisibility(View.GONE);
                        viewHolder.emptyEntryContainer.dummyPaddingBottom.setVisibility(View.GONE);

                        DiamondEntry.EntryType entryType = emptyEntryObject.entryType;
                        HomeActivity theActivity = this.activity;
                        buttonListener = new EmptyBonusClickListener(this, entryType, theActivity);
                        Util.enableButton(viewHolder.viewContainer, buttonListener);
                    } else {
                        String title = this.activity.getString(R.string.offer_empty_aggwall_msg);
                        viewHolder.emptyEntryContainer.title.setVisibility(View.GONE);
                        // The title is filled even though it is hidden, so it holds the offer-wall
                        // message if made visible.
                        viewHolder.emptyEntryContainer.title.setText(title);

                        viewHolder.emptyEntryContainer.noNetworkContainer.setVisibility(View.VISIBLE);
                        viewHolder.emptyEntryContainer.dummyPaddingBottom.setVisibility(View.VISIBLE);

                        viewHolder.emptyEntryContainer.tryAgainBtn.setOnClickListener(new TryAgainClickListener(this));
                        viewHolder.viewContainer.setClickable(false);
                    }
                } else if (entry.getFooterObject() != null) {
                    viewHolder.footerContainer.topView.setVisibility(View.VISIBLE);

                    DiamondEntry.FooterObject footerObject = entry.getFooterObject();
                    //enable the footer only once the fragment is ready to show it
                    if (fragment.readyToShowMoreButton()) {
                        if (footerObject.getIsEnabled()) {
                            // indexOf returns the first equal entry, found by equals on the list.
                            int thisFooterIndex = entries.indexOf(entry);
                            // Each bind of an enabled footer appends its index, so rebinding the
                            // same row adds the same index again; the list is shared with the
                            // footer listener.
                            footerIndexes.add(thisFooterIndex);

                            try {
                                // Only BONUS footers get a click listener; other enabled footer
                                // types stay visible with no listener set here.
                                if (footerObject.entryType == DiamondEntry.FooterType.BONUS) {
                                    ArrayList<FeaturedQuiz> extQuizList = SharedPrefUtil.getSortedQuizList(activity);
                                    ArrayList<KarmaPlayObject> extKarmaPlayList = KarmaPlayUtil.initKarmaPlayObjectList(activity);
                                    // The bonus list is rebuilt from stored KarmaPlay and quiz
                                    // data at bind time, so it reflects storage then, not the
                                    // adapter's entries.
                                    ArrayList<DiamondEntry.BonusObject> bonusList = BonusUtil.initBonusList(extKarmaPlayList, extQuizList);

                                    DiamondOfferFragment extFragment = fragment;
                                    int myIndex = thisFooterIndex;
                                    ArrayList<Integer> extFooterIndexes = footerIndexes;
                                    buttonListener = new FooterBonusClickListener(this, extFragment, bonusList, myIndex, extFooterIndexes, footerObject);
                                    Util.enableButton(viewHolder.viewContainer, buttonListener);
                                }
                            } catch (Exception e) {
                                CrashUtil.logAppend("DiamondOfferAdapterMoreError1", e);
                                Util.disableButton(viewHolder.viewContainer);
                                viewHolder.footerContainer.topView.setVisibility(View.GONE);
                            }

                        } else {
                            Util.disableButton(viewHolder.viewContainer);
                            viewHolder.footerContainer.topView.setVisibility(View.GONE);
                        }
                    } else {
                        Util.disableButton(viewHolder.viewContainer);
                    }

                } else if (entry.getOffer() != null) {
                    viewHolder.offerContainer.topView.setVisibility(View.VISIBLE);

                    Offer offer = entry.getOffer();
                    OfferViewUtil.OfferContainer offerContainer = viewHolder.offerContainer;
                    // An offer counts as featured only when flagged featured and worth 0 points; a
                    // featured offer worth 50 points takes the regular path.
                    boolean isFeatured = offer.getFeatured() && offer.getPointsInt() == 0 ? true : false;

                    if (isFeatured) {
                        Util.enableButton(viewHolder.viewContainer, new FeaturedOfferClickListener(this, offer));
                        // Featured and regular offers share bindOfferContainer but get different
                        // menu button listeners and different stats and badge setup.
                        this.bindOfferContainer(offerContainer, offer, OfferWallUtil.initTripleDotButtonFeatured(offer, this.activity));
                        OfferWallUtil.initStatsInfoFeatured(offerContainer);
                        OfferWallUtil.initVisibilityQuizBadgeFeatured(offerContainer, offer);
                        OfferWallUtil.initVisibilityPlayBadgeFeatured(offerContainer, offer, this.activity);
                        OfferWallUtil.initPriceValue(offerContainer, offer, this.activity);
                    } else {
                        try {
                            // For one fixed package name, the offer's link, the wall name and the
                            // offer itself are saved to preferences at bind time; any exception,
                            // including from a null package name, is silently ignored.
                            if (offer.getPackageName().equals("com.rocketrescue1.app")) {
                                SharedPrefString.setString(SharedPrefString.StringKey.ROCKET_RESCUE_LINK, offer.getLink(), this.activity);
                                SharedPrefString.setString(SharedPrefString.StringKey.ROCKET_RESCUE_OFERRWALLNAME, offerWallName, this.activity);
                                SharedPrefJson.setRocketRescueOffer(offer, this.activity);
                            }
                        } catch (Exception e) {
                        }

                        Util.enableButton(viewHolder.viewContainer, new RegularOfferClickListener(this, offer));
                        this.bindOfferContainer(offerContainer, offer, OfferWallUtil.initTripleDotButtonStandard(offer, this.activity));
                        // Regular stats use the reward scale read in the constructor together with
                        // the offer's points.
                        OfferWallUtil.initStatsInfoRegular(offerContainer, rewardScaleIncr, offer.getPoints());
                        OfferWallUtil.initVisibilityQuizBadgeRegular(offerContainer, offer);
                        OfferWallUtil.initVisibilityPlayBadgeRegular(offerContainer, offer, this.activity);
                        OfferWallUtil.initPriceValue(offerContainer, offer, this.activity);
                    }
                } else if (entry.getBonusObject() != null) {
                    DiamondEntry.BonusObject bonusObject = entry.getBonusObject();

                    // A bonus with a quiz wins over one with a KarmaPlay object; a bonus with
                    // neither logs an exception and shows no container.
                    if (bonusObject.featuredQuizObject != null) {
                        viewHolder.quizContainer.topView.setVisibility(View.VISIBLE);
                        FeaturedQuiz featuredQuizObject = bonusObject.featuredQuizObject;
                        quizCardHandler.initQuizContainer(viewHolder.quizContainer, featuredQuizObject, this.activity);
                        // The quiz handler builds the row's click listener from the entry and the
                        // quiz.
                        View.OnClickListener initQuizClicked = quizCardHandler.initQuizClicked(entry, featuredQuizObject);
                        Util.enableButton(viewHolder.viewContainer, initQuizClicked);
                    } else if (bonusObject.karmaPlayObject != null) {
                        viewHolder.karmaPlayContainer.topView.setVisibility(View.VISIBLE);
                        KarmaPlayObject karmaPlayObject = bonusObject.karmaPlayObject;
                        // The row is enabled without a listener being attached here, and the
                        // KarmaPlay handler then fills the container.
                        Util.enableButtonAlpha(viewHolder.viewContainer);
                        karmaPlayCardHandler.initKarmaPlayContainer(viewHolder.karmaPlayContainer, karmaPlayObject, this.activity);
                    } else {
                        CrashUtil.log(new Exception("Neither play nor quiz11?"));
                    }

                } else if (entry.getVideoObject() != null) {
                    viewHolder.videoContainer.topView.setVisibility(View.VISIBLE);
                    DiamondEntry.VideoObject videoObject = entry.getVideoObject();

                    viewHolder.videoContainer.debugText.setVisibility(View.GONE);
                    // Icon, title and description all come from resource ids looked up by the
                    // video type.
                    VideoUtil.VideoInfo videoInfo = VideoUtil.getVideoInfoFromEnum(videoObject.mVideoType);
                    Drawable iconDrawable = ViewUtil.getImageDrawable(videoInfo.iconId, this.activity);
                    viewHolder.videoContainer.iconImageView.setImageDrawable(iconDrawable);
                    String title = this.activity.getResources().getText(videoInfo.textId).toString();
                    viewHolder.videoContainer.titleTextView.setText(title);
                    String desc = this.activity.getResources().getText(videoInfo.descId).toString();
                    viewHolder.videoContainer.descTextView.setText(desc);

                    RelativeLayout relativeLayout = viewHolder.viewContainer;
                    VideoUtil.VideoType videoType = videoObject.mVideoType;
                    // The listener receives the adapter and the video type.
                    buttonListener = new VideoClickListener(this, videoType);
                    Util.enableButton(relativeLayout, buttonListener);

                }
            }

        }
    }

    /**
     * Fills the shared offer fields: XML-unescaped title, raw description, thumbnail when not
     * null, and the given listener on the menu button; thumbnail errors are logged and binding
     * goes on.
     */
    private void bindOfferContainer(OfferViewUtil.OfferContainer offerContainer, Offer offer, View.OnClickListener listener) {
        String title = StringEscapeUtils.unescapeXml(offer.getTitle());
        offerContainer.txtTitle.setText(title);
        offerContainer.txtDesc.setText(offer.getDesc());
        try {
            if (offer.getThumb() != null) {
                ImageLoader.getInstance().displayImage(offer.getThumb(), offerContainer.imageItem, imageOptions);
            }
        } catch (Exception e) {
            Ln.d("Exception: " + e.getMessage());
        }

        offerContainer.menuButton.setVisibility(View.VISIBLE);
        offerContainer.menuButton.setOnClickListener(listener);

        // The background and the hidden installed-debug text are reset on every bind, so a
        // recycled holder does not keep them from an earlier row.
        offerContainer.topView.setBackgroundResource(R.drawable.selector_item_offer_background);
        offerContainer.txtDebugInstalled.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items; otherwise one extra position is counted for the more button.
        return entries == null ? 0 : entries.size() + 1;
    }

    /**
     * A null entry skips the reset but still refreshes the whole list; an entry without a reminder
     * throws, which is logged, and then no refresh happens.
     */
    public static void resetReminderState(DiamondOfferAdapter theAdapter, DiamondEntry entry) {
        try {
            if (entry != null) {
                entry.getReminderObject().resetState();
            }
            theAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            CrashUtil.log(e);
        }
    }

    /**
     * Delegates to OfferWallUtil with this adapter's image options and wall name.
     */
    public void showOfferSelectPopupRegular(Offer offer) {
        OfferWallUtil.showOfferSelectPopupRegular(offer, imageOptions, offerWallName, activity);
    }


    /**
     * Tracking runs before the launch, so clicks are recorded even when the launch fails; the link
     * goes to an ACTION_VIEW intent.
     */
    public void goToOfferFeatured(Offer offer, Activity activity) {
        try {
            MixpanelUtil.trackOfferClickFeatured(offer, activity);
            AppsFlyerUtil.trackOfferClickFeatured(activity);
            AdjustUtil.trackOfferClickFeatured(activity);
            Intent view = new Intent(Intent.ACTION_VIEW);
            view.setData(Uri.parse(offer.getLink()));
            activity.startActivity(view);
        } catch (Exception e) {
            CrashUtil.logAppend("DiamondFeatured092: " + offer.getLink(), e);
            Util.showActivityToast(activity, activity.getString(R.string.ERROR_http_bad_request));
        }
    }

    /**
     * Static so code outside the adapter can reset a holder too; it also hides the paging button
     * and spinner, which only the paging row turns back on.
     */
    public static void hideAllContainers(DiamondOfferAdapter.DiamondViewHolder viewHolder) {
        viewHolder.reminderContainer.topView.setVisibility(View.GONE);
        viewHolder.offerContainer.topView.setVisibility(View.GONE);
        viewHolder.categoryContainer.topView.setVisibility(View.GONE);
        viewHolder.quizContainer.topView.setVisibility(View.GONE);
        viewHolder.footerContainer.topView.setVisibility(View.GONE);
        viewHolder.emptyEntryContainer.topView.setVisibility(View.GONE);
        viewHolder.karmaPlayContainer.topView.setVisibility(View.GONE);
        viewHolder.videoContainer.topView.setVisibility(View.GONE);
        viewHolder.moreButton.setVisibility(View.GONE);
        viewHolder.moreProgressBar.setVisibility(View.GONE);
    }

    /**
     * Inflates the info dialog with no parent, sets the icon and text, and makes the dialog
     * non-cancelable so only its OK button, whose listener holds the dialog, can close it.
     */
    public static void showBonusInfoPopup(int iconId, String bonusDesc, Activity activity) {

        LayoutInflater inflater = activity.getLayoutInflater();
        android.view.View viewSignUpSuccess = inflater.inflate(R.layout.dialog_bonus_info, null);

        Drawable drawableImg = ViewUtil.getImageDrawable(iconId, activity);
        ((ImageView) viewSignUpSuccess.findViewById(R.id.bonus_img)).setImageDrawable(drawableImg);
        TextView txtDialogInfoMessage = (TextView) viewSignUpSuccess.findViewById(R.id.bonus_msg_info);
        txtDialogInfoMessage.setText(bonusDesc);
        Button btnBonusDialog = (Button) viewSignUpSuccess.findViewById(R.id.bonus_info_btn_ok);

        AlertDialog builder = new AlertDialog.Builder(activity).create();
        builder.setCancelable(false);

        btnBonusDialog.setOnClickListener(new DismissDialogClickListener(builder));
        // The view is set before show, so the dialog opens with the custom content in place.
        builder.setView(viewSignUpSuccess);
        builder.show();
    }
}
