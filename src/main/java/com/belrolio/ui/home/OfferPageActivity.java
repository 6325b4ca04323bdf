/*
 * Full-screen list of offers and native survey entries. startOfferPage parks the list and the
 * title in static fields before starting the activity, and onCreate reads them back. The nested
 * OfferPageAdapter picks one of two layouts per entry. An offer opens OfferConfirmDialogUtil's
 * popup, and confirming it runs PrecheckOfferClickRequest with HomeAdapter's response. A native
 * survey runs PrecheckNativeSdkClickRequest behind a loader and opens through
 * HomeAdapter.showNativeSurvey on success. The app bar's back action finishes the activity.
 */
package com.belrolio.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.belrolio.R;
import com.belrolio.core.LibDefines;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.http_request.PrecheckNativeSdkClickRequest;
import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.model.OfferPageData;
import com.belrolio.ui.entry_view_util.CPXEntryViewUtil;
import com.belrolio.ui.entry_view_util.InBrainNativeEntryViewUtil;
import com.belrolio.ui.entry_view_util.MinoLinNativeEntryViewUtil;
import com.belrolio.ui.entry_view_util.OfferEntryViewUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.utils_dialog.LoaderDialogUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;
import com.elderex.app.model.OfferData;
import com.google.android.material.appbar.AppBarLayout;

import java.util.ArrayList;

/**
 * The full offer list ("view all offers"): the offers and native surveys beyond the home page.
 * An offer opens its popup, then the precheck and its link; a survey opens after its precheck.
 */
public class OfferPageActivity extends AppCompatActivity {

    // Handed over by startOfferPage before the activity starts.
    private static ArrayList<OfferPageData> sOfferList;
    /**
     * Static because the list is not carried in the Intent; each startOfferPage call overwrites
     * both fields for whichever instance reads them next.
     */
    private static String sTitle;

    public static void startOfferPage(IRequestHelper requestHelper, ArrayList<OfferPageData> offerList, String title,
                                      Activity activity) {
        // A null list becomes an empty one, so onCreate's null check trips only when
        // startOfferPage has not run in this process.
        sOfferList = offerList != null ? offerList : new ArrayList<OfferPageData>();
        sTitle = title;
        activity.startActivity(new Intent(activity, OfferPageActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The statics are null when the activity is created without startOfferPage having run in
        // the process, for example after the process was recreated; the page then closes instead
        // of showing an empty list.
        if (sOfferList == null) {
            finish();
            return;
        }
        setContentView(R.layout.offer_page_activity);
        ThemeWidgetUtil.initStatusBarColor(this);
        ThemeWidgetUtil.initAppBarDefault((AppBarLayout) findViewById(R.id.appbar_default), sTitle,
                new ThemeWidgetUtil.IAppBarResponse() {
                    @Override
                    public void onAppBarResponse() {
                        finish();
                    }
                }, this);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_id);
        // The adapter gets the static list itself, so it shows whatever list startOfferPage stored
        // last.
        RecyclerViewUtil.initRecyclerView(recyclerView, new OfferPageAdapter(this, sOfferList), null, this, null, null);
    }

    private static class OfferPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final Activity activity;
        private final ArrayList<OfferPageData> dataList;

        OfferPageAdapter(Activity activity, ArrayList<OfferPageData> dataList) {
            this.activity = activity;
            this.dataList = dataList;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is an offer entry and type 1 any native survey entry; onCreateViewHolder maps
            // 0 to offer_item and 1 to survey_item_cpx, so all three survey kinds share one
            // layout.
            return dataList.get(position).mOfferData != null ? 0 : 1;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layoutId = viewType == 0 ? R.layout.offer_item : R.layout.survey_item_cpx;
            View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            final OfferPageData data = dataList.get(position);
            View view = holder.itemView;
            if (data.mOfferData != null) {
                final OfferData offer = data.mOfferData;
                OfferEntryViewUtil.initOfferView(view, offer, activity, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup gets null for the remove callback, and the offer precheck
                        // starts only when the popup's confirm callback runs.
                        OfferConfirmDialogUtil.showOfferSelectPopup(offer, activity, false, new OfferConfirmDialogUtil.IOfferResponse() {
                            @Override
                            public void onClick() {
                                // The selected tag id is read from GlobalVar at click time, not at
                                // bind time, and the click is reported with the HOME_PAGE source.
                                PrecheckOfferClickRequest.startPrecheckOffer(offer, GlobalVar.sSelectedOfferTagId,
                                        LibDefines.ClickSource.HOME_PAGE, activity, HomeAdapter.createPrecheckOfferResponse(offer, activity));
                            }
                        }, null);
                    }
                });
                return;
            }

            // The native kinds are checked in the order CPX, InBrain, MinoLin; the last branch
            // assumes any entry without an offer, CPX or InBrain data carries MinoLin data.
            final String nativeReqData;
            if (data.mCPXNativeData != null) {
                CPXEntryViewUtil.initCPXViewClient(view, data.mCPXNativeData, null, activity);
                // The request data is taken at bind time and captured, so the precheck uses the
                // entry as it was bound.
                nativeReqData = data.mCPXNativeData.nativeReqData;
            } else if (data.mInBrainNativeData != null) {
                InBrainNativeEntryViewUtil.initInBrainView(view, data.mInBrainNativeData, null, activity);
                nativeReqData = data.mInBrainNativeData.nativeReqData;
            } else {
                MinoLinNativeEntryViewUtil.initMinoLinViewClient(view, data.mMinoLinData, null, activity);
                nativeReqData = data.mMinoLinData.nativeReqData;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new PrecheckNativeSdkClickRequest().startPrecheckNative(nativeReqData, activity,
                            new PrecheckNativeSdkClickRequest.IRequestResponse() {
                                @Override
                                public void onStartService() {
                                    // Paired with hideLoader in onFinally, so the loader covers
                                    // the whole precheck request.
                                    LoaderDialogUtil.showLoader(activity);
                                }

                                @Override
                                public void onSuccess(PrecheckNativeSdkClickRequest.ResponseInfo responseInfo) {
                                    // The survey opens only after the precheck succeeds; all three
                                    // native fields of the entry are handed over as they are.
                                    HomeAdapter.showNativeSurvey(data.mInBrainNativeData, data.mCPXNativeData, data.mMinoLinData, activity);
                                }

                                @Override
                                public void onError(ErrorParseUtil.ErrorObject errorObject) {
                                    // On failure no survey opens; the parsed error is shown in a
                                    // dialog instead.
                                    ErrorDialogUtil.showErrorDialog2(errorObject, activity);
                                }

                                @Override
                                public void onFinally() {
                                    LoaderDialogUtil.hideLoader();
                                }
                            });
                }
            });
        }
    }
}
