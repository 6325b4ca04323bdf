/*
 * Shows the invite page: the referral code, link and QR code, earnings progress and VIP or basic
 * status, or a sign-up prompt for users who are not registered. onResume goes through
 * handleOnResume to reloadPage. reloadPage either redraws from the static cached response, if it
 * is under 30 seconds old, or draws a placeholder state and fetches a new response through
 * InviteMainRequest. A successful fetch stores the response statically and calls refreshViewTop,
 * which picks refreshView2 when there is data and refreshViewDefault when there is none. Tapping
 * the VIP reward row goes through VipRewardClickListener, PaymentChoiceResponse and
 * PayPalConfirmResponse, and ends in the static handleVipRequest. onCreateView must run before any
 * of this, since it binds the view fields and creates mRequest.
 */
package com.elderex.app.ui.invite;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.elderex.app.R;
import com.elderex.app.ui.home.MainActivity;
import com.elderex.app.util.MyUtil;
import com.belrolio.http_request.InviteMainRequest;
import com.belrolio.http_request.VipRewardRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.UserLibInfo;
import com.belrolio.model.VipRewardChoiceData;
import com.belrolio.ui.invite.InviteStatsActivity;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.util.ClipBoardUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.InviteUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.elderex.app.util.QRCodeUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.InviteQrDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.VipBenefitsDialogUtil;
import com.belrolio.widget.TimerDelay;

public class InviteMainFragment extends Fragment {

    /**
     * The spinner is shown and hidden by the request callbacks, and by the delayed hide in
     * reloadPage when cached data is reused.
     */
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private InviteMainRequest mRequest;
    /**
     * These four views are always switched together, by registration state, in refreshView2 and
     * refreshViewDefault.
     */
    private View mMainButtonsView;
    private View mMiddleContainerView;
    private ConstraintLayout mCreateAccountView;
    private View mContentView;
    //global variable to be able to create the share dialog
    private static InviteMainRequest.ResponseInfo sResponseInfo;
    /**
     * The code and link rows have their second text line filled by refreshView2, and that text is
     * what a tap copies to the clipboard.
     */
    private View mRefCodeEntryView;
    private View mRefLinkEntryView;
    private View mShareLinkButton;
    /**
     * The QR container is kept INVISIBLE, filled with the QR bitmap by refreshView2, and passed to
     * InviteUtil.handleClickShare.
     */
    private RelativeLayout mQRTopContainerLayout;
    private RelativeLayout mInviterStatusContainer;
    private TextView mInviterRewardTitle;
    private TextView mInviteePointsTitle;
    private RelativeLayout mProgressDescContainer;
    private TextView progressDescBasicText;
    private TextView progressDescVipText;

    /**
     * Reads only the static cache, so it can be called without a fragment instance; it returns
     * null until a fetch has succeeded.
     */
    public static String getInviteInfoUrl() {
        if (sResponseInfo != null) {
            return sResponseInfo.inviteInfoUrl;
        }
        return null;
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Opens the stats page, whose sign-up button starts SignUpActivity with the same three
     * outcomes as the create-account button built in onCreateView.
     */
    private void gotoInviteStatsPage(final Activity activity) {
        InviteStatsActivity.startInviteStats(activity, new InviteStatsActivity.IResponse() {
            @Override
            public void onSignUpClicked() {
                // A completed sign-up resets sign-up state and goes to the home screen; going back
                // goes home with no reset; a sign-in resets state through MyUtil and restarts
                // MainActivity through startMainNew.
                SignUpActivity.startActivityReorder(activity, new SignUpActivity.IResponse() {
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
        });
    }

    /**
     * Static, so that PaymentChoiceResponse and PayPalConfirmResponse can call it without a
     * fragment. It shows a placeholder in the reward text view while the request runs, puts the
     * previous text back on error, and on success shows the chosen reward's display text.
     */
    static void handleVipRequest(final VipRewardChoiceData dataObj, String paypalEmail, final TextView mainTextView, final Activity activity) {
        final String oldDisplayText = mainTextView.getText().toString();
        // The old text is captured before being replaced, so the error path can restore exactly
        // what the user saw.
        mainTextView.setText("---");
        final VipRewardRequest request = new VipRewardRequest();
        request.setVipReward(dataObj.entryId, paypalEmail, activity, new VipRewardRequest.IRequestResponse() {
            @Override
            public void onFinally() {
                LoaderDialogUtil.hideLoader();
            }

            @Override
            public void onStartService() {
                LoaderDialogUtil.showLoader(activity);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                mainTextView.setText(oldDisplayText);
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }

            @Override
            public void onSuccess(VipRewardRequest.ResponseInfo responseInfo) {
                mainTextView.setText(dataObj.dispText);
                // A response without an email leaves the previously stored PayPal email unchanged.
                if (responseInfo.paypalEmail != null) {
                    GlobalVar.sPayPalEmail = responseInfo.paypalEmail;
                }
                ToastUtil.showToast1(responseInfo.successMsg, activity);
            }
        });
    }

    /**
     * Each call builds a new callback. On success it stores the response statically, stamps the
     * INVITE time used by the 30 second freshness check in reloadPage, and then redraws if the
     * fragment is still attached.
     */
    private InviteMainRequest.IRequestResponse initInviteMainRequestResponse() {
        return new InviteMainRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                // The request can finish after the fragment has detached; in that case no error
                // dialog is shown.
                if (getActivity() == null) {
                    return;
                }
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
            }

            @Override
            public void onFinally() {
                SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
            }

            @Override
            public void onStartService() {
                SwipeLoaderUtil.safeShowLoader(mSwipeRefreshLayout);
            }

            @Override
            public void onSuccess(InviteMainRequest.ResponseInfo responseInfo) {
                // The response is stored and time-stamped before the attach check, so a response
                // that arrives after detaching still serves the next reloadPage from cache.
                sResponseInfo = responseInfo;
                GlobalVar.sPayPalEmail = responseInfo.paypalEmail;
                TimeStampVar.updateTimeStampVar(TimeStampVar.TimeStamp.INVITE);
                if (getActivity() == null) {
                    return;
                }
                refreshViewTop(sResponseInfo);
            }
        };
    }

    /**
     * Draws the page from a fetched response. The VIP flag chooses which status, progress and
     * reward containers are visible. The registered flag decides between the referral rows and the
     * sign-up prompt, and whether the progress description and progress label are shown.
     */
    private void refreshView2(InviteMainRequest.ResponseInfo responseInfo) {
        final Activity activity = getActivity();
        // The user JSON is saved first, so the getUserInfo call further down in this method reads
        // the referrer code from this same response.
        LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);
        mInviterRewardTitle.setText(responseInfo.earningsTitle);
        Drawable bg = mInviterRewardTitle.getBackground();
        if(responseInfo.bIsVip){
            // The title's existing background drawable is recoloured, not replaced, so any shape
            // it has is kept.
            DrawableUtil.setDrawableColor(ResourceUtil.getColor2("invite_desc_vip_member_bg", activity), bg);
        }else{
            DrawableUtil.setDrawableColor(ResourceUtil.getColor2("invite_desc_basic_member_bg", activity), bg);
        }
        mInviterRewardTitle.setVisibility(View.VISIBLE);
        mInviteePointsTitle.setText(responseInfo.inviteeTitle);
        mInviteePointsTitle.setVisibility(View.VISIBLE);

        RelativeLayout basicStatusInnerContainer = ResourceUtil.getViewByString("invite_main_basic_status_inner_container", mContentView, activity);
        RelativeLayout vipStatusInnerContainer = ResourceUtil.getViewByString("invite_main_vip_status_inner_container", mContentView, activity);
        RelativeLayout progressDescBasicContainer = ResourceUtil.getViewByString("invite_main_progress_desc_basic_container", mContentView, activity);
        RelativeLayout progressDescVipContainer = ResourceUtil.getViewByString("invite_main_progress_desc_vip_container", mContentView, activity);
        mInviterStatusContainer.setVisibility(View.VISIBLE);
        // The description is hidden first and shown again only for registered users, in either
        // branch below.
        mProgressDescContainer.setVisibility(View.GONE);
        if(responseInfo.bIsVip){
            if(responseInfo.bIsRegistered){
                mProgressDescContainer.setVisibility(View.VISIBLE);
            }
            vipStatusInnerContainer.setVisibility(View.VISIBLE);
            basicStatusInnerContainer.setVisibility(View.GONE);
            progressDescBasicContainer.setVisibility(View.GONE);
            progressDescVipContainer.setVisibility(View.VISIBLE);
            TextView progressDescVipTextView = ResourceUtil.getViewByString("invite_main_progress_desc_vip_text", mContentView, activity);
            progressDescVipTextView.setVisibility(View.VISIBLE);
            progressDescVipTextView.setText(responseInfo.inviteProgressDesc);
        }else{
            //Basic Status
            if(responseInfo.bIsRegistered){
                mProgressDescContainer.setVisibility(View.VISIBLE);
            }
            vipStatusInnerContainer.setVisibility(View.GONE);
            basicStatusInnerContainer.setVisibility(View.VISIBLE);
            progressDescBasicContainer.setVisibility(View.VISIBLE);
            progressDescVipContainer.setVisibility(View.GONE);
            TextView progressDescText = ResourceUtil.getViewByString("invite_main_progress_desc_basic_text", mContentView, activity);
            progressDescText.setVisibility(View.VISIBLE);
            progressDescText.setText(responseInfo.inviteProgressDesc);
        }
        TextView progressTextView = ResourceUtil.getViewByString("invite_main_progress_text", mMiddleContainerView, activity);
        if(responseInfo.bIsRegistered){
            // Registered VIP users see the "invite_next_bonus" string, and registered basic users
            // see "invite_get_to_vip". For unregistered users the label is left untouched.
            int rId = responseInfo.bIsVip ? ResourceUtil.getStringIdFromString("invite_next_bonus", activity) : ResourceUtil.getStringIdFromString("invite_get_to_vip", activity);
            progressTextView.setText(LocStringUtil.getLocString0(rId, activity));
        }
        TextView progressCurrentTextView = ResourceUtil.getViewByString("invite_main_progress_current", mMiddleContainerView, activity);
        progressCurrentTextView.setText(responseInfo.earningsNumeratorStr);
        TextView progressTargetTextView = ResourceUtil.getViewByString("invite_main_progress_target", mMiddleContainerView, activity);
        progressTargetTextView.setText(responseInfo.earningsDenominatorStr);


        View progressDescBasicContainerView = ResourceUtil.getViewByString("invite_main_progress_desc_basic_container", mContentView, activity);
        View vipRewardContainer = ResourceUtil.getViewByString("vip_reward_container", mMiddleContainerView, activity);
        View vipTargetContainer = ResourceUtil.getViewByString("vip_target_container", mMiddleContainerView, activity);
        if (responseInfo.bIsVip) {
            vipRewardContainer.setVisibility(View.VISIBLE);
            vipTargetContainer.setVisibility(View.GONE);

            final TextView vipBonusRewardTextView = ResourceUtil.getViewByString("invite_vip_bonus_reward", mMiddleContainerView, activity);
            // On both paths that reach this method, sResponseInfo is the same object as
            // responseInfo.
            vipBonusRewardTextView.setText(sResponseInfo.vipSelectedRewardChoice.dispText);
            // The listener holds this response's reward choices; each redraw installs a new
            // listener.
            vipRewardContainer.setOnClickListener(new VipRewardClickListener(this, responseInfo, activity, vipBonusRewardTextView));
        } else {
            vipRewardContainer.setVisibility(View.GONE);
            vipTargetContainer.setVisibility(View.VISIBLE);
            // For basic users, tapping the basic description opens the VIP benefits dialog, which
            // reads sResponseInfo at the moment of the click.
            progressDescBasicContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    VipBenefitsDialogUtil.showVipBenefits(sResponseInfo.dialogVipBenefitsStringList, sResponseInfo.dialogVipBenefitsDisclaimer, activity);
                }
            });
        }

        View fg = ResourceUtil.getViewByString("progress_bar_fg", mMiddleContainerView, activity);
        // A pivot at x = 0 makes the scale grow from the left edge. For example, a value of 0.25
        // draws the bar at a quarter of its laid-out width, anchored at the left.
        fg.setPivotX(0);
        fg.setScaleX((float) responseInfo.progressBarScaleVal);
        fg.setBackgroundTintList(ColorStateList.valueOf(responseInfo.bIsVip ? ContextCompat.getColor(activity,R.color.progress_bar_invite_fg_vip) : ContextCompat.getColor(activity, R.color.progress_bar_invite_fg_basic)));
        TextView earningsView = ResourceUtil.getViewByString("invite_earnings_value", mMiddleContainerView, activity);
        String pointStr = activity.getString(R.string.general_points_short);
        // The total is shown with the short points label appended after a space, for example
        // "1200" followed by that label.
        earningsView.setText(responseInfo.earningsTotalStr + " " + pointStr);

        if (responseInfo.bIsRegistered) {
            // The referrer code comes from the saved user info, while the link and the QR text
            // come straight from the response.
            UserLibInfo userData = LibSharedPrefJson.getUserInfo(activity);
            ((TextView)mRefCodeEntryView.findViewById(R.id.invite_text2_id)).setText(userData.myReferrerCode);
            ((TextView)mRefLinkEntryView.findViewById(R.id.invite_text2_id)).setText(responseInfo.branchInviteLinkUrl);

            // The QR bitmap is rebuilt from the invite link on every redraw and placed in the
            // hidden QR container.
            Bitmap qrCodeBitmap = QRCodeUtil.generateQRCode(responseInfo.branchInviteLinkUrl);
            ImageView imageView = mQRTopContainerLayout.findViewById(R.id.dialog_qr_img_view);
            imageView.setImageBitmap(qrCodeBitmap);
            TextView linkTextView = mQRTopContainerLayout.findViewById(R.id.dialog_qr_referral_code_value);
            linkTextView.setText(responseInfo.referrerCodeMsg);

            mMiddleContainerView.setVisibility(View.VISIBLE);
            mMainButtonsView.setVisibility(View.VISIBLE);
            mCreateAccountView.setVisibility(View.GONE);
            mShareLinkButton.setVisibility(View.VISIBLE);
        } else {
            // Unregistered users get only the sign-up view; the referral rows and the share button
            // are hidden.
            mMiddleContainerView.setVisibility(View.GONE);
            mMainButtonsView.setVisibility(View.GONE);
            mCreateAccountView.setVisibility(View.VISIBLE);
            mShareLinkButton.setVisibility(View.GONE);
        }

        View becomeVipContainer = ResourceUtil.getViewByString("invite_become_vip_container", mContentView, activity);
        // The become-VIP menu is shown only to users who are neither VIP nor registered.
        if(responseInfo.bIsVip){
            //Vip status won't have the "become Vip" menu to click on
            becomeVipContainer.setVisibility(View.GONE);
        }else{
            if(responseInfo.bIsRegistered){
                //Registered users won't have a become Vip menu option available to them
                becomeVipContainer.setVisibility(View.GONE);
            }else{
                becomeVipContainer.setVisibility(View.VISIBLE);
                //set onclick listener
                TextView vipDetailsLink = ResourceUtil.getViewByString("invite_main_become_vip_details", becomeVipContainer, activity);
                vipDetailsLink.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        VipBenefitsDialogUtil.showVipBenefits(sResponseInfo.dialogVipBenefitsStringList, sResponseInfo.dialogVipBenefitsDisclaimer, activity);
                    }
                });
            }
        }

    }

    /**
     * Placeholder state, drawn before a fetch or whenever there is no cached response. Registered
     * users see a blank page until data arrives, while unregistered users see the sign-up prompt.
     * The status containers and the become-VIP menu are hidden in both cases.
     */
    private void refreshViewDefault() {
        final FragmentActivity activity = getActivity();
        mInviterStatusContainer.setVisibility(View.GONE);
        mProgressDescContainer.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the title's layout space reserved while it is empty.
        mInviterRewardTitle.setVisibility(View.INVISIBLE);
        mInviteePointsTitle.setVisibility(View.GONE);
        final UserLibInfo currentUserInfo = LibSharedPrefJson.getUserInfo(activity);
        if (currentUserInfo.isRegistered) {
            mMiddleContainerView.setVisibility(View.GONE);
            mMainButtonsView.setVisibility(View.GONE);
            mCreateAccountView.setVisibility(View.GONE);
            mShareLinkButton.setVisibility(View.GONE);
        } else {
            mMiddleContainerView.setVisibility(View.GONE);
            mMainButtonsView.setVisibility(View.GONE);
            mCreateAccountView.setVisibility(View.VISIBLE);
            mShareLinkButton.setVisibility(View.GONE);

            ((TextView) mCreateAccountView.findViewById(R.id.generic_empty_title)).setText(getString(R.string.general_sign_up_required));
            ((TextView) mCreateAccountView.findViewById(R.id.generic_empty_msg)).setText(getString(R.string.invite_anon_msg));
            ((ImageView) mCreateAccountView.findViewById(R.id.generic_empty_img)).setImageResource(R.drawable.empty_sign_up_required);
            final LottieAnimationView lottieLoader = mCreateAccountView.findViewById(R.id.generic_empty_animation);
            lottieLoader.setVisibility(View.VISIBLE);
            lottieLoader.setAnimation(R.raw.animation_sign_up_required);
            lottieLoader.playAnimation();
            // INFINITE makes the sign-up animation loop for as long as this view is shown.
            lottieLoader.setRepeatCount(LottieDrawable.INFINITE);
            Button actionBtn = mCreateAccountView.findViewById(R.id.generic_empty_button);
            actionBtn.setVisibility(View.VISIBLE);
            // The same "+50" argument feeds the sign-up button label set in onCreateView, so the
            // two labels match.
            final String bonus = "+50";
            actionBtn.setText(LocStringUtil.getLocStringArgs(R.string.button_sign_up_pts, activity, bonus));
        }
        ResourceUtil.getViewByInt(R.id.invite_become_vip_container, mContentView, activity).setVisibility(View.GONE);
    }

    /**
     * A null response selects the placeholder state, and any other response is drawn in full.
     */
    private void refreshViewTop(InviteMainRequest.ResponseInfo responseInfo) {
        if (responseInfo != null) {
            refreshView2(responseInfo);
        } else {
            refreshViewDefault();
        }
    }

    /**
     * Uses the cache only when the INVITE stamp is under 30 * 1000 = 30000 ms old and a response
     * is stored. For example, a stamp 10 s old redraws from cache, while a stamp 45 s old, or no
     * stored response, draws the placeholder and starts a fetch whose callback redraws the page.
     */
    private void reloadPage() {
        final Activity activity = getActivity();

        if (TimeUtil.timeStampIsOutdated(30 * 1000, TimeStampVar.getTimeStampVar(TimeStampVar.TimeStamp.INVITE)) == false && sResponseInfo != null) {
            //cached data is still fresh
            refreshViewTop(sResponseInfo);
            TimerDelay timer = new TimerDelay();
            // No request runs on the cached path to hide a spinner that a swipe gesture may have
            // started, so it is hidden after 2000 ms.
            timer.tryPostDelay(2000, new TimerDelay.IResponseTimer() {
                @Override
                public void onTimerResponse(int delayId) {
                    SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
                }
            });
        } else {
            //we need to make a request
            refreshViewTop(null);
            // Any host activity will do: the page is shown by InviteMainActivity.
            mRequest.fetchInInvite(initInviteMainRequestResponse(), activity);
        }
    }

    public void handleOnResume() {
        // When hosted by MainActivity, the page reloads only if it is the current fragment there;
        // in any other host it always reloads.
        if (MainActivity.getCurrentFragment() == this || !(getActivity() instanceof MainActivity)) {
            reloadPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.invite_fragment_main, container, false);
        mContentView = view;
        // Every listener below uses this activity, captured when the view is created.
        final Activity activity = getActivity();

        mMiddleContainerView = view.findViewById(R.id.invite_main_progress_container);
        mMainButtonsView = view.findViewById(R.id.invite_info);
        mCreateAccountView = (ConstraintLayout) view.findViewById(R.id.emptylayout_id);

        mInviterStatusContainer = view.findViewById(R.id.invite_main_member_status_container);
        mInviterRewardTitle = view.findViewById(R.id.invite_main_inviter_rewards_title);
        mInviteePointsTitle = view.findViewById(R.id.invite_main_invitee_points_title);
        mProgressDescContainer = view.findViewById(R.id.invite_main_progress_desc_container);
        mQRTopContainerLayout = view.findViewById(R.id.gr_top_container_layout);
        // INVISIBLE keeps the container laid out but not shown, so its QR image and text can be
        // filled and passed to the share handler.
        mQRTopContainerLayout.setVisibility(View.INVISIBLE);
        mQRTopContainerLayout.findViewById(R.id.gr_container_layout).setVisibility(View.VISIBLE);

        // The earnings area and the stats row both open the same stats page.
        view.findViewById(R.id.invite_earnings_container_id).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoInviteStatsPage(activity);
            }
        });

        // Each row has the same child ids, so each lookup is scoped to its own container.
        final View refCodeContainer = view.findViewById(R.id.invite_main_referrer_code_container);
        ((ImageView)refCodeContainer.findViewById(R.id.invite_image_id)).setImageResource(R.drawable.icon_invite_referrer_code);
        ((TextView)refCodeContainer.findViewById(R.id.invite_text1_id)).setText(LocStringUtil.getLocString0(R.string.invite_referrer_code, activity));
        ((TextView)refCodeContainer.findViewById(R.id.invite_text2_id)).setText("");
        refCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is read at the moment of the click; before data arrives it is empty, so
                // an empty string is copied.
                final String str = ((TextView)refCodeContainer.findViewById(R.id.invite_text2_id)).getText().toString();
                ClipBoardUtil.copyToClipboard(str, activity);
                final String confirmString = LocStringUtil.getLocString0(R.string.general_copy_confirmation, activity);
                ToastUtil.showToast1(confirmString, activity);
            }
        });
        mRefCodeEntryView = refCodeContainer;

        final View refLinkContainer = view.findViewById(R.id.invite_main_referrer_link_container);
        ((ImageView)refLinkContainer.findViewById(R.id.invite_image_id)).setImageResource(R.drawable.icon_invite_referrer_link);
        ((TextView)refLinkContainer.findViewById(R.id.invite_text1_id)).setText(LocStringUtil.getLocString0(R.string.invite_referrer_link, activity));
        ((TextView)refLinkContainer.findViewById(R.id.invite_text2_id)).setText("");
        refLinkContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String str = ((TextView)refLinkContainer.findViewById(R.id.invite_text2_id)).getText().toString();
                ClipBoardUtil.copyToClipboard(str, activity);
                final String confirmString = LocStringUtil.getLocString0(R.string.general_copy_confirmation, activity);
                ToastUtil.showToast1(confirmString, activity);
            }
        });
        mRefLinkEntryView = refLinkContainer;

        final View qrCodeContainer = view.findViewById(R.id.invite_main_qr_code_container);
        ((ImageView)qrCodeContainer.findViewById(R.id.invite_image_id)).setImageResource(R.drawable.icon_invite_qr_code);
        ((TextView)qrCodeContainer.findViewById(R.id.invite_text1_id)).setText(LocStringUtil.getLocString0(R.string.invite_qr_code, activity));
        ((TextView)qrCodeContainer.findViewById(R.id.invite_text2_id)).setText("");
        qrCodeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With data, the QR bitmap is rebuilt from the cached link for the dialog; without
                // data, the tap starts a reload instead.
                if (sResponseInfo != null) {
                    final Bitmap qrCodeBitmap = QRCodeUtil.generateQRCode(sResponseInfo.branchInviteLinkUrl);
                    InviteQrDialogUtil.showQrDialog(qrCodeBitmap, sResponseInfo.referrerCodeMsg, null, activity);
                } else {
                    reloadPage();
                }
            }
        });

        final View statsContainer = view.findViewById(R.id.invite_main_invite_stats_container);
        ((ImageView)statsContainer.findViewById(R.id.invite_image_id)).setImageResource(R.drawable.icon_invite_stats);
        ((TextView)statsContainer.findViewById(R.id.invite_text1_id)).setText(LocStringUtil.getLocString0(R.string.invite_invite_stats, activity));
        ((TextView)statsContainer.findViewById(R.id.invite_text2_id)).setText("");
        statsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoInviteStatsPage(activity);
            }
        });

        mShareLinkButton = view.findViewById(R.id.share_link_btn);
        mShareLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing needs the cached subject and body; without them, the tap triggers
                // reloadPage.
                if (sResponseInfo != null) {
                    InviteUtil.handleClickShare(sResponseInfo.emailShareInviteSubject, sResponseInfo.emailShareInviteBody, mQRTopContainerLayout, activity);
                } else {
                    reloadPage();
                }
            }
        });

        final String bonus = "+50";
        // The sign-up button label is built from a localized format with the bonus text as its
        // argument.
        String currentText = LocStringUtil.getLocStringArgs(R.string.button_sign_up_pts, activity, bonus);
        Button createAcctBtn = mCreateAccountView.findViewById(R.id.generic_empty_button);
        createAcctBtn.setText(currentText);
        createAcctBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpActivity.startActivityReorder(activity, new SignUpActivity.IResponse() {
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
        });
        ((Button) mCreateAccountView.findViewById(R.id.generic_empty_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignUpActivity.startActivityReorder(activity, new SignUpActivity.IResponse() {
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
        });

        // The request object must exist before onResume calls reloadPage; this is guaranteed
        // because onCreateView runs before onResume.
        mRequest = new InviteMainRequest();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_invite);
        // A pull to refresh still honours the 30 second cache, so within that window it only
        // redraws.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume may reload or redraw, subject to the checks in handleOnResume.
        handleOnResume();
    }
}
