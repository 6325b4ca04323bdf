/*
 * Receives the URL picked in the avatar dialog and shows it in the profile image at once, then
 * sends it to the server with PhotoUrlRequest. PhotoUrlResponseListener handles the answer,
 * reading back the old URL and the view stored here.
 */
package com.belrolio.ui.other;

import com.belrolio.R;
import com.belrolio.http_request.PhotoUrlRequest;
import com.belrolio.util.ImageUtil;
import com.belrolio.utils_dialog.ChangeAvatarDialogUtil;

class AvatarSaveListener implements ChangeAvatarDialogUtil.IResponse
{
    final AvatarClickListener clickListener;
    final String oldPhotoUrl;
    AvatarSaveListener(AvatarClickListener clickListener, String oldPhotoUrl)
    {
        this.clickListener = clickListener;
        this.oldPhotoUrl = oldPhotoUrl;
    }

    @Override
    public void onSave(String newPhotoUrl)
    {
        // Update the avatar view first
        clickListener.avatarView.setBackground(null);
        // The background was cleared first because renderProfile sets the default image as
        // background when there is no photo URL, and it would otherwise stay behind the loaded
        // picture.
        ImageUtil.displayImage1(newPhotoUrl,
                                clickListener.avatarView,
                                R.drawable.img_profile_default,
                                clickListener.context);

        // GlobalVar.sPhotoUrl is not changed here; it is updated only in the success callback.
        new PhotoUrlRequest().changePhotoUrl(newPhotoUrl, clickListener.context, new PhotoUrlResponseListener(this));
    }
}
