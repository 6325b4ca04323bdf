/*
 * Shows a user's invite stats: the invite link and its QR code, the referrer message, the totals,
 * and a paged list of referrals. For a registered user, onResume calls loadReferralsIfStale, which
 * restarts at page 1. Scrolling to the last loaded row fetches the next page. Every response goes
 * through onReferralResponse, which appends rows, updates the header and advances pageNumber.
 * Users who are not registered see a sign-up prompt instead. The link, share texts and referrer
 * message are static, so a new view shows the last values received until a fetch replaces them.
 */
package com.elderex.app.ui.invite;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.belrolio.ui.other.SignUpActivity;
import com.belrolio.util.InviteUtil;
import com.elderex.app.util.QRCodeUtil;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.http_request.IRequestHelper;
import com.elderex.app.http_request.ReferralListRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

public class InviteStatsFragment extends Fragment {

    private InviteStatsAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * The same list is handed to the adapter on page 1, so later appends show after
     * notifyDataSetChanged.
     */
    private ArrayList referralList;
    private TextView qualifiedInvitesView;
    private TextView totalRewardView;
    private LinearLayout anonymousView;
    private Button createAccountButton;
    private LinearLayout noInvitesView;
    private TextView inviteCodeView;
    private ProgressDialog progressDialog;
    private RelativeLayout grTopContainer;
    /**
     * Cleared by an empty page or by a page shorter than 100 rows; while false, scrolling fetches
     * nothing.
     */
    private boolean hasMorePages;
    /**
     * The next page to request. It starts at 1 and rises only after a non-empty page.
     */
    private int pageNumber;
    private ReferralListRequest referralRequest;

    private static String shareSubject;
    private static String shareBody;
    /**
     * This is what the view shows and encodes as the QR code until a response carries a link.
     */
    private static String inviteLink = "-------";
    private static String referrerMsg;

    /**
     * Shared across instances; creating a new view and onDestroy reset it, so only resuming the
     * same view within the staleness window skips a reload.
     */
    private static long lastFetchTime;

    private RecyclerView.OnScrollListener createScrollListener() {
        RecyclerView.OnScrollListener res = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The cast requires the list to use a LinearLayoutManager.
                LinearLayoutManager linearLayoutManager =
                        (LinearLayoutManager) recyclerView.getLayoutManager();
                int last = linearLayoutManager.findLastVisibleItemPosition();
                // With 100 rows loaded, a last visible position of 99 meets 99 and requests the
                // next page. An empty list never triggers this, so the first load comes only from
                // loadReferralsIfStale.
                if (hasMorePages && !referralList.isEmpty() && last >= referralList.size() - 1) {
                    Activity activity = getActivity();
                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                    referralRequest.fetchReferralList(pageNumber, requestHelper, createRequestCallback(), activity);
                }
            }
        };
        return res;
    }

    private void onReferralResponse(ReferralListRequest.ResponseInfo ri) {
        // The link and QR code change only when the response carries a link; otherwise the
        // previous ones stay.
        if (ri.branchInviteLinkUrl != null) {
            inviteLink = ri.branchInviteLinkUrl;
            inviteCodeView.setText(ri.branchInviteLinkUrl);
            ImageView qrImage = (ImageView) grTopContainer.findViewById(R.id.gr_img_view);
            qrImage.setImageBitmap(QRCodeUtil.generateQRCode(inviteLink));
        }
        // Unlike the link, these are replaced even when the response leaves them null.
        shareSubject = ri.emailShareInviteSubject;
        shareBody = ri.emailShareInviteBody;
        referrerMsg = ri.referrerCodeMsg;
        TextView referrerTextView = (TextView) grTopContainer.findViewById(R.id.gr_text_view);
        referrerTextView.setText(referrerMsg);

        // An empty page ends paging; it hides the list and shows the no-invites view only when no
        // earlier page was loaded.
        if (ri.referralList.size() == 0) {
            hasMorePages = false;
            if (referralList.isEmpty()) {
                // no earnings yet
                noInvitesView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.INVISIBLE);
            }
                // The header totals come from each response, so the latest page's values are
                // shown.
                qualifiedInvitesView.setText(ri.numQualifiedInvitesStr);
                totalRewardView.setText(ri.totalInviteEarningStr);
        } else {
            noInvitesView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            referralList.addAll(ri.referralList);
                qualifiedInvitesView.setText(ri.numQualifiedInvitesStr);
                totalRewardView.setText(ri.totalInviteEarningStr);
            // On page 1 the adapter receives the list. On later pages it already holds the list
            // and only needs a notify. hasMorePages is still true here because the short-page
            // check comes after.
            if (pageNumber == 1) {
                adapter.setDataList(referralList);
                adapter.notifyDataSetChanged();
            } else if (adapter != null && hasMorePages) {
                adapter.notifyDataSetChanged();
            }

            // A full page of 100 keeps paging. For example, 100 rows then an empty page ends
            // paging on the empty page, while 37 rows ends it at once.
            if (ri.referralList.size() < 100) {
                // no more data available
                hasMorePages = false;
            }
            pageNumber++;
        }
        // Set after any successful response, including an empty one; errors leave it unchanged, so
        // the next resume retries.
        lastFetchTime = TimeUtil.getCurrentTimeMs();
    }

    public void loadReferralsIfStale() {
        // Refetch from page 1 only for a registered user and only if more than 30000 ms (30 s)
        // have passed since the last successful load.
        if (LibSharedPrefJson.getUserInfo(getActivity()).isRegistered
                && TimeUtil.timeStampIsOutdated(30000L, lastFetchTime)) {
            // Clears the rows and notifies before the request, so stale rows are not shown while
            // page 1 loads.
            pageNumber = 1;
            hasMorePages = true;
            referralList.clear();
            adapter.notifyDataSetChanged();
            Activity activity = getActivity();
            IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
            referralRequest.fetchReferralList(pageNumber, requestHelper, createRequestCallback(), activity);
        }
    }

    /**
     * A new callback is made for each request. It shows the progress dialog around the call and
     * turns errors into an error dialog.
     */
    private ReferralListRequest.IRequestResponse createRequestCallback() {
        ReferralListRequest.IRequestResponse res = new ReferralListRequest.IRequestResponse() {
            @Override
            public void onSuccess(ReferralListRequest.ResponseInfo ri) {
                onReferralResponse(ri);
            }
            @Override
            public void onError(ErrorParseUtil.ErrorObject err) {
                ErrorDialogUtil.showErrorDialog2(err, getActivity());
            }
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }
            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }
        };
        return res;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.invite_stats_fragment, container, false);
        final Activity activity = getActivity();
        referralRequest = new ReferralListRequest();

        qualifiedInvitesView = (TextView) root.findViewById(R.id.invite_status_qualified_invites);
        totalRewardView = (TextView) root.findViewById(R.id.invite_status_total_reward);
        anonymousView = (LinearLayout) root.findViewById(R.id.invite_status_anonymous);
        createAccountButton = (Button) root.findViewById(R.id.invite_main_create_account_btn);
        noInvitesView = (LinearLayout) root.findViewById(R.id.no_invites_view);
        inviteCodeView = (TextView) root.findViewById(R.id.invite_main_invite_code);

        // The share button sits inside the no-invites view, so it is reachable only when that view
        // is shown.
        Button shareButton = (Button) noInvitesView.findViewById(R.id.share_link_btn);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InviteUtil.handleClickShare(shareSubject, shareBody, grTopContainer, activity);
            }
        });

        grTopContainer = (RelativeLayout) root.findViewById(R.id.gr_top_container_layout);
        grTopContainer.setVisibility(View.INVISIBLE);

        referralList = new ArrayList<>();
        hasMorePages = true;
        pageNumber = 1;
        // Zeroing the time makes the first onResume after a new view always fetch for a registered
        // user.
        lastFetchTime = 0;

        progressDialog = ProgViewUtil.initProgressDialog(activity);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view_id);
        // The adapter has no list yet and shows nothing until the first page arrives.
        adapter = new InviteStatsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        RecyclerViewUtil.initRecyclerView(recyclerView, adapter, null, activity, createScrollListener(), null);

        // A registered user sees the last known link, QR code and message at once; the referral
        // rows arrive from the fetch in onResume.
        if (LibSharedPrefJson.getUserInfo(activity).isRegistered) {
            noInvitesView.setVisibility(View.INVISIBLE);
            inviteCodeView.setText(inviteLink);
            recyclerView.setVisibility(View.VISIBLE);
            anonymousView.setVisibility(View.INVISIBLE);


            // Generate QR code here first then show it
            Bitmap myBitmap = QRCodeUtil.generateQRCode(inviteLink);
            ImageView myImage = (ImageView) grTopContainer.findViewById(R.id.gr_img_view);
            myImage.setImageBitmap(myBitmap);


            TextView grTextView = (TextView) grTopContainer.findViewById(R.id.gr_text_view);
            grTextView.setText(referrerMsg);

        } else {
            noInvitesView.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
            anonymousView.setVisibility(View.VISIBLE);
            // "+50" is passed as the format argument for the sign-up button text.
            String buttonMsg = LocStringUtil.getLocStringArgs(R.string.button_sign_up_pts, activity, "+50");
            createAccountButton.setText(buttonMsg);
            createAccountButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignUpActivity.startActivityReorder(activity);
                }
            });
        }
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the next instance fetch again even if 30 s have not passed.
        lastFetchTime = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadReferralsIfStale();
    }

}
