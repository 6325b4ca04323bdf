/*
 * Final step of deleting a card: when the user confirms, it closes the dialog and sends an archive
 * request for the card held by the DeleteMenuClickListener, reached through the type listener.
 */
package com.elderex.app.util;

import android.app.AlertDialog;

import com.belrolio.http_request.KarmaPlayArchiveRequest;
import com.belrolio.model.KarmaPlayData;
import com.belrolio.utils_dialog.KarmaPlayDialogUtil;

class DeleteConfirmResponse implements KarmaPlayDialogUtil.IKarmaPlayResponse {
	final DeleteTypeClickListener typeListener;
	
	DeleteConfirmResponse(DeleteTypeClickListener typeListener) {
		this.typeListener = typeListener;
	}

	@Override
	public void onProceed(AlertDialog dialog) {
		dialog.dismiss();
		//start request
		KarmaPlayArchiveRequest req = new KarmaPlayArchiveRequest();
		DeleteMenuClickListener menuListener = typeListener.menuListener;
		
		final KarmaPlayData fData = menuListener.data;
		// The handler's archive callbacks show a toast on success, record the delete and then
		// report onDelete to the owner.
		req.startArchive(fData, menuListener.activity, menuListener.handler.createArchiveResponse(fData));
		return;
	}
}
