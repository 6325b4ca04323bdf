/*
 * Shows a search screen over a tag list and a mixed list of tag and offer rows that a static
 * starter method stores before the activity opens. onCreate builds the search bar, the tag chips
 * and the list, and each resume loads or reuses a cached page response that supplies the query
 * hint and the no-results text. Typing filters the stored rows by case-insensitive substring and
 * swaps the chips for the matches. Choosing a tag writes its id to a static field and finishes the
 * activity. Choosing an offer runs a precheck request and then opens a tracking link.
 */
package com.belrolio.ui.other;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.model.OfferData;
import com.elderex.app.model.SearchPageData;
import com.belrolio.localcache.DbOffer;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.ui.home.InProgressOfferActivity;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.utils_dialog.OfferConfirmDialogUtil;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.belrolio.handler.ChipHandler;
import com.belrolio.http_request.PageRequest;
import com.belrolio.http_request.PrecheckOfferClickRequest;
import com.belrolio.model.OfferCoreData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.OfferTagData;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.INativeSurveyHelper;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.SearchViewUtil;
import com.belrolio.util.TextViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringEscapeUtils;

public class SearchActivity extends AppCompatActivity {

    /**
     * Written just before the activity finishes: the picked tag id, or null when the app bar
     * callback closes the screen. Being static, it keeps its value after the activity is gone.
     */
    public static String sSelectedTag;
    /**
     * Time of the last successful page fetch, compared in loadSearchPage against a fixed age
     * limit; 0 means no fetch yet in this process.
     */
    public static long sFetchTS_SearchPageTs = 0;
    /**
     * Cached page response shared by every instance; it supplies the query hint and the no-results
     * format string, and stays null until a fetch succeeds.
     */
    public static PageRequest.SearchOfferInfo sResponseInfo;

    //UI Views
    private RecyclerView recyclerView;
    private SearchAdapter adapter;
    private SearchView searchView;

    /**
     * The keyboard is hidden before the tag is stored and the activity is finished, so the field
     * is already set when the activity closes.
     */
    private static void selectTagAndFinish(SearchView searchView, String tagId, Activity activity) {
        SearchViewUtil.hideKeyboard(searchView);
        sSelectedTag = tagId;
        activity.finish();
    }

    /**
     * Fills an offer row. The title is highlighted when a query is given, the description is shown
     * as HTML, and the icon and the points views are chosen from the reward type.
     */
    private static void bindOfferItem(View containerView, OfferCoreData itemData, String query, Context context) {
        OfferModel.RewardType rewardType = itemData.rewardTypeEnum;

        //Layout Title
        TextView title = containerView.findViewById(R.id.offer_item_title);
        {
            String titleStr = itemData.title;
            // Entities in the title are unescaped first, so highlighting and HTML parsing both
            // work on the plain text.
            titleStr = StringEscapeUtils.unescapeXml(titleStr);

            // The adapter starts with an empty query and filter always passes a non-null one, so
            // in this file the highlight path runs and the plain HTML branch is only a fallback.
            if (query != null) {
                int color = R.color.search_text_highlight;
                Spannable sp = TextViewUtil.createHighlightedText(color, titleStr, query, context);

                if (sp != null) title.setText(sp);
                else {
                    title.setText(Html.fromHtml(titleStr));
                }

            }
            else {
                title.setText(Html.fromHtml(titleStr));
            }
        }

        //Layout Desc
        TextView desc = containerView.findViewById(R.id.offer_item_subtitle);
        {
            String descStr = itemData.desc;
            descStr = StringEscapeUtils.unescapeXml(descStr);
            desc.setText(Html.fromHtml(descStr));
        }

        //Layout Image
        ImageView offerIcon = containerView.findViewById(R.id.promoted_offer_item_img);
        // Any exception from loading the icon is swallowed, so the reward and background setup
        // below still runs.
        try {
            String url = itemData.iconUrl;
            if (url != null) {
                int imgId = R.drawable.icon_default;
                ImageUtil.displayImage1(url, offerIcon, imgId, context);
            }
        }
        catch (Exception ignored) {}

        //Layout Reward Types
        if (rewardType == OfferModel.RewardType.SINGLE ||
            rewardType == OfferModel.RewardType.MULTI) {
            // SINGLE and MULTI show the coin and the regular points text, which is hidden when
            // pointsStr is null. FEATURED shows only the featured label. Any other reward type
            // leaves these visibilities as they were.
            containerView.findViewById(R.id.coin_icon).setVisibility(View.VISIBLE);
            containerView.findViewById(R.id.offer_item_points_featured).setVisibility(View.GONE);
            TextView points_regular = containerView.findViewById(R.id.offer_item_points_regular);

            if (itemData.pointsStr != null) {
                points_regular.setVisibility(View.VISIBLE);
                points_regular.setText(itemData.pointsStr);
            }
            else points_regular.setVisibility(View.GONE);
        }
        else if (rewardType == OfferModel.RewardType.FEATURED) {
            containerView.findViewById(R.id.coin_icon).setVisibility(View.GONE);
            containerView.findViewById(R.id.offer_item_points_featured).setVisibility(View.VISIBLE);
            containerView.findViewById(R.id.offer_item_points_regular).setVisibility(View.GONE);
        }

        //Background
        containerView.setBackgroundResource(R.drawable.selector_item_offer_background);
    }

    /**
     * Fills a tag row from its search-result label, with the query highlighted when one is given;
     * a null highlight result falls back to HTML parsing.
     */
    private static void bindTagItem(View containerView, OfferTagData itemData, String query, Context context) {
        TextView textView = containerView.findViewById(R.id.text_view_id);
        String tagText = itemData.tagSearchResultDisp;

        if (query != null) {
            int color = R.color.search_text_highlight;
            Spannable sp = TextViewUtil.createHighlightedText(color, tagText, query, context);

            if (sp != null) textView.setText(sp);
            else {
                textView.setText(Html.fromHtml(tagText));
            }

        }
        else textView.setText(tagText);
    }

    /**
     * Builds chips only when the group is still empty, so chips that already exist are kept. A
     * non-empty list always makes the group visible, and an empty list hides it. Throws if the
     * list is null, so the static tag list must be set first.
     */
    private static void populateTagChips(ChipGroup chipGroup, ArrayList<OfferTagData> offerTagList, ChipHandler.IChipResponse response) {
        if (offerTagList.size() > 0) {

            if (chipGroup.getChildCount() == 0) {
                chipGroup.setVisibility(View.VISIBLE);

                buildChips(chipGroup, offerTagList, response);
            }
            else {
                chipGroup.setVisibility(View.VISIBLE);
            }

        }
        else {
            chipGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds every chip from the list. Each chip stores its tag id in setTag, and the click
     * handler reads it back from there.
     */
    private static void buildChips(ChipGroup chipGroup, ArrayList<OfferTagData> offerTagList, ChipHandler.IChipResponse response) {
        chipGroup.removeAllViews();

        for (int i = 0; i < offerTagList.size(); i++) {
            OfferTagData tagData = offerTagList.get(i);

            final Chip chip = (Chip) LayoutInflater.from(chipGroup.getContext())
                    .inflate(R.layout.chip_choice_single_2, chipGroup, false);

            chip.setText(tagData.tagChoiceDisp);
            // generateViewId gives each chip a distinct id inside the group, even when two tags
            // share the same display text.
            int chipId = View.generateViewId();
            chip.setId(chipId);
            String tagId = tagData.tagId;
            chip.setTag(tagId);
            chipGroup.addView(chip);

            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    response.onClickChip(chipGroup, chip);
                }
            });
        }
    }

    private static void setEmptyMessage(View view, boolean isEmpty, String emptyMsg) {
        if (isEmpty) {
            // Alpha is used instead of visibility, so the empty-state container keeps its place in
            // the layout and only fades in or out.
            view.setAlpha(1);
            TextView emptyMsgView = view.findViewById(R.id.empty_msg_id);
            emptyMsgView.setText(emptyMsg);
        }
        else view.setAlpha(0);
    }

    private static void setViewVisible(View view, boolean isVisible) {
        if (isVisible) view.setVisibility(View.VISIBLE);
        else view.setVisibility(View.GONE);
    }

    /**
     * The hint is read from the static cached response; updateQueryHint only calls this when its
     * argument is non-null.
     */
    private void applyQueryHint(PageRequest.SearchOfferInfo mSearchOfferInfo) {
        searchView.setQueryHint(sResponseInfo.searchOfferHintMsg);
    }

    private void clearQueryHint() {
        searchView.setQueryHint("");
    }

    /**
     * A null response clears the hint. loadSearchPage does this while a fetch is pending, so no
     * stale hint shows during loading.
     */
    private void updateQueryHint(PageRequest.SearchOfferInfo mSearchOfferInfo) {
        if (mSearchOfferInfo != null) {
            applyQueryHint(mSearchOfferInfo);
        }
        else clearQueryHint();
    }

    /**
     * Fetches the search page only when the cached response is missing or its timestamp is
     * outdated. Otherwise it just reapplies the cached hint, so frequent resumes reuse one
     * response.
     */
    private void loadSearchPage() {
        long fetchTs = sFetchTS_SearchPageTs;
        // True while the last fetch is still within the age limit. With the initial timestamp of
        // 0, the first call always fetches.
        boolean hasFetched = !TimeUtil.timeStampIsOutdated(1800000L, fetchTs);

        if (!hasFetched || sResponseInfo == null) {
            updateQueryHint(null);

            final SearchActivity activity = SearchActivity.this;

            final ProgressDialog dialog = ProgViewUtil.initProgressDialog(this);

            PageRequest request = new PageRequest();

            request.fetchPageSearchOffer(this, new PageRequest.IRequestResponse() {
                @Override
                public void onSuccess(PageRequest.ResponseInfo responseInfo) {
                    PageRequest.SearchOfferInfo mSearchOfferInfo = responseInfo.mSearchOfferInfo;

                    //Process response
                    {
                        // The response and its timestamp are stored statically, so later instances
                        // and the adapter's no-results message use them without another fetch.
                        sResponseInfo = mSearchOfferInfo;
                        sFetchTS_SearchPageTs = TimeUtil.getCurrentTimeMs();

                        updateQueryHint(sResponseInfo);
                    }
                }

                @Override
                public void onError(ErrorParseUtil.ErrorObject errorObject) {
                    // On failure the cache is left untouched, so the hint stays cleared and the
                    // next resume tries the fetch again.
                    ErrorDialogUtil.showErrorDialog2(errorObject, (Activity) activity);
                }

                @Override
                public void onStartService() {
                    // The progress dialog is shown when the request reports it has started, and
                    // onFinally hides it after either success or error.
                    String progressText = LocStringUtil.getLocString0(R.string.process_loading, (Activity) activity);
                    dialog.setMessage(progressText);
                    ProgViewUtil.safeShowProgress(dialog);
                }

                @Override
                public void onFinally() {
                    ProgViewUtil.safeHideProgress(dialog);
                }
            });
        }
        else {
            updateQueryHint(sResponseInfo);
        }
    }

    /**
     * Sets the adapter's static tag list, tag-id map and row list before starting the activity,
     * because onCreate and filter read them from there. With duplicate tag ids, the map keeps the
     * last entry.
     */
    public static void startFragSearch1(ArrayList<OfferTagData> offerTagList, ArrayList<SearchPageData> dataList, Context context) {
        Intent intent = new Intent(context, SearchActivity.class);

        //Load data to Adapter
        {
            // Assigned by reference, so the adapter works on the caller's list.
            SearchAdapter.sOfferTagList1 = offerTagList;

            HashMap<String, OfferTagData> mOfferTagMap1 = new HashMap<>();
            SearchAdapter.sOfferTagMap1 = mOfferTagMap1;
            // The loop reads offerTagList.size(), so a null tag list throws here before the
            // activity starts.
            for (int i = 0; i < offerTagList.size(); i++) {
                OfferTagData tagData = offerTagList.get(i);
                mOfferTagMap1.put(tagData.tagId, tagData);
            }

            SearchAdapter.sDataList = dataList;
        }

        // The intent carries no extras; all search data travels through the static fields above.
        context.startActivity(intent);
    }

    /**
     * Opens search over the tags and offers that the last home fetch stored.
     */
    public static void startFragSearch1(Context context) {
        startFragSearch1(DbOffer.getAllOfferTagList(), DbOffer.getSearchPageDataList(), context);
    }

    /**
     * Delegates to the one-argument overload, so the helper argument has no effect on the search
     * data.
     */
    public static void startFragSearch1(Activity activity, INativeSurveyHelper nativeSurveyHelper) {
        startFragSearch1(activity);
    }

    //Getters
    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * Each resume reruns loadSearchPage, which either fetches or just refreshes the hint from the
     * cache.
     */
    public void handleOnResume() {
        loadSearchPage();
    }

    //Lifecycle Methods
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Show the activity
        setContentView(R.layout.search_activity);
        ThemeWidgetUtil.initStatusBarColor(this);

        final SearchActivity activity = this;

        //Init Toolbar
        searchView = ThemeWidgetUtil.initAppBarSearchView((AppBarLayout) this.findViewById(R.id.appbar_default), new ThemeWidgetUtil.IAppBarResponse() {
            @Override
            public void onAppBarResponse() {
                selectTagAndFinish(searchView, null, (AppCompatActivity) activity);
            }
        }, (Activity) activity);
        // The search view is expanded right away, so the screen opens ready for typing.
        SearchViewUtil.setSearchViewExpanded(searchView, true, true);

        //Search View
        SearchViewUtil.initSearchViewListener(searchView, new SearchViewUtil.ISearchResponse() {
            @Override
            public void onOpenSearch() {

            }

            @Override
            public void onCloseSearch() {

            }

            @Override
            public void onQueryTextChange(String query) {
                // filterEnabled is set to true in the constructor, so every text change refilters
                // the rows.
                if (adapter.filterEnabled) {
                    adapter.filter(query);
                }
            }

            @Override
            public void onQueryTextSubmit(String query) {
                // Submitting does not filter again; the list already follows each keystroke, so
                // only the keyboard is hidden.
                SearchViewUtil.hideKeyboard(searchView);
            }
        });

        //RecyclerView
        ProgressBar progressBar = this.findViewById(R.id.progressbar_id);
        {
            View noResultsContainer = this.findViewById(R.id.no_results_container_id);
            // The empty-state view starts transparent, before any query exists.
            setEmptyMessage(noResultsContainer, false, null);

            View tagContainer = this.findViewById(R.id.offer_tag_container_id);
            ChipGroup chipGroup = tagContainer.findViewById(R.id.offer_tag_group_id);

            // Reads the static tag list set by startFragSearch1, so this activity needs that
            // method to have run first in the process.
            populateTagChips(chipGroup, SearchAdapter.sOfferTagList1, new ChipHandler.IChipResponse() {
                @Override
                public void onCheckedChipChanged(String tagId, Chip chip) {

                }

                @Override
                public void onClickChip(ChipGroup chipGroup, Chip chip) {
                    // The tag id stored in buildChips is read back here and passed on as the
                    // selected tag.
                    String tagId = (String) chip.getTag();
                    selectTagAndFinish(searchView, tagId, (AppCompatActivity) activity);
                }
            });

            recyclerView = this.findViewById(R.id.recycler_view_id);
            // The adapter receives the empty-state and tag views, so filter can switch between
            // chips and results.
            adapter = new SearchAdapter(this, noResultsContainer, tagContainer);
            recyclerView.setAdapter(adapter);

            // Called after setAdapter, with only the view, adapter and context set and every other
            // argument null.
            RecyclerViewUtil.initRecyclerView(recyclerView, adapter, null, this, null, null);
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // Calls the public hook, so the fetch-or-reuse logic runs on the first resume after
        // onCreate and on every later one.
        handleOnResume();
    }


    //RecyclerView Adapter
    public static class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        //RecyclerView Members
        private SearchActivity activity;
        private RecyclerView recyclerView;
        /**
         * Raw list holding SearchPageData; it starts empty, so no rows appear until a query
         * matches.
         */
        private ArrayList items;
        private View noResultsView;
        private View tagContainer;
        /**
         * Every row that filter can match, set statically by startFragSearch1.
         */
        public static ArrayList<SearchPageData> sDataList;

        //Mapped Lists
        public static ArrayList<OfferTagData> sOfferTagList1;
        /**
         * Tag id to tag lookup, filled by startFragSearch1 from the tag list.
         */
        public static HashMap<String, OfferTagData> sOfferTagMap1;

        //Filter
        private String query;
        /**
         * Set to true in the constructor; onQueryTextChange filters only while it is true.
         */
        private boolean filterEnabled;

        //Enum
        private enum ViewType {
            /**
             * Ids are ordinals: TAG is 0 and OFFER is 1. getItemViewType returns these, and
             * onCreateViewHolder and onBindViewHolder compare against them.
             */
            TAG, OFFER, ViewTypeEnum {};

            public int getViewTypeId() {
                return ordinal();
            }
        }

        //Constructor
        public SearchAdapter(SearchActivity sActivity, View noResultsView, View tagContainer) {
            this.activity = sActivity;
            // The query starts empty, which matches an empty list and the visible tag container.
            this.items = new ArrayList<SearchPageData>();
            this.noResultsView = noResultsView;
            this.tagContainer = tagContainer;

            this.filterEnabled = true;
            this.query = "";
        }

        //ViewHolder
        public class GenericViewHolder extends RecyclerView.ViewHolder {
            public final View containerView;

            public GenericViewHolder(View containerView) {
                super(containerView);

                this.containerView = containerView;
            }
        }

        //Util Methods
        private boolean isViewType(int viewType, ViewType viewTypeEnum) {
            // Compares a RecyclerView view type int with an enum constant by ordinal.
            return viewType == viewTypeEnum.getViewTypeId();
        }

        /**
         * Builds the row click action. Featured offers go straight to the precheck request, while
         * other offers first show a confirmation popup and run the same precheck only when the
         * user confirms.
         */
        private View.OnClickListener createItemClickListener(OfferData offerData) {
            return new View.OnClickListener() {
                @Override
                public void onClick(View itemView) {
                    final OfferCoreData offerCoreData = offerData.offerCoreData;
                    final Context context;

                    //Direct redirect for Featured Offers
                    if (offerCoreData.rewardTypeEnum == OfferModel.RewardType.FEATURED) {
                        // The activity serves as the context for both the dialog and the request.
                        context = (Context) activity;

                        PrecheckOfferClickRequest request = new PrecheckOfferClickRequest();
                        ProgressDialog dialog = ProgViewUtil.initProgressDialog(context);
                        request.startPrecheckOffer(offerCoreData, RequestAppUtil.initRequestHelper(), context, createPrecheckResponse(offerCoreData, dialog, context));
                    }
                    //Show confirmation dialog for other Offers
                    else {
                        context = (Context) activity;

                        // The second argument is passed as false. The triple-dot callback is
                        // empty, so only the confirm click does anything.
                        OfferConfirmDialogUtil.showOfferSelectPopup(offerData, false, new OfferConfirmDialogUtil.IOfferWallResponse() {
                            @Override
                            public void onClick() {
                                PrecheckOfferClickRequest request = new PrecheckOfferClickRequest();
                                ProgressDialog dialog = ProgViewUtil.initProgressDialog(context);
                                request.startPrecheckOffer(offerCoreData, RequestAppUtil.initRequestHelper(), context, createPrecheckResponse(offerCoreData, dialog, context));
                            }

                            @Override
                            public void onTripleDotClick(BottomSheetDialog bottomSheetDialog) {

                            }
                        }, context);
                    }
                }
            };
        }

        //Response that redirects to tracking link
        private static PrecheckOfferClickRequest.IRequestResponse createPrecheckResponse(final OfferCoreData offerData, final ProgressDialog dialog, final Context context) {
            // Shared by both click paths. It shows progress while the request runs, hides it in
            // onFinally, shows an error dialog on failure, and on success marks cached data stale
            // and opens a link.
            return new PrecheckOfferClickRequest.IRequestResponse() {
                @Override
                public void onSuccess(PrecheckOfferClickRequest.ResponseInfo responseInfo) {
                    {
                        //Force refresh of In Progress and Home Offers fetch
                        InProgressOfferActivity.resetFetch();
                        // Resetting these timestamps marks the home caches as outdated, so the next
                        // visit refetches them after the offer has been started.
                        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
                        // The bonus page timestamp is reset along with the home one, and the
                        // in-progress fetch is reset above, so all three are refetched later.
                        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
                    }

                    //Process the response
                    {
                        String trackingLink = responseInfo.trackingLink;

                        // The link from the precheck response wins. The offer's own tracking link
                        // is used only when the response has none.
                        if (trackingLink != null) {
                            LibUtil.gotoLinkUrl(trackingLink, context);
                        }
                        else {
                            LibUtil.gotoLinkUrl(offerData.trackingLink, context);
                        }
                    }
                }

                @Override
                public void onError(ErrorParseUtil.ErrorObject errorObject) {
                    ErrorDialogUtil.showErrorDialog2(errorObject, context);
                }

                @Override
                public void onStartService() {
                    // The message is read from string resources through the passed context.
                    String progressText = context.getString(R.string.process_loading);
                    ProgViewUtil.safeShowProgressMsg(dialog, progressText);
                }

                @Override
                public void onFinally() {
                    ProgViewUtil.safeHideProgress(dialog);
                }
            };
        }

        //Set new List of Items
        private void setItems(ArrayList items) {
            //Has Items
            if (items != null && items.size() > 0) {
                // The list is replaced only when non-empty. An empty or null list just hides the
                // list view.
                this.items = items;

                SearchActivity.setViewVisible(recyclerView, true);
            }
            //No Items -> Hide the list
            else {
                // recyclerView is set once the adapter is attached. Since filter is called only
                // from text changes, it is in place by then.
                SearchActivity.setViewVisible(recyclerView, false);
            }

            // Called in both branches, so RecyclerView rebinds from the current items.
            notifyDataSetChanged();
        }

        private void filter(CharSequence text) {
            // Produces the rows that match the query, the no-results state and whether the tag
            // container shows. An empty query matches nothing and brings the tag chips back.
            String query = text.toString();
            ArrayList filteredList;

            if (query.isEmpty()) {
                filteredList = new ArrayList<SearchPageData>();

            } else {
                filteredList = new ArrayList<SearchPageData>();

                // A row with tag data is matched only on its tag label; its offer data is checked
                // only when the tag is null. Rows with neither are skipped.
                for (int i = 0; i < sDataList.size(); i++) {
                    SearchPageData trav = sDataList.get(i);
                    OfferTagData tagData = trav.mTagData;

                    if (tagData != null) {
                        String travTitle = tagData.tagSearchResultDisp;

                        // Both sides are lowercased. For example, the query "Game" matches the
                        // label "Mobile games" and the title "GAMEs Pro".
                        if (travTitle.toLowerCase().contains(query.toLowerCase())) {
                            // The tag whose id is "tag_all" is left out even when its label
                            // matches.
                            if (!tagData.tagId.equals("tag_all")) {
                                filteredList.add(trav);
                            }
                        }
                    }
                    else {
                        OfferCoreData offerCoreData = trav.mOfferCoreData;
                        if (offerCoreData != null) {
                            // Offers match on the raw title, not on the unescaped text that
                            // bindOfferItem displays.
                            if (offerCoreData.title.toLowerCase().contains(query.toLowerCase())) {
                                filteredList.add(trav);
                            }
                        }
                    }

                }
            }

            // Stored before setItems so the rows bound next are highlighted with this query.
            this.query = query;

            // With an empty query there is no empty-state message and the chips show again; any
            // non-empty query hides the chips.
            if (query.isEmpty()) {
                setEmptyMessage(noResultsView, false, null);
                tagContainer.setVisibility(View.VISIBLE);
            } else {

                if (filteredList.size() > 0) {
                    setEmptyMessage(noResultsView, false, null);
                }
                else {
                    // The no-results message is a format string with the query as its argument. It
                    // comes from the cached page response, so none is shown until that is loaded.
                    String emptyMsg = sResponseInfo != null ? String.format(sResponseInfo.searchOfferNoResultsMsg, query) : null;
                    setEmptyMessage(noResultsView, emptyMsg != null, emptyMsg);
                }
                // The tag chips are hidden whether or not there are results, so only matching rows
                // can be chosen during a search.
                tagContainer.setVisibility(View.GONE);
            }

            // Runs last, after the empty-state and chip visibility are set.
            this.setItems(filteredList);
        }

        //RecyclerView Adapter Methods
        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return items != null ? items.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            // Tag data is checked first, so a row with both tag and offer data is shown as a tag.
            // A row with neither gets view type -1.
            SearchPageData trav = (SearchPageData) items.get(position);

            if (trav.mTagData != null) {
                return ViewType.TAG.getViewTypeId();
            }
            else if (trav.mOfferData != null) {
                return ViewType.OFFER.getViewTypeId();
            }
            return -1;
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            // This reference lets setItems show or hide the list; it is cleared again on detach.
            this.recyclerView = recyclerView;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            SearchPageData trav = (SearchPageData) items.get(position);
            // The holder's own view type is used, which matches the layout inflated for it in
            // onCreateViewHolder.
            int viewType = viewHolder.getItemViewType();

            //Bind tag item
            if (isViewType(viewType, ViewType.TAG)) {
                final OfferTagData tagData = trav.mTagData;
                View itemView = ((GenericViewHolder) viewHolder).containerView;

                // Binding uses the current query so the matching text is highlighted in each row.
                bindTagItem(itemView, tagData, query, activity);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SearchActivity searchActivity = activity;
                        // The search view comes from the activity through its getter, so the
                        // keyboard is hidden before the tag is stored and the activity finishes.
                        selectTagAndFinish(searchActivity.getSearchView(), tagData.tagId, searchActivity);
                    }
                });
            }
            //Bind offer item
            else if (isViewType(viewType, ViewType.OFFER)) {
                final OfferData offerData = trav.mOfferData;
                // The text is bound from the core data, while the click handler gets the full
                // offer data the confirmation popup needs.
                final OfferCoreData offerCoreData = trav.mOfferCoreData;
                View itemView = ((GenericViewHolder) viewHolder).containerView;

                // A new click listener is set on every bind, so a recycled row always opens the
                // offer now bound to it.
                bindOfferItem(itemView, offerCoreData, query, activity);
                itemView.setOnClickListener(createItemClickListener(offerData));
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Returns null for a view type other than TAG or OFFER.
            GenericViewHolder viewHolder = null;

            if (isViewType(viewType, ViewType.TAG)) {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.search_item_tag, viewGroup, false);

                viewHolder = new GenericViewHolder(itemView);
            }
            else if (isViewType(viewType, ViewType.OFFER)) {
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.search_item_offer, viewGroup, false);

                viewHolder = new GenericViewHolder(itemView);
            }

            return viewHolder;
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            // Cleared on detach so the adapter holds no reference to a list it no longer belongs
            // to.
            this.recyclerView = null;
        }
    }
}
