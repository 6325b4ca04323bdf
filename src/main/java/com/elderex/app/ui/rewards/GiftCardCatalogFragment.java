/*
 * Shows the gift-card catalog: it fetches cards, country selectors and a footer message, lets the
 * user pick a country, and lists the matching cards grouped by brand. reloadPage is reached from
 * resume and swipe-to-refresh. It either re-renders from data fetched within the last five minutes
 * or starts a GiftCardCatalogRequest whose onSuccess stores the result and calls initPageView.
 * initPageView wires the header and calls processCountryGC, which the country dialog also calls;
 * it saves the selection in shared preferences and rebuilds what GiftCardBrandAdapter shows. The
 * fetch time and last response are static, so they outlive any one fragment instance.
 */
package com.elderex.app.ui.rewards;

import android.app.Activity;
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
import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.ui.home.HomePrimaryFragment;
import com.elderex.app.ui.home.MainActivity;
import com.belrolio.core.LibResource;
import com.elderex.app.http_request.GiftCardCatalogRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.localcache.LibSharedPrefString;
import com.belrolio.model.GiftCardBrandChoiceData;
import com.elderex.app.model.GiftCardChoiceData;
import com.elderex.app.model.GiftCardCountrySelectData;
import com.belrolio.model.GiftCardProgressData;
import com.belrolio.ui.other.ContainerLibActivity;
import com.belrolio.ui.reward.GiftCardCatalogDetailFragment;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.SwipeLoaderUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.belrolio.widget.TimerDelay;

import java.util.ArrayList;
import java.util.List;

public class GiftCardCatalogFragment extends Fragment
{
    private ArrayList<GiftCardChoiceData> mGcChoiceList;
    private String                        mGcFooterMsg;
    /**
     * Package-visible so CountryDropdownClickListener can resolve the saved selector id against
     * it; replaced on each successful fetch.
     */
    ArrayList<GiftCardCountrySelectData>  mGcCountrySelectorList;
    private TextView                      mDisclaimerTextView;

    /**
     * Time of the last fetch that returned at least one card; reloadPage treats data as fresh for
     * 300000 ms (five minutes) after it. A response with no cards does not update it.
     */
    private static long                      sFetchTS_RedeemableCardList;
    /**
     * Last successful response, kept across instances; read by getRewardsInfoUrl and required by
     * reloadPage's cached path.
     */
    private static GiftCardCatalogRequest.ResponseInfo  sResponseInfo;

    private GiftCardCatalogRequest mRequestCatalog;
    private RecyclerView           mRecyclerView;
    private GiftCardBrandAdapter   mAdapter;
    private SwipeRefreshLayout     mSwipeRefreshLayout;
    private View                   mContentView;
    private View                   mEmptyView;
    /**
     * Brand groups built by processCountryGC. The same list object is handed to the adapter, so it
     * is cleared and refilled in place rather than replaced.
     */
    private ArrayList<GiftCardBrandChoiceData> mGcBrandLst;

    public GiftCardCatalogFragment()
    {
    }

    /**
     * Keeps each card whose country equals one of the selector's countries, in the order of
     * fullLst. Example: selector countries [US, CA] and cards from US, FR, CA give the US and CA
     * cards. A null or empty fullLst returns an empty list, not null.
     */
    private static ArrayList<GiftCardChoiceData> filterCardByCountry(GiftCardCountrySelectData selectorData, List<GiftCardChoiceData> fullLst)
    {
        ArrayList<GiftCardChoiceData> filteredCardLst = new ArrayList<>();
        if (fullLst == null || fullLst.size() <= 0)
        {
            return filteredCardLst;
        }

        for(int i = 0; i < fullLst.size(); i++)
        {
            GiftCardChoiceData card = fullLst.get(i);
            // A card is added once for each entry of countriesArray that equals its country.
            for (int j = 0; j < selectorData.countriesArray.size(); j++)
            {
                String targetCountry = selectorData.countriesArray.get(j);
                if (card.country.equals(targetCountry))
                {
                    filteredCardLst.add(card);
                }
            }
        }
        return filteredCardLst;
    }

    // Returns the index of the last brand with a matching type, or -1
    private static int findGiftCardBrand(ArrayList<GiftCardBrandChoiceData> brandList, String type)
    {
        int index = -1;
        for(int i = 0; i < brandList.size(); i++)
        {
            GiftCardBrandChoiceData brand = brandList.get(i);
            if (brand.getBrandTrypeStr().equals(type))
            {
                index = i;
            }
        }

        return index;
    }

    /**
     * Returns the index of the first selector whose selectorCountryId equals the id. It returns -1
     * when the id is null or has no match; a null id returns before the list is read.
     */
    static int findIndexFromSelectorId(String selectorCountryId, ArrayList<GiftCardCountrySelectData> selectorLst)
    {
        if (selectorCountryId != null)
        {
            for (int i = 0; i < selectorLst.size(); i++)
            {
                GiftCardCountrySelectData sellector = selectorLst.get(i);
                if (sellector.selectorCountryId.equals(selectorCountryId))
                {
                    return i;
                }
            }
        }

        return -1; // invalid id
    }

    /**
     * Null until a fetch has succeeded in this process, since sResponseInfo is set only in
     * onSuccess.
     */
    public static String getRewardsInfoUrl()
    {
        if (sResponseInfo == null)
        {
            return null;
        }

        return sResponseInfo.rewardsInfoUrl;
    }

    /**
     * Callers pass an index already found in selectorLst, so selectorLst.get stays in range. Fills
     * the points header, attaches the wallet and country listeners, shows the selected country's
     * label, builds its card list and sets the footer text.
     */
    private void initPageView(int selectorId, List<GiftCardChoiceData> lst, ArrayList<GiftCardCountrySelectData> selectorLst, String footerMsg, Activity activity)
    {
        String encodedTotalPoints = LibUtil.getBalanceString(LibSharedPrefJson.getUserInfo(activity).currentPoints, activity);

        View v = mContentView.findViewById(R.id.gc_catalog_header_id);
        TextView gcPoints = (TextView) v.findViewById(R.id.redeem_points_points_required);
        TextView gcCountry = (TextView) v.findViewById(R.id.rewards_country);

        {
            View clickContainer = v.findViewById(R.id.rewards_wallet_container);
            clickContainer.setOnClickListener(new View.OnClickListener() {
                                                  @Override
                                                  public void onClick(View v) {
                                                      ContainerLibActivity.startMyRewardsMain(activity);
                                                  }
                                              }

            );
        }
        {
            View clickContainer = v.findViewById(R.id.rewards_country_dropdown_container);
            // A new listener is attached on every call, replacing the previous one with references
            // to the current lists and label.
            clickContainer.setOnClickListener(new CountryDropdownClickListener(this, activity, selectorLst, gcCountry, lst));
        }

        GiftCardCountrySelectData selectedCountrySelector = selectorLst.get(selectorId);
        gcCountry.setText(selectedCountrySelector.selectorTextDisp);

        // Also writes the selector id and display text back to preferences, even when they are
        // unchanged.
        processCountryGC(selectedCountrySelector, lst);
        gcPoints.setText(encodedTotalPoints);
        mDisclaimerTextView.setText(footerMsg);
    }

    /**
     * Builds the callbacks for one catalog fetch. The swipe loader is shown on start and hidden in
     * onFinally, errors go to a dialog, and onSuccess stores the result and renders the page.
     */
    private GiftCardCatalogRequest.IRequestResponse initResponseGiftCardMain(final Activity activity)
    {
        return new GiftCardCatalogRequest.IRequestResponse()
        {
            @Override
            public void onStartService()
            {
                SwipeLoaderUtil.safeShowLoader(mSwipeRefreshLayout);
            }

            @Override
            public void onFinally()
            {
                SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject)
            {
                ErrorDialogUtil.showErrorDialog2(errorObject, activity);
            }

            @Override
            public void onSuccess(GiftCardCatalogRequest.ResponseInfo ri)
            {
                LibSharedPrefJson.saveUserJsonInfo(ri.userJsonInfo, activity);
                // Only a non-empty card list refreshes the cache time; an empty response leaves
                // the five-minute window based on the earlier value.
                if (ri.gcChoiceList.size() > 0)
                {
                    sFetchTS_RedeemableCardList = TimeUtil.getCurrentTimeMs();
                }

                ((MainActivity)activity).refreshMainAppBarTitle(MainActivity.PageType.REWARDS);

                // The host must be a MainActivity for the cast above. The response then replaces
                // this instance's card, selector and footer state.
                mGcChoiceList = ri.gcChoiceList;
                mGcCountrySelectorList = ri.gcCountrySelectorList;
                mGcFooterMsg = ri.gcFooterMsg;

                // Prefers the selector saved by an earlier pick. If that id is not in the new
                // selector list, it falls back to the server's default selector id.
                String defaultCountryCode = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_ID, activity);
                {
                    int index = findIndexFromSelectorId(defaultCountryCode, mGcCountrySelectorList);
                    if (index < 0)
                    {
                        defaultCountryCode = ri.gcDefaultCountrySelect;
                    }
                }


                // A missing email leaves any earlier global value in place.
                if (ri.paypalEmail != null)
                {
                    GlobalVar.sPayPalEmail = ri.paypalEmail;
                }

                GiftCardCatalogFragment.sResponseInfo = ri;
                int selectedCountryIndex = findIndexFromSelectorId(defaultCountryCode, mGcCountrySelectorList);
                // If neither the saved id nor the default id is in the list, nothing is rendered,
                // and the empty view and list keep their current visibility.
                if (selectedCountryIndex >= 0)
                {
                    initPageView(selectedCountryIndex, mGcChoiceList, mGcCountrySelectorList, mGcFooterMsg, activity);
                }
            }
        };
    }

    /**
     * Package-visible for CountrySelectCallback. Persists the selection first, so reloadPage's
     * fetch path can show the last country label before a response arrives. An empty filter result
     * shows the empty view and leaves mGcBrandLst and the adapter untouched.
     */
    final void processCountryGC(GiftCardCountrySelectData selectorData, List<GiftCardChoiceData> fullLst)
    {
        Activity activity = getActivity();
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_ID, selectorData.selectorCountryId, activity);
        LibSharedPrefString.setString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_DISP, selectorData.selectorTextDisp, activity);

        ArrayList<GiftCardChoiceData> filterCardLst = filterCardByCountry(selectorData, fullLst);
        if (filterCardLst == null || filterCardLst.isEmpty())
        {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
            return;
        }

        mEmptyView.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.VISIBLE);

        // Groups the filtered cards by brand. A card whose brandType matches no brand's
        // getBrandTrypeStr starts a new GiftCardBrandChoiceData; otherwise it joins the matching
        // brand. Brands keep the order of their first card.
        mGcBrandLst.clear();
        for (int i = 0; i < filterCardLst.size(); i++)
        {
            // An exception while handling one card skips only that card; the loop goes on with the
            // next.
            try
            {
                GiftCardChoiceData gcChoiceData = filterCardLst.get(i);

                String brandName = gcChoiceData.brandType;
                int index = findGiftCardBrand(mGcBrandLst, brandName);
                if (index == -1)
                {
                    GiftCardBrandChoiceData brandChoiceData = new GiftCardBrandChoiceData();
                    brandChoiceData.addGiftCard(gcChoiceData);
                    mGcBrandLst.add(brandChoiceData);
                } else
                {
                    GiftCardBrandChoiceData brandChoiceData = mGcBrandLst.get(index);
                    brandChoiceData.addGiftCard(gcChoiceData);
                }

            } catch (Exception e)
            {

            }
        }

        // The adapter holds mGcBrandLst itself, so notifyDataSetChanged must follow the in-place
        // rebuild for the rows to be redrawn.
        mAdapter.setDataList(mGcBrandLst);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Uses cached data when the last non-empty fetch is under five minutes old and this instance
     * and the static response all hold data; otherwise it fetches again. A new fragment instance
     * has null lists, so it always fetches, even while the static timestamp is fresh.
     */
    private void reloadPage()
    {
        if (!TimeUtil.timeStampIsOutdated(300000L, sFetchTS_RedeemableCardList) &&
                mGcChoiceList != null &&
                mGcCountrySelectorList != null &&
                sResponseInfo != null)
        {
            Activity activity = getActivity();
            String defaultCountryCode = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_ID, null, activity);
            int selectedCountryIndex = findIndexFromSelectorId(defaultCountryCode, mGcCountrySelectorList);
            if (selectedCountryIndex >= 0)
            {
                initPageView(selectedCountryIndex, mGcChoiceList, mGcCountrySelectorList, mGcFooterMsg, activity);
            }
            // Nothing is fetched on this path, so a running swipe spinner is hidden after a 2000
            // ms delay instead of by a request callback.
            new TimerDelay().tryPostDelay(2000L, new TimerDelay.IResponseTimer()
            {
                @Override
                public void onTimerResponse(int tickId)
                {
                    SwipeLoaderUtil.safeHideLoader(mSwipeRefreshLayout);
                }
            });
        }
        else
        {
            // While the request runs, the header shows points from the stored user info and the
            // last saved country label. On this path only onSuccess fills the card list.
            Activity activity = getActivity();
            mRequestCatalog.fetchGiftCardsAll(activity, initResponseGiftCardMain(activity));

            View v = mContentView.findViewById(R.id.gc_catalog_header_id);
            {
                String encodedTotalPoints = LibUtil.getBalanceString(LibSharedPrefJson.getUserInfo(activity).currentPoints, activity);
                TextView gcPoints = (TextView) v.findViewById(R.id.redeem_points_points_required);
                gcPoints.setText(encodedTotalPoints);
            }

            {
                TextView gcCountry = (TextView) v.findViewById(R.id.rewards_country);
                // Null when no country has been saved, in which case the label keeps its current
                // text.
                String withDefault = LibSharedPrefString.getWithDefaultString(LibSharedPrefString.StringKey.GIFCARD_SELECTOR_DISP, null, activity);
                if (withDefault != null)
                {
                    gcCountry.setText(withDefault);
                }
            }
        }

    }

    /**
     * Reloads only when MainActivity reports this fragment as the current one, so resuming a
     * fragment that is not current triggers no request.
     */
    public void handleOnResume()
    {
        if (MainActivity.getCurrentFragment() == this)
        {
            reloadPage();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View v = inflater.inflate(R.layout.rewards_fragment_main, container, false);
        mContentView = v;
        final Activity activity = getActivity();

        mRequestCatalog = new GiftCardCatalogRequest();
        // Created here, before any reload, so processCountryGC can clear it and the adapter can be
        // given it.
        mGcBrandLst = new ArrayList<>();

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recycler_view_id);
        mEmptyView = (View) v.findViewById(R.id.giftcard_main_empty_layout);

        mAdapter = new GiftCardBrandAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        RecyclerViewUtil.initRecyclerView(mRecyclerView, mAdapter, null, getActivity(), null, null);
        {
            ImageView iv = (ImageView)mEmptyView.findViewById(R.id.generic_empty_img);
            iv.setImageResource(R.drawable.empty_giftcard_list);

            String msgStr = LocStringUtil.getLocString0(R.string.rewards_empty_redeem_title, activity);
            {
                TextView tv = (TextView) mEmptyView.findViewById(R.id.generic_empty_title);
                tv.setText(msgStr);
            }

            msgStr = LocStringUtil.getLocStringArgs(R.string.rewards_empty_redeem_msg, activity, LibResource.getSupportEmail(activity));
            {
                TextView tv = (TextView) v.findViewById(R.id.generic_empty_msg);
                tv.setText(msgStr);
            }

            {
                LottieAnimationView lottieAnimationView = (LottieAnimationView) mEmptyView.findViewById(R.id.generic_empty_animation);
                lottieAnimationView.setVisibility(View.VISIBLE);
                lottieAnimationView.setAnimation(R.raw.animation_empty_giftcard_list);
                lottieAnimationView.playAnimation();
                lottieAnimationView.setRepeatCount(LottieDrawable.INFINITE);
            }

            {
                Button button = (Button) mEmptyView.findViewById(R.id.generic_empty_button);
                button.setVisibility(View.GONE);
            }

        }

        {
            mDisclaimerTextView = (TextView) v.findViewById(R.id.disclaimer_bottom_text);
            mDisclaimerTextView.setVisibility(View.VISIBLE);
            mDisclaimerTextView.setText("");
        }

        // Both views stay hidden until processCountryGC picks one once data arrives.
        mEmptyView.setVisibility(View.INVISIBLE);
        mRecyclerView.setVisibility(View.INVISIBLE);

        {
            mSwipeRefreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_gc);
            // A pull within five minutes of a non-empty fetch re-renders from cache instead of
            // requesting again.
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
                                                     {
                                                         @Override
                                                         public void onRefresh()
                                                         {
                                                             reloadPage();
                                                         }

                                                     }

            );
        }

        return v;
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();

        handleOnResume();
    }

    /**
     * Shows one row per brand group in brandList; an unset list counts as zero rows.
     */
    private static class GiftCardBrandAdapter extends RecyclerView.Adapter
    {
        private ArrayList brandList;
        private Activity activity;

        public GiftCardBrandAdapter(Activity activity)
        {
            this.activity = activity;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.rewards_item_giftcard, parent, false);
            return new BrandViewHolder(v);
        }

        @Override
        public int getItemCount()
        {
            return brandList == null ? 0 : brandList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position)
        {
            BrandViewHolder vh = (BrandViewHolder) holder;
            vh.container.setVisibility(View.VISIBLE);

            // Each element is cast to GiftCardBrandChoiceData, so setDataList must be given only
            // such elements.
            final GiftCardBrandChoiceData brand  = (GiftCardBrandChoiceData)brandList.get(position);

            String rawGiftTitle = brand.getName();
            vh.title.setText(rawGiftTitle);

            String url = brand.getIconUrl();
            ImageUtil.displayImage1(url, vh.image, R.drawable.img_giftcard_default, activity);
            String encodedCost = brand.getPointsRange(activity);
            vh.points.setText(encodedCost);

            View popularContainer = vh.rootView.findViewById(R.id.rewards_popular_container);
            View verDivider = vh.rootView.findViewById(R.id.rewards_vertical_divider);

            // Both branches set visibility because view holders are reused for other brands; the
            // badge and its divider are shown or hidden together.
            if (brand.getIsPopular() == true)
            {
                popularContainer.setVisibility(View.VISIBLE);
                verDivider.setVisibility(View.VISIBLE);
            }
            else
            {
                popularContainer.setVisibility(View.GONE);
                verDivider.setVisibility(View.GONE);
            }

            vh.container.setEnabled(true);
            vh.container.setClickable(true);
            LibUtil.enableButton(vh.container, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                         ArrayList<GiftCardChoiceData> gcLst = brand.getGiftCardList();
                         // A null card list is only reported to CrashUtil with the row position;
                         // the detail screen is still opened with it.
                         if (gcLst == null)
                         {
                             CrashUtil.log(new Exception("no_gc_list_1 " +  position));
                         }

                         // Opens the redeem detail at index 0 of the brand's cards. On dismiss,
                         // LibUtil.handlePostRedeemTimeReset runs, the home fragment's progress is
                         // updated if that fragment exists, and the rewards wallet screen opens.
                         ContainerLibActivity.startRedeemDetail(0, gcLst, activity, new GiftCardCatalogDetailFragment.IResponse()
                         {
                             @Override
                             public void onClickDismiss(GiftCardProgressData progressData)
                             {
                                 LibUtil.handlePostRedeemTimeReset();
                                 HomePrimaryFragment hpf = MainActivity.getHomeFragment();
                                 if (hpf != null)
                                 {
                                     hpf.updateRewardProgressData(progressData, activity);
                                 }

                                 ContainerLibActivity.startMyRewardsMain(activity);
                             }

                         });
                }

            });
        }


        /**
         * Stores the reference, not a copy, so later changes to that list appear after the next
         * notify call.
         */
        public void setDataList(ArrayList data)
        {
            this.brandList = data;
        }

        /**
         * Looks up the row's views once per holder, so binding only sets their contents.
         */
        private static class BrandViewHolder extends RecyclerView.ViewHolder
        {
            public final View rootView;
            public final View       container;
            public final TextView   title;
            public final TextView   points;
            public final ImageView  image;
            public BrandViewHolder(View v)
            {
                super(v);
                rootView = v;
                container = (RelativeLayout) v.findViewById(R.id.redeem_view_container);
                title = (TextView) v.findViewById(R.id.gc_title);
                image = (ImageView) v.findViewById(R.id.gc_image);
                points = (TextView) v.findViewById(R.id.gc_points);
            }
        }

    }

}
