/*
 * Reacts to a pick in the overflow list dialog by closing it and, for the remove entry, asking the
 * user to confirm the delete.
 */
package com.elderex.app.util;

import android.content.DialogInterface;

import com.belrolio.model.ImageItem;
import com.belrolio.utils_dialog.KarmaPlayDialogUtil;

class DeleteTypeClickListener implements DialogInterface.OnClickListener {
	final DeleteMenuClickListener menuListener;
	final ImageItem[] items;
	
	DeleteTypeClickListener(DeleteMenuClickListener menuListener, ImageItem[] items) {
		this.menuListener = menuListener;
		this.items = items;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int n) {
		dialog.dismiss();
		 // n indexes the same array that was given to the adapter; any other entry type is ignored
		 // after the dialog closes.
		 if(items[n].entryType.equals("karmaplay_type")) {
			//Dialog Are you sure 
			KarmaPlayDialogUtil.showAreYouSureMessageDeleteKarmaPlay(new DeleteConfirmResponse(DeleteTypeClickListener.this), menuListener.activity);
		}
	}
}
