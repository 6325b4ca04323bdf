/*
 * Shows the points balance and a grid of redeemable gift card brands for the country chosen in a
 * spinner. handleFetchGiftCards either requests the card and country lists from the server or
 * reuses the copies held in fields. Both paths end in setupCountrySpinner, whose selection
 * triggers onCountrySelected. That method saves the chosen country to preferences, filters the
 * cards by the country strings of that entry, groups them by brand type into brandChoices and
 * hands that list to a new RedeemGridAdapter. Tapping a brand cell opens its detail screen with
 * that brand's cards, and the host must be RewardsActivity, whose current tab decides when
 * fetching happens.
 */
package com.elderex.app.ui.rewards;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.http_request.GiftCardMainRequest;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.belrolio.model.GiftCardBrandChoiceData;
import com.elderex.app.model.GiftCardChoiceData;
import com.elderex.app.model.GiftCardCountrySelectData;
import com.elderex.app.sdk.CrashUtil;
import com.belrolio.ui.other.ContainerLibActivity;
import com.elderex.app.ui.other.FtueDialogUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.ServiceUtil;
import com.belrolio.util.TimeUtil;
import com.elderex.app.util.ViewUtil;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Displays the gift cards available for redeeming.
 * Uses the list of card choices and country choices fetched from the server,
 * filtered by the selected country and grouped by brand.
 */
public class RedeemMainFragment extends Fragment {
    private Spinner countrySpinner;
    private ProgressDialog progressDialog;
    /**
     * One entry per brand type for the selected country. It is cleared and refilled on each
     * selection, and the same list object is given to gridAdapter, so click positions index
     * straight into it.
     */
    private ArrayList<GiftCardBrandChoiceData> brandChoices;
    private GiftCardMainRequest request;
    private GridView giftCardGrid;
    private RelativeLayout emptyLayout;
    private TextView ptsBalanceText;
    private RedeemGridAdapter gridAdapter;
    /**
     * Null until the first successful fetch; a null here or in giftCardChoices makes
     * handleFetchGiftCards go to the server. CountrySpinnerAdapter reads this field, so it must be
     * assigned before setupCountrySpinner runs.
     */
    private ArrayList<GiftCardCountrySelectData> countrySelects;
    private ArrayList<GiftCardChoiceData> giftCardChoices;

    /**
     * Static, so every instance of this fragment shares it for the life of the process. It is set
     * only when a fetch returns at least one card, so an empty result does not start the reuse
     * window.
     */
    private static long lastFetchTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.giftcard_redeem_main_fragment, container, false);
        request = new GiftCardMainRequest();
        brandChoices = new ArrayList<>();

        RelativeLayout infoContainer;

        giftCardGrid = (GridView)rootView.findViewById(R.id.giftcard_grid);
        emptyLayout = (RelativeLayout)rootView.findViewById(R.id.giftcard_main_empty_layout);

        String emptyMsg = getActivity().getString(R.string.rewards_empty_redeem_msg,
                "support@rewards.example");
        ((TextView)rootView.findViewById(R.id.card_main_empty_msg)).setText(emptyMsg);

        infoContainer = (RelativeLayout)rootView.findViewById(R.id.infobar_container);
        countrySpinner = (Spinner)infoContainer.findViewById(R.id.country_spinner);
        ptsBalanceText = (TextView)infoContainer.findViewById(R.id.home_balance_bar_pts);

        // Grid and empty view both start hidden, and onCountrySelected makes exactly one of them
        // visible once data arrives.
        countrySpinner.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.INVISIBLE);
        giftCardGrid.setVisibility(View.INVISIBLE);

        // The balance is read once from the cached user info when the view is built; later fetches
        // in this class do not refresh it.
        String ptsStr = MyUtil.getBalanceString(SharedPrefJson.getUserInfo(getRewardsActivity()).getCurrentBalance());
        ptsBalanceText.setText(ptsStr);

        RelativeLayout balanceContainer = (RelativeLayout)rootView.findViewById(R.id.home_balance_click_container);
        balanceContainer.setOnClickListener(initClickPtsListener(getRewardsActivity()));

        progressDialog = ViewUtil.initProgressDialog(getRewardsActivity());

        return rootView;
    }

    /**
     * Static so other screens can reuse it; the listener opens the earning history screen through
     * the activity passed in, not through this fragment's host.
     */
    public static View.OnClickListener initClickPtsListener(final Activity activity) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContainerLibActivity.startFrag1(ContainerLibActivity.FragType.EARNING_HISTORY, activity);
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only the current Redeem tab fetches here; when the user switches to it later,
        // RewardsActivity calls handleFetchGiftCards directly.
        if (getRewardsActivity().isRedeemPage()) {
            handleFetchGiftCards();
        }
    }

    /**
     * A fetch happens when either list is still null, as in a new fragment instance even if the
     * static lastFetchTime is recent, or when TimeUtil judges lastFetchTime older than the 300000L
     * threshold. Otherwise the spinner is rebuilt from the held lists and the saved country, which
     * may be null, in which case setupCountrySpinner falls back to the first country.
     */
    public void handleFetchGiftCards() {
        //if cache table still empty
        boolean listIsEmpty = giftCardChoices == null || countrySelects == null;

        if (listIsEmpty || TimeUtil.timeStampIsOutdated(300000L, lastFetchTime)) {
            RewardsActivity activity = getRewardsActivity();
            int userId = SharedPrefJson.getUserInfo(activity).userId;
            // The progress dialog is shown in the listener's onStartService and hidden in its
            // onFinally.
            request.fetchGiftCards(userId, createResponseListener(), activity);
        }
        else {
            //show all items in the list
            String defaultCountry = SharedPrefString.getWithDefaultString(
                    SharedPrefString.StringKey.GIFCARD_COUNTRYSPINNER_VAL, null, getRewardsActivity());

            setupCountrySpinner(defaultCountry, giftCardChoices, countrySelects);
        }
    }

    /**
     * onSuccess stores both lists before checking for a detached host, so the data is kept for the
     * next handleFetchGiftCards even when the screen is gone and only the UI work is skipped.
     */
    private GiftCardMainRequest.IGiftCardResponseMain createResponseListener() {
        return new GiftCardMainRequest.IGiftCardResponseMain() {
            @Override
            public void onStartService() {
                ViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onError(ServiceUtil.ErrorObject errorObject) {
                ServiceUtil.handleError(errorObject, getRewardsActivity());
            }

            @Override
            public void onSuccess(GiftCardMainRequest.ResponseInfo info) {
                if (info.gcChoiceList.size() > 0) {
                    lastFetchTime = TimeUtil.getCurrentTimeMs();
                }

                giftCardChoices = info.gcChoiceList;
                countrySelects = info.gcCountrySelectorList;

                if (getRewardsActivity() == null) {
                    return;
                }

                //try pick from SharedPreferences, else use the default country given from the server
                String defaultCountry = SharedPrefString.getWithDefaultString(
                        SharedPrefString.StringKey.GIFCARD_COUNTRYSPINNER_VAL, info.gcDefaultCountrySelect, getRewardsActivity());

                // The saved country is used when present, and the server's gcDefaultCountrySelect
                // only when nothing is saved; since onCountrySelected saves every selection, the
                // server default matters mainly on the first visit.
                setupCountrySpinner(defaultCountry, info.gcChoiceList, countrySelects);

                // The first-time redeem dialog is offered only while this tab is still current and
                // the activity is resumed, because the response can arrive after the user has left
                // the tab or the screen.
                if (getRewardsActivity().isRedeemPage()) {
                    if (getRewardsActivity().getIsRunning()) {
                        FtueDialogUtil.tryShowDialog(SharedPrefBool.BoolKey.FTUE_REDEEM_1, null, getRewardsActivity());
                    }
                }
            }

            @Override
            public void onFinally() {
                ViewUtil.safeHideProgress(progressDialog);
            }
        };
    }

    /**
     * Return the index of country list for a certain country name.
     */
    private static int findCountryIndex(String strCountry, ArrayList<GiftCardCountrySelectData> countrySelects) {
        // Matches countryName exactly and returns the first hit, or -1 when none match; a null
        // strCountry never matches because equals(null) is false. Example: names [US, CA] with CA
        // gives 1.
        int result = -1;

        for (int i=0; i<countrySelects.size(); i++) {
            GiftCardCountrySelectData selectData = countrySelects.get(i);

            if (selectData.countryName.equals(strCountry)) {
                result = i;
                break;
            }
        }

        return result;
    }

    /**
     * Get the array list of countries from the first API call.
     * Used to build the spinner items.
     * </br>Then decide what country to be displayed as default on the list.
     * Also, add listener to refresh and update the grid based on country choice.
     */
    private void setupCountrySpinner(
            String default_country,
            final List<GiftCardChoiceData> listGiftCardChoices,
            final ArrayList<GiftCardCountrySelectData> listGiftCardCountrySelects) {

        // The adapter is built on the countrySelects field, while the listener indexes the
        // listGiftCardCountrySelects parameter; both callers pass that same field, which keeps
        // spinner positions and list positions aligned.
        CountrySpinnerAdapter adapter = new CountrySpinnerAdapter();
        countrySpinner.setAdapter(adapter);

        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                GiftCardCountrySelectData item = listGiftCardCountrySelects.get(position);
                onCountrySelected(item, listGiftCardChoices);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Setting the selection makes the Spinner call onItemSelected once laid out, which runs
        // onCountrySelected and draws the grid, so no separate first draw is needed.
        int indexCountry = findCountryIndex(default_country, listGiftCardCountrySelects);

        if (indexCountry >= 0) {
            countrySpinner.setSelection(indexCountry);
        }
        else {
            countrySpinner.setSelection(0); //init the grid with the first country. If it has no cards, the empty view is shown instead.
        }
    }

    /**
     * Check if a certain brand already has an existing data in the list. IE: Restaurant
     * @return index of an item if it exists
     */
    private static int findBrandIndex(ArrayList<GiftCardBrandChoiceData> brands, String strBrand) {
        // Compares each brand's getBrandTrypeStr with strBrand and keeps scanning after a hit, so
        // the last match wins; -1 means no brand matched yet.
        int index  = -1;

        for (int i=0; i<brands.size(); i++) {
            GiftCardBrandChoiceData item = brands.get(i);

            if (item.getBrandTrypeStr().equals(strBrand)) {
                index = i;
            }
        }

        return index;
    }

    /**
     * upon country was selected, store it so that it will default as this next time
     */
    private void onCountrySelected(GiftCardCountrySelectData item,
                                            List<GiftCardChoiceData> listGiftCardChoices) {
        String strCountry = item.countryName;
        // Saving on every selection, including the automatic one from setupCountrySpinner, makes
        // this country the default for the next visit.
        SharedPrefString.setString(SharedPrefString.StringKey.GIFCARD_COUNTRYSPINNER_VAL,
                                        strCountry, getRewardsActivity());

        // filterCardsByCountry never returns null, so the null check below in effect only tests
        // for an empty result.
        ArrayList<GiftCardChoiceData> giftCardsList = filterCardsByCountry(item, listGiftCardChoices);

        //display grid with list of brands
        if (giftCardsList != null && !giftCardsList.isEmpty()) {
            emptyLayout.setVisibility(View.INVISIBLE);
            giftCardGrid.setVisibility(View.VISIBLE);

            //clear existing data
            brandChoices.clear();

            // Groups cards by brandType in first-seen order. Example: cards c1 Food, c2 Retail, c3
            // Food give two brands, Food holding c1 and c3, then Retail holding c2.
            for (int i=0; i< giftCardsList.size(); i++) {
                try {
                GiftCardChoiceData giftCardChoiceData = giftCardsList.get(i);

                String brandType = giftCardChoiceData.brandType;
                int existInList = findBrandIndex(brandChoices, brandType);

                if (existInList == -1) { //gift card doesn't exist yet, add new
                    GiftCardBrandChoiceData brandData = new GiftCardBrandChoiceData();
                    brandData.addGiftCard(giftCardChoiceData);
                    brandChoices.add(brandData);
                }
                else {
                    GiftCardBrandChoiceData existingBrand = brandChoices.get(existInList);
                    existingBrand.addGiftCard(giftCardChoiceData);
                }
                }
                catch(Exception e) {

                }
            }

            //body of the grid
            gridAdapter = new RedeemGridAdapter(getRewardsActivity(), brandChoices,
                    new RedeemGridAdapter.IRedeemAdapterResponse() {
                @Override
                public void onClick(int position) {
                    // The click reads brandChoices at tap time, so it sees the grouping of the
                    // latest selection; a null card list is logged before the detail screen opens
                    // with it.
                    GiftCardBrandChoiceData brandData = brandChoices.get(position);
                    ArrayList<GiftCardChoiceData> giftCardsForCountry = brandData.getGiftCardList();

                    if (giftCardsForCountry == null) {
                        CrashUtil.log(new Exception("no_gc_list_1 " + position));
                    }
                    RewardsContainerActivity.startRedeemDetail(brandData, giftCardsForCountry, getRewardsActivity());
                }
            });
            // A new adapter is set on each selection, so the grid redraws from the regrouped list.
            giftCardGrid.setAdapter(gridAdapter);
        }
        else { //no item for country. use empty view
            // Reached when no card's country equals any of the selected entry's countries, which
            // includes an empty card list.
            emptyLayout.setVisibility(View.VISIBLE);
            giftCardGrid.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * From list of all cards, apply a filter for a list of card by country
     * @param input list of cards for all country
     * @param countryFilter selected spinner item holding the countries to include
     * @return filtered list
     */
    private static ArrayList<GiftCardChoiceData> filterCardsByCountry(
            GiftCardCountrySelectData countryFilter,
            List<GiftCardChoiceData> input) {
        // Output order follows countriesArray first, then input order, and a card is added once
        // for each entry equal to its country. Example: countriesArray [US, PR] with cards A(PR),
        // B(US) returns [B, A]. A null or empty input gives an empty list.
        ArrayList<GiftCardChoiceData> result = new ArrayList<>();

        if (input != null && input.size()>0) {
            for (int i=0; i<countryFilter.countriesArray.size(); i++) {
                String strCountry = countryFilter.countriesArray.get(i);

                for (int j=0; j<input.size(); j++) {
                    GiftCardChoiceData giftCardChoice = input.get(j);
                    String strCardCountry = giftCardChoice.country;

                    if (strCardCountry.equals(strCountry)) {
                        result.add(giftCardChoice);
                    }
                }
            }
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Class <code>CountrySpinnerAdapter</code>.
     * Custom implementation of Spinner.
     * This is for the top selectable country.
     */
    private class CountrySpinnerAdapter extends ArrayAdapter {
        /**
         * Backed by the countrySelects field, so the spinner's item count and positions come from
         * that list.
         */
        public CountrySpinnerAdapter() {
            super(getRewardsActivity(),
                    R.layout.giftcard_redeem_country_spinner,
                    countrySelects);
        }

        /**
         * Inflates a new row on every call, ignoring convertView, and sets countryTextDisp in a
         * fixed dark gray; the same row serves both the closed spinner and its drop-down.
         */
        public View buildItemView(int position, View convertView, ViewGroup parent) {
            View rootView = getRewardsActivity().getLayoutInflater().inflate(
                    R.layout.giftcard_redeem_country_spinner, parent, false);

            TextView tvCountry = (TextView) rootView.findViewById(R.id.tv_country);
            tvCountry.setText( countrySelects.get(position).countryTextDisp );
            tvCountry.setTextColor(Color.rgb(40, 40, 40));

            return rootView;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return buildItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildItemView(position, convertView, parent);
        }
    }

    /**
     * Grid adapter showing one cell per gift card brand.
     * Clicking a cell opens the redeem details for that brand.
     */
    private static class RedeemGridAdapter extends ArrayAdapter<GiftCardBrandChoiceData> {

        private Activity activity;
        /**
         * The same list object as the fragment's brandChoices, so clearing and refilling it there
         * changes what this adapter shows.
         */
        private ArrayList<GiftCardBrandChoiceData> brands;

        /**
         * Lets the fragment decide what a tap does; the adapter only reports the tapped position.
         */
        public interface IRedeemAdapterResponse {
            void onClick(int position);
        }

        private IRedeemAdapterResponse responseListener;

        public RedeemGridAdapter(
                Activity activity,
                ArrayList<GiftCardBrandChoiceData> brands,
                IRedeemAdapterResponse responseListener) {
            super(activity, R.layout.giftcard_redeem_main_adapter, brands);
            this.activity = activity;
            this.brands = brands;
            this.responseListener = responseListener;
        }

        @Override
        public int getCount() {
            // Counts from brands directly, giving 0 when no list was passed in.
            return brands != null ? brands.size() : 0;
        }

        @Override
        public View getView(final int position, View cellView, ViewGroup parent) {
            GridItemHolder itemHolder = null;

            // View holder pattern: a new cell looks up its child views once and stores them in the
            // tag, and a recycled cell reads them back.
            if (cellView == null) {
                cellView = activity.getLayoutInflater().inflate(R.layout.giftcard_redeem_main_adapter, parent, false);

                itemHolder = new GridItemHolder();
                itemHolder.containerLayout = (RelativeLayout) cellView.findViewById(R.id.redeem_view_container);
                itemHolder.titleText = (TextView) cellView.findViewById(R.id.gc_title);
                itemHolder.iconImage = (ImageView) cellView.findViewById(R.id.gc_image);
                itemHolder.pointsText = (TextView) cellView.findViewById(R.id.gc_points);
                itemHolder.firstItemPadding = (RelativeLayout) cellView.findViewById(R.id.first_item_dummy_padding_top);
                itemHolder.lastItemPadding = (RelativeLayout) cellView.findViewById(R.id.last_item_dummy_padding_bottom);

                cellView.setTag(itemHolder);
            }
            else {
                itemHolder = (GridItemHolder) cellView.getTag();
            }

            GiftCardBrandChoiceData brandData = brands.get(position);
            String cardTitle = brandData.getName();

            itemHolder.titleText.setText(cardTitle);
            ImageUtil.displayImageWhiteIcon(brandData.getIconUrl(), itemHolder.iconImage, activity);
            itemHolder.pointsText.setText( brandData.getPointsRange(activity) );

            itemHolder.containerLayout.setEnabled(true);
            itemHolder.containerLayout.setClickable(true);
            // Rebound on every call because a recycled cell may still carry a listener for an
            // earlier position.
            itemHolder.containerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    responseListener.onClick(position);
                }
            });

            // Top and bottom spacers show only on the first and last cells. Example: with three
            // brands, position 0 shows the top spacer and position 2 the bottom one; a single
            // brand shows both.
            if (position == 0) {
                itemHolder.firstItemPadding.setVisibility(View.VISIBLE);
            }
            else {
                itemHolder.firstItemPadding.setVisibility(View.GONE);
            }

            if (position == brands.size()-1) {
                itemHolder.lastItemPadding.setVisibility(View.VISIBLE);
            }
            else {
                itemHolder.lastItemPadding.setVisibility(View.GONE);
            }

            return cellView;
        }

        static class GridItemHolder {
            RelativeLayout containerLayout;
            TextView titleText;
            ImageView iconImage;
            TextView pointsText;
            RelativeLayout firstItemPadding;
            RelativeLayout lastItemPadding;
        }
    }

    /**
     * Returns null once the fragment is detached, which onSuccess checks before touching the UI; a
     * host of another type makes the cast throw ClassCastException.
     */
    private RewardsActivity getRewardsActivity() {
        return (RewardsActivity)getActivity();
    }
}
