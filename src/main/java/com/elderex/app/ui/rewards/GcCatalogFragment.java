/*
 * Shows a catalog of gift cards grouped by brand in a grid, filtered by a country chosen in a
 * spinner. On resume or pull-to-refresh, reloadPage either fetches the catalog from the server or
 * reuses the lists kept from the last fetch. Both paths end in setupCountrySpinner, whose
 * selection drives showCardsForCountry. That method filters the cards, groups them into
 * brandChoices and rebuilds the grid adapter. The chosen country is saved in shared preferences so
 * later loads restore it, and a static timestamp limits how often the server is asked.
 */
package com.elderex.app.ui.rewards;

import android.app.Activity;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elderex.app.R;
import com.elderex.app.http_request.GiftCardCatalogRequest;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.localcache.preference.SharedPrefGroupStrings;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.belrolio.model.GiftCardBrandChoiceData;
import com.elderex.app.model.GiftCardChoiceData;
import com.elderex.app.model.GiftCardCountrySelectData;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.home.MainActivity;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.widget.TimerObject;

import java.util.ArrayList;
import java.util.List;

public class GcCatalogFragment extends Fragment {
    /**
     * Views are bound once in onCreateView; the other methods only toggle their visibility or
     * content, so they assume onCreateView has already run.
     */
    private GridView giftCardGrid;
    private RelativeLayout emptyLayout;
    private SwipeRefreshLayout swipeRefresh;
    private GiftCardCatalogRequest catalogRequest;
    private RedeemGridAdapter gridAdapter;
    /**
     * Created once in onCreateView and handed to every RedeemGridAdapter, so clearing and
     * refilling it in showCardsForCountry changes what the adapter counts and draws.
     */
    private ArrayList<GiftCardBrandChoiceData> brandChoices;
    private Spinner countrySpinner;
    private ArrayList<GiftCardCountrySelectData> countrySelectList;
    /**
     * Stays null until the first successful response; a null value here or in countrySelectList
     * makes reloadPage fetch again whatever the timestamp says.
     */
    private ArrayList<GiftCardChoiceData> giftCardChoices;
    private View ftueMsgContainer;
    private View rightArrowAnimation;
    /**
     * Static, so it is shared by all instances of this fragment. It starts at 0 and is set only by
     * a response that has at least one card.
     */
    private static long lastFetchTimeMs;

    /**
     * Keeps the cards whose country equals any entry of the selected item's countriesArray, in the
     * order of gcList. A card is added once per matching entry, so a value repeated in
     * countriesArray repeats the card.
     */
    private static ArrayList<GiftCardChoiceData> filterCardsByCountry(
            GiftCardCountrySelectData selectedItem, List<GiftCardChoiceData> gcList) {

        ArrayList<GiftCardChoiceData> filteredList = new ArrayList<GiftCardChoiceData>();

        // A null or empty catalog gives an empty, non-null list, which showCardsForCountry turns
        // into the empty layout.
        if (gcList == null || gcList.size() <= 0) {
            return filteredList;
        }

        for (int i = 0; i < gcList.size(); i++) {
            GiftCardChoiceData gcItem = gcList.get(i);

            for (int j = 0; j < selectedItem.countriesArray.size(); j++) {
                String countryVal = selectedItem.countriesArray.get(j);
                if (gcItem.country.equals(countryVal)) {
                    filteredList.add(gcItem);
                }
            }
        }
        return filteredList;
    }

    /**
     * Does not stop at the first match, so it returns the index of the last entry whose brand type
     * string matches, or -1 when none does; brandChoices holds at most one entry per type.
     */
    private static int findBrandIndex(ArrayList<GiftCardBrandChoiceData> dataList,
                                      String brandTypeStr) {
        int foundIndex = -1;
        for (int i = 0; i < dataList.size(); i++) {
            GiftCardBrandChoiceData dataItem = dataList.get(i);
            if (dataItem.getBrandTrypeStr().equals(brandTypeStr)) {
                foundIndex = i;
            }
        }
        return foundIndex;
    }

    // ---------------------- country ------------------------
    private static int findCountryIndex(String cntryVal,
                                        ArrayList<GiftCardCountrySelectData> selectList) {
        for (int i = 0; i < selectList.size(); i++) {
            GiftCardCountrySelectData countryItem = selectList.get(i);
            if (countryItem.countryName.equals(cntryVal)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Raw ArrayAdapter over the countrySelectList field as it is at construction time, which is
     * why onSuccess assigns that field before setupCountrySpinner builds this adapter.
     */
    private class CountryAdapter extends ArrayAdapter {

        public CountryAdapter() {
            super(getActivity(), R.layout.giftcard_redeem_country_spinner, countrySelectList);
        }

        /**
         * Inflates a fresh view on every call and ignores convertView. Both the closed spinner and
         * its dropdown rows use this method, so they look the same.
         */
        public View getCountryItemView(int position, View convertView, ViewGroup parent) {
            View v = getActivity().getLayoutInflater()
                    .inflate(R.layout.giftcard_redeem_country_spinner, parent, false);
            TextView tv_country = (TextView) v.findViewById(R.id.tv_country);

            GiftCardCountrySelectData info = countrySelectList.get(position);
            tv_country.setText(info.countryTextDisp);

            tv_country.setTextAppearance(getActivity(), R.style.CountrySelector);

            return v;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCountryItemView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCountryItemView(position, convertView, parent);
        }

    }

    // ---------------------- country ------------------------

    private static class RedeemGridAdapter extends ArrayAdapter<GiftCardBrandChoiceData> {
        private Activity activity;
        private ArrayList<GiftCardBrandChoiceData> dataList;
        private IRedeemAdapterResponse clickListener;

        public RedeemGridAdapter(Activity activity, ArrayList<GiftCardBrandChoiceData> items,
                                 IRedeemAdapterResponse clickListener) {
            super(activity, R.layout.giftcard_redeem_main_adapter, items);
            this.activity = activity;
            this.dataList = items;
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            // dataList is the fragment's brandChoices list, so the count follows any change made
            // to that list.
            if (dataList != null) {
                return dataList.size();
            }
            return 0;
        }

        @Override
        public View getView(final int position, View v, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the lookups kept in its tag. Every field below is set again
            // for each position, so no value from a previous position survives.
            if (v == null) {
                v = activity.getLayoutInflater()
                        .inflate(R.layout.giftcard_redeem_main_adapter, parent, false);

                holder = new ViewHolder();
                holder.container = (RelativeLayout) v.findViewById(R.id.redeem_view_container);
                holder.titleView = (TextView) v.findViewById(R.id.gc_title);
                holder.imageView = (ImageView) v.findViewById(R.id.gc_image);
                holder.pointsView = (TextView) v.findViewById(R.id.gc_points);
                holder.popularView = (TextView) v.findViewById(R.id.gc_popular);

                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }

            GiftCardBrandChoiceData brandChoice = dataList.get(position);
            String title = brandChoice.getName();
            holder.titleView.setText(title);

            String popularTxt = brandChoice.getPopularTxt();
            ImageUtil.displayImage1(brandChoice.getIconUrl(), holder.imageView,
                    R.drawable.logo_giftcard_default, activity);

            String pointsRange = brandChoice.getPointsRange(activity);
            holder.pointsView.setText(pointsRange);

            // The popular label shows only when the brand has popular text; setting GONE
            // explicitly matters because a recycled row may have shown it before.
            if (brandChoice.getPopularTxt() == null) {
                holder.popularView.setVisibility(View.GONE);
            } else {
                holder.popularView.setVisibility(View.VISIBLE);
                holder.popularView.setText(brandChoice.getPopularTxt());
            }

            //----------------------------- click listener --------------
            holder.container.setEnabled(true);
            holder.container.setClickable(true);
            // Rebinding the listener for each getView call keeps the final position it captures in
            // step with the row's current item.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    clickListener.onClick(position);
                }
            });
            //----------------------------- click listener --------------

            return v;
        }

        private static class ViewHolder {
            RelativeLayout container;
            TextView titleView;
            ImageView imageView;
            TextView pointsView;
            TextView popularView;
        }

        public interface IRedeemAdapterResponse {
            void onClick(int position);
        }

    }


    /**
     * Steps must run in this order: the adapter and listener go in before setSelection, so
     * selecting the saved country reaches onItemSelected and fills the grid through
     * showCardsForCountry. The FTUE hint near the fab follows the HAS_NEW_REDEEMED_CARD flag,
     * which the fab click clears.
     */
    private void setupCountrySpinner(String spinnerValue, final List<GiftCardChoiceData> giftCardList,
                                     final ArrayList<GiftCardCountrySelectData> countries,
                                     final Activity activity) {
        countrySpinner.setVisibility(View.VISIBLE);
        countrySpinner.setAdapter(new CountryAdapter());
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onNothingSelected(AdapterView<?> arg0) {

            }

            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // Uses the countries parameter, while the adapter reads the countrySelectList
                // field; every caller passes that same field, so positions line up.
                GiftCardCountrySelectData selectedItem = countries.get(position);
                showCardsForCountry(selectedItem, giftCardList);
            }
        });

        // Example: a saved value matching the third country selects index 2; a missing or null
        // saved value selects index 0, the first country.
        int foundIndex = findCountryIndex(spinnerValue, countries);
        if (foundIndex >= 0) {
            countrySpinner.setSelection(foundIndex);
        } else {
            countrySpinner.setSelection(0);
        }

        if (SharedPrefBool.getBooleanFlag1(SharedPrefBool.BoolKey.HAS_NEW_REDEEMED_CARD, activity)) {
            ftueMsgContainer.setVisibility(View.VISIBLE);
            rightArrowAnimation.setVisibility(View.VISIBLE);
        } else {
            ftueMsgContainer.setVisibility(View.GONE);
            rightArrowAnimation.setVisibility(View.GONE);
        }
    }



    /**
     * The callback casts the activity to MainActivity on success, so the fetch path requires a
     * MainActivity host.
     */
    private GiftCardCatalogRequest.IRequestResponse createCatalogCallback(final Activity activity) {
        return new GiftCardCatalogRequest.IRequestResponse() {

            // Only shows the error; the previous lists stay as they were, and onFinally still
            // hides the loader.
            public void onError(ErrorParseUtil.ErrorObject errObj) {
                ErrorDialogUtil.showErrorDialog2(errObj, activity);
            }

            @Override
            public void onSuccess(
                    GiftCardCatalogRequest.ResponseInfo responseObj) {

                // -------------------- save user_info -------
                SharedPrefJson.saveUserInfo(responseObj.userInfo, activity);
                // -------------------- save user_info -------

                if (responseObj.gcChoiceList.size() > 0) {
                    // An empty card list leaves the timestamp unchanged, so it does not hold off a
                    // later fetch that would replace it.
                    lastFetchTimeMs = TimeUtil.getCurrentTimeMs();
                }

                MainActivity mainActivity = (MainActivity)activity;
                mainActivity.refreshMainAppBarTitle(MainActivity.PageType.REWARDS);
                // These fields are cached for reloadPage's no-fetch path. They must be set before
                // setupCountrySpinner because CountryAdapter reads countrySelectList.
                giftCardChoices = responseObj.gcChoiceList;
                countrySelectList = responseObj.gcCountrySelectorList;

                // A country saved earlier wins; the server's default country is used only when
                // nothing was saved under GIFCARD_COUNTRYSPINNER_VAL.
                String cachedVal =
                        SharedPrefString.getWithDefaultString(SharedPrefString.StringKey.GIFCARD_COUNTRYSPINNER_VAL,
                                responseObj.gcDefaultCountrySelect, getActivity());
                setupCountrySpinner(cachedVal, responseObj.gcChoiceList,
                        countrySelectList, activity);
            }

            @Override
            public void onStartService() {
                // The two loader hooks bracket the request, so the pull-to-refresh indicator shows
                // while it runs and is hidden whether it succeeds or fails.
                SwipeLoaderUtil.safeShowLoader(swipeRefresh);
            }

            @Override
            public void onFinally() {
                SwipeLoaderUtil.safeHideLoader(swipeRefresh);
            }
        };
    }

    /**
     * Saves the chosen country first, so that later reloads restore it even when that country has
     * no cards.
     */
    private void showCardsForCountry(GiftCardCountrySelectData countryItem,
                                     List<GiftCardChoiceData> gcList) {
        String countryVal = countryItem.countryName;
        SharedPrefString.setString(SharedPrefString.StringKey.GIFCARD_COUNTRYSPINNER_VAL, countryVal, getActivity());
        ArrayList<GiftCardChoiceData> filteredList = filterCardsByCountry(countryItem, gcList);

        // With no cards the method returns early and keeps the old brandChoices and adapter; the
        // grid is only hidden.
        if (filteredList == null || filteredList.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            giftCardGrid.setVisibility(View.INVISIBLE);
            return;
        }

        // --------------------- inner loop -------------
        emptyLayout.setVisibility(View.INVISIBLE);
        giftCardGrid.setVisibility(View.VISIBLE);
        // Rebuilds the grouping from scratch in the list the adapter holds. Example: filtered
        // cards with brandType x, y, x give two entries, x holding the first and third cards and y
        // the second, in order of first appearance.
        brandChoices.clear();

        int dataSize = filteredList.size();
        for (int i = 0; i < dataSize; i++) {
            // An exception while handling one card skips only that card; the loop goes on with the
            // rest.
            try {
                GiftCardChoiceData gcItem = filteredList.get(i);
                String brandTypeStr = gcItem.brandType;
                int foundIndex = findBrandIndex(brandChoices, brandTypeStr);

                if (foundIndex == -1) {
                    GiftCardBrandChoiceData newBrand = new GiftCardBrandChoiceData();
                    newBrand.addGiftCard(gcItem);
                    brandChoices.add(newBrand);
                } else {
                    GiftCardBrandChoiceData oldBrand = brandChoices.get(foundIndex);
                    oldBrand.addGiftCard(gcItem);
                }
            } catch (Exception ex) {
            }
        }
        // --------------------- inner loop -------------
        gridAdapter = new RedeemGridAdapter(getActivity(), brandChoices,
                new RedeemGridAdapter.IRedeemAdapterResponse() {
                    @Override
                    public void onClick(int position) {
                        AudioUtil.playClickListItem(getActivity());

                        GiftCardBrandChoiceData brandItem = brandChoices.get(position);
                        ArrayList<GiftCardChoiceData> giftCardList = brandItem.getGiftCardList();

                        // A null list is logged with its position, and the detail screen is still
                        // started with it.
                        if (giftCardList == null) {
                            CrashUtil.log(new Exception("no_gc_list_1 " + position));
                        }

                        RewardsContainerActivity.startRedeemDetail(giftCardList, getActivity());
                    }
                });
        giftCardGrid.setAdapter(gridAdapter);
    }

    /**
     * Fetches when the last fetch time is outdated by TimeUtil's test against 5*60*1000 = 300000
     * ms (five minutes), or when either cached list is missing. Otherwise it rebuilds the spinner
     * from memory.
     */
    private void reloadPage() {
        if ((TimeUtil.timeStampIsOutdated(5*60*1000, lastFetchTimeMs))
                || giftCardChoices == null || countrySelectList == null) {
            FragmentActivity activity = getActivity();
            // The spinner is hidden until the response arrives, because setupCountrySpinner is
            // what makes it visible again.
            catalogRequest.fetchGiftCards(null, createCatalogCallback(activity), activity);
            // hiding country before request complete
            countrySpinner.setVisibility(View.INVISIBLE);
        } else {
            FragmentActivity activity = getActivity();
            // The default here is null rather than a server default, so with no saved country the
            // spinner selects index 0.
            String cachedVal =
                    SharedPrefString.getWithDefaultString(SharedPrefString.StringKey.GIFCARD_COUNTRYSPINNER_VAL,
                            null, activity);
            setupCountrySpinner(cachedVal, giftCardChoices,
                    countrySelectList, activity);

            // No request runs on this path, so onFinally never hides a loader that pull-to-refresh
            // has shown; the timer hides it after 2*1000 = 2000 ms instead.
            TimerObject timerObject = new TimerObject();
            timerObject.tryPostDelay(2*1000, new TimerObject.IResponseTimer() {
                @Override
                public void onTimerResponse(int requestCode) {
                    SwipeLoaderUtil.safeHideLoader(swipeRefresh);
                }
            });
        }

    }

    /**
     * Inside MainActivity, reloads only when this fragment is the current one, so a hidden tab
     * does not fetch. Under any other host activity it always reloads.
     */
    public void handleOnResume() {
        if (MainActivity.getCurrentFragment() == this) {
            reloadPage();
        } else if (getActivity() instanceof MainActivity == false) {
            reloadPage();
        }
    }

    /**
     * Builds the views and listeners but loads no data; loading begins in onResume through
     * handleOnResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View myView = inflater.inflate(R.layout.gc_catalog_fragment, container, false);
        final Activity activity = getActivity();

        // ---------------------- create instances ------------------------
        catalogRequest = new GiftCardCatalogRequest();
        brandChoices = new ArrayList<GiftCardBrandChoiceData>();
        // ---------------------- create instances ------------------------

        giftCardGrid = (GridView) myView.findViewById(R.id.giftcard_grid);

        // ---------------------- 1. empty layout ------------------------
        //    - 1.1 empty_image ------------
        //    - 1.2 empty_title ------------
        //    - 1.3 empty_msg ------------
        emptyLayout = (RelativeLayout) myView.findViewById(R.id.giftcard_main_empty_layout);
        ImageView imgView = (ImageView)emptyLayout.findViewById(R.id.generic_empty_img);
        imgView.setImageResource(R.drawable.empty_giftcard_list);

        String emptyTitle = LocStringUtil.getLocString0(R.string.rewards_empty_redeem_title,
                activity);
        TextView titleView = (TextView)emptyLayout.findViewById(R.id.generic_empty_title);
        titleView.setText(emptyTitle);

        String emptyMsg = LocStringUtil.getLocStringArgs(R.string.rewards_empty_redeem_msg,
                                                                activity,
                                                                "support@company.example");
        TextView msgView = (TextView)myView.findViewById(R.id.generic_empty_msg);
        msgView.setText(emptyMsg);
        // ---------------------- 1. empty layout ------------------------

        // ---------------------- ftue fab container message ------------------------
        //    - 1.1 ftue_msg_container -  shown later only when a new redeemed card is flagged
        //    - 1.2 ftue_msg -  fab container message
        ftueMsgContainer = (View)myView.findViewById(R.id.ftue_reward_fab_msg_container);
        // Hidden until setupCountrySpinner checks the HAS_NEW_REDEEMED_CARD flag. The message text
        // comes from the stored group strings rather than a resource.
        ftueMsgContainer.setVisibility(View.GONE);
        String msgTxt = SharedPrefGroupStrings.getGroupStringsData(activity).ftueGiftCardCatalogFabMsg;
        TextView ftueMsgView = (TextView)ftueMsgContainer.findViewById(R.id.ftue_reward_fab_msg);
        ftueMsgView.setText(msgTxt);

        rightArrowAnimation = (View)myView.findViewById(R.id.reward_fab_right_arrow_animation);
        rightArrowAnimation.setVisibility(View.GONE);

        // ---------------------- ftue fab container message ------------------------

        // --------------------- country -----------------
        countrySpinner = (Spinner) myView.findViewById(R.id.country_spinner);
        countrySpinner.setVisibility(View.VISIBLE);
        // --------------------- country -----------------

        emptyLayout.setVisibility(View.INVISIBLE);
        // Grid and empty layout both start hidden, so neither shows until showCardsForCountry
        // decides which one applies.
        giftCardGrid.setVisibility(View.INVISIBLE);

        // ---------------------- fab listener -------------------------------
        ExtendedFloatingActionButton fab = (ExtendedFloatingActionButton)myView.findViewById(R.id.myrewards_fab_btn);
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AudioUtil.playEnterSpecialPage(activity);

                // Clearing the flag before opening My Rewards means the FTUE hint stays hidden on
                // the next setupCountrySpinner call.
                SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.HAS_NEW_REDEEMED_CARD, false, activity);
                RewardsContainerActivity.startMyRewardsMain(activity);
            }
        });

        // ---------------------- pull to refresh listener -------------------------------
        swipeRefresh = (SwipeRefreshLayout) myView.findViewById(R.id.swipe_refresh_gc);
        // Pull-to-refresh goes through the same reloadPage check. Within the five-minute window it
        // only redraws from memory, and the timer then hides the indicator.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadPage();
            }
        });

        return myView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume goes through handleOnResume, which decides whether this fragment should
        // reload.
        handleOnResume();
    }

}
