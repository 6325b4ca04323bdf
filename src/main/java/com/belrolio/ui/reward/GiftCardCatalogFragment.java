/*
 * Shows the rewards gift card catalog for one selected country, with one row per brand. Each
 * resume of the current tab calls reloadPage, which either fetches the catalog through
 * GiftCardCatalogRequest or, within five minutes of the last non-empty load, redraws from the
 * lists kept on the fragment. A successful fetch stores the lists, picks the saved or
 * server-default country and calls bindHeaderAndCountry, which wires the header and calls
 * applyCountrySelection. The country dialog calls applyCountrySelection directly. That method
 * saves the choice to shared preferences, filters the choices by the country's codes and groups
 * them by brand type for the adapter.
 */
package com.belrolio.ui.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.belrolio.R;
import com.belrolio.core.LibDefines;
import com.belrolio.core.LibResource;
import com.elderex.app.http_request.GiftCardCatalogRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.model.GiftCardBrandChoiceData;
import com.elderex.app.model.GiftCardChoiceData;
import com.elderex.app.model.GiftCardCountrySelectData;
import com.belrolio.model.ProfileRewardLevelStatData;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibResponseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.RecyclerViewItemSpacingUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.widget.TimerDelay;

import java.util.ArrayList;
import java.util.List;

public class GiftCardCatalogFragment extends Fragment {

    /**
     * 5 × 60 × 1000 = 300000 ms, the age after which the stored load time counts as outdated in
     * reloadPage.
     */
    private static final long CACHE_TIMEOUT_MS = 5L * 60L * 1000L;

    // Simple in-memory cache for the gift card catalog. The first load
    // hits the server, but subsequent views within CACHE_TIMEOUT_MS
    // will reuse the cached data.
    private static long lastLoadTimeMs = 0L;
    /**
     * Static, so it outlives this fragment instance and serves getRewardsInfoUrl. The instance
     * lists below are still null in a new instance, so that instance's first load always goes to
     * the server.
     */
    private static GiftCardCatalogRequest.ResponseInfo cachedResponse = null;

    private GiftCardCatalogRequest request;
    private View rootView;

    /**
     * Package-visible so CountrySelectClickListener can look up the saved country's position; each
     * successful fetch replaces it.
     */
    ArrayList countrySelectList;
    private String footerMsg;
    private RecyclerView recyclerView;
    private View emptyLayout;
    private TextView footerText;
    private GiftCardAdapter adapter;
    /**
     * Full catalog from the last fetch, not filtered by country. brandList holds the grouped
     * subset the adapter shows and is cleared and refilled in place.
     */
    private ArrayList choiceList;
    private ArrayList brandList;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True from creation until the first reloadPage, so only that first fetch shows the swipe
     * loader in onStartService.
     */
    private boolean needsRefresh;

    public GiftCardCatalogFragment() {}

    /**
     * Returns null until some instance has completed a successful fetch in this process.
     */
    public static String getRewardsInfoUrl() {
        if (cachedResponse != null)
            return cachedResponse.rewardsInfoUrl;
        else
            return null;
    }

    /**
     * Chooses between a server fetch and a redraw from the kept lists. All four conditions are
     * needed because the load time and cached response are static while the lists belong to this
     * instance.
     */
    private void reloadPage() {
        // Decide whether to use cached data or hit the server.
        boolean useCache = !TimeUtil.timeStampIsOutdated(CACHE_TIMEOUT_MS, lastLoadTimeMs)
                && choiceList != null
                && countrySelectList != null
                && cachedResponse != null;

        if (!useCache) {
            final Activity activity = getActivity();
            // The flag is read before it is cleared, so a later call such as a pull-to-refresh
            // does not show the loader from code; the pull gesture of SwipeRefreshLayout shows its
            // own spinner.
            boolean hasShowLoader = needsRefresh;
            needsRefresh = false;
            request.fetchGiftCardsAll(activity, createRequestCallback(hasShowLoader, activity));

            //just update the points balance
            View headerView = ResourceUtil.getViewByString("gc_catalog_header_id", rootView, activity);
            // The header is set from stored values whatever the request returns, so the balance
            // and the last saved country label show even if the fetch fails.
            String pointsString = LibUtil.getBalanceString(LibSharedPrefJson.getUserInfo(activity).currentPoints, activity);
            TextView balanceTextView = (TextView) ResourceUtil.getViewByString("redeem_points_points_required", headerView, activity);
            balanceTextView.setText(pointsString);

            //country code
            TextView countryTextView = (TextView) ResourceUtil.getViewByString("rewards_country", headerView, activity);
            String countryTextDisp = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_DISP, null, activity);
            // With no country saved yet, the label keeps its layout text.
            if (countryTextDisp != null)
                countryTextView.setText(countryTextDisp);
        } else {
            needsRefresh = false;
            Activity activity = getActivity();
            // Reads the country saved by applyCountrySelection; unlike the fetch path, this path
            // has no fallback to the server default.
            String storedCountryId = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_ID, null, activity);
            // A stored id that isn't in the list gives -1, and then nothing is bound.
            int selectedCountryIndex = findCountryIndex(storedCountryId, countrySelectList);
            if (selectedCountryIndex >= 0)
                bindHeaderAndCountry(selectedCountryIndex, choiceList, countrySelectList, footerMsg, activity);

            // No fetch runs on this path, so there is no onFinally callback to hide the loader,
            // and the delayed timer does it instead.
            TimerDelay.IResponseTimer timerResponse = new TimerDelay.IResponseTimer() {
                @Override
                public void onTimerResponse(int count) {
                    SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                }
            };
            //hide the loader after 2 seconds
            new TimerDelay().tryPostDelay(2000L, timerResponse);
        }
    }

    /**
     * Keeps each choice whose country equals one of the selected entry's country codes, using an
     * exact, case-sensitive match and catalog order. A null or empty choice list gives an empty
     * list, never null. Example: choices (US, brand A), (CA, brand B) and (US, brand C) with codes
     * [US] give the first and third.
     */
    private static ArrayList filterChoicesByCountries(GiftCardCountrySelectData selectInfo, List choiceList)
    {
        ArrayList countrySelectChoiceList = new ArrayList();

        if (choiceList != null && choiceList.size() > 0) {
            for (int i = 0; i < choiceList.size(); i++) {
                GiftCardChoiceData giftCardChoice = (GiftCardChoiceData)choiceList.get(i);
                for (int j = 0; j < selectInfo.countriesArray.size(); j++) {
                    String countryStr = (String)selectInfo.countriesArray.get(j);
                    if (giftCardChoice.country.equals(countryStr))
                        countrySelectChoiceList.add(giftCardChoice);
                }
            }
        }
        return countrySelectChoiceList;
    }

    /**
     * Linear scan that returns the index of the last brand whose type string equals brandStr, or
     * -1 when none does. applyCountrySelection adds a brand only on -1, so each type appears once.
     */
    private static int findBrandIndex(ArrayList catalogList, String brandStr)
    {
        int index = -1;
        for (int i = 0; i < catalogList.size(); i++) {
            GiftCardBrandChoiceData item  = (GiftCardBrandChoiceData)catalogList.get(i);
            if (item.getBrandTrypeStr().equals(brandStr))
                index = i;
        }
        return index;
    }

    /**
     * Returns the position of the first entry whose selector id equals countryCodeStr. It returns
     * -1 for a null id, no match or an empty list. selectList must not be null when the id is
     * non-null.
     */
    static int findCountryIndex(String countryCodeStr, ArrayList selectList)
    {
        int index = -1;

        if (countryCodeStr != null) {
            for (int i = 0; i < selectList.size(); i++) {
                GiftCardCountrySelectData selectData = (GiftCardCountrySelectData)selectList.get(i);
                if (selectData.selectorCountryId.equals(countryCodeStr))
                    return i;
            }
        }
        return index;
    }

    /**
     * Requires selectedCountryIndex to be a valid position in countrySelectList; both callers pass
     * it only when it is 0 or more. It refreshes the header balance, re-attaches the wallet and
     * dropdown listeners, shows the country label and rebuilds the card list.
     */
    private void bindHeaderAndCountry(int selectedCountryIndex,
                                      List choiceList,
                                      ArrayList countrySelectList,
                                      String footerMsg,
                                      Activity activity)
    {
        String pointsString = LibUtil.getBalanceString(LibSharedPrefJson.getUserInfo(activity).currentPoints, activity);
        View headerView = ResourceUtil.getViewByString("gc_catalog_header_id", rootView, activity);

        TextView balanceTextView = (TextView) ResourceUtil.getViewByString("redeem_points_points_required", headerView, activity);
        balanceTextView.setText(pointsString);

        TextView countryTextView = (TextView) ResourceUtil.getViewByString("rewards_country", headerView, activity);
        final ArrayList finalCountrySelectList = countrySelectList;

        View walletContainerView = ResourceUtil.getViewByString("rewards_wallet_container", headerView, activity);
        walletContainerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerLibActivity.startMyRewardsMain(activity);
            }
        });

        View countrySelectView = ResourceUtil.getViewByString("rewards_country_dropdown_container", headerView, activity);
        // A new listener is attached on every bind, so the dialog works with the lists from the
        // latest bind and not ones captured earlier.
        countrySelectView.setOnClickListener(new CountrySelectClickListener(this, activity, finalCountrySelectList, countryTextView, choiceList));

        GiftCardCountrySelectData countrySelectData = (GiftCardCountrySelectData)countrySelectList.get(selectedCountryIndex);
        countryTextView.setText(countrySelectData.selectorTextDisp);
        // This also writes the country to shared preferences, so a server-default fallback from
        // onSuccess becomes the saved choice.
        applyCountrySelection(countrySelectData, choiceList);
        footerText.setText(footerMsg);
    }

    /**
     * Builds the callback for one fetch. isRefreshing only decides whether onStartService shows
     * the loader, while onFinally hides it either way.
     */
    private GiftCardCatalogRequest.IRequestResponse createRequestCallback(final boolean isRefreshing,
                                                                          final Activity activity)
    {
        final GiftCardCatalogRequest.IRequestResponse response = new GiftCardCatalogRequest.IRequestResponse() {

            @Override
            public void onFinally() {
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
            }

            @Override
            public void onStartService() {
                if (isRefreshing) {
                    SwipeLoaderUtil.safeShowLoader(swipeRefresh);
                }
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObj) {

                // On error the instance lists and the cached response stay as they were.
                ErrorDialogUtil.showErrorDialog2(errorObj, activity);

            }

            @Override
            public void onSuccess(GiftCardCatalogRequest.ResponseInfo response) {

                //save the user json info returned with the catalog
                LibSharedPrefJson.saveUserJsonInfo(response.userJsonInfo, activity);

                // Mark the time at which this catalog was successfully loaded
                if (response.gcChoiceList.size() > 0) {
                    // Only a non-empty catalog records a load time, so an empty one never starts a
                    // new five-minute window.
                    lastLoadTimeMs = TimeUtil.getCurrentTimeMs();
                }

                LibResponseUtil.sResponseTabPage.refreshMainAppBarTitle(LibDefines.NavPageType.REWARDS);

                // These replace the instance lists that the cached path of reloadPage redraws
                // from.
                choiceList = response.gcChoiceList;
                countrySelectList = response.gcCountrySelectorList;
                footerMsg = response.gcFooterMsg;

                // Fall back to the server default when there is no stored country or it isn't in
                // this response's list. If the default is also missing, the index is -1 and nothing
                // is bound.
                String storedCountryId = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_ID, activity);

                //fall back to the server default when the stored country is not in the list
                int storedCountryCodeIndex = findCountryIndex(storedCountryId, countrySelectList);
                if (storedCountryCodeIndex < 0)
                    storedCountryId = response.gcDefaultCountrySelect;

                // A null email keeps whatever value GlobalVar already holds.
                if (response.paypalEmail != null) {
                    GlobalVar.sPayPalEmail = response.paypalEmail;
                }

                // Stored statically so getRewardsInfoUrl and later instances see this response.
                cachedResponse = response;

                int selectedCountryIndex = findCountryIndex(storedCountryId, countrySelectList);
                if (selectedCountryIndex >= 0)
                    bindHeaderAndCountry(selectedCountryIndex, choiceList, countrySelectList, footerMsg, activity);
            }
        };
        return response;
    }

    /**
     * Shows one row per GiftCardBrandChoiceData. The list comes from setDataList and belongs to
     * the fragment, which refills it in place before calling notifyDataSetChanged.
     */
    private static class GiftCardAdapter extends RecyclerView.Adapter {

        private Activity activity;
        private ArrayList dataList;

        public GiftCardAdapter(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getItemCount() {
            // With no data set yet, the list shows no rows and does not throw.
            if (dataList == null)
                return 0;
            else
                return dataList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The row layout is looked up by resource name at run time, as are the views inside
            // it.
            int itemViewId = ResourceUtil.getLayoutIdFromString("rewards_item_giftcard", activity);
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(itemViewId, parent, false);
            return new GiftCardViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final GiftCardViewHolder giftCardHolder = (GiftCardViewHolder) holder;
            giftCardHolder.container.setVisibility(View.VISIBLE);

            final GiftCardBrandChoiceData brand = (GiftCardBrandChoiceData)dataList.get(position);

            String brandName = brand.getName();
            giftCardHolder.titleView.setText(brandName);

            int defaultImage = ResourceUtil.getDrawableIdFromString("img_giftcard_default", activity);
            String iconUrl = brand.getIconUrl();
            ImageUtil.displayImage1(iconUrl, giftCardHolder.imageView, defaultImage, activity);
            String pointsStr = brand.getPointsRange(activity);
            giftCardHolder.pointsView.setText(pointsStr);

            View popularContainer = ResourceUtil.getViewByString("rewards_popular_container", giftCardHolder.itemView, activity);
            View gcVerticalDivider = ResourceUtil.getViewByString("rewards_vertical_divider", giftCardHolder.itemView, activity);
            // Both branches set visibility because rows are recycled, so a popular badge left over
            // from an earlier brand must be hidden explicitly.
            if (brand.getIsPopular()) {
                popularContainer.setVisibility(View.VISIBLE);
                gcVerticalDivider.setVisibility(View.VISIBLE);
            } else {
                popularContainer.setVisibility(View.GONE);
                gcVerticalDivider.setVisibility(View.GONE);
            }

            //the whole container is clickable
            giftCardHolder.container.setEnabled(true);
            giftCardHolder.container.setClickable(true);

            // Tapping a brand opens the redeem detail at its first card, index 0, with all of that
            // brand's cards.
            LibUtil.enableButton(giftCardHolder.container, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ArrayList giftCardList = brand.getGiftCardList();
                    int selectedGiftCardIndex = 0;

                    // On dismiss, the post-redeem timing is reset, the home tab's reward level
                    // data is updated and the user is sent to the rewards main screen.
                    GiftCardCatalogDetailFragment.IResponse response = new GiftCardCatalogDetailFragment.IResponse() {
                        @Override
                        public void onClickDismiss(ProfileRewardLevelStatData dataObj) {

                            LibUtil.handlePostRedeemTimeReset();
                            LibResponseUtil.sResponseTabPage.updateHomeRewardLevelData(dataObj, activity);

                            ContainerLibActivity.startMyRewardsMain(activity);
                        }
                    };
                    ContainerLibActivity.startRedeemDetail(selectedGiftCardIndex, giftCardList,  activity, response);
                }
            });

        }

        /**
         * Keeps the reference without copying it; callers must call notifyDataSetChanged
         * afterwards.
         */
        public void setDataList(ArrayList dataList) {
            this.dataList = dataList;
        }

        /**
         * Looks up the row's views once by resource name, so onBindViewHolder does not search for
         * them on every bind. The container view must be a RelativeLayout or the cast throws.
         */
        private static class GiftCardViewHolder extends RecyclerView.ViewHolder {

            public final View itemView;
            public final View container;
            public final TextView titleView;
            public final ImageView imageView;
            public final TextView pointsView;

            public GiftCardViewHolder(View view)
            {
                super(view);
                Context context = view.getContext();
                itemView = view;
                container = (RelativeLayout) ResourceUtil.getViewByString("redeem_view_container", view, context);
                titleView = (TextView) ResourceUtil.getViewByString("gc_title", view, context);
                imageView = (ImageView) ResourceUtil.getViewByString("gc_image", view, context);
                pointsView = (TextView) ResourceUtil.getViewByString("gc_points", view, context);
            }
        }
    }

    /**
     * Inflates the layout, creates the request and adapter, fills the empty-state content and
     * hides both the list and the empty view until applyCountrySelection decides which to show. No
     * fetch starts here; onResume triggers it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        final Activity activity = getActivity();

        int rootViewId = ResourceUtil.getLayoutIdFromString("rewards_fragment_main", activity);
        rootView = inflater.inflate(rootViewId, container, false);

        request = new GiftCardCatalogRequest();
        needsRefresh = true;
        // Created once and reused: applyCountrySelection clears it without replacing it, so the
        // adapter keeps the same reference.
        brandList = new ArrayList();

        recyclerView = (RecyclerView) ResourceUtil.getViewByString("recycler_view_id", rootView, activity);
        emptyLayout = ResourceUtil.getViewByString("giftcard_main_empty_layout", rootView, activity);

        adapter = new GiftCardAdapter(activity);
        recyclerView.setAdapter(adapter);

        RecyclerViewUtil.initRecyclerView(recyclerView, adapter, null, activity, null, null);

        // Vertical spacing between cards
        int spacingValue = getResources().getDimensionPixelSize(R.dimen.recycle_view_vertical_spacing);
        recyclerView.addItemDecoration(new RecyclerViewItemSpacingUtil.VerticalListItemSpacingDecoration(spacingValue));


        // Set the empty state image for gift card list
        ImageView imageView = (ImageView) ResourceUtil.getViewByString("generic_empty_img", emptyLayout, activity);

        int imageId = ResourceUtil.getDrawableIdFromString("empty_giftcard_list", activity);

        imageView.setImageResource(imageId);


        // Set the empty state title

        String _strTitle1 = LocStringUtil.getLocString0(R.string.rewards_empty_redeem_title, activity);
        TextView titleView = (TextView) ResourceUtil.getViewByString("generic_empty_title", emptyLayout, activity);
        titleView.setText(_strTitle1);

        // Set the empty state messages
        String supportEmail = LibResource.getSupportEmail(activity);


        String _strMsgA = LocStringUtil.getLocStringArgs(R.string.rewards_empty_redeem_msg, activity, new Object[]{supportEmail});
        TextView textView = (TextView) ResourceUtil.getViewByString("generic_empty_msg", rootView, activity);
        textView.setText(_strMsgA);


        // Set the empty state animation to the Lottie view

        {
            LottieAnimationView lottieView = (LottieAnimationView) ResourceUtil.getViewByString("generic_empty_animation", emptyLayout, activity);
            lottieView.setVisibility(View.VISIBLE);
            int animationResourceId = ResourceUtil.getRawIdFromString("animation_empty_giftcard_list", activity);
            lottieView.setAnimation(animationResourceId);
            lottieView.playAnimation();
            lottieView.setRepeatCount(LottieDrawable.INFINITE);
        }

        // Hide the CTA button

        {
            Button button = (Button) ResourceUtil.getViewByString("generic_empty_button", emptyLayout, activity);
            button.setVisibility(View.GONE);
        }

        // Hide the suggest text
        {
            TextView suggestText = (TextView) ResourceUtil.getViewByString("empty_page_suggest_offer_text", emptyLayout, activity);
            suggestText.setVisibility(View.GONE);
        }



        footerText = (TextView) ResourceUtil.getViewByString("disclaimer_bottom_text", rootView, activity);
        footerText.setVisibility(View.VISIBLE);
        // Starts empty and receives the server footer message in bindHeaderAndCountry.
        footerText.setText("");

        emptyLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);

        swipeRefresh = (SwipeRefreshLayout) ResourceUtil.getViewByString("swipe_refresh_gc", rootView, activity);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When the user explicitly refreshes the list, force a reload
                // even if the cache is still fresh.
                lastLoadTimeMs = 0L;
                reloadPage();
            }
        });

        return rootView;
    }


    /**
     * Package-visible because CountrySelectResponse calls it. It saves the selection id and
     * display text, so later reloads and the dropdown start from them, then filters the choices
     * and groups them by brand type. Example: filtered choices of types A, A and B give two
     * brands, A with two cards and B with one.
     */
    final void applyCountrySelection(GiftCardCountrySelectData selectInfo, List choiceList) {
        FragmentActivity activity = getActivity();
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_ID, selectInfo.selectorCountryId, activity);
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_DISP, selectInfo.selectorTextDisp, activity);
        ArrayList filteredChoiceList = filterChoicesByCountries(selectInfo, choiceList);
        if (filteredChoiceList != null && !filteredChoiceList.isEmpty()) {
            emptyLayout.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.VISIBLE);

            brandList.clear();
            for (int j = 0; j < filteredChoiceList.size(); j++) {
                // A choice that throws while it is cast or grouped is skipped, and the rest are
                // still grouped.
                try {
                    GiftCardChoiceData giftCardChoice = (GiftCardChoiceData) filteredChoiceList.get(j);
                    String brandTypeStr = giftCardChoice.brandType;
                    int index = findBrandIndex(brandList, brandTypeStr);
                    if (index == -1) {
                        //new brand
                        GiftCardBrandChoiceData newBrand = new GiftCardBrandChoiceData();
                        newBrand.addGiftCard(giftCardChoice);
                        brandList.add(newBrand);
                    } else {
                        ((GiftCardBrandChoiceData) brandList.get(index)).addGiftCard(giftCardChoice);
                    }
                } catch (Exception ex) {
                }
            }
            adapter.setDataList(brandList);
            adapter.notifyDataSetChanged();
        } else {
            // The adapter keeps its previous brands, but they are hidden along with the list.
            emptyLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        handleOnResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Reloads only when this fragment is the current page reported by the tab page holder, so a
     * resume while another tab is shown does nothing.
     */
    public void handleOnResume(){
        if (LibResponseUtil.sResponseTabPage.getCurrentFragment() == this)
            reloadPage();
    }

}
