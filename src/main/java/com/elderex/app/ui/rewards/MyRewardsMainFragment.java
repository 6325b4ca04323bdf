/*
 * Shows the user's received gift cards in a list, fetching them from the server only when the
 * static cached list is null or its last fetch time fails the 30000 ms check, and otherwise
 * redrawing from that cache. The card list, its fetch timestamp and the remaining-time flag are
 * static, so they outlive any one fragment instance and are reachable from the static helpers used
 * by the adapter's click handler and by the public replaceCard. Every resume runs reloadPage,
 * which rewires per-card timer callbacks. A successful fetch stops the old cards' timers, stores
 * the new list, starts timers for it and shows it. A timer tick that finds a locked card past its
 * remaining time unlocks it, marks the cache stale and reloads.
 */
package com.elderex.app.ui.rewards;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elderex.app.R;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.http_request.GiftCardReceivedRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RecyclerViewUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

public class MyRewardsMainFragment extends Fragment {
    /**
     * Raw list whose elements are all cast to GiftCardReceivedData; null until the first
     * successful fetch, and kept across fragment instances because it is static.
     */
    private static ArrayList cardList;
    /**
     * Milliseconds of the last successful fetch; zeroed when a card unlocks to mark the cached
     * list as stale.
     */
    public static long sFetchTS_cardList;
    /**
     * Gates both the countdown text in rows and the per-tick row refresh; while false, rows show
     * the issue date message and ticks only check for unlocking.
     */
    private static boolean showRemainingTime = false;

    private RelativeLayout emptyLayout;
    private RecyclerView cardRecyclerView;
    /**
     * Starts with an empty list; showCards later hands it the cached list by reference, not a
     * copy.
     */
    private CardListAdapter adapter;

    private ProgressDialog progressDialog;

    private GiftCardReceivedRequest cardListRequest;

    /*
     * android fragment life cycle
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears items already in the menu so this page contributes none to the shared toolbar.
        menu.clear();
        super.onCreateOptionsMenu(menu, inflater);
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup rootContainer, final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.giftcard_myrewards_main_fragment, rootContainer, false);
        FragmentActivity activity = getActivity();

        //* initialize view elements
        emptyLayout = view.findViewById(R.id.card_main_empty_layout);

        // The empty list keeps getItemCount at 0 until showCards supplies data.
        adapter = new CardListAdapter(getContainerActivity(), new ArrayList<>());
        RecyclerView recyclerView = view.findViewById(R.id.card_recycler_view);
        RecyclerViewUtil.initRecyclerView(recyclerView, adapter, null, activity, null, null);

        //* initialize request, progress dialog
        cardRecyclerView=recyclerView;
        // One request object per view, reused by every reloadPage call.
        cardListRequest = new GiftCardReceivedRequest();
        progressDialog = ProgViewUtil.initProgressDialog(getContainerActivity());

        // Both stay hidden until showCards picks one, so neither the empty message nor an empty
        // list flashes before data arrives.
        emptyLayout.setVisibility(View.INVISIBLE);
        recyclerView.setVisibility(View.INVISIBLE);
        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the detail page rechecks the cache and
        // reattaches timer callbacks.
        handleOnResume();
    }
    @Override
    public void onStop() {
        super.onStop();
    }


    //* reload card list, from the server if the cached list is outdated or missing
    public void reloadPage() {
        // With false, existing card timers are not restarted; only their callbacks are set again,
        // which is needed because clearTimerCallbacks nulled them when a card was opened.
        setupCardTimers(false);
        // A null list always goes to the server whatever the timestamp; otherwise 30000 ms and the
        // last fetch time decide between a fetch and the cache.
        if (TimeUtil.timeStampIsOutdated(30000L, sFetchTS_cardList) || cardList==null){
            //* request data from server ,
            FragmentActivity containerActivity = getContainerActivity();
            IRequestHelper helper = RequestAppUtil.initRequestHelper();
            // Results come back through the listener, whose onSuccess stores and shows the list;
            // this method shows nothing itself on this branch.
            cardListRequest.fetchUserCardList(helper, createResponseListener(), containerActivity);
        }else{
            //* load local data
            showCards(cardList);
        }
    }



    /*
     * Timer function:
     *   <> setupCardTimers() : create timer loop for time-dependent objects
     */
    //* setup timer addListener response for event in the list
    private void setupCardTimers(boolean restartTimer){
        if(cardList!=null) {
            for (int i = 0; i < cardList.size(); i++) {
                // Only locked cards with time left get a callback; unlocked or expired cards are
                // skipped.
                GiftCardReceivedData obj = (GiftCardReceivedData) cardList.get(i);

                //* only applies to locked cards with remaining time
                if(obj.isLocked && obj.refTimeRemainingMillis>0){
                    // True only from onSuccess, where the new list's cards need their timer loops
                    // started.
                    if (restartTimer) obj.createCardTimerLoop(getActivity());
                    // Assigning replaces any earlier callback, so repeated calls do not stack; it
                    // captures this fragment, so ticks reach the current adapter.
                    obj.mTimerResponseUpdate = new GiftCardReceivedData.IResponseUpdate() {
                        @Override
                        public void onUpdate(GiftCardReceivedData cardObj, int millisEllapsed, Context context) {
                            onTimerUpdate(cardObj, millisEllapsed, getActivity());
                        }
                    };
                }
            }
        }
    }
    private void onTimerUpdate(GiftCardReceivedData cardObj, int millisEllapsed, Context context){
        boolean reloadPage=false;
        if(cardObj.isLocked){
            // Example: 60000 ms remaining and 61000 ms elapsed gives -1000, so the card unlocks;
            // 59000 ms elapsed gives 1000 and only a row refresh.
            int remainMili = cardObj.refTimeRemainingMillis - millisEllapsed;
            // Exactly 0 still counts as locked; the card unlocks on the next tick.
            if(remainMili<0){
                reloadPage=true;
                cardObj.isLocked=false;
            }else{
                //* only update if showRemainingTime
                if(showRemainingTime) {
                    // Uses the card's own posIndex instead of searching the list, so that index
                    // must match the card's row.
                    int position = cardObj.posIndex;
                    adapter.notifyItemChanged(position);
                }
            }
        }
        //* reset timer remove object , reload page
        if (reloadPage) {
            // Zero marks the cache stale so the next reload goes to the server and gets the
            // unlocked state.
            sFetchTS_cardList=0;
            // Detaches this card so later ticks no longer call back into the fragment.
            cardObj.mTimerResponseUpdate = null;
            // Reloads only while on screen; otherwise the reload in onResume picks up the stale
            // timestamp.
            if(isResumed()){
                reloadPage();
            }
        }
    }
    //* clear all timer interface, call when switch to other activity
    private static void clearTimerCallbacks(){
        // Run from a row click before leaving, so ticks arriving while the detail page shows don't
        // update this list.
        for(int i=0;i<cardList.size();i++) {
            GiftCardReceivedData obj = (GiftCardReceivedData) cardList.get(i);
            obj.mTimerResponseUpdate = null;
        }
    }


    //* replace the card with the same id in the card list
    public static void replaceCard(GiftCardReceivedData newResponseCard) {
        //* over-write original object
        for (int i = 0; i < cardList.size(); i++) {
            GiftCardReceivedData obj = (GiftCardReceivedData) cardList.get(i);
            // Matches by cardId with equals, not by reference; only the first match is replaced
            // and an unmatched card leaves the list unchanged.
            if (obj.cardId.equals(newResponseCard.cardId)) {
                // Removing then inserting at the same index keeps the card's position in the list.
                cardList.remove(i);
                cardList.add(i, newResponseCard);
                break;
            }
        }
    }

    /**
     * Matches by reference (==), unlike replaceCard, so only the exact object handed to the detail
     * page is removed.
     */
    private static void removeCard(GiftCardReceivedData newResponseCard, ArrayList cardList) {
        //* remove card from the given list
        int archiveIndex = -1;
        for (int i = 0; i < cardList.size(); i++) {
            GiftCardReceivedData obj = (GiftCardReceivedData) cardList.get(i);
            if (obj == newResponseCard) {
                archiveIndex = i;
                break;
            }
        }
        // -1 means no match and the list is left unchanged.
        if (archiveIndex >= 0) {
            cardList.remove(archiveIndex);
        }
    }

    //* reload the page whenever the fragment resumes
    private void handleOnResume() {
        reloadPage();
    }



    /*
     * Card List Adapter
     */
    private static class CardListAdapter extends RecyclerView.Adapter {
        /**
         * Static, so every adapter instance inflates the same row layout.
         */
        private static int layoutResId = R.layout.giftcard_myrewards_main_adapter;
        /**
         * After setDataList this is the same object as the static cardList, so removeCard on it
         * also removes the card from the cache.
         */
        private ArrayList dataList;
        private Context context;

        public CardListAdapter(Context context, ArrayList modelList) {
            this.context=context;
            this.dataList = modelList;
        }

        /*
         * recyclerView override functions
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View releaseItemView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            return new CardViewHolder(releaseItemView);
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            CardViewHolder viewHolder = (CardViewHolder) holder;
            //* bind view with data, add onClick response
            bindCardItem(viewHolder, position);
        }
        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }



        /*
         * Binding card model with view elements
         */
        private void bindCardItem(CardViewHolder holder, int position){
            // Position indexes dataList directly and the item is cast to GiftCardReceivedData.
            final GiftCardReceivedData card = (GiftCardReceivedData) dataList.get(position);
            holder.titleView.setText(card.cardTitle);

            if(showRemainingTime) {
                // Cards of this brand type always show the issue date, even when the countdown is
                // on.
                if(card.brandType.equals("PAYPAL")){
                    holder.dateView.setText(card.issuedDateMsg);
                }else {
                    //* display remaining time in human readable format
                    int millisEll = card.getCardTimeMillisEllapsed();
                    if(millisEll>0) {
                        // Example: 90000 ms remaining at reference and 30000 ms elapsed leaves
                        // 60000 ms to format.
                        int remainingTimeMs = card.refTimeRemainingMillis - millisEll;
                        String expireText = TimeUtil.determinieDurationStr(remainingTimeMs, card.detailNumberMsg);
                        holder.dateView.setText(expireText);
                    }else{
                        holder.dateView.setText(card.issuedDateMsg);
                    }
                }
            }else {
                holder.dateView.setText(card.issuedDateMsg);
            }

            // The default drawable stands in when the icon cannot be shown.
            ImageUtil.displayImage1(card.iconUrl, holder.logoImage, R.drawable.logo_giftcard_default, context);

            //* show lock image if card is locked
            if(card.isLocked){
                // Both branches set visibility because rows are recycled; otherwise a lock from an
                // earlier card could remain.
                holder.lockImage.setVisibility(View.VISIBLE);
            }else{
                holder.lockImage.setVisibility(View.INVISIBLE);
            }

            //* onClick listener
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AudioUtil.playClickListItem(context);
                    // Detaches every tick callback before leaving, so timers stop driving this
                    // list while the detail page is open.
                    clearTimerCallbacks();
                    GiftCardReceivedData selectedCard = card;
                    // Removes the archived card from dataList, which is the cached list itself, so
                    // the next reload shows the list without it.
                    MyRewardsDetailFragment.IArhiveSuccessResponse response = new MyRewardsDetailFragment.IArhiveSuccessResponse() {
                        @Override
                        public void onUpdateGcReceivedList(GiftCardReceivedData selectedReceivedCard) {
                            //* remove card from the adapter's list
                            removeCard(selectedReceivedCard, dataList);
                        }
                    };
                    // The card and callback reach the detail page through static fields, not the
                    // intent.
                    RewardsContainerActivity.startMyReweardsDetail(selectedCard, response, context);
                }
            });
        }



        /*
         * view holder model
         */
        static class CardViewHolder extends RecyclerView.ViewHolder {
            public final ImageView logoImage;
            public final ImageView lockImage;
            public final TextView titleView;
            public final TextView dateView;

            public CardViewHolder(View view) {
                super(view);
                logoImage = view.findViewById(R.id.card_item_logo);
                lockImage = view.findViewById(R.id.card_item_lock_img);
                titleView = view.findViewById(R.id.card_item_title);
                dateView = view.findViewById(R.id.card_item_redeem_date);
            }
        }

        //* update dataList
        public void setDataList(ArrayList dataList) {
            // No copy and no notify; showCards calls notifyDataSetChanged right after.
            this.dataList = dataList;
        }

    }



    /*
     * container activity
     */
    private FragmentActivity getContainerActivity(){
        // Hosted by RewardsContainerActivity and by the My Rewards tab of RewardsActivity.
        return getActivity();
    }



    /*
     * Utility Functions
     */
    //* component display function
    private void showCards(ArrayList cardGraphList) {
        // An empty list shows the empty layout instead of the list.
        if (cardGraphList.size() > 0) {
            //* set recyclerview
            adapter.setDataList(cardGraphList);
            // The layout animation is started before notifying, so the new rows play it as they
            // are laid out.
            cardRecyclerView.startLayoutAnimation();
            adapter.notifyDataSetChanged();

            //* make view visible
            emptyLayout.setVisibility(View.INVISIBLE);
            cardRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
            cardRecyclerView.setVisibility(View.INVISIBLE);
        }
    }
    //* response listener
    private GiftCardReceivedRequest.IRequestResponse createResponseListener() {
        // onStartService shows the progress dialog and onFinally hides it, around either onSuccess
        // or onError.
        return new GiftCardReceivedRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject error) {
                ErrorDialogUtil.showErrorDialog2(error, getActivity());
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(GiftCardReceivedRequest.ResponseInfo responseField) {
                //* set last fetch time
                sFetchTS_cardList = TimeUtil.getCurrentTimeMs();

                //* stop the timers of the previous list
                if (cardList != null) {
                    // Stops the previous list's loops before replacing it, so old card objects
                    // stop ticking.
                    for(int i=0;i<cardList.size();i++){
                        GiftCardReceivedData card = (GiftCardReceivedData) cardList.get(i);
                        card.stopCardTimerLoop();
                    }
                }

                //* getFetch data from server , set them to main data list
                cardList = responseField.gcReceivedList;

                //* reset timer
                setupCardTimers(true);

                //* display data
                showCards(cardList);
            }
        };
    }
}
