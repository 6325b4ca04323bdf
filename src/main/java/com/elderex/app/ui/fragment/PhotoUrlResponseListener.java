/*
 * Finishes the avatar change that AvatarSaveListener started. On success the URL the server
 * returns becomes GlobalVar.sPhotoUrl, so later profile redraws use it. On error the image is
 * redrawn from the URL saved before the change and an error dialog is shown. The start and finally
 * callbacks do nothing.
 */
package com.elderex.app.ui.fragment;

import com.belrolio.http_request.PhotoUrlRequest;
import com.belrolio.localcache.GlobalVar;
import com.belrolio.util.ErrorParseUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.utils_dialog.ErrorDialogUtil;

class PhotoUrlResponseListener implements PhotoUrlRequest.IRequestResponse
{
	final AvatarSaveListener saveListener;
	
	PhotoUrlResponseListener(AvatarSaveListener saveListener)
	{
		this.saveListener = saveListener;
	}

	public void onStartService() 
	{
		
	}

	public void onSuccess(PhotoUrlRequest.ResponseInfo info) 
	{
		GlobalVar.sPhotoUrl = info.photoUrl;
	}

	public void onFinally() 
	{
		
	}

	public void onError(ErrorParseUtil.ErrorObject errorObject) 
	{
		//-- revert photo url back to original --
		ImageUtil.displayImage1(saveListener.photoUrl, saveListener.clickListener.imageView, 0, saveListener.clickListener.context);
		
		//-- show error dialog popup --
		ErrorDialogUtil.showErrorDialog2(errorObject, saveListener.clickListener.context);
	}
}
