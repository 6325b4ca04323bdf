/*
 * Handles taps on the profile avatar. Each tap reads the photo URL currently held in GlobalVar and
 * opens the change-avatar dialog with the fragment's choice list. It hands an AvatarSaveListener
 * that old URL so the image can be restored if saving fails.
 */
package com.elderex.app.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.belrolio.localcache.GlobalVar;
import com.belrolio.utils_dialog.ChangeAvatarDialogUtil;

class AvatarClickListener implements View.OnClickListener
{
	final ProfileFragment fragment;
	final Context context;
	final ImageView imageView;
	
	AvatarClickListener(ProfileFragment fragment, Context context, ImageView imageView)
	{
		this.fragment = fragment;
		this.context = context;
		this.imageView = imageView;
	}

	public void onClick(View v) 
	{
		final String oldPhotoUrl = GlobalVar.sPhotoUrl;
		
		//-- create popup --
		ChangeAvatarDialogUtil.showChangeAvatar(oldPhotoUrl, fragment.mPhotoUrlChoiceList, context, new AvatarSaveListener(this, oldPhotoUrl));
	}
}
