/*
 * Shows the detail screen for one gift card brand, whose denominations come from the static
 * sGiftCardList. That list must hold at least one entry before onCreateView runs. onCreateView
 * builds one denomination button per entry and selects the first. It then either fetches stock
 * through the catalog request, when any entry's stock is unknown, or renders from the cached
 * stock. updateDetailView is the single renderer: it fills the texts, enables or disables the
 * redeem button, and marks the selected denomination. A redeem tap checks the stored balance, asks
 * for confirmation (with an email for PAYPAL cards) and sends the redeem request; on success it
 * saves the new balance and sets the rewards-list signals.
 */
package com.elderex.app.ui.rewards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elderex.app.R;
import com.elderex.app.http_request.GiftCardCatalogRequest;
import com.elderex.app.http_request.GiftCardRedeemRequest;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.localcache.preference.SharedPrefJson;
import com.elderex.app.model.GiftCardChoiceData;
import com.elderex.app.model.UserInfo;
import com.belrolio.util.ValidateUtil;
import com.elderex.app.util.MyUtil;
import com.elderex.app.util.ViewUtil;
import com.elderex.app.utils_dialog.RedeemBonusDialogUtil;
import com.elderex.app.utils_dialog.RedeemConfirmDialogUtil;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belrolio.util.AudioUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.RequestUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

public class RedeemDetailFragment extends Fragment {

    private GiftCardRedeemRequest redeemRequest;
    private GiftCardCatalogRequest catalogRequest;
    /**
     * Same list object as sGiftCardList, so stock copied into its items by the catalog callback
     * also changes the static list's items.
     */
    private ArrayList<GiftCardChoiceData> giftCardList;
    /**
     * Index into giftCardList, written by denomination clicks and read by the redeem listener when
     * it fires, not when it was attached.
     */
    private int selectedIndex;
    public static ArrayList<GiftCardChoiceData> sGiftCardList;
    /**
     * Created in onCreateView and shown/hidden by both request callbacks around each request.
     */
    private ProgressDialog progressDialog;

    private TextView nameText;
    private TextView requiredPointsText;
    private TextView descriptionText;
    private TextView termsText;
    private TextView validityText;
    private TextView redeemBonusText;
    private ExtendedFloatingActionButton redeemButton;
    private LinearLayout denomContainer;


    /**
     * Result pair from computeAffordability; shortfall is the number of points missing when
     * canAfford is false.
     */
    private static class AffordCheck {
        public final boolean canAfford;
        public final int shortfall;
        AffordCheck(boolean canAfford, int shortfall) {
            this.canAfford = canAfford;
            this.shortfall = shortfall;
        }
    }

    /**
     * Subtracts the card price from the balance, e.g. balance 500 and pointVal 800 give ball -300
     * and (false, 300), while balance 800 gives (true, 0). With no user info the result is false
     * with the negative sentinel -123456 as shortfall rather than a real point count.
     */
    private static AffordCheck computeAffordability(UserInfo info, GiftCardChoiceData card) {
        if (info != null) {
            int ball = info.getCurrentBalance() - card.pointVal;
            if (ball >= 0) {
                return new AffordCheck(true, 0);
            } else {
                return new AffordCheck(false, -ball);
            }
        } else {
            return new AffordCheck(false, -123456);  //no user info
        }
    }

    /**
     * A new callback is created for each fetch; onStartService and onFinally bracket the request
     * with the progress dialog.
     */
    private GiftCardCatalogRequest.IRequestResponse createCatalogCallback() {
        return new GiftCardCatalogRequest.IRequestResponse() {
            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errObj){

                // A failed stock refresh renders the selected card as out of stock, so redeem
                // stays disabled while stock is unconfirmed.
                updateDetailView(false, giftCardList, denomContainer, selectedIndex);
                ErrorDialogUtil.showErrorDialog2(errObj, getActivity());
            }

            @Override
            public void onSuccess(GiftCardCatalogRequest.ResponseInfo respInfo) {
                // The fragment is detached, so no view is updated.
                if (getActivity() == null) {
                    return;
                }

                // Stock is copied by position, which is only valid when the response lists the
                // same ids in the same order.
                if (sameGiftCardIds(respInfo.gcChoiceList, giftCardList)) {
                    //copy refreshed stock status into each item
                    boolean changed;
                    for (int i = 0; i < giftCardList.size(); i++) {
                        GiftCardChoiceData newGc = respInfo.gcChoiceList.get(i);
                        GiftCardChoiceData oldChoice = giftCardList.get(i);
                        changed = newGc.getInStock();
                        oldChoice.setInStock(changed);
                    }
                    // Passing null lets each item's freshly copied stock decide the button state.
                    updateDetailView(null, giftCardList, denomContainer, selectedIndex);
                } else {
                    // An id mismatch disables redeem and shows a locally built error with respCode
                    // -1.
                    updateDetailView(false, giftCardList, denomContainer, selectedIndex);

                    RequestUtil.ErrorObject errorOb = new RequestUtil.ErrorObject();
                    errorOb.errorMsg="Invalid mismatch with giftcard list";
                    errorOb.respCode=-1;
                    ErrorDialogUtil.showErrorDialog2(errorOb, getActivity());
                }
            }
        };
    };

    private GiftCardRedeemRequest.IRequestResponse createRedeemCallback() {
        return new GiftCardRedeemRequest.IRequestResponse() {

            @Override
            public void onStartService() {
                ProgViewUtil.safeShowProgress(progressDialog);
            }

            @Override
            public void onFinally() {
                ProgViewUtil.safeHideProgress(progressDialog);
            }

            @Override
            public void onError(ErrorParseUtil.ErrorObject errObj){

                ErrorDialogUtil.showErrorDialog2(errObj, getActivity());
            }

            @Override
            public void onSuccess(final GiftCardRedeemRequest.ResponseInfo respInfo) {
                // The activity is read once and reused for the preference writes and the bonus
                // dialog.
                final Activity activity = getActivity();
                //update SharedPrefJson user balance, update rewards list
                SharedPrefJson.saveUserBalance(respInfo.curBalance,activity);
                // Zeroing this card-list fetch timestamp and setting HAS_NEW_REDEEMED_CARD below
                // are the two signals this screen leaves for the rewards list; it only writes
                // them.
                MyRewardsMainFragment.sFetchTS_cardList = 0;
                SharedPrefBool.setBooleanFlag1(SharedPrefBool.BoolKey.HAS_NEW_REDEEMED_CARD, true, activity);

                RedeemBonusDialogUtil.showReedeemBonus(respInfo.pointsStr, respInfo.redeemBonusTitle, respInfo.redeemBonusMsg, new RedeemBonusDialogUtil.RedemConfirmClick() {
                    @Override
                    public void onNoticeClick() {
                        // Opens the rewards main screen and finishes the host activity, so Back
                        // does not return to this detail screen.
                        RewardsContainerActivity.startMyRewardsMain(getActivity());
                        activity.finish();
                    }
                },activity);
            }
        };
    };


    /**
     * Returns true on the first entry whose stock is still null; an empty list returns false.
     */
    private static boolean hasUnknownStock(ArrayList<GiftCardChoiceData> gcList) {
        for (int i = 0 ; i < gcList.size(); i++) {
            GiftCardChoiceData gcd = gcList.get(i);
            if (gcd.getInStock() == null) { //unknown status, not loaded yet
                return true;
            }
        }
        return false;
    }



    /**
     * The inStock override works this way: TRUE forces the enabled state, FALSE forces the
     * disabled state, and null uses the selected item's own stock. selectIndex must be a valid
     * index into gcList.
     */
    private void updateDetailView(Boolean inStock, ArrayList<GiftCardChoiceData> gcList, LinearLayout denomContainer, int selectIndex) {

        Activity activity = getActivity();
        GiftCardChoiceData gc = gcList.get(selectIndex);
        String redeemText = ViewUtil.determineRedeemTxt(gc.pointVal, activity);
        redeemBonusText.setText(redeemText);
        // Terms and description are stored as HTML and rendered as styled text.
        termsText.setText(Html.fromHtml(gc.terms));
        descriptionText.setText(Html.fromHtml(gc.desc));
        validityText.setText(gc.validityMsg);
        requiredPointsText.setText(Integer.toString(gc.pointVal));

        String name = gc.cardTitle;

        nameText.setText(name);

        //a null inStock means the item's own stock status is used
        if ((inStock == null && Boolean.FALSE.equals(gc.getInStock())) || (inStock != null && inStock == false)) {   //out-of-stock
            //Disable fab button
            redeemButton.setBackgroundTintList(ColorStateList.valueOf(0xffc6c7c9));   //light gray
            // Reached when the override is FALSE, or the override is null and the item's stock is
            // FALSE; an item whose stock is still null falls to the enabled branch.
            redeemButton.setText(LocStringUtil.getLocString0(R.string.rewards_out_of_stock, activity));
            // A listener attached by an earlier enabled render stays in place, so clearing
            // clickable is what stops taps here.
            redeemButton.setClickable(false);
        } else {
            int myColor = getActivity().getResources().getColor(R.color.button_fab);
            ColorStateList csl = ColorStateList.valueOf(myColor);
            redeemButton.setBackgroundTintList(csl);
            redeemButton.setText(LocStringUtil.getLocString0(R.string.button_redeem, activity));
            redeemButton.setClickable(true);
            //Enable redeem button
            redeemButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    AudioUtil.playShowDialog(activity);
                    // The card is looked up again at tap time, so a denomination chosen after this
                    // listener was attached is the one checked.
                    GiftCardChoiceData gc= giftCardList.get(selectedIndex);
                    // Balance comes from the cached user info, which a successful redeem updates
                    // through saveUserBalance.
                    UserInfo uinfo = SharedPrefJson.getUserInfo(getActivity());
                    AffordCheck canAffordInfo = computeAffordability(uinfo, gc);

                    if (canAffordInfo.canAfford) {
                        onRedeemClicked(view);
                    } else {
                        // The shortfall is filled into the message, e.g. "300" for the balance 500
                        // / price 800 case.
                        String msg = LocStringUtil.getLocStringArgs(R.string.rewards_insufficient_msg, activity, String.valueOf(canAffordInfo.shortfall));
                        MyUtil.showContextToast(msg, getActivity());
                    }
                }
            });
        }


        //mark the selected denomination
        for (int i = 0 ; i< denomContainer.getChildCount(); i++) {
            // Each child row is a RelativeLayout whose first child is the denomination TextView;
            // rows hidden by ensureDenomViews are also deselected here.
            TextView btn = (TextView) ((RelativeLayout) denomContainer.getChildAt(i)).getChildAt(0);
            if (i == selectIndex) {
                btn.setSelected(true);
            } else {
                btn.setSelected(false);
            }
        }
    }

    private void onRedeemClicked(View b) {
        final GiftCardChoiceData giftCardInfo = giftCardList.get(selectedIndex);
        final String card_id = giftCardInfo.gcStrId;

        // Only the redeem FAB proceeds; card_id is captured as final for use inside the dialog
        // callbacks.
        if (b.getId() == R.id.redeem_gift_card_fab_btn) {
            // Only an exact "PAYPAL" brandType asks for an email; every other value takes the
            // standard path and sends a null email.
            if (giftCardInfo.brandType.equals("PAYPAL")) {
                //requires email
                RedeemConfirmDialogUtil.showConfirmRedeemPaypal(giftCardInfo.cardTitle, new RedeemConfirmDialogUtil.IConfirmResponsePaypal() {
                    @Override
                    public void onClickConfirm(boolean choice, EditText email) {
                        if (choice) {
                            //1. check format
                            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
                            // Hides the keyboard before validating the email.
                            imm.hideSoftInputFromWindow(email.getWindowToken(), 0);
                            String checkEmail = MyUtil.reviseInputText(email);
                            ValidateUtil.ValidateInfo retObj = ValidateUtil.validateEmail(checkEmail, getActivity());
                            // An invalid email only shows a toast; the dialog callback ends and no
                            // request is sent.
                            if (retObj.bValid == false) {
                                MyUtil.showContextToast(retObj.errorMsg, getActivity());
                            } else {
                                // Each request gets its own callback instance.
                                redeemRequest.redeemGiftCard(card_id, checkEmail, createRedeemCallback(), getActivity());
                            }
                        }
                    }
                }, getActivity());


            } else {//prompt non-Paypal
                //standard card
                RedeemConfirmDialogUtil.showConfirmRedeemStandard(giftCardInfo.cardTitle, new RedeemConfirmDialogUtil.IConfirmResponseStandard() {
                    @Override
                    public void onClickConfirm(boolean choice) {
                        if (choice) {
                            redeemRequest.redeemGiftCard(card_id, null, createRedeemCallback(), getActivity());
                        }
                    }
                }, getActivity());
            }
        }
    }


    /**
     * Stored as each denomination button's tag, so the shared click logic reads the position from
     * the tapped view.
     */
    private static class DenomTag {
        public final int index;

        DenomTag(int index) {
            this.index = index;
        }
    }

    /**
     * Matches the row count to the list size. Surplus rows are made INVISIBLE, not removed, so
     * they still take up space; e.g. 5 existing rows and 3 needed hide rows 4 and 3. With 2
     * existing and 4 needed, 2 rows are inflated and appended.
     */
    private static void ensureDenomViews(ArrayList<GiftCardChoiceData> gcList, LinearLayout denomContainer, LayoutInflater inflater, Resources res) {
        int existing = denomContainer.getChildCount();
        int needed = gcList.size();
        if (needed < existing) {
            for (int i = (existing-1) ; i >= needed; i--) {
                denomContainer.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        } else {
            for (int j = existing ; j < needed; j++) {

                // Inflated without attaching, so the row is added below with its own layout
                // params.
                RelativeLayout row = (RelativeLayout) inflater.inflate(R.layout.include_denomination_entry,
                        denomContainer,
                        false);

                // Left margin between denomination entries
                LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                        ((ViewGroup.MarginLayoutParams) buttonParams).setMargins((int) res.getDimension(R.dimen.spacing_xsmall), 0, 0, 0);

                // Each new row gets an xsmall left margin as its gap from the previous row.
                denomContainer.addView(row, buttonParams);
            }
        }
    }

    /**
     * Order-sensitive id check: [A,B] against [B,A] returns false, as do lists of different sizes.
     */
    private static boolean sameGiftCardIds(ArrayList<GiftCardChoiceData> list1, ArrayList<GiftCardChoiceData> list2) {
        if (list1.size() != list2.size())
            return false;
        else {
            GiftCardChoiceData d1, d2;
            for(int i = 0; i < list1.size(); i++) {
                d1 = list1.get(i);
                d2 = list2.get(i);
                if (!d1.gcStrId.equals(d2.gcStrId))
                    return false;
            }
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.giftcard_redeem_detail_fragment, container, false);
        Resources res = getResources();

        redeemRequest = new GiftCardRedeemRequest();
        catalogRequest = new GiftCardCatalogRequest();

        // Created before either request can run, since both callbacks use it.
        progressDialog = ProgViewUtil.initProgressDialog(getActivity());

        nameText = (TextView) view.findViewById(R.id.redeem_detail_denom_and_name);
        validityText = (TextView)view.findViewById(R.id.redeem_detail_validity);
        descriptionText = (TextView)view.findViewById(R.id.description_msg);
        termsText = (TextView)view.findViewById(R.id.terms_msg);
        requiredPointsText = (TextView)view.findViewById(R.id.redeem_detail_req_points);
        redeemBonusText = (TextView)view.findViewById(R.id.gc_redeem_bonus);



        ImageView logoImage = (ImageView)view.findViewById(R.id.redeem_detail_img);
        redeemButton = (ExtendedFloatingActionButton) view.findViewById(R.id.redeem_gift_card_fab_btn);

        giftCardList = sGiftCardList;   //init w/same member
        selectedIndex = 0;              //default to first
        // The first entry supplies the logo and header color shared by all denominations; an empty
        // list fails here.
        GiftCardChoiceData giftCardFirst = sGiftCardList.get(0);

        RelativeLayout topColor = (RelativeLayout)view.findViewById(R.id.redeem_detail_top_container);

            //Set image
        ImageUtil.displayImage1(giftCardFirst.iconUrl, logoImage, R.drawable.logo_giftcard_default, getActivity());
        topColor.setBackgroundColor(giftCardFirst.bgColorHex);

        denomContainer = (LinearLayout) view.findViewById(R.id.gc_denom_container);

        ensureDenomViews(giftCardList, denomContainer, inflater, res);

        // Bounds the loop by both counts, because the container can hold more rows than there are
        // entries.
        int small = Math.min(giftCardList.size(), denomContainer.getChildCount());

        for (int i = 0; i < small; i++) {
            GiftCardChoiceData gc = giftCardList.get(i);
            final RelativeLayout denomHolder = (RelativeLayout) denomContainer.getChildAt(i);
            TextView denomBtn = (TextView) denomHolder.getChildAt(0);
            if (i == selectedIndex) {
                denomBtn.setSelected(true);
            } else {
                denomBtn.setSelected(false);
            }
            denomBtn.setTag(new DenomTag(i));
            denomBtn.setText(gc.currencyDenom);
            denomBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DenomTag tag = (DenomTag) v.getTag();
                    // A denomination tap updates the shared index, then re-renders with null so
                    // that item's own stock sets the button.
                    selectedIndex = tag.index;
                    updateDetailView(null, giftCardList, denomContainer, selectedIndex);
                }
            });
        }

        FragmentActivity myActivity = getActivity();

        // While stock is unknown, a fetch is started and the screen is rendered in-stock by
        // default until the catalog callback re-renders with the fetched stock or forces the
        // button disabled.
        if (hasUnknownStock(giftCardList)) {
            catalogRequest.fetchGiftCards(giftCardList, createCatalogCallback(), myActivity);
            updateDetailView(true, giftCardList, denomContainer, selectedIndex);  //default in-stock view
        } else {
            // All entries already have a stock value, so no fetch is made.
            updateDetailView(null, giftCardList, denomContainer, selectedIndex);  //use cached stock status
        }

        return view;
    }


    @Override
    public void onResume() {
        // Nothing is refreshed on resume; only the superclass call runs.
        super.onResume();
    }


}
