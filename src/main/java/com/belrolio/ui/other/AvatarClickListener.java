/*
 * Opens the avatar chooser when the profile picture container is tapped. It passes the activity's
 * photo URL choices and a save callback. GlobalVar.sPhotoUrl is captured at click time, so a
 * failed save can later restore it.
 */
package com.belrolio.ui.other;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belrolio.localcache.GlobalVar;
import com.belrolio.utils_dialog.ChangeAvatarDialogUtil;

class AvatarClickListener implements View.OnClickListener
{
    final ProfileActivity activity;
    final Context context;
    final ImageView avatarView;
    AvatarClickListener(ProfileActivity activity,
                        Context context,
                        ImageView avatarView)
    {
        this.activity = activity;
        this.context = context;
        this.avatarView = avatarView;
    }

    @Override
    public void onClick(View view)
    {
        // The old URL is read here rather than when saving: GlobalVar.sPhotoUrl changes only after
        // the server accepts a new one.
        final String oldPhotoUrl = GlobalVar.sPhotoUrl;
        ChangeAvatarDialogUtil.showChangeAvatar(oldPhotoUrl, activity.photoUrlList, context, new AvatarSaveListener(this, oldPhotoUrl));
    }
}
