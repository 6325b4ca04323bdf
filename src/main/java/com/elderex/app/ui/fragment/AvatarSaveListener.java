/*
 * Receives the avatar chosen in the change-avatar dialog and shows it on the profile image at
 * once, before the server is asked to change it. The URL from before the change, kept in photoUrl,
 * goes on to PhotoUrlResponseListener, which redraws the image with it if the request fails.
 */
package com.elderex.app.ui.fragment;

import com.belrolio.http_request.PhotoUrlRequest;
import com.belrolio.util.ImageUtil;
import com.belrolio.utils_dialog.ChangeAvatarDialogUtil;

class AvatarSaveListener implements ChangeAvatarDialogUtil.IResponse
{
	final AvatarClickListener clickListener;
	final String photoUrl;
	
	AvatarSaveListener(AvatarClickListener clickListener, String photoUrl)
	{
		this.clickListener = clickListener;
		this.photoUrl = photoUrl;
	}

	public void onSave(String newPhotoUrl) 
	{
		//-- optimistic: display photo immediately --
		ImageUtil.displayImage1(newPhotoUrl, clickListener.imageView, 0, clickListener.context);
		
		//-- make request --
		PhotoUrlRequest request = new PhotoUrlRequest();
		request.changePhotoUrl(newPhotoUrl, clickListener.context, new PhotoUrlResponseListener(this));
	}
}
