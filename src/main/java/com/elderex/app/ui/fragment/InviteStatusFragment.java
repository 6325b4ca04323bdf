/*
 * Shows the current user's referrals in a paged grid, together with the qualified-invite count and
 * total reward. startFetchInvites resets paging and requests page 1. Each response is stored
 * through MyUtil.saveReferralList and read back by updateReferralList, which appends it to the
 * in-memory list, refreshes the counters and advances page. The first page installs the adapter
 * and a scroll listener that requests the next page near the end of the grid, and the loading flag
 * keeps requests from overlapping. Unregistered users see a create-account prompt instead of the
 * grid.
 */
package com.elderex.app.ui.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.http_request.ReferralListRequest;
import com.elderex.app.model.Referral;
import com.elderex.app.model.User;
import com.elderex.app.model.UserData;
import com.elderex.app.sdk.BranchLinkUtil;
import com.elderex.app.ui.activity.SignUpSeamLessActivity;
import com.elderex.app.ui.adapter.ReferralStatusAdapter;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.ServiceUtil;
import com.elderex.app.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class InviteStatusFragment extends Fragment {

    private ReferralListRequest referralListRequest;
    private GridView inviteStatusGrid;
    /**
     * Accumulates every loaded page and backs the adapter, so a restart clears it rather than
     * replacing it.
     */
    private ArrayList<Referral> referrals;
    private boolean hasMore;
    private boolean loading;
    /**
     * Holds the next page to request. hasMore turns false after an empty or short page, and
     * loading stays true from a request's start until its onFinally.
     */
    private int page;
    private Activity activity;
    private ProgressDialog progressDialog;
    private ReferralStatusAdapter referralAdapter;
    private TextView inviteCode;
    private LinearLayout noInvitesView;
    private LinearLayout anonymousContainer;
    private Button createAccountButton;
    private TextView qualifiedInvitesView;
    private TextView totalRewardView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_status_main, container, false);
        // The request object and the list are created here, so startFetchInvites has to be called
        // after onCreateView.
        referralListRequest = new ReferralListRequest();
        inviteStatusGrid = (GridView) view.findViewById(R.id.lv_invite_status_holder);
        qualifiedInvitesView = (TextView) view.findViewById(R.id.invite_status_qualified_invites);
        totalRewardView = (TextView) view.findViewById(R.id.invite_status_total_reward);
        anonymousContainer = (LinearLayout) view.findViewById(R.id.invite_status_anonymous);
        createAccountButton = (Button) view.findViewById(R.id.invite_main_create_account_btn);
        noInvitesView = (LinearLayout) view.findViewById(R.id.no_invites_view);
        inviteCode = (TextView) view.findViewById(R.id.invite_main_invite_code);
        activity = getActivity();
        referrals = new ArrayList<>();
        hasMore = true;
        page = 1;
        progressDialog = ViewUtil.initProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.process_loading));
        UserData userData = MyUtil.getUserInfoAll(activity);
        boolean userIsActive = MyUtil.checkStatusIsRegistered(userData.getUserInfo().getStatus());
        if (userIsActive) {
            noInvitesView.setVisibility(View.INVISIBLE);
            // Only registered users get the invite link filled in; onCreateView starts no fetch
            // itself.
            inviteCode.setText(BranchLinkUtil.getLinkInvite());
            inviteStatusGrid.setVisibility(View.VISIBLE);
            anonymousContainer.setVisibility(View.INVISIBLE);
        } else {
            noInvitesView.setVisibility(View.INVISIBLE);
            inviteStatusGrid.setVisibility(View.INVISIBLE);
            anonymousContainer.setVisibility(View.VISIBLE);
            createAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // open and/or navigate to create account page
                    SignUpSeamLessActivity.startActivity(getActivity());
                }
            });
        }
        return view;
    }

    /**
     * Each request gets a fresh callback. The dialog is shown on start and hidden in onFinally,
     * which also clears loading after either success or error.
     */
    private ReferralListRequest.IReferralListResponse createReferralListResponse() {
        return new ReferralListRequest.IReferralListResponse() {

            @Override
            public void onStartService() {
                ViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onError(ServiceUtil.ErrorObject error) {
                ServiceUtil.handleError(error, activity);
            }

            @Override
            public void onSuccess(List<Referral> referralList) {
                // The page is persisted first and then re-read by updateReferralList rather than
                // passed to it directly.
                MyUtil.saveReferralList(activity, referralList);
                updateReferralList();
            }

            @Override
            public void onFinally() {
                loading = false;
                ViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    public void startFetchInvites() {
        // Resets all paging state so the grid is rebuilt from page 1 with a new adapter.
        page = 1;
        hasMore = true;
        referrals.clear();
        fetchReferralPage(page);
    }

    /**
     * The parameter shadows the field; callers pass the field's current value.
     */
    private void fetchReferralPage(int page) {
        loading = true;
        // The user id is read from stored user info on every request.
        int userId = MyUtil.getUserInfoAll(getActivity()).getUserInfo().getUserId();
        referralListRequest.fetchReferralList(userId, page,
                createReferralListResponse(), activity);
    }

    private static String qualifiedInvitesText(User user) {
        return Integer.toString(user.getQualifiedInvites());
    }

    private static String totalRewardText(User user) {
        return Integer.toString(user.getTotalInviteEarning());
    }

    private void updateReferralList() {
        // This local list shadows the field and holds only the page just fetched; this.referrals
        // holds everything loaded so far.
        ArrayList<Referral> referrals = (ArrayList<Referral>) MyUtil.getReferralList(getActivity());
        // An empty or null page ends paging and returns before page++. Only the two counters are
        // refreshed, and the grid is hidden when nothing has been loaded yet.
        if (referrals == null || referrals.size() == 0) {
            hasMore = false;
            if (this.referrals.isEmpty()) {
                // The no-invites message is shown only to registered users, but the grid is hidden
                // either way.
                if (MyUtil.checkUserIsRegistered(activity)) {
                    noInvitesView.setVisibility(View.VISIBLE);
                }
                inviteStatusGrid.setVisibility(View.INVISIBLE);
            }
            User user = MyUtil.getUserInfoAll(getActivity()).getUserInfo();
            String qualifiedText = qualifiedInvitesText(user);
            qualifiedInvitesView.setText(qualifiedText);
            String totalReward = totalRewardText(user);
            totalRewardView.setText(totalReward);
            return;
        } else {
            noInvitesView.setVisibility(View.INVISIBLE);
            inviteStatusGrid.setVisibility(View.VISIBLE);
        }
        this.referrals.addAll(referrals);
        User user = MyUtil.getUserInfoAll(getActivity()).getUserInfo();
        String qualifiedText = qualifiedInvitesText(user);
        qualifiedInvitesView.setText(qualifiedText);
        String totalRewardText = totalRewardText(user);
        totalRewardView.setText(totalRewardText);
        // First page: create the adapter and attach the paging scroll listener
        if (page == 1) {
            referralAdapter = new ReferralStatusAdapter(this, R.layout.item_invite_status_main,
                    this.referrals);
            inviteStatusGrid.setAdapter(referralAdapter);

            inviteStatusGrid.setOnScrollListener(createScrollListener());
        } else if (referralAdapter != null && hasMore) {
            referralAdapter.notifyDataSetChanged();
        }
        // A page under 100 items is taken as the last one. For example, 100 items keep hasMore
        // true and page moves to 2; a second page of 40 is appended, then hasMore turns false.
        if (referrals != null && referrals.size() < 100) {
            hasMore = false;
        }
        page++;
    }

    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The next page is fetched when the last visible position reaches the last loaded
                // item. For example, with 100 loaded, firstVisibleItem 90 and 10 visible give 100
                // > 99.
                if (!loading && hasMore && (firstVisibleItem + visibleItemCount) > (referrals.size()-1)) {
                    fetchReferralPage(page);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) { }
        };
    }
}
