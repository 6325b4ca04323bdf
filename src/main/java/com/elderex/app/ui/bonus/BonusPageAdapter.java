/*
 * Feeds the bonus page list. Each BonusPageData row is shown as one of eight view types, picked
 * from its first non-null payload field, and a row's clicks open dialogs, run server prechecks or
 * start other screens. Results come back through callback objects built here. These save the
 * returned user info, update the local bonus-page cache in DbBonusPage, and then either edit the
 * adapter's lists in place or ask the owning BonusPageFragment to reload. Karma play rows also
 * keep a horizontal adapter and a repopulate flag per container, both rebuilt by
 * setBonusPageDataList, plus countdown timers that call back into this adapter by row index.
 */
package com.elderex.app.ui.bonus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.util.MyUtil;
import com.belrolio.http_request.DailyCheckinRequest;
import com.belrolio.http_request.GradeQuizRequest;
import com.belrolio.http_request.KarmaPlayCheckinRequest;
import com.belrolio.http_request.PrecheckGeneralClickRequest;
import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.belrolio.http_request.PrecheckVideoRequest;
import com.belrolio.localcache.DbBonusPage;
import com.elderex.app.localcache.database.DbVideoPriorityEntry;
import com.belrolio.localcache.LibSharedPrefBool;
import com.belrolio.localcache.preference.LibSharedPrefInt;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.localcache.TimeStampVar;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.model.BonusPageData;
import com.belrolio.model.CategoryDataV2;
import com.belrolio.model.CategoryKarmaPlayData;
import com.belrolio.model.CategoryScratcherData;
import com.belrolio.model.GeneralTypeCoreData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.model.InMarketDialogData;
import com.belrolio.model.KarmaPlayContainerData;
import com.belrolio.model.KarmaPlayData;
import com.elderex.app.model.GeneralTypeData;
import com.elderex.app.model.OfferData;
import com.belrolio.model.QuizData;
import com.elderex.app.model.ReminderData;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.UserLibInfo;
import com.elderex.app.model.VideoPriority;
import com.belrolio.sdk.FyberWallUtil;
import com.belrolio.sdk.InMarketLibUtil;
import com.elderex.app.sdk.InMarketUtil;
import com.belrolio.ui.bonus.EnterReferrerFragment;
import com.belrolio.ui.bonus.QuizClickListener;
import com.belrolio.ui.bonus.ScratcherMainActivity;
import com.belrolio.ui.entry_view_util.CategoryEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryKarmaPlayEntryViewUtil;
import com.belrolio.ui.entry_view_util.CategoryScratcherEntryViewUtil;
import com.belrolio.ui.entry_view_util.GeneralTypeEntryViewUtil;
import com.belrolio.ui.entry_view_util.QuizEntryViewUtil;
import com.belrolio.ui.entry_view_util.ReminderEntryViewUtil;
import com.belrolio.ui.home.HorizKarmaPlayAdapter;
import com.belrolio.ui.home.InProgressOfferActivity;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ExceptionUtil;
import com.elderex.app.util.KarmaPlayCardHandler;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.MyArrayUtil;
import com.elderex.app.util.MyLocationUtil;
import com.belrolio.util.MyPushNotifUtil;
import com.belrolio.util.PermissionUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.ToastUtil;
import com.elderex.app.util.VideoUtil;
import com.elderex.app.utils_dialog.DailyCheckinDialogUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.FyberDialogUtil;
import com.belrolio.utils_dialog.InMarketAllowAllDialogUtil;
import com.belrolio.utils_dialog.InMarketDialogUtilV2;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.PrePushNotifDialogUtil;
import com.belrolio.utils_dialog.ScratcherDialogUtilV1;
import com.belrolio.utils_dialog.WarningDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class BonusPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

   private static final String TAG = "BonusPageAdapter";

   /**
    * Public so that QuizClickListener and QuizSubmitListener can reach the activity for
    * preferences, dialogs and requests.
    */
   public Activity mActivity;
   /**
    * The rows as read from the cache, while mCurrentDataList is what getItemCount and binding use.
    * After the constructor both point to the same list; setBonusPageDataList and the reload paths
    * then make mCurrentDataList a separate copy.
    */
   private ArrayList<BonusPageData> mFullDataList;
   private ArrayList<BonusPageData> mCurrentDataList;
   private Fragment mFragment;
   private RecyclerView mRecyclerView;
   private PrecheckVideoRequest mPrecheckVideoRequest;
   private PrecheckGeneralClickRequest mPrecheckGeneralClickRequest;
   /**
    * Dialog data from the last in-market row click, which onPermissionsResult reuses for the
    * one-more-step dialog; it stays null until such a click.
    */
   private InMarketDialogData mInMarketDialogData;
   /**
    * Keyed by the container object. True means the next bind of that row must attach and fill its
    * horizontal adapter, and that bind sets the flag back to false.
    */
   private HashMap<KarmaPlayContainerData, Boolean> mKarmaPlayRepopulateMap;
   /**
    * Holds one horizontal adapter per karma play container, made in setBonusPageDataList and
    * reused across binds so a row keeps the same adapter.
    */
   private HashMap<KarmaPlayContainerData, HorizKarmaPlayAdapter> mHorizKarmaPlayAdapterMap;
   private int mStartIndex;
   /**
    * Draws single karma play cards and reports play events to the listener built by
    * initPopulateListener.
    */
   private KarmaPlayCardHandler mKarmaPlayCardHandler;

   /**
    * Both karma play maps start empty. Only setBonusPageDataList fills them and registers row
    * timers, and binding a multi-entry karma play row reads both maps.
    */
   public BonusPageAdapter(Activity activity, Fragment fragment,
                           ArrayList<BonusPageData> filteredDataList) {

      mActivity = activity;
      mFragment = fragment;

      mFullDataList = filteredDataList;
      mCurrentDataList = filteredDataList;

      mPrecheckVideoRequest = new PrecheckVideoRequest();
      mPrecheckGeneralClickRequest = new PrecheckGeneralClickRequest();

      mKarmaPlayRepopulateMap = new HashMap<>();
      mHorizKarmaPlayAdapterMap = new HashMap<>();

      mKarmaPlayCardHandler = new KarmaPlayCardHandler(initPopulateListener(), mActivity);
   }

   /**
    * Type ids are the ordinals, so reordering the constants changes the ids. getItemViewType
    * returns -1 for a row with no known payload, and -1 matches no constant.
    */
   private enum ItemViewType {

      REMINDER,
      GENERAL,

      CATEGORY_V2,
      CATEGORY_SCRATCHER,
      CATEGORY_KARMAPLAY,
      KARMAPLAY_SINGLE,
      KARMAPLAY_MULTI,
      QUIZ;

      public int getTypeId() {
         return ordinal();
      }
   }

   private boolean checkIsViewType(int viewType,ItemViewType viewTypeChk) {
      return viewType == viewTypeChk.getTypeId();
   }

   /**
    * Stops the countdown on the first entry of every karma play container in the full list. This
    * matches setBonusPageDataList, which sets a timer response only on first entries.
    */
   public void clearTimerLoop() {
      for (int i = 0; i < mFullDataList.size(); i++) {
         BonusPageData bonusPageData = mFullDataList.get(i);
         KarmaPlayContainerData karmaplayContainerData = bonusPageData.mKarmaPlayContainerData;
         if (karmaplayContainerData != null) {
            karmaplayContainerData.getFirstEntry().clearTimerLoop();
         }
      }
   }

   public ArrayList<BonusPageData> getFilteredDataList() {return mCurrentDataList;}

   public ArrayList<BonusPageData> getFullDataList() { return mFullDataList;}

   /**
    * Compares by reference rather than equals, so only the same OfferData instance matches. Rows
    * without an offer are skipped, and -1 means no match.
    */
   private static int findRemoveIndex(OfferData removeOfferData,
                                      ArrayList<BonusPageData> bonusPageDataList) {

      for (int i = 0;i < bonusPageDataList.size(); i++) {
         BonusPageData bonusPageData = bonusPageDataList.get(i);
         OfferData currentOfferData = bonusPageData.mOfferData;
         if (currentOfferData == null) {
            continue;
         }
         if (currentOfferData == removeOfferData) {
            return i;
         }
      }
      return -1;
   }

   /**
    * The first non-null payload, in this fixed order, decides the type, so a row holding both
    * reminder and quiz data shows as REMINDER. A karma play container becomes KARMAPLAY_MULTI when
    * it reports multiple entries, and KARMAPLAY_SINGLE otherwise.
    */
   @Override
   public int getItemViewType(int position) {

      BonusPageData bonusPageData = mCurrentDataList.get(position);
      ItemViewType viewType;

      if (bonusPageData.mReminderData != null) {
         viewType = ItemViewType.REMINDER;
      }
      else if (bonusPageData.mGeneralTypeData != null) {
         viewType = ItemViewType.GENERAL;
      }
      else if (bonusPageData.mCategoryDataV2 != null) {
         viewType = ItemViewType.CATEGORY_V2;
      }
      else if (bonusPageData.mCategoryScratcherData != null) {
         viewType = ItemViewType.CATEGORY_SCRATCHER;
      }
      else if (bonusPageData.mCategoryKarmaPlayData != null) {
         viewType = ItemViewType.CATEGORY_KARMAPLAY;
      }
      else if (bonusPageData.mKarmaPlayContainerData != null) {
         KarmaPlayContainerData karmaPlayContainer = bonusPageData.mKarmaPlayContainerData;

         if (karmaPlayContainer.checkHasMultipleEntries()) {
            viewType = ItemViewType.KARMAPLAY_MULTI;
         }
         else {
            viewType = ItemViewType.KARMAPLAY_SINGLE;
         }
      }
      else if (bonusPageData.mQuizData != null) {
         viewType = ItemViewType.QUIZ;
      } else {
         return -1;
      }
      return viewType.getTypeId();
   }

   /**
    * Each type inflates its own layout into a plain ItemViewHolder without attaching it to the
    * parent, since the RecyclerView does the attaching. The bind step finds child views itself.
    */
   @NonNull
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull  ViewGroup parent, int viewType) {
      View view = null;
      ItemViewHolder holder;

      if (checkIsViewType(viewType, ItemViewType.REMINDER)) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bonus_item_reminder, parent,false);
         holder = new ItemViewHolder(view);
      }
      else if (checkIsViewType(viewType, ItemViewType.GENERAL)) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_item, parent,false);
         holder = new ItemViewHolder(view);
      }
      else if (checkIsViewType(viewType,ItemViewType.CATEGORY_V2)) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_item_category_v2, parent,false);
         holder = new ItemViewHolder(view);
      }
      else if (checkIsViewType(viewType,ItemViewType.CATEGORY_SCRATCHER)) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_item_category_scratcher, parent,false);
         holder = new ItemViewHolder(view);
      }
      else if (checkIsViewType(viewType,ItemViewType.CATEGORY_KARMAPLAY)) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.component_item_category_karmaplay, parent,false);
         holder = new ItemViewHolder(view);
      }
      else if (checkIsViewType(viewType,ItemViewType.KARMAPLAY_SINGLE)) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.karmaplay_item, parent,false);
         holder = new ItemViewHolder(view);
      }
      else if (checkIsViewType(viewType,ItemViewType.KARMAPLAY_MULTI)) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.karmaplay_item_container, parent,false);
         holder = new ItemViewHolder(view);
      }
      else if (checkIsViewType(viewType,ItemViewType.QUIZ)) {
         view = LayoutInflater.from(parent.getContext()).inflate(R.layout.bonus_item_quiz, parent,false);
         holder = new ItemViewHolder(view);
      }
      else {
         holder = null;
      }
      return holder;
   }

   /**
    * Public because QuizSubmitListener passes these callbacks to GradeQuizRequest. The loader
    * shows on start and hides in onFinally, and errors open the error dialog.
    */
   public final GradeQuizRequest.IRequestResponse initResponse(final QuizData quizData) {

      final Context context = mActivity;

      return new GradeQuizRequest.IRequestResponse() {

         @Override
         public void onError(ErrorParseUtil.ErrorObject error) {
            ErrorDialogUtil.showErrorDialog2(error, mActivity);
         }

         @Override
         public void onFinally() {
            LoaderDialogUtil.hideLoader();
         }

         @Override
         public void onStartService() {
            LoaderDialogUtil.showLoader(context);
         }

         // For a graded answer, right or wrong, the new user info is saved, the quiz's viewed flag
         // is deleted and the quiz row is dropped from the cache and the list. A correct answer
         // then shows the reward notices; a wrong one shows the server's title and message.
         @Override
         public void onSuccess(GradeQuizRequest.ResponseInfo responseObject) {

            Activity activity = mActivity;
            LibSharedPrefJson.saveUserJsonInfo(responseObject.userJsonInfo,activity);

            LibSharedPrefBool.deleteEntry2(LibSharedPrefBool.BoolKey.PREFIX_QUIZ_STRID_VIEWED,
                                           quizData.quizStrId, activity);
            updateQuizDataRemove(quizData, activity);

            if (responseObject.isQuizCorrect) {

               RewardNoticesUtil.handleShowNotice(responseObject.newRewardList, activity,null);
            }
            else {
               DialogUtil.showGenericAlertDialog1(responseObject.dialogTitle,responseObject.dialogMsg,null,activity);
            }
         }
      };
   }

   private static void debugVideoMsg(VideoPriority.VideoType videoTypeEnum, Activity activity) {
   }

   /**
    * Callbacks for the video precheck, where allowVideo from the server gates playback. When it is
    * allowed, VideoUtil picks a ready video from the stored video priorities. A null result means
    * none is ready, and the empty-videos toast shows instead.
    */
   private PrecheckVideoRequest.IRequestResponse initResponsePrecheckVideo(final Activity activity) {
      return new PrecheckVideoRequest.IRequestResponse() {
         @Override
         public void onError(ErrorParseUtil.ErrorObject error) {
            ErrorDialogUtil.showErrorDialog2(error, mActivity);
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
         public void onSuccess(PrecheckVideoRequest.ResponseInfo responseObject) {
            if (responseObject.allowVideo) {
               VideoPriority videoPriority = VideoUtil.findClientVideoIsReady(DbVideoPriorityEntry.getAllVideoPriorities(mActivity));

               if (videoPriority != null) {
                  UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(activity);

                  VideoUtil.tryShowSpecificSdkVideo(userLibInfo, videoPriority.videoTypeEnum, mActivity);
                  debugVideoMsg(videoPriority.videoTypeEnum, mActivity);
               }
               else {
                  String errMsg = LocStringUtil.getLocString0(R.string.offer_empty_videos_msg,activity);

                  ToastUtil.showToast1(errMsg,activity);
               }
            }
            else {
               // The server refused, so the limit notice shows in place of a video.
               WarningDialogUtil.showReachedLimitNotice(WarningDialogUtil.DialogType.LIMIT_REACHED_DEFAULT,mActivity);
            }
         }
      };
   }

   /**
    * Callbacks for the general-click precheck. On success only the entry_type_fyber id acts,
    * opening the offer wall with the advertising id stored under CURRENT_GOOGLE_ADVID. In this
    * class the precheck is started only from the entry_type_fyber branch of handleGeneralSDKClick.
    */
   private PrecheckGeneralClickRequest.IRequestResponse initResponsePrecheckGeneralTypeClick(
                                                          final GeneralTypeCoreData generalTypeData,
                                                          final Activity activity) {

      return new PrecheckGeneralClickRequest.IRequestResponse() {
         @Override
         public void onError(ErrorParseUtil.ErrorObject error) {
            ErrorDialogUtil.showErrorDialog2(error, activity);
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
         public void onSuccess(PrecheckGeneralClickRequest.ResponseInfo responseObject) {
            String googleAdvId;
            if (generalTypeData.generalId.equals("entry_type_fyber")) {
               googleAdvId = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.CURRENT_GOOGLE_ADVID, activity);
               FyberWallUtil.tryShowOfferWall(googleAdvId, activity);
            }
         }
      };
   }

   /**
    * Routes a general row click by its id, and ids other than the three handled here do nothing.
    * The caller takes generalId from the same core data, so generalId and
    * generalTypeData.generalId agree.
    */
   private void handleGeneralSDKClick(final String generalId, final GeneralTypeCoreData generalTypeData,
                                      final Activity activity){
      final String jsonDataStr = generalTypeData.generalJsonDataStr;
      if (generalId.equals("entry_type_allvideos")) {

         // The precheck runs only when the row says a video is ready. Otherwise the limit notice
         // shows and no request is sent.
         if (generalTypeData.entryState.equals("video_ready_yes")) {
            mPrecheckVideoRequest.startPrecheck(generalId, mActivity,
                                           initResponsePrecheckVideo(mActivity));
         }
         else {
            WarningDialogUtil.showReachedLimitNotice(WarningDialogUtil.DialogType.LIMIT_REACHED_DEFAULT,mActivity);
         }
      }
      else if (generalId.equals("entry_type_inmarket")) {

         InMarketDialogData inMarketData = generalTypeData.inMarketDialogData;
         handleInMarketLogic(inMarketData, activity);

      }
      else if (generalId.equals("entry_type_fyber")) {
         // SHOW_FYBER_DIALOG defaults to true, so the info dialog shows until the user dismisses
         // it with the ignore choice, which stores false. The precheck still runs after any
         // dismiss.
         boolean showFyberDialog = LibSharedPrefBool.getBooleanFlagDefault1(LibSharedPrefBool.BoolKey.SHOW_FYBER_DIALOG,true, activity);

         if (showFyberDialog) {
            FyberDialogUtil.IResponse responseListener = new FyberDialogUtil.IResponse() {
               @Override
               public void onDismiss(boolean _bIgnored) {
                  if (_bIgnored) {
                     LibSharedPrefBool.setBooleanFlag1(LibSharedPrefBool.BoolKey.SHOW_FYBER_DIALOG, false,activity);
                  }
                  mPrecheckGeneralClickRequest.startPrecheckGeneralClick(generalId, jsonDataStr,
                                                                         activity,
                                                                         initResponsePrecheckGeneralTypeClick(generalTypeData, activity));
               }
            };
            FyberDialogUtil.showFyberSDKDialog(generalTypeData.fyberDialogData, responseListener, activity);
         }
         else { /// no alert is required
            mPrecheckGeneralClickRequest.startPrecheckGeneralClick(generalId, jsonDataStr, activity,
                                                                   initResponsePrecheckGeneralTypeClick(generalTypeData, activity));
         }
      }
   }

   /**
    * The check-in row opens the check-in dialog. Its button sends the once-a-day check-in, which
    * credits the day's points (the balance comes back in the user info) and hands out the day's
    * scratch cards; the page is then fetched again so the row shows the checked-in state.
    */
   private void handleDailyCheckinClick(GeneralTypeData checkinTypeData, final Activity activity) {
      DailyCheckinDialogUtil.showDailyCheckinInfo(checkinTypeData, new DailyCheckinDialogUtil.IDailyConfirmResponse() {
         @Override
         public void onGetScratchers() {
            new DailyCheckinRequest().initStartCheckin(RequestAppUtil.initRequestHelper(), new DailyCheckinRequest.IRequestResponse() {
               @Override
               public void onStartService() {
                  LoaderDialogUtil.showLoader(activity);
               }

               @Override
               public void onSuccess(DailyCheckinRequest.ResponseInfo responseInfo) {
                  LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);
                  // The received-cards dialog opens and the forced page reload starts right away;
                  // confirming the dialog only dismisses it.
                  ScratcherDialogUtilV1.showScratcherReceived(responseInfo.dialogTitle, responseInfo.dialogMsg,
                                                              responseInfo.animalAndQtyList, activity,
                                                              new ScratcherDialogUtilV1.IScratcherResponse() {
                     @Override
                     public void onConfirm(AlertDialog dialog) {
                        dialog.dismiss();
                     }
                  });
                  reloadHomeWallForceFetch();
               }

               @Override
               public void onError(ErrorParseUtil.ErrorObject errorObject) {
                  ErrorDialogUtil.showErrorDialog2(errorObject, activity);
               }

               @Override
               public void onFinally() {
                  LoaderDialogUtil.hideLoader();
               }
            }, activity);
         }
      }, activity);
   }

   /**
    * Ignores otherText and always hides the view.
    */
   private static void initOtherDebugText(TextView tv, String otherText) {
      tv.setVisibility(View.GONE);
   }

   /**
    * Callbacks for an offer click precheck. Success resets the in-progress offers fetch and the
    * bonus-page timestamp, but not the home one. It then opens the server's tracking link, or the
    * offer's own link when the response has none.
    */
   private PrecheckOfferClickRequest.IRequestResponse initResponsePrecheckOfferClick(final OfferData offerData,
                                                                        final Context context) {
      return new PrecheckOfferClickRequest.IRequestResponse() {
         @Override
         public void onError(ErrorParseUtil.ErrorObject error) {
            ErrorDialogUtil.showErrorDialog2(error, context);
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
         public void onSuccess(PrecheckOfferClickRequest.ResponseInfo responseObject) {
            InProgressOfferActivity.resetFetch();
            resetHomeFetchTS(false);
            String trackingLinkRequested = responseObject.trackingLink;

            if (trackingLinkRequested != null) {/// means it was populated with correct value
               LibUtil.gotoLinkUrl(trackingLinkRequested, context);
            }
            else {
               LibUtil.gotoLinkUrl(offerData.trackingLink, context);
            }
         }
      };
   }

   /**
    * Any exception from opening the link is caught and its full text shown as a toast, so a bad
    * link does not throw out of the click handler.
    */
   private static void handleGoToURL(String linkUrl, Activity activity) {

      try {
         LibUtil.gotoLinkUrl(linkUrl,activity);
      }
      catch (Exception exception) {
         String errMsg = ExceptionUtil.getFullStringFromException(exception);

         ToastUtil.showToast1(errMsg,activity);
      }
   }

   /**
    * First resets both the home and the bonus-page timestamps, then takes the first unmet step.
    * Missing app location permission asks for it, device location turned off opens the system
    * location settings, and with both on it opens the app's detail settings.
    */
   private void handlePermissioniProceed(Activity activity) {

      resetHomeFetchTS(true);

      if (!MyLocationUtil.isLocationEnabledAppSpecific(activity)) {
         InMarketUtil.requestOfficialGooglePermission(activity);
      }
      else if (!MyLocationUtil.isLocationEnabledGlobal(activity)) {
         activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
      }
      else {
         LibUtil.gotoDetailSettings(mActivity);
      }
   }

   /**
    * Location setup first waits on the push notification prompt. If notifications are granted, the
    * location prompt path runs when PermissionUtil allows the official prompt, and the app
    * settings open otherwise. If they are denied, the rejection handling runs.
    */
   private void handleInMarketDisabled(final UserLibInfo userLibInfo, final Activity activity) {

      MyPushNotifUtil.INotifPermissionResponse response = new MyPushNotifUtil.INotifPermissionResponse() {
         @Override
         public void onPermissionResponse(boolean permissionGranted) {
            if (permissionGranted) {
               boolean canShowOfficialClient = PermissionUtil.checkCanShowOffiicalLocationPrompt(activity);
               if (canShowOfficialClient) {
                  handlePermissioniProceed(activity);
               }
               else {
                  LibUtil.gotoDetailSettings(activity);
               }
            } else {
               PermissionUtil.handlePushNotifRejected(activity);
            }

         }
      };
      MyPushNotifUtil.promptUser(activity, response);
   }

   /**
    * Stores the dialog data for onPermissionsResult, then shows the location alert. DISABLED and
    * OTHER_DISABLED lead to the permission flow, INCOMPLETE and ENABLED both open the locations
    * screen, and any other state does nothing.
    */
   private void handleInMarketLogic(InMarketDialogData inMarketDialogData, final Activity activity) {
      mInMarketDialogData = inMarketDialogData;

      InMarketDialogUtilV2.IResponse responseListener = new InMarketDialogUtilV2.IResponse() {
         @Override
         public void onConfirm(InMarketDialogUtilV2.InMarketState confirmState) {
            if (confirmState == InMarketDialogUtilV2.InMarketState.DISABLED ||
                confirmState == InMarketDialogUtilV2.InMarketState.OTHER_DISABLED) {
               UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(activity);
               handleInMarketDisabled(userLibInfo,activity);
            }
            else if (confirmState == InMarketDialogUtilV2.InMarketState.INCOMPLETE) {
               ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.INMARKET_LOCATIONS,activity);
            }
            else if (confirmState == InMarketDialogUtilV2.InMarketState.ENABLED) {
               ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.INMARKET_LOCATIONS,activity);
            }
         }
      };
      InMarketDialogUtilV2.showInmarketLocationAlert(inMarketDialogData,activity, responseListener);
   }

   @Override
   public void onAttachedToRecyclerView(@NonNull  RecyclerView recyclerView) {
      mRecyclerView = recyclerView;
   }

   @Override
   public void onDetachedFromRecyclerView(@NonNull  RecyclerView recyclerView) {
      mRecyclerView = null;
   }

   /**
    * Branches on the holder's own type rather than recomputing it from the data, so the branch
    * always matches the layout inflated for that holder. Listeners are set again on each bind and
    * capture this row's data in final locals.
    */
   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

      final Activity activity = mActivity;
      BonusPageData bonusPageData = mCurrentDataList.get(position);

      int viewType = holder.getItemViewType();

      if (checkIsViewType(viewType, ItemViewType.REMINDER)) {
         final ReminderData reminderData = bonusPageData.mReminderData;

         final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

         ReminderEntryViewUtil.initReminderView(itemViewHolder.rootView, reminderData, activity);
         LibUtil.enableButton(itemViewHolder.rootView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Each reminder id has its own action, and an unknown id does nothing.
               String reminderId = reminderData.reminderId;

               if (reminderId.equals("reminder_launch_ck") ||
                   reminderId.equals("reminder_launch_ak")) {
                  handleGoToURL(reminderData.linkUrl,activity);
               }
               else if (reminderId.equals("reminder_signup")) {

                  // A finished sign-up resets sign-up state and goes home, and backing out just
                  // goes home. A sign-in instead resets sign-in state and starts the main screen
                  // anew.
                  SignUpActivity.startActivityReorder(mActivity, new SignUpActivity.IResponse() {
                     @Override
                     public void navigateToHome() {
                        LibUtil.handleSignUpReset();
                        MainActivity.startMainHome(activity);
                     }

                     @Override
                     public void onGoBack() {
                        MainActivity.startMainHome(activity);
                     }

                     @Override
                     public void onSignInCompleted() {

                        MyUtil.handleSignInReset(activity);
                        MainActivity.startMainNew(activity);

                     }
                  });
               }
               else if (reminderId.equals("reminder_enterreferrer")) {

                  // After a referrer is entered, the cached times reset and this reminder is
                  // deleted from the bonus-page cache before the app returns home.
                  MyUtil.tryStartReferrer(mActivity,new EnterReferrerFragment.ISuccessResponse() {
                     @Override
                     public void onSuccessReferrer() {

                        LibUtil.handleTimeReset();
                        DbBonusPage.deleteSingleReminder("reminder_enterreferrer");
                        MainActivity.startMainHome(activity);
                     }
                  });
               }
               else if (reminderId.equals("reminder_verifyemail")) {
                  MyUtil.tryStartStatusVerify(mActivity);
               }
               else if (reminderId.equals("reminder_profile_survey")) {

                  ProfileDetailActivity.IResponse responseListener = new ProfileDetailActivity.IResponse() {
                     @Override
                     public void onSuccessProfileUpdate(ProfileDetailActivity.CompletionResponseType responseType,
                                                        ProfileRewardLevelStatData rewardLevelStatData) {
                        if (responseType == ProfileDetailActivity.CompletionResponseType.RETURN_AND_REFRESH) {

                           LibUtil.handleTimeReset();
                           MainActivity.startMainHome(activity);

                        }
                        else if (responseType == ProfileDetailActivity.CompletionResponseType.RETURN_ONLY) {
                           MainActivity.startMainHome(activity);
                        }
                        // Runs for every response type, including ones not handled above. It
                        // writes the returned reward level stats into the home cache.
                        DbHome.updateRewardLevelStatsEntry(rewardLevelStatData, activity);
                     }
                  };
                  ProfileDetailActivity.startFragProfileDetail(activity, responseListener);
               }
               else if (reminderId.equals("reminder_enable_pushnotif")) {
                  // PRE_NOTIF_PROMPT 0, the default, means the app's own pre-prompt has not been
                  // shown yet. Example: a first click reads 0 and shows the pre-prompt, and its
                  // dismiss stores 1 and asks the system. A second click reads 1 and opens the
                  // notification screen.
                  int preNotifFlag = LibSharedPrefInt.getIntWithDefault(LibSharedPrefInt.IntKey.PRE_NOTIF_PROMPT, 0, activity);

                  if (preNotifFlag == 0) { // show custom notif alert
                     PrePushNotifDialogUtil.IResponse responseListener2 = new PrePushNotifDialogUtil.IResponse() {
                        @Override
                       public void onDismiss() {
                           /// dismissed dialog so
                           LibSharedPrefInt.setInt(LibSharedPrefInt.IntKey.PRE_NOTIF_PROMPT, 1, activity);

                           MyPushNotifUtil.INotifPermissionResponse nextResponseListener = new MyPushNotifUtil.INotifPermissionResponse() {
                              @Override
                              public void onPermissionResponse(boolean permissionGranted) {
                                 if (permissionGranted) {
                                    // A granted permission forces a server reload of the page.
                                    reloadHomeWallForceFetch();
                                 } else {
                                    PermissionUtil.handlePushNotifRejected(activity);
                                 }
                              }
                           };
                           MyPushNotifUtil.promptUser(activity, nextResponseListener);
                        }
                     };
                     PrePushNotifDialogUtil.showPrePushNotif(reminderData.pushNotifDialogData, activity, responseListener2);
                  }
                  else { /// it has already been asked, so go to notification page
                     ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.NOTIFICATION, activity);
                  }
               }
            }
         });

      }
      else if (checkIsViewType(viewType, ItemViewType.GENERAL)) {
         // The core data drives the click, while the full GeneralTypeData is kept for the check-in
         // dialog.
         final GeneralTypeCoreData generalTypeData = bonusPageData.mGeneralTypeData.generalTypeCoreData;

         final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

         final String generalId = generalTypeData.generalId;
         final GeneralTypeData checkinTypeData = bonusPageData.mGeneralTypeData;

         final View generalTypeView = itemViewHolder.rootView;
         generalTypeView.setVisibility(View.VISIBLE);

         GeneralTypeEntryViewUtil.initGeneralTypeView(generalTypeView, bonusPageData.mGeneralTypeData, activity);
         LibUtil.enableButton(generalTypeView, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The check-in row goes to the check-in dialog; every other general id goes to
               // handleGeneralSDKClick.
               if (generalId.equals("entry_type_dailycheckin")) {
                  handleDailyCheckinClick(checkinTypeData, activity);
               }
               else {
                  handleGeneralSDKClick(generalId, generalTypeData, activity);
               }
            }
         });
      }
      else if (checkIsViewType(viewType, ItemViewType.CATEGORY_V2)) {
         final CategoryDataV2 categoryDataV2 = bonusPageData.mCategoryDataV2;

         ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
         CategoryEntryViewUtil.initCategorViewBonusPage(itemViewHolder.rootView, categoryDataV2, mActivity);
      }
      else if (checkIsViewType(viewType, ItemViewType.CATEGORY_SCRATCHER)) {
         CategoryScratcherData categoryScratcherData = bonusPageData.mCategoryScratcherData;

         ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
         CategoryScratcherEntryViewUtil.IResponse responseListener = new CategoryScratcherEntryViewUtil.IResponse() {
            @Override
            public void onComplete(ScratcherData scratcherData) {
               // When a scratcher is done it is deleted from the bonus-page cache. If that delete
               // fails, the bonus-page timestamp is reset instead.
               boolean isSuccess = DbBonusPage.deleteSingleScratcher(scratcherData.scratcherId);
               if (!isSuccess) {
                  resetTimeStamp();
               }
            }
         };
         CategoryScratcherEntryViewUtil.initCategorViewBonusPage(itemViewHolder.rootView, categoryScratcherData,
                                                                 mActivity, responseListener);
      }
      else if (checkIsViewType(viewType, ItemViewType.CATEGORY_KARMAPLAY)) {
         final CategoryKarmaPlayData categoryKarmaPlayData = bonusPageData.mCategoryKarmaPlayData;

         ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
         CategoryKarmaPlayEntryViewUtil.initCategorViewBonusPage(itemViewHolder.rootView, categoryKarmaPlayData, mActivity);
      }
      else if (checkIsViewType(viewType, ItemViewType.KARMAPLAY_SINGLE)) {
         final KarmaPlayContainerData karmaPlayContainer = bonusPageData.mKarmaPlayContainerData;

         ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
         // A single-entry container is drawn from its first entry by the shared card handler.
         KarmaPlayData karmaPlayData = karmaPlayContainer.getFirstEntry();

         LibUtil.enableButtonAlpha(itemViewHolder.rootView);
         mKarmaPlayCardHandler.initKarmaPlayContainer(itemViewHolder.rootView, karmaPlayData, activity);
      }
      else if (checkIsViewType(viewType, ItemViewType.KARMAPLAY_MULTI)) {
         ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
         final View rootView = itemViewHolder.rootView;
         KarmaPlayContainerData karmaPlayContainerData = bonusPageData.mKarmaPlayContainerData;
         final RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view_id);

         recyclerView.setVisibility(View.VISIBLE);

         // Both lookups use the container object as key, so they find entries only for containers
         // in the list last given to setBonusPageDataList.
         HorizKarmaPlayAdapter horizKarmaPlayAdapter = mHorizKarmaPlayAdapterMap.get(karmaPlayContainerData);
         boolean bIsRepopulate = mKarmaPlayRepopulateMap.get(karmaPlayContainerData);
         if (bIsRepopulate || recyclerView.getAdapter() != horizKarmaPlayAdapter) {/// reset the flag
            boolean bResetFlag = false;
            mKarmaPlayRepopulateMap.put(karmaPlayContainerData, bResetFlag);

            // The horizontal adapter is attached and given data on the first bind after a data
            // set, or when the holder shows another adapter. Other binds only refresh the first
            // item while its timer is running, with millis left at 0 or more.
            RecyclerViewUtil.initRecyclerViewHorizontal(recyclerView,
                                                        horizKarmaPlayAdapter, null,
                                                        activity, null, null);
            horizKarmaPlayAdapter.setDataList(karmaPlayContainerData.getKarmaPlayDataList());
         }
         else {
            if (karmaPlayContainerData.getFirstEntry().numMillisLeft >= 0) {
               horizKarmaPlayAdapter.notifyItemChanged(0);
            }
         }

      }
      else if (checkIsViewType(viewType, ItemViewType.QUIZ)) {
         final QuizData quizData = bonusPageData.mQuizData;

         ItemViewHolder itemViewHolder = (ItemViewHolder) holder;

         QuizEntryViewUtil.initQuizView(itemViewHolder.rootView, quizData, mActivity);
         // The click listener is a QuizClickListener holding this adapter and the quiz, so the
         // dialog and the grading reach back into this adapter.
         LibUtil.enableButton(itemViewHolder.rootView, initQuizClicked(quizData));
      }
   }

   private View.OnClickListener initQuizClicked(QuizData quizData) {
      return new QuizClickListener(this, quizData);
   }

   /**
    * These two read and update the BONUS_PAGE entry of the shared timestamps, the same entry that
    * resetTimeStamp clears.
    */
   private static long getTimeStamp() {
      return TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
   }

   private static void updateTimeStamp() {
      TimeStampVar.updateTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
   }

   @Override
   public int getItemCount() {
      // A null current list counts as zero rows.
      return mCurrentDataList == null ? 0 : mCurrentDataList.size();
   }

   /**
    * Receives the activity's permission results, which InMarketUtil handles first. If location is
    * now permitted and the request code calls for it, the one-more-step dialog shows using the
    * data saved by handleInMarketLogic, and its button opens the location page.
    * MyLocationUtil.handleResult runs in every case.
    */
   public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

      final Activity activity = mActivity;
      UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(activity);

      InMarketUtil.onPermissionResponse(userLibInfo,requestCode,permissions,grantResults, activity);

      if (InMarketUtil.checkIsLocationPermitted(activity)) {
         boolean bShowOneMoreStep = InMarketLibUtil.checkShowOneMoreStep(requestCode);
         if (bShowOneMoreStep) {
            InMarketAllowAllDialogUtil.IResponse responseListener2 = new InMarketAllowAllDialogUtil.IResponse() {
               @Override
               public void onClickInMarket(AlertDialog alertDialog) {

                  alertDialog.dismiss();

                  MyLocationUtil.gotoLocationPage(activity);
               }
            };
            InMarketAllowAllDialogUtil.showOneMoreStep(mInMarketDialogData,activity,responseListener2);
         }
      }

      MyLocationUtil.handleResult(requestCode, permissions, grantResults, activity);
   }

   /**
    * A non-forced reload through the fragment. It is public because QuizClickListener calls it.
    */
   public final void reloadHomeWall1() {
      boolean bForceFetch = false;
      sharedReloadHomeWall(bForceFetch);
   }

   private void resetTimeStamp() {/// reset time stamp for next load
      TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
   }

   private void reloadHomeWallForceFetch() {
      boolean bForceFetch = true;
      sharedReloadHomeWall(bForceFetch);
   }

   /**
    * The bonus-page timestamp is reset in both branches, and true also resets the home one.
    */
   private void resetHomeFetchTS(boolean fetchHomeAlso) {
      if (fetchHomeAlso) {
         TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
         resetTimeStamp();
      }
      else {
         resetTimeStamp();
      }
   }

   /**
    * The fragment given to the constructor must be a BonusPageFragment, or this cast throws
    * ClassCastException; getRecyclerView relies on the same cast.
    */
   private void sharedReloadHomeWall(boolean bForceFetch) {
      ((BonusPageFragment)mFragment).reloadBonusPage(bForceFetch);
   }

   private RecyclerView getRecyclerView() {
      return ((BonusPageFragment)mFragment).getRecyclerView();
   }

   /**
    * One listener type serves the single-card handler and every horizontal adapter, with a new
    * instance made on each call. Begin saves the changed play and reloads normally, fail reloads,
    * and proceed only resets the bonus-page timestamp. Reward and delete rewrite the local cache
    * and the lists.
    */
   private KarmaPlayCardHandler.IResponsePlayhandler initPopulateListener() {

      KarmaPlayCardHandler.IResponsePlayhandler handler = new KarmaPlayCardHandler.IResponsePlayhandler() {

         @Override
         public void onBeginPlay(KarmaPlayData karmaPlayData) {

            DbBonusPage.updateSingleKarmaPlayData(karmaPlayData);

            reloadHomeWall1();
         }

         @Override
         public void onFail() {
            reloadHomeWall1();/// just reload the wall normally
         }

         @Override
         public void onProceed() {

            resetHomeFetchTS(false);
         }

         @Override
         public void onRewardSuccess(KarmaPlayCheckinRequest.ResponseInfo responseInfo) {

            Activity activity = mActivity;

            final KarmaPlayData karmaPlayData = responseInfo.karmaPlayData;
            boolean bAllPlaysDone = responseInfo.bAllPlaysDone;

            // After the user info is saved, the play is deleted from the cache when all its plays
            // are done and updated otherwise.
            LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo,mActivity);

            if (bAllPlaysDone) {
               DbBonusPage.deleteSingleKarmaPlay(karmaPlayData);
            }
            else {
               DbBonusPage.updateSingleKarmaPlayData(karmaPlayData);
            }

            getRecyclerView().getLayoutManager().scrollToPosition(0);

            // The lists are rebuilt from the cache and passed to setBonusPageDataList, so the
            // horizontal adapters and row timers match the new positions. The whole list is then
            // redrawn from the top, a forced reload runs, the scratcher screen's static fetch
            // timestamp is zeroed and the reward notices show.
            mFullDataList = DbBonusPage.getFilteredBonusPageList(activity);
            mCurrentDataList = MyArrayUtil.createArrayListCopy(mFullDataList);
            setBonusPageDataList(mFullDataList);
            notifyDataSetChanged();

            getRecyclerView().getLayoutManager().scrollToPosition(0);

            reloadHomeWallForceFetch();
            ScratcherMainActivity.sFetchTS = 0L;

            RewardNoticesUtil.IRewardNotices responseListner = new RewardNoticesUtil.IRewardNotices() {
               @Override
               public void onLastRewaerd() {
                  /// do nothing
               }
            };
            RewardNoticesUtil.handleShowNotice(responseInfo.newRewardList,activity,responseListner);
         }

         @Override
         public void onDelete(KarmaPlayData performKarmaPlay) {

            // The cache delete returns the removed row's index, which is used as the adapter
            // position. A negative value means nothing was removed, and the lists stay as they
            // are.
            int removeIndex = DbBonusPage.deleteSingleKarmaPlay(performKarmaPlay);

            if (removeIndex >= 0) {
               mFullDataList = DbBonusPage.getFilteredBonusPageList(mActivity);
               mCurrentDataList = MyArrayUtil.createArrayListCopy(mFullDataList);
               notifyItemRemoved(removeIndex);
            }
         }
      };
      return handler;
   }

   /**
    * Does not notify the RecyclerView; callers do that. Each karma play container gets a timer
    * callback tagged with its list index, plus a fresh horizontal adapter with repopulate set to
    * true, so its next bind fills the horizontal list.
    */
   public void setBonusPageDataList(ArrayList<BonusPageData> fullDataList) {

      mFullDataList = fullDataList;

      ArrayList<KarmaPlayContainerData> karmaPlayContainerDataList = new ArrayList<>();

      for (int i = 0; i < mFullDataList.size(); i++) {
         BonusPageData bonusPageData = mFullDataList.get(i);
         KarmaPlayContainerData karmaPlayContainerData = bonusPageData.mKarmaPlayContainerData;

         if (karmaPlayContainerData != null) {
            KarmaPlayData karmaPlayData = karmaPlayContainerData.getFirstEntry();
            // The index tags the timer so that its callback updates this row. Example: a container
            // at index 3 makes its timer call notifyItemChanged(3). The indices hold because
            // mCurrentDataList is copied from this same list below.
            karmaPlayData.setTimerResponse(i,initKarmaPlayTimerResponse());
            karmaPlayContainerDataList.add(bonusPageData.mKarmaPlayContainerData);
         }
      }

      /// clear old data
      mKarmaPlayRepopulateMap.clear();
      mHorizKarmaPlayAdapterMap.clear();

      for (int i = 0; i < karmaPlayContainerDataList.size(); i++) {

         KarmaPlayContainerData karmaPlayContainerData = karmaPlayContainerDataList.get(i);
         HorizKarmaPlayAdapter horizKarmaPlayAdapter = new HorizKarmaPlayAdapter(mActivity, initPopulateListener());

         mKarmaPlayRepopulateMap.put(karmaPlayContainerData,true);

         mHorizKarmaPlayAdapterMap.put(karmaPlayContainerData, horizKarmaPlayAdapter);
      }

      mCurrentDataList = MyArrayUtil.createArrayListCopy(mFullDataList);
   }

   /**
    * Each timer tick either asks for a forced reload or redraws only the row index it was tagged
    * with in setBonusPageDataList.
    */
   private KarmaPlayData.ILoopResponse initKarmaPlayTimerResponse() {

      KarmaPlayData.ILoopResponse iLoopResponse = new KarmaPlayData.ILoopResponse() {
         @Override
         public void onUpdateLoop(int indexToUpdate, boolean barForceFetch) {

            if (barForceFetch) {
               reloadHomeWallForceFetch();
            }
            else {
               notifyItemChanged(indexToUpdate);
            }
         }
      };
      return iLoopResponse;
   }

   /**
    * Removes a quiz from the cache by its string id, and the returned index is the row to remove.
    * A negative index means it was not found, and the lists stay as they are.
    */
   public void updateQuizDataRemove(QuizData quizData,final Activity activity) {

      String quizStrId = quizData.quizStrId;
      int removeIndex = DbBonusPage.deleteSingleQuiz(quizStrId);
      if (removeIndex >= 0) {

         mFullDataList = DbBonusPage.getFilteredBonusPageList(activity);
         mCurrentDataList = MyArrayUtil.createArrayListCopy(mFullDataList);
         notifyItemRemoved(removeIndex);
      }
   }

   /**
    * Holds only the root view; the bind helpers look up child views themselves.
    */
   class ItemViewHolder extends RecyclerView.ViewHolder {
      public final View rootView;

      public ItemViewHolder(View view) {
         super(view);
         rootView = view;
      }
   }
}
