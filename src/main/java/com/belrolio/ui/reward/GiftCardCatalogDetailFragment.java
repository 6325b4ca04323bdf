/*
 * Shows one gift card brand's denominations, lets the user pick one and redeems it for points.
 * setGiftCardsList stores the entries in static state before the fragment is built. onCreateView
 * themes the header from the first entry, builds one tappable row per denomination, and fetches
 * stock info when any entry lacks it. updateDetailView redraws the text, the Redeem button and the
 * highlight for selectedIndex. A Redeem tap checks the cached point balance, shows a confirm
 * dialog (the PayPal one also asks for an email), sends the redeem request, and on success saves
 * the user info, shows a bonus notice and finishes the activity.
 */
package com.belrolio.ui.reward;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefBool;
import com.elderex.app.util.RequestAppUtil;
import com.elderex.app.utils_dialog.RedeemBonusDialogUtil;
import com.belrolio.http_request.GiftCardCatalogDetailRequest;
import com.elderex.app.http_request.GiftCardRedeemRequest;
import com.belrolio.http_request.IRequestHelper;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.GiftCardBrandChoiceData;
import com.elderex.app.model.GiftCardChoiceData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.util.ButtonUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.GiftCardUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.ProgViewUtil;
import com.belrolio.util.ThemeWidgetUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.util.ValidateUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;
import com.elderex.app.utils_dialog.RedeemConfirmDialogUtil;
import com.elderex.app.ui.rewards.MyRewardsMainFragment;
import com.elderex.app.ui.rewards.RewardsContainerActivity;
import com.belrolio.model.ProfileRewardLevelStatData;

import java.util.ArrayList;

public class GiftCardCatalogDetailFragment extends Fragment
{
	/**
	 * Static, so every instance shares it; set by setGiftCardsList or restored from the saved
	 * bundle. Entry i drives denomination row i, so the list order must match the rows built from
	 * it.
	 */
	private static ArrayList cardList;
	private TextView termsView;
	private TextView redeemBonusView;
	private LinearLayout denomContainer;
	private ProgressDialog progDialog;
	private static GiftCardBrandChoiceData brandChoiceData;
	private GiftCardRedeemRequest redeemRequest;
	private GiftCardCatalogDetailRequest detailRequest;
	/**
	 * Index into cardList of the highlighted denomination; the Redeem listener and
	 * showRedeemConfirm read it when they run, not when the view was drawn.
	 */
	private int selectedIndex;

	private View fragView;
	private TextView cardTitleView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) 
	{
		fragView=inflater.inflate(R.layout.giftcard_catalog_detail_fragment, container, false);
		final AppCompatActivity actBarActivity = (AppCompatActivity) getActivity();
		final Resources resources = getResources();

		redeemRequest=new GiftCardRedeemRequest();
		detailRequest=new GiftCardCatalogDetailRequest();
	    progDialog=ProgViewUtil.initProgressDialog(getActivity());
		cardTitleView = (TextView) fragView.findViewById(R.id.redeem_detail_denom_and_name);
		termsView = (TextView) fragView.findViewById(R.id.terms_msg);
		redeemBonusView = (TextView) fragView.findViewById(R.id.gc_redeem_bonus);
		ImageView redeemImgview=(ImageView) fragView.findViewById(R.id.redeem_detail_img);
		
		// A null static list means setGiftCardsList was not called for this process, so the list
		// is read back from the key that onSaveInstanceState writes.
		if (cardList == null) {
			cardList = (ArrayList) savedInstanceState.getSerializable("saved_cardlist");
		}
		// Each view creation resets the selection to the first denomination.
		selectedIndex = 0;

		// The first entry alone sets the colors and icon for the whole page, so the list must hold
		// at least one entry.
		final GiftCardChoiceData firstChoice=(GiftCardChoiceData) cardList.get(0);

		ThemeWidgetUtil.setStatusBarColor(firstChoice.bgColorHex, actBarActivity);
		ThemeWidgetUtil.setAppBarBgColor(firstChoice.bgColorHex, actBarActivity);
		
		View topContainer=(RelativeLayout) fragView.findViewById(R.id.redeem_detail_top_container);
		ImageUtil.displayImage1(firstChoice.iconUrl, redeemImgview, R.drawable.logo_giftcard_default, getActivity());

		topContainer.setBackgroundColor(firstChoice.bgColorHex);
		
		//set denomination buttons -------------------------------------------------------

		// the denomination container is at least as wide as the screen
		denomContainer = (LinearLayout) fragView.findViewById(R.id.gc_denom_container);
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		denomContainer.setMinimumWidth(width);

		// One row per entry is inflated into the container from the given layout.
		GiftCardUtil.addDenomButtons(R.layout.include_denomination_entry, cardList, denomContainer, inflater, resources);

		// Taking the smaller count keeps both getChildAt and get in range if the rows and entries
		// differ in number.
		final int denomCount = Math.min(cardList.size(), denomContainer.getChildCount());
		String denomStr;

		for(int i=0;i<denomCount;i++)
		{
			final GiftCardChoiceData entry=(GiftCardChoiceData) cardList.get(i);
			RelativeLayout rlayout=(RelativeLayout) denomContainer.getChildAt(i);
			// The first child of each row is the text view that shows the denomination and takes
			// the tap.
			TextView tview=(TextView) rlayout.getChildAt(0);

			if (i == selectedIndex) {
					tview.setSelected(true);
			} else {
					tview.setSelected(false);
			}

			// The tag holds the row index, so the click handler learns which denomination was
			// tapped from the view itself.
			tview.setTag(new DenomIndexTag(i));
			denomStr = entry.currencyDenom;
			tview.setText(denomStr);
			
			tview.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v) 
				{
					final int index = ((DenomIndexTag) v.getTag()).denomIndex;
					// selectedIndex is updated before the redraw so a later Redeem tap uses the
					// new entry; the null override makes the redraw use that entry's own stock
					// flag.
					selectedIndex = index;
					updateDetailView(null, cardList, denomContainer, index);
				}
			});
		}
		
		//call rest api to get in-stock info.
		FragmentActivity act=getActivity();
		// hasOutOfStock is true when any entry has no stock info yet (null), not when one is known
		// to be out. While the fetch runs, the true override shows Redeem as available; the
		// response then redraws from the fetched flags or with false on error.
		if (hasOutOfStock(cardList)) {
			IRequestHelper reqHelper=RequestAppUtil.initRequestHelper();
			detailRequest.fetchGiftCardsSpecifics(cardList, reqHelper, getDetailResponseListener(), act);
			updateDetailView(true, cardList, denomContainer, selectedIndex);
		} else {
			updateDetailView(null, cardList, denomContainer, selectedIndex);
		}
		return fragView;
	}
	  
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	
	/**
	 * Progress is shown when the request starts and hidden in onFinally, whether it succeeded or
	 * failed.
	 */
	private GiftCardCatalogDetailRequest.IRequestResponse getDetailResponseListener()
	{
		return new GiftCardCatalogDetailRequest.IRequestResponse()
		{
			@Override
			public void onStartService() 
			{
				ProgViewUtil.safeShowProgress(progDialog);
			}
    	
			@Override
			public void onSuccess(GiftCardCatalogDetailRequest.ResponseInfo responseInfo) 
			{
				// Only the in-stock flag is copied, entry by entry, and only when both lists hold
				// the same ids in the same order. For a mismatch the Redeem button is disabled
				// with a false override and an error dialog is shown.
				if (cardIdsMatch(responseInfo.gcChoiceList, cardList)) {
					for (int i = 0; i < cardList.size(); i++) {
							GiftCardChoiceData gcEntry = responseInfo.gcChoiceList.get(i);
							boolean bInStock = gcEntry.getInStock();
							GiftCardChoiceData origGcEntry = (GiftCardChoiceData) cardList.get(i);
							origGcEntry.setInStock(bInStock);
					}
					updateDetailView(null, cardList, denomContainer, selectedIndex);
				} else {
					// Error - List order of cards do not match
					updateDetailView(false, cardList, denomContainer, selectedIndex);
					ErrorParseUtil.ErrorObject errObj = ErrorParseUtil.initErrorObject(-1,
									"Invalid mismatch with giftcard list",
									null, null);
					ErrorDialogUtil.showErrorDialog2(errObj, getActivity());
				}
			}
    	
			@Override
			public void onError(ErrorParseUtil.ErrorObject errObj) 
			{
				updateDetailView(false, cardList, denomContainer, selectedIndex);
				ErrorDialogUtil.showErrorDialog2(errObj, getActivity());	
			}
    	
			@Override
			public void onFinally() 
			{
				ProgViewUtil.safeHideProgress(progDialog);
			}
		};
	}
	
	private GiftCardRedeemRequest.IRequestResponse getRedeemResponseListener() 
	{
		return new GiftCardRedeemRequest.IRequestResponse() 
		{
			@Override
			public void onStartService() 
			{
				ProgViewUtil.safeShowProgress(progDialog);
			}

			@Override
			public void onSuccess(GiftCardRedeemRequest.ResponseInfo responseInfo) 
			{
				// The activity is captured once so the notice callback below can finish the same
				// activity later.
				final Activity activity = getActivity();
				LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, activity);

				MyRewardsMainFragment.sFetchTS_cardList = 0; //force refresh of the card list

				SharedPrefBool.BoolKey boolKey = SharedPrefBool.BoolKey.HAS_NEW_REDEEMED_CARD;
				// Marks that a newly redeemed card exists; the flag is stored with the activity as
				// context.
				SharedPrefBool.setBooleanFlag1(boolKey, true, activity);

				RedeemBonusDialogUtil.showReedeemBonus(responseInfo.redeemPointsStr,
						responseInfo.redeemBonusTitle,
						responseInfo.redeemBonusMsg,
						new RedeemBonusDialogUtil.RedemConfirmClick() {
							@Override
							public void onNoticeClick() {
								// The catalog that opened this page starts My Rewards through its
								// response; the older screens, which pass none, start it here.
								if (detailResponse != null)
									detailResponse.onClickDismiss(responseInfo.profileRewardLevelStatData);
								else
									RewardsContainerActivity.startMyRewardsMain(getActivity());
								// Runs after either route, so the detail screen closes once the
								// notice is dismissed.
								activity.finish();
							}
						}, activity);
			}

			@Override
			public void onError(ErrorParseUtil.ErrorObject errObj) 
			{
				ErrorDialogUtil.showErrorDialog2(errObj, getActivity());	
			}

			@Override
			public void onFinally() 
			{
				ProgViewUtil.safeHideProgress(progDialog);
			}
		};
	}
	
	
	// Update the detail views for the selected denomination.
	// A non-null stockAvail overrides the entry's own in-stock flag.
	private void updateDetailView(Boolean stockAvail,
				ArrayList items, LinearLayout denomContainer, int denomIndex)
	{
		final Activity activity=getActivity();
		String termsMsg;
		
		// denomIndex must be a valid index into items; the bonus line joins the localized label
		// and the entry's bonus text with a colon.
		GiftCardChoiceData selectedEntry=(GiftCardChoiceData) items.get(denomIndex);
		final String point = LocStringUtil.getLocString0(R.string.rewards_redeem_bonus, activity);
		termsMsg = point + ":" + selectedEntry.detailRedeemBonusStr;
		redeemBonusView.setText(termsMsg);

		//set terms and validity info
		termsMsg=selectedEntry.terms;
		// Terms are parsed as HTML, so markup in the entry's terms string is rendered, not shown
		// as text.
		termsView.setText(Html.fromHtml(termsMsg));
		
		TextView validityTview=(TextView) fragView.findViewById(R.id.redeem_detail_validity);
		// Label and region are joined with a single space.
		validityTview.setText(selectedEntry.validityLabel+" "+selectedEntry.validityGeo);
		TextView reqPointsTview=(TextView) fragView.findViewById(R.id.redeem_detail_req_points);
		reqPointsTview.setText(selectedEntry.detailPointsStr);
		String cardTitle =  selectedEntry.cardTitle;
		cardTitleView.setText(cardTitle);

		// A null override falls back to the entry's own flag, and a flag that is still unknown
		// counts as out of stock.
		boolean stockavail = stockAvail != null ? stockAvail :
			Boolean.TRUE.equals(selectedEntry.getInStock());
		
		// set 'Redeem' button to be in stock or out of stock

		Button redeemButton=(Button) fragView.findViewById(R.id.rewards_detail_redeem_button);

		if (stockavail) {
			ButtonUtil.setButtonAppearance(ButtonUtil.ColorType.TYPE_LEGACY, redeemButton, stockavail, activity);
			cardTitle = LocStringUtil.getLocString0(R.string.button_redeem, activity);
			redeemButton.setText(cardTitle);
			redeemButton.setClickable(true);
			redeemButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						// The entry is looked up again at tap time from selectedIndex, not taken
						// from the redraw's own local.
						GiftCardChoiceData selectedEntry = (GiftCardChoiceData) cardList.get(selectedIndex);

						UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(getActivity());
						// Example: 800 current points and a 1000-point card give a difference of
						// -200, so canRedeem is false and the toast reports 200 points short.
						RedeemCheckResult redeemCheck = checkUserPoints(userInfo, selectedEntry);
						if (redeemCheck.canRedeem) {
							showRedeemConfirm();
						} else {
							final String insufMsg = LocStringUtil.getLocStringArgs(R.string.rewards_insufficient_msg,
									activity, String.valueOf(redeemCheck.pointsShort));

							ToastUtil.showToast1(insufMsg, getActivity());
						}
				}
			});
		} else {
			ButtonUtil.setButtonAppearance(ButtonUtil.ColorType.TYPE_LEGACY, redeemButton, stockavail, activity);
			cardTitle = LocStringUtil.getLocString0(R.string.rewards_out_of_stock, activity);
			redeemButton.setText(cardTitle);
			redeemButton.setClickable(false);
		}

		// Clears every row's selected state except denomIndex, moving the highlight when a
		// different row is tapped.
		for(int i = 0; i < denomContainer.getChildCount(); i++)
		{
			RelativeLayout rowLayout = (RelativeLayout) denomContainer.getChildAt(i);
			TextView tView = (TextView) rowLayout.getChildAt(0);
			if (i == denomIndex) {
				tView.setSelected(true);
			} else {
				tView.setSelected(false);
			}
		}
	}
	
	private void showRedeemConfirm()
	{
		 GiftCardChoiceData tmpEntry=(GiftCardChoiceData) cardList.get(selectedIndex);
		 // The id is read when the dialog opens, so the request redeems the entry that was
		 // selected at that moment.
		 final String cardId=tmpEntry.gcStrId;

		 int redeemLayoutId = R.layout.dialog_confirm_redeem;

		 // Only an exact "PAYPAL" brand type gets the dialog with the email field; every other
		 // type uses the standard layout.
		 if (tmpEntry.brandType.equals("PAYPAL")) {

			 redeemLayoutId = R.layout.dialog_redeem_confirm_paypal;
			 RedeemConfirmDialogUtil.IConfirmResponsePaypal ppConfirmCb = new RedeemConfirmDialogUtil.IConfirmResponsePaypal() {
				 @Override
				 public void onClickConfirm(boolean pressOk, EditText ppEmailEdit) {
					 if (pressOk) {
						 // The keyboard is hidden before validation, so an error toast is not
						 // covered by it.
						 InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
								 Context.INPUT_METHOD_SERVICE);

						 imm.hideSoftInputFromWindow(ppEmailEdit.getWindowToken(), 0);
						 String ppEmailStr = LibUtil.reviseInputText(ppEmailEdit);

						 ValidateUtil.ValidateInfo vInfo = ValidateUtil.validateEmail(ppEmailStr, getActivity());
						 // An invalid email only shows a toast and sends no request.
						 if (!vInfo.bValid) {
							 ToastUtil.showToast1(vInfo.errorMsg, getActivity());
						 } else {
							 IRequestHelper reqHelper = RequestAppUtil.initRequestHelper();
							 redeemRequest.redeemGiftCard(cardId, ppEmailStr, reqHelper,
									 getRedeemResponseListener(), getActivity());
						 }
					 }
				 }
			 };
             RedeemConfirmDialogUtil.showConfirmRedeemPaypal(redeemLayoutId,
					 tmpEntry, ppConfirmCb, getActivity());
		 } else {
			 RedeemConfirmDialogUtil.IConfirmResponseStandard stdConfirmCb =
					 new RedeemConfirmDialogUtil.IConfirmResponseStandard() {
				 @Override
				 public void onClickConfirm(boolean pressOk) {
					 if (pressOk) {
						 IRequestHelper reqHelper = RequestAppUtil.initRequestHelper();
						 // Standard cards send no email, so null is passed in its place.
						 redeemRequest.redeemGiftCard(cardId, null, reqHelper,
								 getRedeemResponseListener(), getActivity());
					 }
				 }
			 };
			 RedeemConfirmDialogUtil.showConfirmRedeemStandard(redeemLayoutId,
					  tmpEntry, stdConfirmCb, getActivity());
		 }

	}

	@Override
	public void onSaveInstanceState(Bundle b) {
		super.onSaveInstanceState(b);
		// Written under the same key that onCreateView reads when the static list is null.
		b.putSerializable("saved_cardlist", cardList);
	}

	// true if any entry has no in-stock info yet
	private static boolean hasOutOfStock(ArrayList giftcardList) {
		for(int i = 0; i < giftcardList.size(); i++) {
			GiftCardChoiceData gcEntry = (GiftCardChoiceData) giftcardList.get(i);
			Boolean bInStock = gcEntry.getInStock();
			// Example: flags true, true, null return true at the third entry; true, false return
			// false, because a known false counts as known.
			if (bInStock == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Same ids in a different order fail: [A,B] against [B,A] returns false at index 0, as does
	 * any difference in size.
	 */
	private static boolean cardIdsMatch(ArrayList cardlistA, ArrayList cardlistB) {
		if (cardlistA.size() != cardlistB.size()) {
			return false;
		}
		for(int i = 0; i < cardlistA.size(); i++) {
			GiftCardChoiceData gcEntryA = (GiftCardChoiceData) cardlistA.get(i);
			GiftCardChoiceData gcEntryB = (GiftCardChoiceData) cardlistB.get(i);
			if (!gcEntryA.gcStrId.equals(gcEntryB.gcStrId)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Must be called before the fragment's view is created, since onCreateView reads cardList at
	 * once; the stored list is shared by all instances.
	 */
	public static void	setGiftCardsList(GiftCardBrandChoiceData brandChoice, ArrayList<GiftCardChoiceData> gcList) {
		brandChoiceData = brandChoice;
		cardList = gcList;
	}

	/**
	 * Called after a redeem, when the user dismisses the redeem notice; null from the older screens.
	 */
	public interface IResponse {
		void onClickDismiss(ProfileRewardLevelStatData dataObj);
	}

	/**
	 * Static, so a listener set once stays in effect for later instances until setResponse
	 * replaces it.
	 */
	private static IResponse detailResponse;

	public static void setResponse(IResponse response) {
		detailResponse = response;
	}

	/**
	 * Tag object stored on each denomination text view to carry its index into cardList.
	 */
	static private class DenomIndexTag {
		public final int denomIndex;
		DenomIndexTag(int i) {
			denomIndex = i;
		}
	}

	/**
	 * Result of the point check: whether the user can redeem, and by how many points they fall
	 * short.
	 */
	static private class RedeemCheckResult {
		public final boolean canRedeem;
		public final int pointsShort;
		RedeemCheckResult(boolean b, int i) {
			canRedeem = b;
			pointsShort = i;
		}
	}
	/**
	 * The difference is the current balance minus the card's point value; zero or more means the
	 * user can redeem with nothing short. Without cached user info, redeeming is refused and
	 * pointsShort holds the fixed value given below, which the insufficient-points toast then
	 * shows.
	 */
	static private RedeemCheckResult checkUserPoints(UserLibInfo userInfo,
													 GiftCardChoiceData giftcardChoiceInfo) {
		if (userInfo != null) {
			int userCurrent = userInfo.currentPoints;
			int pointsDiff = userCurrent - giftcardChoiceInfo.pointVal;
			if (pointsDiff >= 0) {
				return new RedeemCheckResult(true, 0);
			} else {
				return new RedeemCheckResult(false, -pointsDiff);
			}
		} else {
			return new RedeemCheckResult(false, -123456);
		}
	}

}
