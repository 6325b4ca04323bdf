/*
 * Builds the invite screen from the stored user data when its view is created. Registered users
 * get the share button, invite link and info bar, and other users get a create-account prompt. The
 * reward texts come from the inviter percentage and invitee points computed by MyUtil, and the
 * invite type picks one of three VIP icons. The invite link comes from BranchLinkUtil and is
 * fetched asynchronously when none is cached. The share button sends that link in a text/plain
 * chooser intent, using the username and points that onCreateView left in fields.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.UserData;
import com.elderex.app.sdk.BranchLinkUtil;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.sdk.MixpanelUtil;
import com.elderex.app.ui.activity.SignUpSeamLessActivity;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.ViewUtil;

public class InviteMainFragment extends Fragment {
    private Button shareButton;
    private TextView inviteCode;
    private TextView becomeVipView;
    private TextView vipReferralButton;
    private LinearLayout buttonsContainer;
    private LinearLayout anonymousContainer;
    private LinearLayout inviteCodeContainer;
    private Button createAccountButton;
    private TextView inviterRewardsTitle, inviterRewardsSubtitle, inviteePointsTitle, inviteePointsSubtitle;
    private Activity activity;
    /**
     * Set in onCreateView from the profile and reused by shareInvite for the subject and body, so
     * sharing relies on onCreateView having run first.
     */
    private String username;
    private TextView referrerLabel;
    /**
     * Built in onCreateView as an indeterminate, non-cancelable dialog; showProgress and
     * hideProgress are the only places that show or dismiss it.
     */
    private ProgressDialog progressDialog;

    /**
     * Both are computed once in onCreateView; invitePoints is also placed in the share message
     * body.
     */
    int inviterPercentage, invitePoints;
    private RelativeLayout infoBarContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_invite_main, container, false);
        activity = getActivity();
        shareButton = (Button) view.findViewById(R.id.share_link_btn);
        inviteCode = (TextView) view.findViewById(R.id.invite_main_invite_code);
        becomeVipView = (TextView) view.findViewById(R.id.invite_main_become_vip);
        vipReferralButton = (TextView) view.findViewById(R.id.invite_main_vip_referral_btn);
        inviteCodeContainer = (LinearLayout) view.findViewById(R.id.invite_main_invite_code_container);
        buttonsContainer = (LinearLayout) view.findViewById(R.id.invite_main_buttons);
        anonymousContainer = (LinearLayout) view.findViewById(R.id.invite_main_anonymous);
        createAccountButton = (Button) view.findViewById(R.id.invite_main_create_account_btn);
        inviterRewardsTitle = (TextView) view.findViewById(R.id.invite_main_inviter_rewards_title);
        inviterRewardsSubtitle = (TextView) view.findViewById(R.id.invite_main_inviter_rewards_subtitle);
        inviteePointsTitle = (TextView) view.findViewById(R.id.invite_main_invitee_points_title);
        inviteePointsSubtitle = (TextView) view.findViewById(R.id.invite_main_invitee_points_subtitle);
        referrerLabel = (TextView) view.findViewById(R.id.referrer_label);
        infoBarContainer = (RelativeLayout) view.findViewById(R.id.infobar_container);

        UserData userData = MyUtil.getUserInfoAll(activity);
        // This registration check picks one of the two layouts below: the share tools for
        // registered users or the create-account prompt for everyone else.
        boolean userIsActive = MyUtil.checkStatusIsRegistered(userData.getUserInfo().getStatus());

        // Both start hidden before the branch runs; the registered branch shows the container
        // again, while the code text stays hidden until the link lookup below decides it.
        inviteCodeContainer.setVisibility(View.INVISIBLE);
        inviteCode.setVisibility(View.INVISIBLE);
        if (userIsActive) {
            buttonsContainer.setVisibility(View.VISIBLE);
            anonymousContainer.setVisibility(View.GONE);
            inviteCodeContainer.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    shareInvite();
                }
            });
            // The info bar only appears alongside the share tools, and the else branch removes it
            // for unregistered users.
            infoBarContainer.setVisibility(View.VISIBLE);
        } else {
            buttonsContainer.setVisibility(View.GONE);
            inviteCodeContainer.setVisibility(View.GONE);
            anonymousContainer.setVisibility(View.VISIBLE);
            createAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open and/or navigate to create account page
                    SignUpSeamLessActivity.startActivity(getActivity());
                }
            });
            infoBarContainer.setVisibility(View.GONE);
        }

        // The two VIP entry points are wired for both registered and unregistered users, since
        // they sit outside the branch above.
        becomeVipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.BECOME_VIP, getActivity());
            }
        });
        vipReferralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.VIP_REFERRAL,
                        getActivity());
            }
        });

        inviterPercentage = MyUtil.determineInviterPercentage(userData);
        // The same int percentage fills both the title and the subtitle formats.
        inviterRewardsTitle.setText(getString(R.string.invite_inviter_title, inviterPercentage));
        inviterRewardsSubtitle.setText(getString(R.string.invite_inviter_subtitle, inviterPercentage));

        invitePoints = MyUtil.determineInviteePoints(userData);
        // Points go in as a String, unlike the percentage above, which is passed as an int.
        inviteePointsTitle.setText(getString(R.string.invite_invitee_title,
                String.valueOf(invitePoints)));
        inviteePointsSubtitle.setText(getString(R.string.invite_invitee_subtitle,
                String.valueOf(invitePoints)));

        RelativeLayout notVipContainer = (RelativeLayout) view.findViewById(R.id.not_vip_container);
        RelativeLayout isVipContainer = (RelativeLayout) view.findViewById(R.id.is_vip_container);

        // Each of -1, -2 and -3 shows the VIP container with its own VIP drawable; the default
        // leaves both containers GONE.
        int inviteType = userData.getUserInfo().getInviteType();
        if (inviteType == -1) {
            isVipContainer.setVisibility(View.VISIBLE);
            notVipContainer.setVisibility(View.GONE);
            showVipIcon(R.drawable.icon_vip1, isVipContainer, activity);
        } else if (inviteType == -2) {
            isVipContainer.setVisibility(View.VISIBLE);
            notVipContainer.setVisibility(View.GONE);
            showVipIcon(R.drawable.icon_vip2, isVipContainer, activity);
        } else if (inviteType == -3) {
            isVipContainer.setVisibility(View.VISIBLE);
            notVipContainer.setVisibility(View.GONE);
            showVipIcon(R.drawable.icon_vip3, isVipContainer, activity);
        } else {
            isVipContainer.setVisibility(View.GONE);
            notVipContainer.setVisibility(View.GONE);
        }

        // setCancelable(false) stops back presses from dismissing the dialog, so only hideProgress
        // closes it once shown.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(getString(R.string.process_updating));
        progressDialog.setCancelable(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dlg) {

            }
        });

        // The username is shown after the referrer-code label here and reused later by
        // shareInvite.
        username = userData.getUserInfo().getProfile().getUsername();
        referrerLabel.setText(getString(R.string.invite_referrer_code) + ": " + username);
        String invite = BranchLinkUtil.getLinkInvite();
        // The "---" value is treated as no cached link. In that case the code text is removed from
        // the layout and is shown only when the asynchronous callback delivers the URL; otherwise
        // the cached link is shown at once.
        if (invite.equals("---")) {
            inviteCode.setVisibility(View.GONE);
            BranchLinkUtil.initBranchLinksUrlInvite(new BranchLinkUtil.IBranchInviteResponse() {
                @Override
                public void onBranchInviteSuccess(String url) {
                    inviteCode.setVisibility(View.VISIBLE);
                    inviteCode.setText(url);
                }
            }, getActivity());
        } else {
            inviteCode.setText(BranchLinkUtil.getLinkInvite());
            inviteCode.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * The image is looked up inside the given container, so only the icon within the VIP container
     * changes. The activity is passed through for loading the drawable.
     */
    private static void showVipIcon(int imageId, RelativeLayout container, Activity activity) {
        ImageView imageView = (ImageView) container.findViewById(R.id.is_vip_view);
        imageView.setImageDrawable(ViewUtil.getImageDrawable(imageId, activity));
    }

    private String buildInviteMessage(String url) {
        // Fills invite_msg_body with the username, the invitee points and the link, in that order.
        String body = getString(R.string.invite_msg_body, username, invitePoints, url);
        return body;
    }

    /**
     * Tracking runs before the intent is built. Any exception from tracking, building or launching
     * is logged with the username and reported as a toast instead of propagating.
     */
    private void shareInvite() {
        try {
            MixpanelUtil.trackInviteSentNone(activity);
            Intent i = new Intent();
            i.setAction(Intent.ACTION_SEND);
            i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invite_msg_subject, username));
            // The link is read from BranchLinkUtil at click time, not taken from the text shown in
            // inviteCode.
            i.putExtra(Intent.EXTRA_TEXT, buildInviteMessage(BranchLinkUtil.getLinkInvite()));
            i.setType("text/plain");
            // The chooser lets the user pick the sharing app on every share.
            startActivity(Intent.createChooser(i, getResources().getText(R.string.invite_share_title)));
        } catch (Exception e) {
            CrashUtil.logAppend("InviteMainFragment2: " + username, e);
            MyUtil.showActivityToast(getActivity(),
                    getString(R.string.ERROR_http_bad_request));
        }
    }
    /**
     * The null check covers calls made before onCreateView has built the dialog.
     */
    protected void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    protected void showProgress() {
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * These lifecycle overrides only delegate to Fragment. Nothing is written to outState, so the
     * screen is rebuilt from stored user data in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
