/*
 * Shows the user's in-progress offers, fetched from a server through InProgressOfferRequest and
 * cached in static fields that every instance of this activity shares. Each onResume calls
 * loadOffers. It fetches again when nothing is cached yet or when TimeUtil.timeStampIsOutdated
 * rejects lastFetchTs against a 60000 window. Otherwise it redraws straight from the cache. On
 * success the response listener stores the parsed list and its texts in the statics, calls
 * showOffers, and then stamps lastFetchTs. onCreate must run first, because it binds the views,
 * progress dialog and request object that these paths use.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.util.RequestAppUtil;
import com.elderex.app.util.ViewUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.belrolio.core.LibDefines;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.InProgressOfferRequest;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.model.OfferInProgressData;
import com.elderex.app.ui.home.MainActivity;
import com.belrolio.ui.other.WebViewActivity;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.List;

public class InProgressOfferActivity extends AppCompatActivity {

    // ---- Private Fields

    private static List offerList = null;
    /**
     * Time of the last successful fetch from TimeUtil.getCurrentTimeMs; only onSuccess advances
     * it, and resetFetch puts it back to its initial value.
     */
    private static long lastFetchTs = 0;
    /**
     * Texts from the last response, kept static beside offerList so that a redraw from the cache
     * shows the same title, header, link and footer.
     */
    private static String appBarTitle, subHeaderClickStr, subHeaderClickLinkUrl, footerMsg;
    private static String emptyTitle, emptyMsg;

    /**
     * Created in onCreate; loadOffers needs it to be set before it can fetch.
     */
    private InProgressOfferRequest request;
    private RecyclerView recyclerView;
    private View emptyLayout;
    private InProgressOfferAdapter adapter;
    private ProgressDialog progressDialog;

    // ---- Private Methods

    private void showOffers(List offerList, String appBarTitle,
                            final String subHeaderClickStr, final String subHeaderClickLinkUrl,
                            String bottomMsg, String emptyTitle, String emptyMsg, final AppCompatActivity activity) {

        // Redraws everything from the arguments rather than from the fields, so both the
        // fresh-response path and the cached path share it; offerList must be non-null, since its
        // size is read.
        initAppBar(appBarTitle, activity);

        View topView = findViewById(R.id.inprogress_top_container_id);
        // The header appears only when the response gave header text; tapping it opens
        // subHeaderClickLinkUrl in WebViewActivity with an empty title.
        if (subHeaderClickStr != null) {
            topView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebViewActivity.startWebViewActivity("", subHeaderClickLinkUrl, activity);
                }
            });
            topView.setVisibility(View.VISIBLE);

            TextView textView = (TextView)topView.findViewById(R.id.inprogress_header_id);
            textView.setText(subHeaderClickStr);
        }
        else {
            // GONE rather than INVISIBLE, so the header takes no space when it is absent.
            topView.setVisibility(View.GONE);
        }

        TextView bottomTextView = (TextView)findViewById(R.id.inprogress_bottom_text);
        if (bottomMsg != null) {
            bottomTextView.setText(bottomMsg);
            bottomTextView.setVisibility(View.VISIBLE);
        }
        else {
            bottomTextView.setVisibility(View.GONE);
        }

        // A non-empty list shows the RecyclerView; an empty one swaps in the empty panel instead.
        if (offerList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            // If either empty text is null, the panel keeps whatever text its layout or an earlier
            // call left in it.
            if (emptyTitle != null && emptyMsg != null) {
                TextView titleView = (TextView)emptyLayout.findViewById(R.id.generic_empty_title);
                TextView msgView = (TextView)emptyLayout.findViewById(R.id.generic_empty_msg);
                titleView.setText(emptyTitle);
                msgView.setText(emptyMsg);

            }

        }

        Drawable divDrawable = ViewUtil.getImageDrawable(R.drawable.divider_line, activity);
        // A new layout manager and adapter are built on every call, so each redraw rebinds the
        // list from scratch, unlike the divider below.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, ((LinearLayoutManager) mLayoutManager).getOrientation());
        dividerItemDecoration.setDrawable(divDrawable);
        // The divider is added only once, so reloads of the same view do not stack another.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        recyclerView.setLayoutManager(mLayoutManager);

        // The adapter receives the list itself, so later changes to the static offerList object
        // would show through it.
        adapter = new InProgressOfferAdapter(InProgressOfferAdapter.DialogType.LEGACY,
                LibDefines.ScratcherDispEnum.DISP_SCRATCHER_KARMAPLAY, this, offerList);
        recyclerView.setAdapter(adapter);

    }


    /**
     * Static and handed the activity explicitly; onCreate calls it with an empty title before any
     * data exists, and showOffers calls it again with the response title.
     */
    private static void initAppBar(String appBarTitle, final AppCompatActivity activity) {
        AppBarLayout appBarLayout = (AppBarLayout) activity.findViewById(R.id.appbar_default);

        ThemeWidgetUtil.initAppBarDefault(appBarLayout, appBarTitle, new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                // Resetting the home timestamp makes the home screen fetch again once the app bar
                // action returns to main.
                TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                MainActivity.startMainHome(activity);
            }
        }, activity);
    }

    /**
     * A fresh listener is built for each fetch; its callbacks write the shared statics and redraw
     * through this instance.
     */
    private InProgressOfferRequest.IRequestResponse buildResponseListener() {
        return new InProgressOfferRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(final InProgressOfferRequest.ResponseInfo response) {
                // The progress dialog is hidden here and again in onFinally, so it is closed on
                // the success path whichever callback comes first.
                ProgViewUtil.safeHideProgress(progressDialog);

                // parse response
                offerList = OfferInProgressData.parseJsonDataList(response.inprogressJsonList);
                // The statics are replaced before showOffers runs, so a later resume inside the
                // window redraws exactly what is shown now.
                appBarTitle = response.appBarTitle;
                subHeaderClickStr = response.subHeaderClickStr;
                subHeaderClickLinkUrl = response.subHeaderClickLinkUrl;
                footerMsg = response.footerMsg;
                emptyTitle = response.emptyTitle;
                emptyMsg = response.emptyMsg;

                // show content
                showOffers(offerList, appBarTitle,
                        subHeaderClickStr, subHeaderClickLinkUrl,
                        footerMsg, emptyTitle, emptyMsg,
                        InProgressOfferActivity.this);

                // init data
                lastFetchTs = TimeUtil.getCurrentTimeMs();
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errObj) {
                // An error changes neither the cache nor lastFetchTs, so the next onResume applies
                // the same fetch-or-reuse test again.
                ErrorDialogUtil.showErrorDialog2(errObj, InProgressOfferActivity.this);
            }


        };
    }

    private void loadOffers() {
        // A null list always fetches; otherwise the stamp decides, e.g. after resetFetch sets it
        // to 0, the test is made against a stamp of 0 rather than the last success time.
        if (offerList == null || TimeUtil.timeStampIsOutdated(60000, lastFetchTs)) {
            // fetch from server
            IRequestHelper th = RequestAppUtil.initRequestHelper();
            // The helper comes from RequestAppUtil, and the activity is passed as context together
            // with a newly built listener.
            request.fetchInProgressOffers(th, InProgressOfferActivity.this, buildResponseListener());
        }
        else {
            showOffers(offerList, appBarTitle, subHeaderClickStr, subHeaderClickLinkUrl, footerMsg, emptyTitle, emptyMsg, this);
        }
    }

    // ---- Public Methods

    public static void resetFetch() {
        // Static, so other screens can force the next loadOffers to test a zero stamp without an
        // instance; the cached list is kept.
        lastFetchTs = 0;
    }

    public static void startInProgressOffer(Activity activity) {
        Intent i = new Intent(activity, InProgressOfferActivity.class);
        activity.startActivity(i);
    }

    // ---- Overridden Function

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.inprogress_offer_activity);
        // The status bar colour is set right after setContentView, before any view lookups.
        ThemeWidgetUtil.initStatusBarColor(this);

        // app bar
        initAppBar("", this);

        recyclerView = (RecyclerView) findViewById(R.id.inprogress_offer_recycler);
        emptyLayout = (View) findViewById(R.id.inprogress_offerwall_emptylayout);
        // The empty panel, footer and header all start hidden, so nothing appears before the first
        // showOffers decides what to show.
        emptyLayout.setVisibility(View.GONE);

        TextView bottomTextView = (TextView)findViewById(R.id.inprogress_bottom_text);
        bottomTextView.setVisibility(View.GONE);

        View topView = findViewById(R.id.inprogress_top_container_id);
        topView.setVisibility(View.GONE);
        TextView headerView = (TextView)topView.findViewById(R.id.inprogress_header_id);
        headerView.setText("");

        // init fields
        progressDialog = ProgViewUtil.initProgressDialog(this);
        // The dialog is created here so the listener's show and hide calls have an object to act
        // on.
        progressDialog.setMessage(getString(R.string.process_loading));

        this.request = new InProgressOfferRequest();

    }

    @Override
    public void onResume() {
        // Loading on every resume means that returning from the web view or main screen redraws
        // from the cache or fetches again.
        super.onResume();

        // load offers
        loadOffers();

    }
}
