/*
 * Shows a scratch card for the scratcher held in the static scratcherData field, which
 * setScratcherData must fill before the view is built. onCreateView wires two ScratchView covers
 * and their hint animations. Each onResume either refetches the card from the server or rebinds
 * the cached response. A fetch happens when there is no response yet or when
 * ScratcherMainActivity.sFetchTS is older than 20 seconds, and the views are cleared before it
 * starts. Once both covers are scratched past half, a reveal request is sent; dismissing its
 * result dialog deletes the scratcher locally, clears scratcherData and closes the activity after
 * an interstitial attempt.
 */
package com.elderex.app.ui.other;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elderex.app.R;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.localcache.TimeStampVar;
import com.elderex.app.util.RequestAppUtil;
import com.elderex.app.utils_dialog.RewardScratcherDialogUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belrolio.core.LibDefines;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.ScratcherFetchRequest;
import com.belrolio.http_request.ScratcherRevealedRequest;
import com.belrolio.localcache.preference.LibSharedPrefTimeStamp1;
import com.belrolio.ui.bonus.ScratcherMainActivity;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.ScratcherPageData;
import com.elderex.app.sdk.SDKUtil;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.elderex.app.util.InterstitialUtil;
import com.belrolio.util.ResourceUtil;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.ScratcherPayoutTblDialogUtil;
import com.belrolio.widget.ScratchView;

public class ScratcherFragment extends Fragment {

  // server data
  private static ScratcherData scratcherData;
  // The time of the last successful fetch is ScratcherMainActivity.sFetchTS, shared across
  // instances; zero forces a refetch because any timestamp that old counts as outdated.

  private View rootView;
  /**
   * Both request objects are created once per view in onCreateView and reused by every later fetch
   * and reveal.
   */
  private ScratcherFetchRequest fetchRequest;
  private ScratcherRevealedRequest revealedRequest;
  /**
   * Last successful fetch response. It is null until the first onSuccess, and null makes
   * loadScratcher fetch. It is kept per instance, so a new fragment fetches even while sFetchTS is
   * still fresh.
   */
  private ScratcherFetchRequest.ResponseInfo responseInfo;

  /**
   * Hint animations lie over each cover until that cover reports its first scratch progress.
   */
  private View multiplierSwipeAnimation;
  private View boardSwipeAnimation;

  /**
   * The user cannot pull this layout to refresh; it serves only as the spinner that the request
   * callbacks show and hide.
   */
  private SwipeRefreshLayout swipeRefreshLayout;

  public ScratcherFragment() {
  }

  // ************************************************************************ //
  // **                              Fragment LifeCycle                    ** //
  // ************************************************************************ //

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_scratcher, container, false);
    // The cast assumes the host is an AppCompatActivity; the same activity is captured by the
    // button listener below.
    final AppCompatActivity activity = (AppCompatActivity) getActivity();

    FloatingActionButton fabBtn = view.findViewById(R.id.scratcher_fab_btn);
    // The floating button closes the host activity at once, leaving the card unrevealed and
    // nothing sent to the server.
    fabBtn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        activity.finish();
      }
    });

    swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_scratcher);
    // Pull-to-refresh stays off, but safeShowLoader can still display the spinner during requests.
    swipeRefreshLayout.setEnabled(false);

    fetchRequest = new ScratcherFetchRequest();
    revealedRequest = new ScratcherRevealedRequest();

    ScratchView multiplierCover = view.findViewById(R.id.scratch_multiplier_cover);
    multiplierCover.setVisibility(View.VISIBLE);
    // A threshold of 0.5 means half-scratched counts as fully revealed. For example, a callback
    // with 0.49 only hides the hint, while 0.5 calls sv.reveal().
    multiplierCover.setRevealListener(createMultiplierRevealListener(0.5f));
    ScratchView boardCover = view.findViewById(R.id.scratch_board_cover);
    boardCover.setVisibility(View.VISIBLE);
    boardCover.setRevealListener(createBoardRevealListener(0.5f));

    rootView = view;

    multiplierSwipeAnimation = rootView.findViewById(R.id.swipe_animation_multiplier);
    boardSwipeAnimation = rootView.findViewById(R.id.swipe_animation);
    multiplierSwipeAnimation.setVisibility(View.VISIBLE);
    boardSwipeAnimation.setVisibility(View.VISIBLE);

    // Records when this scratcher's page was viewed, keyed by scratcherId; the entry is deleted
    // after a successful reveal.
    if (scratcherData != null) {
      LibSharedPrefTimeStamp1.setLongTimeValue2(LibSharedPrefTimeStamp1.TimeStampKey1.PREFIX_VIEWED_SCRATCHER_PAGE_TS,
          scratcherData.scratcherId, TimeUtil.getCurrentTimeMs(),
          activity);
    } else {
      // With no scratcher there is nothing to show. The view is still inflated and returned, and
      // loadScratcher later returns early on the same null check.
      activity.finish();
    }

    AudioUtil.playShowScratcherPage(activity);

    return view;
  }

  @Override
  public void onResume() {
    super.onResume();
    AppCompatActivity activity = (AppCompatActivity) getActivity();
    // Runs on every resume, so coming back from the background after more than 20 seconds
    // refetches the card.
    loadScratcher(activity);
  }

  // ************************************************************************ //
  // **                              UI SET                                ** //
  // ************************************************************************ //

  private void bindScratcher(final ScratcherFetchRequest.ResponseInfo responseInfo, View rootView,
      final AppCompatActivity activity) {

    // Card-level colours come from the scratcher's own animal type, while each board cell below
    // uses its own entry's type.
    ScratcherUtil.ScratcherVisualInfo info = ScratcherUtil.getScratcherInfo(
        scratcherData.animalTypeEnum);

    // Title
    TextView titleTV = rootView.findViewById(R.id.scratcher_title);
    titleTV.setText(responseInfo.scratcherTitle);
    titleTV.setBackgroundColor(activity.getResources().getColor(info.defaultColorId));

    // Made visible again because clearScratcherViews hides this container before each fetch.
    this.rootView.findViewById(R.id.scratcher_multiplier_top_container).setVisibility(View.VISIBLE);


    // ******** TOP CARD *********

    // MAIN MESSAGE
    TextView mainTextTV = rootView.findViewById(R.id.scratcher_main_text);
    mainTextTV.setVisibility(View.VISIBLE);
    mainTextTV.setText(responseInfo.maxScratchPointsMsg);

    ImageView mainImgIV = rootView.findViewById(R.id.scratcher_main_img);
    mainImgIV.setVisibility(View.VISIBLE);
    mainImgIV.setImageResource(info.animalIconId);

    // Payout link
    TextView payoutTableTV = rootView.findViewById(R.id.scratcher_payout_table_link);
    payoutTableTV.setVisibility(View.VISIBLE);
    payoutTableTV.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener captures the responseInfo parameter, so the table shows the data of the
        // response that was bound last.
        ScratcherPayoutTblDialogUtil.showTable(R.layout.dialog_payout_table,
            responseInfo.scratcherTitle, responseInfo.scratcherSubtitle,
            scratcherData, responseInfo.pointsDistributionTextList,
            activity);
      }
    });
    payoutTableTV.setText(responseInfo.payoutTableLabel);


    // MULTIPLIER
    LinearLayout scratcherMultiplierLL = rootView.findViewById(R.id.scratcher_multiplier_container);
    {
      //remove old views
      while (scratcherMultiplierLL.getChildCount() > 0) {
        scratcherMultiplierLL.removeViewAt(0);
      }
      final int maxItemsPerPage = responseInfo.multiplierTextList.size();
      // The weight sum equals the label count and each label gets weight 1, so they share the
      // width equally; with 4 entries each takes a quarter.
      scratcherMultiplierLL.setWeightSum(maxItemsPerPage);
    }
    {
      this.rootView.findViewById(R.id.scratcher_board_top_container).setVisibility(View.VISIBLE);
      for (int i = 0; i < responseInfo.multiplierTextList.size(); i++) {
        ScratcherPageData scratcherPageData = responseInfo.multiplierTextList.get(i);
        TextView textView = (TextView) scratcherMultiplierLL.getChildAt(i);
        // Active and inactive entries differ only in the style applied through
        // ContextThemeWrapper.
        if (scratcherPageData.bActive) {
          textView = new TextView(new ContextThemeWrapper(activity,
              R.style.ScratcherMultiplierTextActive), null, 0);
        } else {
          textView = new TextView(new ContextThemeWrapper(activity,
              R.style.ScratcherMultiplierTextInactive), null, 0);
        }
        textView.setText(scratcherPageData.txtMsg);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        scratcherMultiplierLL.addView(textView, layoutParams);
      }
    }

    // BOARD ICONS
    for (int i = 0; i < responseInfo.scratcherDisplayList.size(); i++) {
      ScratcherPageData data = responseInfo.scratcherDisplayList.get(i);
      ScratcherUtil.ScratcherVisualInfo dataInfo = ScratcherUtil.getScratcherInfo(
          data.scratcherAnimalTypeEnum);
      // Builds the one-based name passed to ResourceUtil.getViewByString, so list index 2 gives
      // scratcher_position_3. Each display entry therefore needs a matching view.
      int resourceID = i + 1;
      String resourceIDStr = "scratcher_position_" + resourceID;
      RelativeLayout positionByTag = (RelativeLayout) ResourceUtil.getViewByString(resourceIDStr,
          rootView, activity);
      ImageView imageView = positionByTag.findViewById(R.id.scratcher_item_icon);
      // The drawable is tinted before it is set, with the colour chosen by whether the entry is
      // active.
      Drawable drawable = activity.getResources().getDrawable(dataInfo.animalIconId);
      int color;
      if (data.bActive) {
        color = activity.getResources().getColor(R.color.scratcher_active);
      } else {
        color = activity.getResources().getColor(R.color.scratcher_inactive);
      }
      DrawableUtil.tintDrawableColor(color, drawable);
      imageView.setImageDrawable(drawable);
    }

  }

  /**
   * Hides the parts that bindScratcher shows, so stale content is not visible while a fetch runs,
   * and sets the top container to the faded colour.
   */
  private void clearScratcherViews(View rootView, AppCompatActivity activity) {

    ScratcherUtil.ScratcherVisualInfo info = ScratcherUtil.getScratcherInfo(
        scratcherData.animalTypeEnum);
    // CLEAR Title
    {
      TextView titleTV = rootView.findViewById(R.id.scratcher_title);
      titleTV.setText("");
      titleTV.setBackgroundColor(activity.getResources().getColor(info.defaultColorId));
    }

    // CLEAR Top Container
    {
      // main text
      {
        TextView mainTextTV = rootView.findViewById(R.id.scratcher_main_text);
        mainTextTV.setVisibility(View.INVISIBLE);
      }
      // background
      {
        RelativeLayout scratcherTopRL = rootView.findViewById(R.id.scratcher_top_container);
        scratcherTopRL.setBackgroundColor(activity.getResources().getColor(info.fadedColorId));
      }
      // main icon
      {
        ImageView mainImgIV = rootView.findViewById(R.id.scratcher_main_img);
        mainImgIV.setVisibility(View.INVISIBLE);
      }
      //payouttable visibility
      {
        // These lookups use the rootView field rather than the parameter; loadScratcher passes the
        // field, so both name the same view there.
        this.rootView.findViewById(R.id.scratcher_multiplier_top_container).setVisibility(View.INVISIBLE);
        this.rootView.findViewById(R.id.scratcher_board_top_container).setVisibility(View.INVISIBLE);
        this.rootView.findViewById(R.id.scratcher_payout_table_link).setVisibility(View.INVISIBLE);
      }
    }

  }

  // ************************************************************************ //
  // **                            Request Callbacks                      ** //
  // ************************************************************************ //

  private ScratcherFetchRequest.IRequestResponse createFetchCallback(
      final Activity hostActivity) {
    return new ScratcherFetchRequest.IRequestResponse() {
      @Override
      public void onError(ErrorParseUtil.ErrorObject errorObject) {
        // Dismissing a fetch error removes the scratcher from DbHome and from the static field and
        // resets the BONUS_PAGE timestamp before closing the host.
        ErrorDialogUtil.showErrorDialog3(errorObject,
            new ErrorDialogUtil.IErrorResponse() {
              @Override
              public void onClickErrorDismiss() {
                DbHome.deleteSingleScratcher(scratcherData.scratcherId);
                scratcherData = null;
                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
                hostActivity.finish();
              }
            },
            hostActivity);
      }

      @Override
      public void onFinally() {
        // onStartService and onFinally bracket each request with the spinner, so it is hidden
        // whether the request succeeds or fails.
        SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
      }

      @Override
      public void onStartService() {
        SwipeLoaderUtil.safeShowLoader(swipeRefreshLayout);
      }

      @Override
      public void onSuccess(ScratcherFetchRequest.ResponseInfo responseInfo) {

        // The activity is read again from the fragment when the callback arrives, rather than
        // taken from hostActivity.
        AppCompatActivity activity = (AppCompatActivity) getActivity();

        ScratcherFragment.this.responseInfo = responseInfo;
        bindScratcher(responseInfo, rootView, activity);
        // The stamp is updated only after a successful bind; loadScratcher compares it against its
        // 20-second window on the next resume.
        ScratcherMainActivity.sFetchTS = TimeUtil.getCurrentTimeMs();
      }
    };
  }

  private ScratchView.IRevealListener createBoardRevealListener(final float thresholdPer) {
    return new ScratchView.IRevealListener() {
      @Override
      public void onRevealPercentChangedListener(ScratchView sv, float percent) {
        // The first progress callback hides the hint whatever the percentage is.
        if (boardSwipeAnimation.getVisibility() == View.VISIBLE) {
          boardSwipeAnimation.setVisibility(View.GONE);
        }
        if (percent >= thresholdPer) {
          sv.reveal();
          // The request goes out only when both covers are revealed, so whichever cover passes the
          // threshold second triggers it.
          if (areCoversRevealed()) {
            requestRevealedScratcher();
          }
        }
      }
    };
  }

  private ScratchView.IRevealListener createMultiplierRevealListener(final float thresholdPer) {
    return new ScratchView.IRevealListener() {
      @Override
      public void onRevealPercentChangedListener(ScratchView sv, float percent) {
        if (multiplierSwipeAnimation.getVisibility() == View.VISIBLE) {
          multiplierSwipeAnimation.setVisibility(View.GONE);
        }
        if (percent >= thresholdPer) {
          sv.reveal();
          if (areCoversRevealed()) {
            requestRevealedScratcher();
          }
        }
      }
    };
  }

  // ************************************************************************ //
  // **                           Private Helpers                          ** //
  // ************************************************************************ //

  private boolean areCoversRevealed() {
    // Both covers are looked up from rootView on every call rather than held in fields.
    ScratchView multiplierCover = rootView.findViewById(R.id.scratch_multiplier_cover);
    ScratchView boardCover = rootView.findViewById(R.id.scratch_board_cover);
    return multiplierCover.isRevealed() && boardCover.isRevealed();
  }

  private void requestRevealedScratcher() {
    final AppCompatActivity activity = (AppCompatActivity) getActivity();
    // A fresh request helper is built for each reveal request, as loadScratcher does for fetches.
    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();

    revealedRequest.startRevealedScratcher(scratcherData.scratcherId, requestHelper,
        new ScratcherRevealedRequest.IRequestResponse() {
          @Override
          public void onError(ErrorParseUtil.ErrorObject errorObject) {
            ErrorDialogUtil.showErrorDialog2(errorObject, activity);
          }

          @Override
          public void onFinally() {
            SwipeLoaderUtil.safeHideLoader(swipeRefreshLayout);
          }

          @Override
          public void onStartService() {
            SwipeLoaderUtil.safeShowLoader(swipeRefreshLayout);
          }

          @Override
          public void onSuccess(ScratcherRevealedRequest.ResponseInfo responseInfo) {

            // After the server accepts the reveal, the viewed-page timestamp for this scratcher is
            // removed.
            LibSharedPrefTimeStamp1.deleteEntry2(LibSharedPrefTimeStamp1.TimeStampKey1.PREFIX_VIEWED_SCRATCHER_PAGE_TS,
                scratcherData.scratcherId, activity);

            // The dialog is chosen by pointsGreaterThanZero; only the positive-points dialog
            // receives dialogPointsStr.
            if (responseInfo.pointsGreaterThanZero) {
              RewardScratcherDialogUtil.showScratcherPointNotice(responseInfo.dialogTitle,
                  responseInfo.dialogPointsStr,
                  new RewardScratcherDialogUtil.ShowDialogClick() {
                    @Override
                    public void onDismissScratcher() {
                      // When deleteSingleScratcher returns false, the BONUS_PAGE timestamp is
                      // reset as well; either way scratcherData is cleared before finishing.
                      boolean rc = DbHome.deleteSingleScratcher(scratcherData.scratcherId);
                      scratcherData = null;
                      if (!rc) {
                        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
                      }
                      finishAfterInterstitial(activity);
                    }
                  }, activity);
            } else {
              RewardScratcherDialogUtil.showScratcherPointZero(responseInfo.dialogTitle,
                  new RewardScratcherDialogUtil.ShowDialogClick() {
                    @Override
                    public void onDismissScratcher() {
                      // This branch has the same teardown as the positive-points branch: delete,
                      // clear the static field, reset the timestamp on failure, then finish.
                      boolean rc = DbHome.deleteSingleScratcher(scratcherData.scratcherId);
                      scratcherData = null;
                      if (!rc) {
                        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
                      }
                      finishAfterInterstitial(activity);
                    }
                  }, activity);
            }
          }
        },
        activity);
  }

  private void loadScratcher(AppCompatActivity activity) {
    if (scratcherData == null) {
      // onCreateView has already finished the activity; there is nothing to load.
      return;
    }
    boolean bFetchScratcher = false;
    // The window is 20000 ms, or 20 s. For example, with sFetchTS set 15 s ago and a cached
    // response, the card is rebound; at 25 s it is cleared and fetched.
    long fetchStampInterval = 20000;
    if (TimeUtil.timeStampIsOutdated(fetchStampInterval, ScratcherMainActivity.sFetchTS)) {
      bFetchScratcher = true;
    }
    // Even with a fresh stamp, a fragment that has no response of its own must fetch.
    if ((responseInfo == null)) {
      bFetchScratcher = true;
    }
    if (bFetchScratcher) {
      clearScratcherViews(rootView, activity);
      IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
      // scratcherData is non-null here; a null value, which can happen when onCreateView already
      // called finish but onResume still runs, returns early above.
      fetchRequest.startGetScratcher(scratcherData.scratcherId,
          requestHelper, activity, createFetchCallback(activity));
    } else {
      // reuse the cached response
      bindScratcher(responseInfo, rootView, activity);
    }
  }

  private static boolean shouldShowInterstitial() {
    return true;
  }

  private static void finishAfterInterstitial(final Activity activity) {
    // shouldShowInterstitial returns true, so this path is the one taken.
    if (shouldShowInterstitial()) {
      InterstitialUtil.tryShowNonIncent(LibDefines.PlacementType.SCRATCHER_REVEALED,
          new SDKUtil.IResponseInterstitial() {
            @Override
            public void onComplete(SDKUtil.CompleteType completeType) {
              // The activity is finished whatever completeType reports; onDisplay does nothing.
              activity.finish();
            }

            @Override
            public void onDisplay() {

            }
          }, activity);
    } else {
      activity.finish();
    }
  }

  /**
   * Call before the fragment is created: onCreateView finishes the activity when no scratcher is
   * set, and the fetch and reveal requests all read scratcherData.scratcherId. Passing a different
   * instance resets ScratcherMainActivity.sFetchTS so the next onResume refetches instead of
   * binding a response from another scratcher.
   */
  public static void setScratcherData(ScratcherData data) {
    // This compares by reference, so an equal but distinct ScratcherData object still resets the
    // stamp.
    if (scratcherData != data) {
      ScratcherMainActivity.sFetchTS = 0;
    }
    scratcherData = data;
  }
}
