/*
 * Opens the card's overflow menu as a list dialog with one entry, which removes the play. Picking
 * that entry goes to DeleteTypeClickListener, which reads this listener's handler, activity and
 * data to carry the delete on to confirmation.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;

import com.elderex.app.R;
import com.belrolio.model.ImageItem;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.util.LibUtil;

class DeleteMenuClickListener implements View.OnClickListener {
	final KarmaPlayCardHandler handler;
	final Activity activity;
	final KarmaPlayData data;
	
	DeleteMenuClickListener(KarmaPlayCardHandler handler, Activity activity, KarmaPlayData data) {
		this.handler = handler;
		this.activity = activity;
		this.data = data;
	}

	@Override
	public void onClick(View arg0) {
		// The entry type string must match the one DeleteTypeClickListener checks, or tapping the
		// entry does nothing.
		final ImageItem[] deleteItems = {
				  new ImageItem("karmaplay_type", activity.getString(R.string.play_delete), R.drawable.icon_remove_offer)
				};

		final ListAdapter adapter = KarmaPlayCardHandler.createImageAdapter(deleteItems, activity);

		final AlertDialog.Builder deletePlayAction = new AlertDialog.Builder(activity);
		
		deletePlayAction.setAdapter(adapter, new DeleteTypeClickListener(DeleteMenuClickListener.this, deleteItems));
		
		final AlertDialog alert = deletePlayAction.show();
		LibUtil.initCancelOnOutside(alert);
	}
}
