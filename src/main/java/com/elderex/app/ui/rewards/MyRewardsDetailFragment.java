package com.elderex.app.ui.rewards;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.elderex.app.R;
import com.elderex.app.util.RequestAppUtil;
import com.belrolio.http_request.GiftCardArchiveRequest;
import com.belrolio.http_request.GiftCardReceivedDetailRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.model.GiftCardReceivedData;
import com.belrolio.util.ClipBoardUtil;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ResourceUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.DialogUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

public class MyRewardsDetailFragment extends Fragment {

    private GiftCardReceivedDetailRequest detailRequest;
    private GiftCardArchiveRequest archiveRequest;
    private ProgressDialog progressDialog;
    private Menu optionsMenu;
    private View rootView;
    private GiftCardReceivedData.IResponseUpdate cardTimerResponse;

    // Details of current card
    public static GiftCardReceivedData sReceivedCard;
    private static String archiveConfirmMsg;
    // Callback used to update GiftCardsReceived list
    private static IArhiveSuccessResponse archiveResponse;

    public interface IArhiveSuccessResponse {
        void onUpdateGcReceivedList(GiftCardReceivedData cardData);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){

        super.onCreateOptionsMenu(menu, inflater);
        // The menu is kept because the archive icon is updated outside the options menu callbacks;
        // until this runs updateArchiveIcon returns early on null.
        this.optionsMenu = menu; // set ref so it can be modified later
        inflater.inflate(R.menu.myrewards_detail, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without a card there is nothing to show, so the activity is closed and no view is built;
        // most later methods read sReceivedCard without a null check.
        if (sReceivedCard == null){
            getActivity().finish();
            return null;
        }

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.giftcard_myrewards_detail_fragment, container, false);

        getArguments();

        AppCompatActivity compatActivity = (AppCompatActivity) getActivity();

        ThemeWidgetUtil.setStatusBarColor(sReceivedCard.bgColorHex, compatActivity);
        ThemeWidgetUtil.setAppBarBgColor(sReceivedCard.bgColorHex, compatActivity);

        // Only the forwarding callback is attached here; the timer loop itself is started after a
        // detail fetch succeeds.
        setupCardTimer(false);

        this.rootView = rootView;

        detailRequest = new GiftCardReceivedDetailRequest();
        archiveRequest = new GiftCardArchiveRequest();


        // The menu is requested only after the card check passes, so a closing activity does not
        // inflate it.
        setHasOptionsMenu(true);

        progressDialog = ProgViewUtil.initProgressDialog(getActivity());

        TextView tvValidity = (TextView) rootView.findViewById(R.id.card_holder_detail_tv_validity);
        tvValidity.setText( sReceivedCard.validityMsg);

        TextView tvTerm = (TextView) rootView.findViewById(R.id.card_holder_detail_tv_term_body);
        tvTerm.setText(Html.fromHtml(sReceivedCard.terms));

        // Fill info for single card
        TextView tvCard = (TextView) rootView.findViewById(R.id.card_holder_detail_card_name);
        tvCard.setText(sReceivedCard.cardTitle);

        ImageView cardImgView = (ImageView) rootView.findViewById(R.id.iv_holder_detail_card_img);
        ImageUtil.displayImage1( sReceivedCard.iconUrl, cardImgView, R.drawable.logo_giftcard_default, getActivity() );

        // Apply card colors to items
        RelativeLayout cardDetailContainer = (RelativeLayout)rootView.findViewById(R.id.card_holder_detail_top_container);

        // The shared background drawable is set first and then tinted with the card colour, so
        // each card gets its own colour from one resource.
        cardDetailContainer.setBackgroundResource(R.drawable.my_rewards_genericcolor_bg);
        Drawable bg = cardDetailContainer.getBackground();
        DrawableUtil.setDrawableColor(sReceivedCard.bgColorHex, bg);


        return rootView;
    }

    private void setupCardTimer(boolean wasColdStart){

        GiftCardReceivedData card = sReceivedCard;
        if (wasColdStart){
            // launch timer loop to update UI
            // if timer goes to zero it updates the sFetchTS_cardList timestamp on
            // MyRewardsMainFragment and closes this activity
            card.createCardTimerLoop( getActivity() );
        }

        // timer ticks are forwarded to this fragment
        card.mTimerResponseUpdate = new GiftCardReceivedData.IResponseUpdate(){
            @Override
            public void onUpdate(GiftCardReceivedData returnedCard, int ellapsedSeconds, Context targetContext) {
                onTimerTick(returnedCard, ellapsedSeconds, getActivity());
            }
        };
        cardTimerResponse = card.mTimerResponseUpdate;

    }

    private void onTimerTick(GiftCardReceivedData returnedCard, int ellapsedSeconds, Context targetContext){

        // card it passed back as reference
        if (returnedCard != null && returnedCard.isLocked){
            // The locked branch subtracts elapsed seconds from a value named in milliseconds; a
            // negative result is what ends the lock and closes the screen, any zero or positive
            // result keeps redrawing the countdown.
            if (returnedCard.refTimeRemainingMillis - ellapsedSeconds >= 0){
                // timer has not reached zero yet (UI should still show locked card info)
                bindCardViews(rootView, returnedCard, true, targetContext);
            } else {
                // timer has reached zero, so force a card list refetch and close card detail view
                MyRewardsMainFragment.sFetchTS_cardList = 0L;

                // The callback is cleared before finishing so later ticks from the card's own
                // timer loop are not forwarded to a fragment whose activity is gone.
                returnedCard.mTimerResponseUpdate = null;

                // finish current activity
                getActivity().finish();

            }
        }
    }


    // Changes activity header info and other view content and text
    private void refreshViews(Activity activity){
        bindCardViews(rootView, sReceivedCard, sReceivedCard.isLocked, activity);
        updateArchiveIcon(sReceivedCard, optionsMenu, activity);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (sReceivedCard == null){
            return;
        }

        // Determine if card needs to be re-fetched due to previously being locked
        loadCardDetail(getActivity());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only this fragment's callback is dropped; the list page may have set its own by now, and
        // the card's timer loop keeps running for it.
        if (sReceivedCard != null && sReceivedCard.mTimerResponseUpdate == cardTimerResponse){
            sReceivedCard.mTimerResponseUpdate = null;
        }
    }

    private void loadCardDetail(Activity activity){

        // Both branches refresh views first, so the screen shows list data immediately and the
        // fetch result overwrites it later.
        if (needsFetch(sReceivedCard, archiveConfirmMsg)){

            // set card detail info that is from CardListView
            refreshViews(activity);

            IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
            detailRequest.fetchMyCardSingle(sReceivedCard, requestHelper, createDetailResponse(), activity);

        } else {
            // no need to refetch info

            // set card detail info that is from CardListView
            refreshViews(activity);
        }
    }

    /**
     * A locked card, or one with a code value, already has its detail data; otherwise a fetch is
     * needed even when the archive message is known. Example: unlocked card with null
     * cardCodeValue returns true.
     */
    private static boolean needsFetch(GiftCardReceivedData card, String archiveConfirmMsg){

        // two api calls determine all data for card detail view
        // - single card info
        // - archive message data
        // - therefore if archiveConfirmMsg is null, a fetch is still required
        if (card.isLocked || card.cardCodeValue != null){
            // card detail data is already present, so only refetch if archive message is missing
            return (archiveConfirmMsg == null);
        }

        return true;
    }



    /**
     * Fields are bound for both locked and unlocked cards; only the lock icon and click actions
     * change with the lock state.
     */
    private static void bindCardViews(View root, GiftCardReceivedData data, boolean showLockIcon, Context context){

        ImageView iv = (ImageView)root.findViewById(R.id.card_holder_detail_lock_img);
        if (showLockIcon){
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.INVISIBLE);
        }

        TextView view = (TextView)root.findViewById(R.id.card_holder_detail_number);
        view.setVisibility(View.VISIBLE);
        // A non-negative elapsed time means the number line shows a countdown built from
        // detailNumberMsg; otherwise the plain message is shown.
        if (data.getCardTimeMillisEllapsed() >= 0){
            long updatedMillis = data.refTimeRemainingMillis - data.getCardTimeMillisEllapsed();
            String updatedTimeStr = TimeUtil.determinieDurationStr(updatedMillis, data.detailNumberMsg);

            view.setText( updatedTimeStr );
        } else {
            view.setText( data.detailNumberMsg );

            // additional styling for non-locked card (pay pal)
            if (data.brandType.equals("PAYPAL")){
                // color code paypal point value
                view.setTextColor(getStatusColor(data, context));
            }
        }

        // this is setup with everything but number hidden since it contains both number and number name
        RelativeLayout numberContainer = (RelativeLayout)root.findViewById(R.id.card_holder_detail_number_container);
        numberContainer.setVisibility(View.VISIBLE);

        final String clickType = data.clickType;
        // Without a click type the number container stays inert; with one, tapping either copies
        // the code value or opens it as a link.
        if (clickType == null){
            numberContainer.setClickable(false);
        } else {
            numberContainer.setClickable(true);
            numberContainer.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = data.cardCodeValue;
                    // The copy toast is shown before the copy, and any click type other than these
                    // two does nothing.
                    if (clickType.equals("click_type_copy_paste")) {
                        ToastUtil.showToast1( context.getString(R.string.general_copy_confirmation),  context);
                        ClipBoardUtil.copyToClipboard(value, context);
                    } else if (clickType.equals("click_type_goto_url")){
                        LibUtil.gotoLinkUrl(data.cardCodeValue, context);
                    }
                }
            });
        }

        // pin number
        String pinValue = data.pinValue;
        View pinContainer = root.findViewById(R.id.card_holder_detail_pin_container);
        TextView content = (TextView)pinContainer.findViewById(R.id.wallet_detail_pin);
        // The pin, access and event fields all follow bindDetailField's rules: hidden when null,
        // copyable only when unlocked.
        bindDetailField(pinValue, data.isLocked, pinContainer, content, context);

        // expiration date
        TextView tvExp = (TextView)root.findViewById(R.id.card_holder_detail_tv_exp_date);
        TextView dotView = (TextView)root.findViewById(R.id.middle_dot);
        // The dot separator is shown or hidden together with the expiry text so it never stands
        // alone.
        if (data.expireMsg != null){
            tvExp.setVisibility(View.VISIBLE);
            dotView.setVisibility(View.VISIBLE);
            tvExp.setText( data.expireMsg);
        } else {
            tvExp.setVisibility(View.GONE);
            dotView.setVisibility(View.GONE);
        }

        // 'kiosk access' number
        String targetGcAccessValueStr = data.targetGcAccessValueStr;
        View subContainer = root.findViewById(R.id.card_holder_detail_access_number_container);
        TextView subContent = (TextView)subContainer.findViewById(R.id.wallet_detail_access_number);
        bindDetailField(targetGcAccessValueStr, data.isLocked, subContainer, subContent, context);


        // event number
        String targetGcEventValueStr = data.targetGcEventValueStr;
        View eventContainer = root.findViewById(R.id.card_holder_detail_event_number_container);
        TextView eventContent = (TextView)eventContainer.findViewById(R.id.wallet_detail_event_number);
        bindDetailField(targetGcEventValueStr, data.isLocked, eventContainer, eventContent, context);

    }

    // attaches dynamic values to the field specified
    private static void bindDetailField(String value, boolean locked, View fieldContainer, TextView content, Context context){

        // A null value hides the whole field and returns before any click listener or text is set.
        if (value != null) {
            fieldContainer.setVisibility(View.VISIBLE);
        } else {
            fieldContainer.setVisibility(View.GONE);
            return;
        }
        // Locked fields are shown but cannot be copied.
        if (locked){
            fieldContainer.setClickable(false);
        } else {
            // card is unlocked so allow clipboard copy action
            fieldContainer.setClickable(true);
            final String valueFinal = value;
            fieldContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipBoardUtil.copyToClipboard(valueFinal, context);
                }
            });
        }

        content.setText(value);
    }

    private static int getStatusColor(GiftCardReceivedData data, Context context){

        if (data.isLocked){
            return ResourceUtil.getColor1(R.color.content_state_warning, context);
        } else {
            return ResourceUtil.getColor1(R.color.content_state_success, context);
        }
    }

    // used to set archive icon in menu bar to either 'locked' or 'unlocked' state
    private static void updateArchiveIcon(GiftCardReceivedData data, Menu menu, Activity activity){

        // The menu may not be created yet when views refresh, so a null menu means the icon is set
        // later in onPrepareOptionsMenu.
        if (menu == null){
            return;
        }

        MenuItem item = menu.findItem(R.id.action_card_detail_archive);
        // A locked card shows the inactive archive icon, and selecting it shows no confirm dialog.
        if (data.isLocked){
            item.setIcon( activity.getResources().getDrawable(R.drawable.navicon_archive_inactive));
        } else {
            item.setIcon( activity.getResources().getDrawable(R.drawable.navicon_archive));
        }

    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        updateArchiveIcon(sReceivedCard, optionsMenu, getActivity());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Activity activity = getActivity();
        int id = item.getItemId();
        switch (id) {
            case R.id.action_card_detail_archive:
                if (sReceivedCard != null){

                    // show confirm dialog for 'card archive approval' (if card is currently unlocked)
                    if (! sReceivedCard.isLocked){

                        DialogUtil.showGenericAlertDialog2(null, archiveConfirmMsg, new DialogUtil.IDialogResponse() {
                            @Override
                            public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {

                                if (responseType == DialogUtil.ResponseType.POSITIVE){
                                    dialog.dismiss();

                                    Activity activity = getActivity();
                                    // a POST request needs to be done to mark card as 'archived'
                                    IRequestHelper requestHelper = RequestAppUtil.initRequestHelper();
                                    archiveRequest.beginArchive(sReceivedCard, requestHelper, createArchiveResponse(), activity);

                                } else {
                                    // just remove the dialog
                                    dialog.dismiss();
                                }
                            }
                        }, activity);
                    }
                } else {
                    ToastUtil.showToast1("Something went wrong. Please try re-entering this page again", getActivity());
                }
                // The archive item is reported as handled in every case, including a locked card
                // where nothing happens.
                return true;

            case android.R.id.home:
                // 'up arrow' in action bar
                getActivity().finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The list screen registers itself here; the reference is static, so it outlives any one
     * fragment instance.
     */
    public static void setArchiveResponse(IArhiveSuccessResponse response){
        archiveResponse = response;
    }

    private GiftCardReceivedDetailRequest.IRequestResponse createDetailResponse(){

        GiftCardReceivedDetailRequest.IRequestResponse requestResponse1 = new GiftCardReceivedDetailRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
            }

            @Override
            public void onFinally() {
                // Progress is hidden in onFinally so it closes after both success and error.
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                Activity activity = getActivity();
                progressDialog.setMessage( LocStringUtil.getLocString0(R.string.process_loading, activity) );
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(GiftCardReceivedDetailRequest.ResponseInfo responseInfo) {

                // refresh page content by updating sReceivedCard object with new data
                // -- detail response now contains single card data (with refreshed ellapsed time)
                // -- and archive prompt data
                if (sReceivedCard != null){
                    // The old card's timer loop is stopped before the reference is replaced;
                    // otherwise two loops could tick and both drive this fragment.
                    sReceivedCard.stopCardTimerLoop();
                }
                // The static card and archive message are replaced together because needsFetch
                // treats a missing message as a reason to refetch.
                sReceivedCard = responseInfo.receivedCard;
                archiveConfirmMsg = responseInfo.archiveConfirmMsg;
                // The refreshed card is pushed back to the list so it does not keep the stale
                // copy.
                MyRewardsMainFragment.replaceCard( sReceivedCard );

                // A new timer loop is started only for a locked card with time left; a zero or
                // negative remaining time starts no loop.
                if (sReceivedCard.isLocked && sReceivedCard.refTimeRemainingMillis > 0){
                    setupCardTimer(true);
                }

                refreshViews(getActivity());
            }
        };
        return requestResponse1;
    }

    private GiftCardArchiveRequest.IRequestResponse createArchiveResponse(){

        GiftCardArchiveRequest.IRequestResponse requestResponse1 = new GiftCardArchiveRequest.IRequestResponse() {
            @Override
            public void onError(ErrorParseUtil.ErrorObject errorObject) {
                ErrorDialogUtil.showErrorDialog2(errorObject, getActivity());
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onStartService() {
                Activity activity = getActivity();
                progressDialog.setMessage( LocStringUtil.getLocString0(R.string.process_updating, activity) );
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onSuccess(GiftCardArchiveRequest.ResponseInfo responseInfo) {
                Activity activity = getActivity(); // for use in dialogs

                // update the stored version of this gift card
                archiveResponse.onUpdateGcReceivedList(sReceivedCard);

                // update the view (shouldnt need to do this since activity finish() is called moments later)
                refreshViews(activity);

                // The card is cleared only after the list callback and view refresh have used it;
                // later code in this fragment must not read it before the activity finishes.
                sReceivedCard = null; // current received gift card is being passed back here

                DialogUtil.showGenericAlertDialog1(null, responseInfo.archiveSuccessMsg, new DialogUtil.IDialogResponse() {
                    @Override
                    public void onClickRsponse(AlertDialog dialog, DialogUtil.ResponseType responseType) {
                        // The activity finishes on any dialog response, since the card has already
                        // been cleared.
                        getActivity().finish();
                    }
                }, activity);

            }
        };
        return requestResponse1;
    }

}
