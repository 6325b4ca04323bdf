/*
 * Fills one Karma Play card view from a KarmaPlayData, according to its state and whether the app
 * is installed. It also hands out the click listeners and request callbacks that the other classes
 * use. A card shows either the main layout, with title, icon, tag and overflow menu, or an
 * alternative layout with a single button for collecting or for finishing a play. Taps flow from
 * the click listeners through dialogs to begin, archive or check-in requests. The callbacks for
 * those requests are built here, so they share this object's progress dialog, activity and
 * listener.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.http_request.KarmaPlayArchiveRequest;
import com.belrolio.http_request.KarmaPlayBeginRequest;
import com.belrolio.http_request.KarmaPlayCheckinRequest;
import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.ImageItem;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.model.ScratcherData;
import com.belrolio.model.UserLibInfo;
import com.belrolio.sdk.MixpanelUtil;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.LibUtil;
import com.belrolio.util.ProgViewUtil;
import com.elderex.app.util.ScratcherUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

import java.util.ArrayList;

/**
 * Builds and wires the Karma Play card views for one home list; network results go back to the
 * owner through IResponsePlayhandler, and one shared progress dialog covers every request.
 */
public class KarmaPlayCardHandler {

	/**
	 * Created once in the constructor and shared by every request, so overlapping requests show
	 * and hide the same dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Package-visible so OpenInProgressResponse can call onProceed on it directly.
	 */
	final IResponsePlayhandler listener;
	/**
	 * The request callbacks use this field; it can differ from the activity passed to
	 * initKarmaPlayContainer, which the views and listeners use.
	 */
	private Activity activity;
	
	public KarmaPlayCardHandler(IResponsePlayhandler listener, Activity activity) {
		this.activity = activity;
		this.listener = listener;
		
		//initiate progress bar
		progressDialog = ProgViewUtil.initProgressDialog(activity);
		// The loading message is set once, so every request shows the same text.
		progressDialog.setMessage(activity.getResources().getString(R.string.process_loading));
	}
	
	/**
	 * Returns the first play in INPROGRESS, in list order, or null when none is in progress or the
	 * list is empty. PlayCardClickListener uses it to keep a second play from starting.
	 */
	static KarmaPlayData findInProgressPlay(ArrayList<KarmaPlayData> karmaPlayList, Activity activity) {
		for(int x=0; x<karmaPlayList.size(); x++) {
			KarmaPlayData karmaPlayData = karmaPlayList.get(x);
			if(karmaPlayData.mState == KarmaPlayData.KarmaPlayState.INPROGRESS) {
				return karmaPlayData;
			}
		}
		return null;
	}
	
	/**
	 * Binds one card. Both layouts are hidden first so that only the one matching the data's state
	 * is shown; a state that no branch matches leaves the card empty. For example,
	 * READY_TO_COLLECT with the app installed shows only the alternative layout with the collect
	 * button.
	 */
	public void initKarmaPlayContainer(View myView, final KarmaPlayData data, final Activity activity) {
		
		final RelativeLayout mainKarmaPlayRelLayout = (RelativeLayout)myView.findViewById(R.id.kp_main_id);
		mainKarmaPlayRelLayout.setVisibility(View.GONE);
		
		final RelativeLayout altKarmaPlayRelLayout = (RelativeLayout)myView.findViewById(R.id.karma_play_alt_container_id);
		altKarmaPlayRelLayout.setVisibility(View.GONE);
		
		KarmaPlayData.KarmaPlayState mState = data.mState;
		// Not ready yet: the main card gets a countdown tag built from the remaining millis.
		if(mState == KarmaPlayData.KarmaPlayState.NOT_READY) {
			mainKarmaPlayRelLayout.setVisibility(View.VISIBLE);
			bindPlayCard(mainKarmaPlayRelLayout, data, activity);
			
			bindPlayTag(PlayItemTagState.FORMATTED_TIME, mainKarmaPlayRelLayout, data, activity);
			mainKarmaPlayRelLayout.setOnClickListener(createItemClickListener(data, activity));
			
			ImageButton ibMenu = (ImageButton)mainKarmaPlayRelLayout.findViewById(R.id.karma_play_item_menu);
			ibMenu.setClickable(true);
			ibMenu.setOnClickListener(createMenuClickListener(data, activity));
		}
		else if(mState == KarmaPlayData.KarmaPlayState.DUP_PACKAGE_NOT_AVAILABLE) {
			// Duplicate package: the main card gets the not-available tag, and tapping it shows
			// the locked dialog.
			mainKarmaPlayRelLayout.setVisibility(View.VISIBLE);
			bindPlayCard(mainKarmaPlayRelLayout, data, activity);
			
			bindPlayTag(PlayItemTagState.NOT_AVAILABLE, mainKarmaPlayRelLayout, data, activity);
			mainKarmaPlayRelLayout.setOnClickListener(createItemClickListener(data, activity));
			
			ImageButton ibMenu = (ImageButton)mainKarmaPlayRelLayout.findViewById(R.id.karma_play_item_menu);
			ibMenu.setClickable(true);
			ibMenu.setOnClickListener(createMenuClickListener(data, activity));
		}
		else if(mState == KarmaPlayData.KarmaPlayState.READY_TO_BEGIN) {
			// Ready to begin: the main card gets the play-now tag, and a tap opens the play dialog
			// when the app is on the device.
			mainKarmaPlayRelLayout.setVisibility(View.VISIBLE);
			bindPlayCard(mainKarmaPlayRelLayout, data, activity);
			
			bindPlayTag(PlayItemTagState.PLAY_NOW, mainKarmaPlayRelLayout, data, activity);
			mainKarmaPlayRelLayout.setOnClickListener(createItemClickListener(data, activity));
			
			ImageButton ibMenu = (ImageButton)mainKarmaPlayRelLayout.findViewById(R.id.karma_play_item_menu);
			ibMenu.setClickable(true);
			ibMenu.setOnClickListener(createMenuClickListener(data, activity));
		}
		else if(mState == KarmaPlayData.KarmaPlayState.READY_TO_COLLECT) {
			// Collecting needs the app installed; otherwise the card falls back to the main layout
			// so that a tap can offer the store.
			if(data.getIsOnDevice()) { //collect alt layout
				altKarmaPlayRelLayout.setVisibility(View.VISIBLE);
				bindReadyToCollect(altKarmaPlayRelLayout, data, new CollectClickListener(this, data, activity), activity);
			}
			else { //show main layout
				mainKarmaPlayRelLayout.setVisibility(View.VISIBLE);
				bindPlayCard(mainKarmaPlayRelLayout, data, activity);
				
				bindPlayTag(PlayItemTagState.PLAY_NOW, mainKarmaPlayRelLayout, data, activity);
				mainKarmaPlayRelLayout.setOnClickListener(createItemClickListener(data, activity));
				
				ImageButton ibMenu = (ImageButton)mainKarmaPlayRelLayout.findViewById(R.id.karma_play_item_menu);
				ibMenu.setClickable(true);
				ibMenu.setOnClickListener(createMenuClickListener(data, activity));
			}
		}
		else if(mState == KarmaPlayData.KarmaPlayState.INPROGRESS) {
			// In progress with the app installed: the button on the alternative layout reopens the
			// app directly, without any request.
			if(data.getIsOnDevice()) {
				altKarmaPlayRelLayout.setVisibility(View.VISIBLE);
				bindIncompleteLayout(altKarmaPlayRelLayout, data, new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						LibUtil.gotoApplication(data.pkgName, activity);
					}
				}, activity);
			}
			else {
				// Not installed: the main card gets the play-now tag, and a tap leads to the store
				// dialog unless another on-device play is in progress.
				mainKarmaPlayRelLayout.setVisibility(View.VISIBLE);
				bindPlayCard(mainKarmaPlayRelLayout, data, activity);
				
				bindPlayTag(PlayItemTagState.PLAY_NOW, mainKarmaPlayRelLayout, data, activity);
				mainKarmaPlayRelLayout.setOnClickListener(createItemClickListener(data, activity));
				
				ImageButton ibMenu = (ImageButton)mainKarmaPlayRelLayout.findViewById(R.id.karma_play_item_menu);
				ibMenu.setClickable(true);
				ibMenu.setOnClickListener(createMenuClickListener(data, activity));
			}
		}
	}
	
	/**
	 * Builds the adapter for the overflow dialog. ArrayAdapter fills item_content from each item's
	 * toString; row 0 then gets the remove icon and the text items[0].text. Other rows keep only
	 * the default text, so only the first row is styled as the remove entry.
	 */
	static ListAdapter createImageAdapter(final ImageItem[] items, final Activity activity) {
		return new ArrayAdapter<ImageItem>(activity, R.layout.item_image_list, R.id.item_content, items) {
			@Override
			public View getView(final int position, final View convertView, final ViewGroup parent) {
				final View view = super.getView(position, convertView, parent);
				final ImageView imgView = (ImageView)view.findViewById(R.id.item_icon);
				final TextView txtView = (TextView)view.findViewById(R.id.item_content);
				
				if(position == 0) {
					imgView.setImageResource(R.drawable.icon_remove_offer);
					txtView.setText(items[0].text);
				}
				return view;
			}
		};
	}
	
	/**
	 * Fills the scratcher icon, quantity and state tag of a main card. The icon and the quantity
	 * colour come from the scratcher animal type through ScratcherUtil.
	 */
	private static void bindPlayTag(PlayItemTagState tagState, View playCard, KarmaPlayData data, Activity activity) {
		final ScratcherUtil.ScratcherVisualInfo visualInfo = ScratcherUtil.getScratcherInfo(data.scratcherAnimalTypeEnum);
		final ImageView ivScratcherIcon = (ImageView)playCard.findViewById(R.id.scratcher_icon);
		ivScratcherIcon.setImageResource(visualInfo.animalIconId);
		
		final TextView tvQty = (TextView)playCard.findViewById(R.id.karma_play_scratcher_qty);
		tvQty.setTextColor(activity.getResources().getColor(visualInfo.defaultColorId));
		tvQty.setText(data.scratcherQtyStr);
		
		final TextView tvTag = (TextView)playCard.findViewById(R.id.play_item_tag_text_id);
		
		// The play-now tag uses the active background; the countdown and not-available tags share
		// the inactive one.
		if(tagState == PlayItemTagState.PLAY_NOW) {
			tvTag.setBackgroundResource(R.drawable.bg_text_rounded_corners_karma_play);
			tvTag.setText(data.tagPlayNowStr);
			tvTag.setVisibility(View.VISIBLE);
		}
		else if(tagState == PlayItemTagState.FORMATTED_TIME) {
			tvTag.setBackgroundResource(R.drawable.bg_text_rounded_corners_karma_play_inactive);
			// The remaining millis are formatted with the format string carried on the data, not
			// with a fixed one.
			String tag = TimeUtil.determinieDurationStr(data.numMillisLeft, data.tagTimeFormattedMsg);
			tvTag.setText(tag);
			tvTag.setVisibility(View.VISIBLE);
		}
		else if(tagState == PlayItemTagState.NOT_AVAILABLE) {
			tvTag.setBackgroundResource(R.drawable.bg_text_rounded_corners_karma_play_inactive);
			String tag = data.tagNotAvailableStr;
			tvTag.setText(tag);
			tvTag.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Sets up the alternative layout for collecting: a check icon, the collect message from the
	 * data, and the given listener on its button.
	 */
	private static void bindReadyToCollect(RelativeLayout rLayout, KarmaPlayData data, View.OnClickListener listener, Activity activity) {
		final ImageView imgView = (ImageView)rLayout.findViewById(R.id.elderex_play_item_bonus_img);
		imgView.setImageResource(R.drawable.icon_check_filled);

		final TextView txtView = (TextView)rLayout.findViewById(R.id.elderex_play_item_offer_title);
		txtView.setText(data.readyToCollectMsg1);

		final Button btn = (Button)rLayout.findViewById(R.id.karma_play_bonus_btn);
		btn.setText(activity.getString(R.string.button_get_scratch_cards));
		btn.setOnClickListener(listener);
	}
	
	/**
	 * Uses the same alternative layout as bindReadyToCollect, but with a warning icon and fixed
	 * resource strings; none of the text comes from the data.
	 */
	private static void bindIncompleteLayout(RelativeLayout rLayout, KarmaPlayData data, View.OnClickListener listener, Activity activity) {
		final ImageView imgView = (ImageView)rLayout.findViewById(R.id.elderex_play_item_bonus_img);
		imgView.setImageResource(R.drawable.icon_warning);

		final TextView txtView = (TextView)rLayout.findViewById(R.id.elderex_play_item_offer_title);
		txtView.setText(activity.getString(R.string.play_karma_play_incomplete));

		final Button btn = (Button)rLayout.findViewById(R.id.karma_play_bonus_btn);
		btn.setText(activity.getString(R.string.button_finish_playing));
		btn.setOnClickListener(listener);
	}
	
	/**
	 * Fills the parts that every main card shares. The title is looked up with the PackageManager,
	 * and so is the icon when the app is installed; otherwise a fixed not-on-device icon is shown.
	 */
	private static void bindPlayCard(View playCard, KarmaPlayData data, Activity activity) {
		playCard.setClickable(true);
		
		final PackageManager pkgMan = activity.getPackageManager();
		
		final TextView tvTitle = (TextView)playCard.findViewById(R.id.karma_play_item_title);
		tvTitle.setText(data.getTitle(pkgMan));
		
		final TextView tvDesc = (TextView)playCard.findViewById(R.id.karma_play_item_desc);
		tvDesc.setText(data.playsRemainingMsg);
		
		final ImageView ivIcon = (ImageView)playCard.findViewById(R.id.karma_play_item_img);
		if(data.getIsOnDevice()) {
			ivIcon.setImageDrawable(data.getIconDrawable(pkgMan));
		}
		else {
			ivIcon.setImageResource(R.drawable.icon_not_on_device);
		}
		
		//Display offer ready text
		TextView tvActive = (TextView)playCard.findViewById(R.id.karma_play_active_id);
		final KarmaPlayData.KarmaPlayState mState = data.mState;
		// The available label shows only for installed apps in READY_TO_BEGIN or NOT_READY. Every
		// other combination sets it GONE explicitly rather than leaving its earlier visibility.
		if(data.getIsOnDevice()) {
			if(mState == KarmaPlayData.KarmaPlayState.READY_TO_BEGIN || mState == KarmaPlayData.KarmaPlayState.NOT_READY) {
				tvActive.setText(data.availableStr);
				tvActive.setVisibility(View.VISIBLE);
			}
			else {
				tvActive.setVisibility(View.GONE);
			}
		}
		else {
			tvActive.setVisibility(View.GONE);
		}
		
		//[FTUE]
		final View leftArrowLayout = (View)playCard.findViewById(R.id.ftue_left_arrow_animation);
		final TextView tvFtueMsg = (TextView)playCard.findViewById(R.id.ftue_msg);
		final TextView tvTextViewItem_gift = (TextView)playCard.findViewById(R.id.play_item_play_now_spacer); //invisible text to take up space
		// First-time hint: the arrow and message show. View.INVISIBLE keeps the spacer's size in
		// the layout, sized by the play-now text, while GONE in the other branch removes the
		// spacer entirely.
		if(data.showKpFtue) {
			leftArrowLayout.setVisibility(View.VISIBLE);
			tvFtueMsg.setVisibility(View.VISIBLE);
			tvFtueMsg.setText(data.ftueMsg);
			
			tvTextViewItem_gift.setText(data.playNowStr);
			tvTextViewItem_gift.setVisibility(View.INVISIBLE);
		}
		else {
			//[FTUE]
			leftArrowLayout.setVisibility(View.GONE);
			tvFtueMsg.setVisibility(View.GONE);
			tvTextViewItem_gift.setVisibility(View.GONE);
		}
	}

	/**
	 * The menu listener keeps this handler so that the delete chain can later ask it for
	 * createArchiveResponse.
	 */
	private View.OnClickListener createMenuClickListener(final KarmaPlayData data, final Activity activity) {
		View.OnClickListener listener = new DeleteMenuClickListener(this, activity, data);
		
		return listener;
	}
	
	/**
	 * The same activity is passed as both the Activity and the Context.
	 */
	private View.OnClickListener createItemClickListener(final KarmaPlayData data, final Activity activity) {
		View.OnClickListener listener = new PlayCardClickListener(this, activity, data, activity);
		
		return listener;
	}
	
	/**
	 * These wrap ProgViewUtil for the shared dialog and are called from onStartService and
	 * onFinally of every request callback.
	 */
	private void showProgress() {
		ProgViewUtil.safeShowProgress(this.progressDialog);
	}
	
	private void hideProgress() {
		ProgViewUtil.safeHideProgress(progressDialog);
	}

	/**
	 * Callbacks for the begin-play request. On success the owner first learns of the play from the
	 * response. Then the click is tracked, the play dialog closes and the user is sent to the app.
	 * The progress dialog is hidden before leaving for the app, and again in onFinally. On error
	 * the play dialog stays open and an error dialog appears.
	 */
	final KarmaPlayBeginRequest.IRequestResponse createBeginResponse(final KarmaPlayData data, final AlertDialog dialog) {
		return new KarmaPlayBeginRequest.IRequestResponse() {
			
			@Override
			public void onSuccess(KarmaPlayBeginRequest.ResponseInfo responseInfo) {
				Context context = activity;
				//notify listener that playing has begun
				listener.onBeginPlay(responseInfo.karmaPlayData);
				
				String pkgName = data.pkgName;
				KarmaPlayData karmaPlayData = data;
				//mixpanel
				UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(context);
    			MixpanelUtil.trackPlayClick(userLibInfo, karmaPlayData, context);
    			
				//dismiss if this was called from a dialog
				dialog.dismiss();
				//switch to the app
				hideProgress();
				LibUtil.gotoApplication(pkgName, activity);
			}
			
			@Override
			public void onStartService() {
				showProgress();
			}
			
			@Override
			public void onError(ErrorParseUtil.ErrorObject errorObject) {
				ErrorDialogUtil.showErrorDialog2(errorObject, activity);
			}
			
			@Override
			public void onFinally() {
				hideProgress();
			}
		};
	}
	
	/**
	 * Callbacks for the archive request. On success the delete is tracked, a confirmation toast is
	 * shown and then onDelete is called so the owner can drop the card. On error only an error
	 * dialog is shown.
	 */
	final KarmaPlayArchiveRequest.IRequestResponse createArchiveResponse(final KarmaPlayData data) {
		return new KarmaPlayArchiveRequest.IRequestResponse() {
			
			@Override
			public void onSuccess(KarmaPlayArchiveRequest.ResponseInfo responseInfo) {
				Context context = activity;
				//mixpanel notifiy
				UserLibInfo userLibInfo = LibSharedPrefJson.getUserInfo(context);
    			MixpanelUtil.trackPlayDeleted(userLibInfo, data, context);
				
				//display success toast
				String toastMsg = context.getResources().getString(R.string.play_removed_confirmation);
				ToastUtil.showToast1(toastMsg, context);
				listener.onDelete(data);
			}
			
			@Override
			public void onStartService() {
				showProgress();
			}
			
			@Override
			public void onError(ErrorParseUtil.ErrorObject errorObject) {
				ErrorDialogUtil.showErrorDialog2(errorObject, activity);
			}
			
			@Override
			public void onFinally() {
				hideProgress();
			}
		};
	}
	
	/**
	 * Callbacks for the collect check-in. On success the returned user JSON is saved before
	 * onRewardSuccess, so it is already stored when the owner is told. On error, onFail runs
	 * before the error dialog.
	 */
	final KarmaPlayCheckinRequest.IRequestResponse createCheckinResponse() {
		return new KarmaPlayCheckinRequest.IRequestResponse() {
			
			@Override
			public void onSuccess(KarmaPlayCheckinRequest.ResponseInfo responseInfo) {
				Activity fActivity = activity;
				LibSharedPrefJson.saveUserJsonInfo(responseInfo.userJsonInfo, fActivity);
				
				listener.onRewardSuccess(responseInfo);
			}
			
			@Override
			public void onStartService() {
				showProgress();
			}
			
			@Override
			public void onError(ErrorParseUtil.ErrorObject errorObject) {
				listener.onFail();
				ErrorDialogUtil.showErrorDialog2(errorObject, activity);
			}
			
			@Override
			public void onFinally() {
				hideProgress();
			}
		};
	}
	
	/**
	 * Selects which tag bindPlayTag draws on a main card.
	 */
	private enum PlayItemTagState {
		PLAY_NOW,
		FORMATTED_TIME,
		NOT_AVAILABLE
	}
	
	/**
	 * Implemented by the screen that owns the cards. onBeginPlay, onDelete and onRewardSuccess
	 * report finished requests, onFail reports a failed check-in, and onProceed reports that the
	 * user went to an in-progress play's app.
	 */
	public interface IResponsePlayhandler {
		public void onBeginPlay(KarmaPlayData karmaPlayData);
		public void onDelete(KarmaPlayData karmaPlayData);
		public void onFail();
		public void onProceed();
		public void onRewardSuccess(KarmaPlayCheckinRequest.ResponseInfo responseInfo);
	}
	
	
}
