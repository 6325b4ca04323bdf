/*
 * Decides what a tap on a main Karma Play card does. It first scans every filtered bonus page
 * entry for a play in progress; if one exists and its app is on the device, the in-progress dialog
 * takes over. Otherwise the tapped card's install status and play state choose a dialog or a
 * toast. The dialog responses then carry on through the shared handler.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elderex.app.R;
import com.belrolio.localcache.DbBonusPage;
import com.belrolio.model.BonusPageData;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.util.LocStringUtil;
import com.belrolio.util.TimeUtil;
import com.belrolio.util.ToastUtil;
import com.belrolio.utils_dialog.KarmaPlayDialogUtil;

import java.util.ArrayList;

class PlayCardClickListener implements View.OnClickListener {
	final KarmaPlayCardHandler handler;
	final Activity activity;
	final KarmaPlayData data;
	final Context context;
	
	PlayCardClickListener(KarmaPlayCardHandler handler, Activity activity, KarmaPlayData data, Context context) {
		this.handler = handler;
		this.activity = activity;
		this.data = data;
		this.context = context;
	}

	@Override
	public void onClick(View arg0) {
		//Get the in progress item
		ArrayList<KarmaPlayData> karmaPlayList = new ArrayList<KarmaPlayData>();
		// Plays are gathered from all pages, not just the one showing this card, so an in-progress
		// play elsewhere still blocks a new start.
		for(BonusPageData entry : DbBonusPage.getFilteredBonusPageList(activity)) {
			if(entry.mKarmaPlayContainerData != null) {
				karmaPlayList.addAll(entry.mKarmaPlayContainerData.getKarmaPlayDataList());
			}
		}
		KarmaPlayData inProgressData = KarmaPlayCardHandler.findInProgressPlay(karmaPlayList, activity);
		
		if(inProgressData != null) {
			// An in-progress play whose app is not on the device does not block; the tap falls
			// through to the tapped card.
			if(inProgressData.getIsOnDevice()) {//Dialog in progress
				KarmaPlayDialogUtil.showKarmaPlayDialogInProgress(
						inProgressData, new OpenInProgressResponse(PlayCardClickListener.this, inProgressData), activity);
				
				return;
			}
		}
		
		//play was clicked
		final KarmaPlayData fData = data;
		Context fContext = context;
		if(fData.getIsOnDevice()) { //on Device 
			KarmaPlayData.KarmaPlayState mState = fData.mState;
			// Only these three states act here; any other state on the device does nothing.
			if(mState == KarmaPlayData.KarmaPlayState.READY_TO_BEGIN) {
				//show dialog
				KarmaPlayDialogUtil.showKarmaPlayDialogPlay(
						fData, true, new PlayProceedResponse(PlayCardClickListener.this), activity);
			}
			else if(mState == KarmaPlayData.KarmaPlayState.NOT_READY) { //timer not ready
				//show toast
				String timeLeft = TimeUtil.determinieDurationStr(fData.numMillisLeft, "%02d:%02d:%02d");
				String toastTimeStr = LocStringUtil.getLocString0(R.string.rewards_available_in, fContext) + ": " + timeLeft;
				ToastUtil.showToastTimer(toastTimeStr, fContext);
			}
			else if(mState == KarmaPlayData.KarmaPlayState.DUP_PACKAGE_NOT_AVAILABLE) {
				//dialog
				KarmaPlayDialogUtil.showKarmaPlayDialogDupPkgLocked(
						fData, activity);
			}
		}
		else { //show dialog store link
			// Not on the device: the store dialog is shown, and its PlayStoreResponse opens the
			// store listing.
			KarmaPlayDialogUtil.showKarmaPlayDialogNotOnDevice(
					fData, new PlayStoreResponse(PlayCardClickListener.this), activity);
		}
	}
}
