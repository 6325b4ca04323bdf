/*
 * Lists the products of the location set through settLocationData, stored in the DbInMarketProduct
 * table and refreshed from the server with that location's id when TimeUtil.timeStampIsOutdated
 * rejects lastFetchTs against a 60000 window. Without a location, onResume finishes the hosting
 * activity. A failed fetch shows the stored rows and an error dialog. Tapping a product opens a
 * scanner through InMarketUtil.showScanner with the location and product JSON and one listener
 * shared by all adapters. A failed scan shows the product name and reason in a dialog. A
 * successful scan, or setting a different location, zeroes lastFetchTs, so the next resume fetches
 * again.
 */
package com.elderex.app.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.http_request.InMarketProductRequest;
import com.elderex.app.localcache.database.DbInMarketProduct;
import com.elderex.app.sdk.InMarketUtil;
import com.elderex.app.util.ViewUtil;
import com.nortafen.m2mss.M2MScanSenseListener;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.InMarketLocationData;
import com.belrolio.model.InMarketProductData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ParseJsonUtil2;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

public class InMarketProductFragment extends Fragment {

    // ---- Private Fields

    private static InMarketLocationData locationData;
    private InMarketProductRequest request;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;
    private InMarketAdapter adapter;
    private ProgressDialog progressDialog;

    private static String emptyTitle, emptyMsg;
    /**
     * Static and shared; onSuccess advances it, while settLocationData and a successful scan set
     * it to 0.
     */
    private static long lastFetchTs = 0;

    // ---- Private Methods

    private void showList(ArrayList inmarketList, String emptyTitle, String emptyMsg, AppCompatActivity activity) {
        // Same logic as the location list: the list must be non-null, a non-empty one shows the
        // RecyclerView, and an empty one shows the empty panel.
        if (inmarketList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
        else {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            if (emptyTitle != null && emptyMsg != null) {
                TextView titleView = (TextView)emptyLayout.findViewById(R.id.generic_empty_title);
                TextView msgView = (TextView)emptyLayout.findViewById(R.id.generic_empty_msg);

                titleView.setText(emptyTitle);
                msgView.setText(emptyMsg);
            }
        }

        Drawable divDrawable = ViewUtil.getImageDrawable(R.drawable.divider_line, activity);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);

        // divider
        if (recyclerView.getItemDecorationCount() == 0) {
            // Added only when no decoration exists, so repeated resumes do not stack dividers.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activity, ((LinearLayoutManager) mLayoutManager).getOrientation());
            dividerItemDecoration.setDrawable(divDrawable);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        recyclerView.setLayoutManager(mLayoutManager);
        // Swaps the list reference; setting the adapter again makes the RecyclerView lay out its
        // rows from it.
        adapter.setDataList(inmarketList);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A fresh listener per fetch; responses may arrive after the fragment has left its activity.
     */
    private InMarketProductRequest.IRequestResponse buildResponseListener() {
        return new InMarketProductRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);

            }

            @Override
            public void onSuccess(final InMarketProductRequest.ResponseInfo response) {
                ProgViewUtil.safeHideProgress(progressDialog);
                // Null when the fragment has already been detached; the save below still runs.
                AppCompatActivity activity = (AppCompatActivity)getActivity();

                // save
                DbInMarketProduct.saveEntries(response.productList);

                // reload data
                ArrayList<InMarketProductData> productList = DbInMarketProduct.getAllInMarketProducts();

                // show content
                if (activity != null) {
                    showList(productList, emptyTitle, emptyMsg, activity);
                }
                // Stamped after saving, so a resume inside the window shows the table as read back
                // here.
                lastFetchTs = TimeUtil.getCurrentTimeMs();
            }

            @Override
            public void onFail(String errMsg) {
                ProgViewUtil.safeHideProgress(progressDialog);
                final AppCompatActivity activity = (AppCompatActivity)getActivity();
                // With no activity there is nothing to draw or host a dialog, so the failure is
                // dropped.
                if (activity == null)
                    return;

                // show cached content and the error
                showList(DbInMarketProduct.getAllInMarketProducts(), emptyTitle, emptyMsg, activity);
                // The dialog title is a fixed literal, the message is the request's error text,
                // and either button just dismisses it; lastFetchTs stays unchanged, so the next
                // resume retries.
                DialogUtil.showGenericAlertDialog1("Error",
                        errMsg,
                        new DialogUtil.IDialogResponse() {
                            @Override
                            public void onClickRsponse(AlertDialog alDialog, DialogUtil.ResponseType clickType) {
                                alDialog.dismiss();
                            }
                        },
                        activity);
            }
        };
    }


    // ---- Public Getters

    public static InMarketLocationData getLocationData() {
        // Returns the static location, which may be null before any selection.
        return locationData;
    }
    // ---- Public Setters
    public static void settLocationData(InMarketLocationData locationData) {
        // The check compares references, not contents: passing the same object keeps the stamp, so
        // a return inside the window reuses stored rows, while any other object, even one with
        // equal data, forces a fetch.
        if (InMarketProductFragment.locationData != locationData)
            lastFetchTs = 0;
        InMarketProductFragment.locationData = locationData;
    }

    // ---- Overridden Function

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.generic_fragment, container, false);
        AppCompatActivity activity = (AppCompatActivity)getActivity();

        // The activity is assumed present here, since getString is called on it directly.
        emptyTitle = activity.getString(R.string.inmarket_empty_title);
        emptyMsg = activity.getString(R.string.inmarket_empty_msg);
        recyclerView = (RecyclerView) v.findViewById(R.id.generic_recycler);
        emptyLayout = (RelativeLayout) v.findViewById(R.id.emptylayout_id);

        emptyLayout.setVisibility(View.GONE);

        // The dialog and request are created before onResume can start a fetch.
        progressDialog = ProgViewUtil.initProgressDialog(activity);
        request = new InMarketProductRequest();
        // Starts empty; showList supplies the rows.
        adapter = new InMarketAdapter(activity, new ArrayList<InMarketProductData>());

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Products are fetched only for a selected location, whose id goes into the request.
        if (locationData != null) {
            AppCompatActivity activity = (AppCompatActivity)getActivity();

            // get inmarkets
            final ArrayList<InMarketProductData> inmarketList = DbInMarketProduct.getAllInMarketProducts();

            if (TimeUtil.timeStampIsOutdated(60000, lastFetchTs)) {
                // fetch from server
                UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(activity);
                // User info from shared preferences, the location id and a new listener are sent;
                // the rows read above are used only in the else branch.
                request.fetchProducts(userInfo, locationData.locationIdStr, buildResponseListener(), activity);
            }
            else {
                // use cached data
                showList(inmarketList, emptyTitle, emptyMsg, activity);
            }
        }
        else {
            // no location selected
            AppCompatActivity activity = (AppCompatActivity)getActivity();
            // No location means nothing to list, so the hosting activity is closed; getActivity is
            // assumed non-null here.
            activity.finish();
        }

    }

    /**
     * Adapter for InMarket products
     */
    private static class InMarketAdapter extends RecyclerView.Adapter {

        /**
         * Used for image loading, as the scanner's host and as the dialog context handed to
         * getScanListener.
         */
        private Activity activity;
        private ArrayList dataList;
        private static int layoutId = R.layout.inmarket_item_product;
        /**
         * Created once and shared by every adapter; its dialog uses the Context passed on the
         * latest call.
         */
        private static M2MScanSenseListener scanListener = null;
        /**
         * A weak reference, so the static listener does not keep a destroyed activity alive; once
         * it is cleared, the failure dialog is skipped.
         */
        private static WeakReference<Context> scanContextRef = null;

        public InMarketAdapter(Activity activity, ArrayList dataList) {
            this.activity = activity;
            this.dataList = dataList;
        }

        /**
         * Each call replaces the stored context with the caller's, then builds the listener on the
         * first call only and returns the same object afterwards.
         */
        private static M2MScanSenseListener getScanListener(final Context contextRef) {
            // Built lazily; later calls update the context and return the listener that already
            // exists.
            scanContextRef = new WeakReference<Context>(contextRef);
            if (scanListener == null) {
                scanListener = new M2MScanSenseListener() {
                    @Override
                    public void onFailedScan(final String unusedStr, final JSONObject json, final JSONObject errObj) {
                        // The scanner is dismissed before the failure dialog is built.
                        InMarketUtil.dismissScanner();

                        // get product name and message fields
                        String productMsg = "";
                        // Parses the scanned JSON; if no product comes back, the message has no
                        // product line.
                        InMarketProductData product = InMarketProductData.parseSingleData(json);
                        if (product != null) {
                            productMsg = "Product: " + product.productName;
                        }

                        // E.g. product "Milk" and an errObj whose "error" object has error_message
                        // "Too far" give "Product: Milk\nReason: Too far"; with no errObj the text
                        // is "Product: Milk" alone, and a missing error_message yields an empty
                        // reason, using the "" default passed in.
                        final String extractedMsg = (errObj != null)
                                ? productMsg + "\nReason: " + ParseJsonUtil2.extractString("error_message", "",
                                        ParseJsonUtil2.extractJSONObject("error", errObj))
                                : "" + productMsg;

                        // Read at failure time, so the dialog uses the context from the most
                        // recent tap.
                        final Context dialogContext = scanContextRef.get();
                        if (dialogContext == null)
                            return;

                        // dialog: product - message
                        DialogUtil.showGenericAlertDialog1("Scan Failed",
                                extractedMsg,
                                new DialogUtil.IDialogResponse() {
                                    @Override
                                    public void onClickRsponse(AlertDialog alDialog, DialogUtil.ResponseType clickType) {
                                        alDialog.dismiss();
                                    }
                                },
                                dialogContext);
                    }

                    // Showing and dismissing the scanner need no action here.
                    @Override
                    public void didShowScanner() {

                    }

                    @Override
                    public void onScanSenseDismissed() {

                    }

                    @Override
                    public void onSuccessfulScan(final String msgUnused, final JSONObject json) {
                        // Zeroes the outer static stamp so the next onResume fetches products
                        // again.
                        lastFetchTs = 0;
                    }
                };
            }
            return scanListener;
        }

        /**
         * Binds one product row; the cast below needs every element to be InMarketProductData.
         */
        public void bindProductHolder(InMarketProductHolder holder, int position) {
            // initialize holder container to be visible
            holder.container.setVisibility(View.VISIBLE);

            // populate holder items
            final InMarketProductData product = (InMarketProductData)dataList.get(position);
            // The product image falls back to icon_default.
            ImageUtil.displayImage1(product.imageUrl, holder.iconView, R.drawable.icon_default, activity);
            holder.titleView.setText(product.productName);
            holder.subtitleView.setText(product.productDesc);

            // interactions
            LibUtil.enableButton(holder.container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LibSharedPrefJson.getUserInfo(activity);

                    // locationData comes from the outer static field; calling getScanListener here
                    // points the shared listener's dialog context at this adapter's activity
                    // before the scanner opens.
                    InMarketUtil.showScanner(locationData.jsonLocation, product.jsonProduct, getScanListener(activity), activity);
                }
            });

        }

        @Override
        public InMarketProductHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching them, as RecyclerView requires.
            View v = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new InMarketProductHolder(v);
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only InMarketProductHolder.
            bindProductHolder((InMarketProductHolder)holder, position);
        }

        public void setDataList(ArrayList dataList) {
            // Only swaps the reference; showList calls setAdapter afterwards to redraw.
            this.dataList = dataList;
        }


        /**
         * View holder for a product item
         */
        static class InMarketProductHolder extends RecyclerView.ViewHolder {
            public final RelativeLayout container;
            public final ImageView iconView;
            public final TextView titleView;
            public final TextView subtitleView;

            public InMarketProductHolder(View v) {
                super(v);

                // types
                container = (RelativeLayout) v;
                // The item root must be a RelativeLayout, as the cast above requires.
                iconView = (ImageView) container.findViewById(R.id.inmarket_icon);
                titleView = (TextView) container.findViewById(R.id.inmarket_title);
                subtitleView = (TextView) container.findViewById(R.id.inmarket_subtitle);

            }
        }

    }
}
