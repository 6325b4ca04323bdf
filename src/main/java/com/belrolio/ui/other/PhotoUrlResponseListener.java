/*
 * Handles the server's answer to an avatar change. On success, the URL returned by the server
 * becomes GlobalVar.sPhotoUrl, which the next avatar click and renderProfile read. On error, the
 * image goes back to the URL captured before the dialog opened and an error dialog is shown. The
 * start and finally callbacks do nothing.
 */
package com.belrolio.ui.other;

import com.belrolio.R;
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

        @Override
        public void onStartService() {
        }

        @Override
        public void onFinally() {
        }

        @Override
        public void onError(ErrorParseUtil.ErrorObject errorObject) {
        // Restore the previous avatar
        String oldUrl = saveListener.oldPhotoUrl;
        final AvatarClickListener clickListener = saveListener.clickListener;
        // The old URL may be null if no photo was set before; it is passed on as is with the
        // default drawable.
        ImageUtil.displayImage1(oldUrl,
                                clickListener.avatarView,
                                R.drawable.img_profile_default,
                                clickListener.context);
            ErrorDialogUtil.showErrorDialog2(errorObject, saveListener.clickListener.context);
        }

        @Override
        public void onSuccess(PhotoUrlRequest.ResponseInfo responseInfo) {
            // Stores the URL from the response rather than the one sent, so the global holds what
            // the server returned.
            GlobalVar.sPhotoUrl = responseInfo.photoUrl;
        }
    }
