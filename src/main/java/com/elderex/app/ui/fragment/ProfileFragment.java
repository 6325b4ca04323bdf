/*
 * Profile tab fragment: it builds the profile screen, links its buttons to the sign-up, sign-in,
 * profile-detail, verification, earnings-history and offer-points flows, and redraws the screen
 * from cached user info. On each resume while it is the current tab, and on swipe-to-refresh,
 * reloadPage redraws at once. It fetches from the server only when no response is cached or the
 * cached one is more than a minute old. A successful fetch stores the response in the static
 * sResponseInfo, saves the user JSON and badge rows, sets GlobalVar.sPhotoUrl and
 * mPhotoUrlChoiceList, and then redraws. onCreateView must run before reloadPage, because
 * reloadPage and refreshViewUI use the mContentView, mProfileRequest and mSwipeRefreshLayout that
 * it assigns.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.PopupHandler;
import com.belrolio.core.LibDefines;
import com.belrolio.http_request.ProfileRequest;
import com.belrolio.http_request.SignInRequest;
import com.belrolio.localcache.DbBadgesRowData;
import com.belrolio.localcache.DbBonusPage;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.TimeStampVar;
import com.elderex.app.localcache.database.DbHome;
import com.belrolio.model.BadgeData;
import com.belrolio.model.GiftCardProgressData;
import com.belrolio.model.HomeData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.ui.bonus.EnterReferrerFragment;
import com.belrolio.ui.other.EarningHistoryActivity;
import com.belrolio.ui.other.ProfileDetailActivity;
import com.belrolio.ui.other.SignInActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.elderex.app.util.BadgeUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProfileUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.RewardNoticesUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.BadgeDetailDialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.OfferPointsDialogUtil;
import com.belrolio.widget.TimerDelay;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {
	
	/**
	 * Last successful profile response, kept static so it outlives fragment instances; it is null
	 * until the first fetch succeeds, and both the freshness check in reloadPage and the
	 * offer-points tap test it.
	 */
	private static ProfileRequest.ResponseInfo sResponseInfo = null;
	
	/**
	 * Avatar choices read by AvatarClickListener at tap time; set only by a successful fetch on
	 * this instance, so it stays null until then even when reloadPage serves the static cached
	 * response.
	 */
	ArrayList<String> mPhotoUrlChoiceList;
	
	private View mContentView;
	private ProfileRequest mProfileRequest;
	private SwipeRefreshLayout mSwipeRefreshLayout;

	/**
	 * Gets the profile info url. This may be called before the server has responded,
	 * in which case it returns null, so callers must check for null.
	 * @return profile info url string, or null
	 */
	public static String getProfileInfoUrl() {
		if (sResponseInfo != null) {
			return sResponseInfo.profileInfoUrl;
		}
		else {
			return null;
		}
	}
	
	/**
	 * Time of the last successful profile fetch as recorded by updateTimeStamp; reloadPage
	 * compares it against a 60-second window.
	 */
	private static long getTimeStamp() {
		return TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.PROFILE);
	}
	
	public void handleOnResume() 
	{
		final Activity activity = getActivity();
		// Reloads only when MainActivity reports this fragment as the current tab, so a resumed
		// but hidden profile fragment makes no request.
		if (MainActivity.getCurrentFragment() == ProfileFragment.this) {
			reloadPage();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		LibSharedPrefJson.getUserInfo(getActivity());
		final Activity activity = getActivity();
		View view = inflater.inflate(R.layout.profile_fragment_main, container, false);		
		final View topLayout = view.findViewById(R.id.top_frame);
		
		//-- Register --
		Button registerBtn = (Button) view.findViewById(R.id.profile_sign_up_btn);
		// On a completed sign-in the sign-in state is reset and MainActivity restarts fresh;
		// navigating home resets the sign-up state and opens the home page; going back leaves the
		// profile as it is.
		registerBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				SignUpActivity.startActivityReorder(activity, new SignUpActivity.IResponse() {
					
					@Override
					public void onSignInCompleted() {
						MyUtil.handleSignInReset(activity);
						MainActivity.startMainNew(activity);
					}
					
					@Override
					public void onGoBack() {
						// -- do nothing --
					}

					@Override
					public void navigateToHome() {
						LibUtil.handleSignUpReset();
						MainActivity.startMainHome(activity);
					}
				});
			}
		});
		
		//-- Login --
		Button loginBtn = (Button) view.findViewById(R.id.profile_sign_in_btn);
		loginBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Runs as an in-session sign-in; success resets sign-in state and restarts
				// MainActivity in the same way a completed sign-up does.
				SignInActivity.startActivityReorder(
						SignInRequest.SignInType.INSESSION, activity, null, new SignInActivity.IResponseInsession() {
					
					@Override
					public void onLogInCompletedInsession() {
						MyUtil.handleSignInReset(activity);
						MainActivity.startMainNew(activity);
					}
				});
			}
		});
		
		ImageView imgView = (ImageView) view.findViewById(R.id.profile_img);
		View imgContainer = topLayout.findViewById(R.id.profile_img_container);
		// The listener gets this fragment so it can read mPhotoUrlChoiceList when tapped, and the
		// image view so it can show the new or reverted avatar.
		imgContainer.setOnClickListener(new AvatarClickListener(this, activity, imgView));
		
		// -- Complete profile module --
		RelativeLayout completeProfileContainer = (RelativeLayout) view.findViewById(R.id.profile_complete_profile_container);
		completeProfileContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				ProfileDetailActivity.startFragProfileDetail(activity, new ProfileDetailActivity.IResponse() {
					
					@Override
					public void onSuccessProfileUpdate(ProfileDetailActivity.CompletionResponseType responseType, ProfileRewardLevelStatData rewardLevelStatData) {
						// Both return types go back to home, but only RETURN_AND_REFRESH resets
						// the cached timestamps first. The reward level stats entry is written in
						// every case, including any other response type.
						if (responseType == ProfileDetailActivity.CompletionResponseType.RETURN_AND_REFRESH) {
							LibUtil.handleTimeReset();
							MainActivity.startMainHome(activity);
						}
						else if (responseType == ProfileDetailActivity.CompletionResponseType.RETURN_ONLY) {
							MainActivity.startMainHome(activity);
						}
						
						//-- update db --
						DbHome.updateRewardLevelStatsEntry(rewardLevelStatData, activity);
					}
				});
			}
		});
		
		// -- Verify module --
		RelativeLayout verifyNowContainer = (RelativeLayout) view.findViewById(R.id.profile_verify_now_container);
		verifyNowContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyUtil.tryStartStatusVerify(activity);
			}
		});
		
		// -- Current points module --
		RelativeLayout currentPointsContainer = (RelativeLayout) view.findViewById(R.id.profile_current_points_container);
		currentPointsContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Earnings history can send the user to the bonus page, which reorders
				// MainActivity to that tab instead of returning to the profile.
				EarningHistoryActivity.startActivityReorder(activity, new EarningHistoryActivity.IResponse() {
					
					@Override
					public void onGotoBonusPage() {
						MainActivity.startMainReorder2(activity, LibDefines.NavPageType.BONUS);
					}
				});
			}
		});
		
		// -- Offer points description module --
		RelativeLayout offerPointsContainer = (RelativeLayout) view.findViewById(R.id.profile_offer_points_container);
		offerPointsContainer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps before the first successful fetch do nothing, because the popup is built
				// from the cached response.
				if (sResponseInfo != null) {
					OfferPointsDialogUtil.showOfferPointsDescPopup(sResponseInfo, activity);
				}
			}
		});
		
		mContentView = view;
		mProfileRequest = new ProfileRequest();
		
		mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_profile);
		// Pull-to-refresh takes the same path as resume, so within a minute of the last fetch it
		// only redraws from cache and hides the spinner after a delay.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				reloadPage();
			}
		});
		
		return view;
	}
	
	/**
	 * Runs the shortcut behind a badge's proceed button, chosen by its clientShortcutLinkType
	 * string; a type that matches no branch does nothing. For example "shortcut_home" only
	 * switches MainActivity to the home tab, while "shortcut_referrer" opens referrer entry.
	 */
	private void handleProceed(BadgeData badgeData) {
		final Activity activity = getActivity();
		String linkType = badgeData.clientShortcutLinkType;
		if (linkType.equals("shortcut_referrer")) {
			MyUtil.tryStartReferrer(activity, new EnterReferrerFragment.ISuccessResponse() {

				@Override
				public void onSuccessReferrer() {
					// After a referrer is entered, the cached timestamps are reset and the
					// enter-referrer reminder is deleted from the bonus-page store before the home
					// page opens.
					LibUtil.handleTimeReset();
					DbBonusPage.deleteSingleReminder("reminder_enterreferrer");
					MainActivity.startMainHome(activity);
				}
			});
		}
		else if (linkType.equals("shortcut_home")) {
			((MainActivity) getActivity()).setPageTab(LibDefines.NavPageType.HOME);
		}
		else if (linkType.equals("shortcut_signup")) {
			// Same sign-up handling as the register button in onCreateView.
			SignUpActivity.startActivityReorder(activity, new SignUpActivity.IResponse() {
				
				@Override
				public void onSignInCompleted() {
					MyUtil.handleSignInReset(activity);
					MainActivity.startMainNew(activity);
				}
				
				@Override
				public void onGoBack() {
					// -- do nothing --
				}

				@Override
				public void navigateToHome() {
					LibUtil.handleSignUpReset();
					MainActivity.startMainHome(activity);
				}
			});
		}
		else if (linkType.equals("shortcut_verify")) {
			LibSharedPrefJson.getUserInfo(activity);
			MyUtil.tryStartStatusVerify(activity);
		}
		else if (linkType.equals("shortcut_profile")) {
			// Same completion handling as the complete-profile container: both return types go
			// home, RETURN_AND_REFRESH resets the timestamps first, and the reward level stats
			// entry is written in every case.
			ProfileDetailActivity.startFragProfileDetail(activity, new ProfileDetailActivity.IResponse() {
				
				@Override
				public void onSuccessProfileUpdate(ProfileDetailActivity.CompletionResponseType responseType, ProfileRewardLevelStatData rewardLevelStatData) {
					if (responseType == ProfileDetailActivity.CompletionResponseType.RETURN_AND_REFRESH) {
						LibUtil.handleTimeReset();
						MainActivity.startMainHome(activity);
					}
					else if (responseType == ProfileDetailActivity.CompletionResponseType.RETURN_ONLY) {
						MainActivity.startMainHome(activity);
					}
					//-- update db --
					DbHome.updateRewardLevelStatsEntry(rewardLevelStatData, activity);
				}
			});
		}
	}
	
	/**
	 * Builds the callback for the profile fetch. Every method here touches the fragment's views
	 * and activity; an answer that arrives after the fragment has left is dropped, so the next
	 * visit fetches again.
	 */
	private ProfileRequest.IRequestResponse initBadgeResponse() {

		ProfileRequest.IRequestResponse responseInterface = new ProfileRequest.IRequestResponse() {
			
			@Override
			public void onSuccess(ProfileRequest.ResponseInfo info) {
				if (getActivity() == null) {
					return;
				}
				//-- the timestamp is only updated once the server has responded --
				updateTimeStamp();
				final Activity activity = getActivity();
				LibSharedPrefJson.saveUserJsonInfo(info.userJsonInfo, activity);
				// The response is cached statically before the redraw, because refreshViewUI
				// passes sResponseInfo to the points and progress views.
				sResponseInfo = info;
				// Reward notices are skipped while another popup is showing, so they don't open
				// over an existing dialog.
				if (!PopupHandler.isDialogShowing())
				{
					RewardNoticesUtil.handleShowNotice(info.newRewardList, activity, null);
				}
				
				//-- save badge row data --
				DbBadgesRowData.saveEntries(info.mBadgesRowDataList);
				
				//-- set state vars --
				mPhotoUrlChoiceList = info.mPhotoUrlChoiceList;
				// GlobalVar.sPhotoUrl is shared with the avatar listeners: AvatarClickListener
				// reads it as the URL to revert to, PhotoUrlResponseListener overwrites it after a
				// successful change, and refreshViewUI draws from it.
				GlobalVar.sPhotoUrl = info.photoUrl;
				
				refreshViewUI(activity);
			}
			
			@Override
			public void onStartService() {
				SwipeLoaderUtil.safeShowLoader(mSwipeRefreshLayout);
			}
			
			@Override
			public void onFinally() {
				SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
			}
			
			@Override
			public void onError(ErrorParseUtil.ErrorObject errorObject) {
				if (getActivity() == null) {
					return;
				}
				ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
			}
		};
		return responseInterface;
	}
	
	/**
	 * Redraws the whole profile from the user info in shared preferences, GlobalVar and
	 * sResponseInfo. It runs both before a fetch and after one succeeds, so most sections set
	 * their visibility explicitly in both branches instead of relying on the layout's defaults.
	 */
	private void refreshViewUI(final Activity activity) 
	{
		LayoutInflater inflater = LayoutInflater.from(activity);
		UserLibInfo responseInfo = LibSharedPrefJson.getUserInfo(activity);
		final RelativeLayout topLayout = (RelativeLayout) mContentView.findViewById(R.id.top_frame);
		
		//-- signIn signUp button block container --
		View signInSignUpButtons = mContentView.findViewById(R.id.profile_sign_in_sign_up_buttons);
		// Registered users don't need the sign-in and sign-up buttons.
		if (responseInfo.isRegistered)
		{
			signInSignUpButtons.setVisibility(View.GONE);
		}
		else
		{
			signInSignUpButtons.setVisibility(View.VISIBLE);
		}
		
		//-- profile image --
		ImageView imgView = (ImageView) mContentView.findViewById(R.id.profile_img);
		String photoUrl = GlobalVar.sPhotoUrl;
		
		// When no URL is known yet, the bundled default avatar is shown.
		if (photoUrl != null) 
		{
			ImageUtil.displayImage1(photoUrl, imgView, 0, activity);
		} else 
		{
			imgView.setImageResource(R.drawable.icon_profile_default);
		}
		
		//-- badges layouts --
		BadgeUtil.initBadgeLayouts(mContentView, activity, inflater);
		
		//-- username --
		String username = responseInfo.displayUsername;
		// A null display name leaves whatever text the view already holds.
		if (username != null)
		{
			View usernameContainer = topLayout.findViewById(R.id.profile_username_container);
			TextView usernameView = (TextView) topLayout.findViewById(R.id.profile_username);
			usernameView.setText(username);
		}
		
		//-- Invite status vip basic --
		View vipContainer = topLayout.findViewById(R.id.profile_invite_vip_status_container);
		TextView basicStatusView = (TextView) topLayout.findViewById(R.id.profile_invite_basic_status);
		TextView middleDot1View = (TextView) topLayout.findViewById(R.id.middle_dot1);
		// Status row: unregistered users see neither VIP nor basic status nor the dot before it;
		// registered users see exactly one of VIP or basic.
		if (responseInfo.isRegistered)
		{
			middleDot1View.setVisibility(View.VISIBLE);
			if (responseInfo.isVipUser)
			{
				vipContainer.setVisibility(View.VISIBLE);
				basicStatusView.setVisibility(View.GONE);
			}
			else
			{
				vipContainer.setVisibility(View.GONE);
				basicStatusView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			middleDot1View.setVisibility(View.GONE);
			vipContainer.setVisibility(View.GONE);
			basicStatusView.setVisibility(View.GONE);
		}
		
		//-- complete profile container --
		RelativeLayout completeProfileContainer = (RelativeLayout) mContentView.findViewById(R.id.profile_complete_profile_container);
		if (responseInfo.isProfileCompleted)
		{
			completeProfileContainer.setVisibility(View.GONE);
		}
		else
		{
			completeProfileContainer.setVisibility(View.VISIBLE);
		}
		
		//-- verify now container --
		RelativeLayout verifyNowContainer = (RelativeLayout) mContentView.findViewById(R.id.profile_verify_now_container);
		// The verify prompt appears only for registered users who are not yet verified.
		if (responseInfo.isRegistered)
		{
			if (responseInfo.isVerified)
			{
				verifyNowContainer.setVisibility(View.GONE);
			}
			else
			{
				verifyNowContainer.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			verifyNowContainer.setVisibility(View.GONE);
		}
		
		
		//-- email --
		View emailContainer = topLayout.findViewById(R.id.profile_email_container);
		TextView emailView = (TextView) topLayout.findViewById(R.id.profile_email);
		// Email row: hidden for unregistered users. For a registered user with no email in
		// GlobalVar, the container becomes INVISIBLE, keeping its space in the layout, rather than
		// GONE.
		if (responseInfo.isRegistered)
		{
			String userEmail = GlobalVar.sUserEmail;
			
			//-- email text--
			if (userEmail != null)
			{
				emailView.setText(userEmail);
				
				// -- set visibilities --
				emailContainer.setVisibility(View.VISIBLE);
				emailView.setVisibility(View.VISIBLE);
			}
			else
			{
				emailContainer.setVisibility(View.INVISIBLE);
			}
			
			//--  email verify status --
			TextView verifyStatusView = (TextView) topLayout.findViewById(R.id.profile_email_verify_status);
			TextView middleDot2View = (TextView) topLayout.findViewById(R.id.middle_dot2);
			// Verified users get a non-clickable "verified" label in its own color; otherwise the
			// status and the dot separating it are hidden.
			if (responseInfo.isVerified)
			{
				verifyStatusView.setText(LocStringUtil.getLocString0(R.string.profile_verified, activity));
				verifyStatusView.setClickable(false);
				verifyStatusView.setTextColor(ResourceUtil.getColor1(R.color.profile_email_verified_text, activity));
			}
			else
			{
				verifyStatusView.setVisibility(View.GONE);
				middleDot2View.setVisibility(View.GONE);
			}
		}
		else
		{
			emailView.setVisibility(View.GONE);
			emailContainer.setVisibility(View.GONE);
		}
		
		//-- current/total points --
		RelativeLayout pointsContainer = (RelativeLayout) mContentView.findViewById(R.id.current_points_container);
		// These two helpers receive sResponseInfo, which is still null on the redraw that
		// reloadPage makes before the first fetch returns.
		ProfileUtil.initPointsContainerView(pointsContainer, sResponseInfo, activity);
		
		//-- reward level progress bar --
		View progressContainer = mContentView.findViewById(R.id.reward_level_progress_container_id);
		ProfileUtil.initRewardLevelProgressView(progressContainer, sResponseInfo, activity);
		
		//-- post init badges layout --
		BadgeUtil.IResponse iResponse = new BadgeUtil.IResponse() {
			@Override
			public void onClick(BadgeData badgeData) {
				BadgeDetailDialogUtil.showBadgeDetail(badgeData, BadgeDetailDialogUtil.CallerTypeEnum.PROFILE, activity, new BadgeDetailDialogUtil.IResponse() {
					
					@Override
					public void onProceed(BadgeData badgeData) {
						handleProceed(badgeData);
					}
				});
			}
		};
		// The click handler is handed over only after initBadgeLayouts has run earlier in this
		// method.
		BadgeUtil.doPostInit(activity, iResponse);
	}
	
	/**
	 * Marks the profile data fresh as of now; it is called only from a successful fetch, so errors
	 * and answers that arrive after the fragment has left keep the old time.
	 */
	private static void updateTimeStamp() {
		TimeStampVar.updateTimeStampVar(TimeStampVar.TimeStamp.PROFILE);
		
	}

	private void reloadPage() {
		Activity activity = getActivity();
		// The freshness window is 60000 ms. For example, with a cached response and a fetch 45
		// seconds ago the else branch runs, while a fetch 61 seconds ago triggers a new request.
		boolean timeStampIsOutdated = TimeUtil.timeStampIsOutdated(60000L, getTimeStamp());
		
		//-- timestamp outdated or nothing cached yet: fetch from server --
		if (timeStampIsOutdated || sResponseInfo == null) 
		{
			// Draws from cached data first so the screen is filled while the request is running;
			// the success callback redraws again.
			refreshViewUI(activity);
			mProfileRequest.startFetchProfileBadge(activity, initBadgeResponse());
		}
		
		//-- cached response still fresh: refresh from cache only --
		else
		{
			refreshViewUI(activity);
			// No request is made on this branch, so the 2000 ms delay only hides a swipe spinner
			// that a pull-to-refresh may have started.
			TimerDelay timer = new TimerDelay();
			TimerDelay.IResponseTimer iResponseTimer = new TimerDelay.IResponseTimer() {
				
				@Override
				public void onTimerResponse(int timerCount) {
					SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
				}
			};
			timer.tryPostDelay(2000L, iResponseTimer);
		}
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		handleOnResume();
	}
	
	public interface IResponse
	{
		public abstract void onClickEdit();
	}
}
