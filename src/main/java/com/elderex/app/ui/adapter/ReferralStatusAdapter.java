/*
 * Shows Referral records as rows with the referred user's photo and name, the creation date and
 * the inviter earning. The constructor builds display options that show the default user icon
 * while loading, for an empty URI and on failure. It also initializes the process-wide ImageLoader
 * with 2 MB memory and disk caches, but only if nothing initialized it earlier. getView reuses
 * rows through a holder tag, labels the earning and reformats the UTC creation timestamp as
 * month/day/year.
 */
package com.elderex.app.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.Referral;
import com.elderex.app.ui.fragment.InviteStatusFragment;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class ReferralStatusAdapter extends ArrayAdapter<Referral> {
	/**
	 * The same list is handed to the ArrayAdapter superclass, and getView reads items from this
	 * field by position.
	 */
	ArrayList<Referral> referrals = null ;
	int layoutResId;
	InviteStatusFragment fragment;
	DisplayImageOptions displayOptions;
	
	public ReferralStatusAdapter(InviteStatusFragment fragment, int layoutResource, ArrayList<Referral> referrals) {
		super(fragment.getActivity(), layoutResource, referrals);
		this.layoutResId = layoutResource ; 
		this.fragment = fragment;
		this.referrals = referrals;
		
		// RGB_565 stores two bytes per pixel instead of four, halving bitmap memory but dropping
		// alpha.
		displayOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.icon_user)
		.showImageForEmptyUri(R.drawable.icon_user)
		.showImageOnFail(R.drawable.icon_user)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		

		if (!ImageLoader.getInstance().isInited()){
			// The application context is given to the singleton so it does not hold on to the
			// fragment's activity; each 2 * 1024 * 1024 limit is 2,097,152 bytes.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(fragment.getActivity().getApplicationContext())
			.threadPriority(Thread.NORM_PRIORITY - 2)
			.denyCacheImageMultipleSizesInMemory()
			.diskCacheFileNameGenerator(new Md5FileNameGenerator())
			.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
			.memoryCacheSize(2 * 1024 * 1024)
			.diskCacheSize(2 * 1024 * 1024)
			.tasksProcessingOrder(QueueProcessingType.FIFO)
			.writeDebugLogs()
			.build();
			ImageLoader.getInstance().init(config);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		ReferralItemHolder holder = null;
		// The first use of a row inflates it and stores its views in a holder tag; a recycled row
		// takes the holder back from the tag.
		if (convertView == null) {
			rowView = fragment.getActivity().getLayoutInflater().inflate(
					layoutResId, parent, false);
			holder = new ReferralItemHolder();
			holder.photo = (ImageView) rowView.findViewById(R.id.item_invite_status_photo);
			holder.username = (TextView) rowView.findViewById(R.id.item_invite_status_username);
			holder.date = (TextView) rowView.findViewById(R.id.item_invite_status_date);
			holder.value = (TextView) rowView.findViewById(R.id.item_invite_status_value);

			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (ReferralItemHolder) rowView.getTag();
		}

		Referral item = referrals.get(position);
		
		// An earning above zero gets the positive background, and zero or less gets the negative
		// one. Both branches prefix "+", and intValue drops any fractional part, so for a
		// fractional type 2.9 shows as +2.
		if (item.getInviterEarning() > 0){
			holder.value.setText("+" + item.getInviterEarning().intValue());
			holder.value.setBackgroundResource(R.drawable.status_background_positive);  //positive
		}
		else{
			holder.value.setText("+" + item.getInviterEarning().intValue());
			holder.value.setBackgroundResource(R.drawable.status_background_negative);
		}
		// The stored time is read as UTC but formatted by sdf2 in the device's default zone, so a
		// time near midnight UTC can appear as the neighbouring day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		String created = item.getCreated();
		String createdDate = "";
		// Any exception from parsing leaves createdDate empty, so the date label is blank rather
		// than the row failing.
		try {
			Date testTime = sdf.parse(created);
			SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
			createdDate = sdf2.format(testTime);
		}catch (Exception e) {e.printStackTrace();}


		holder.date.setText(createdDate);
		
		// Both the name and the photo come from the referred user's profile.
		if(item.get_referred() != null){
			holder.username.setText(item.get_referred().getProfileUsername());
			// With a null photo URL the reused row shows the default icon.
			if(item.get_referred().getProfilePhoto() != null){
				ImageLoader.getInstance().displayImage(item.get_referred().getProfilePhoto(), holder.photo, displayOptions);
			}
			else{
				ImageLoader.getInstance().displayImage(null, holder.photo, displayOptions);
			}
		}
		else{
			// Without a referred user, the date label is overwritten with "Unknown" even if
			// parsing succeeded, and the photo is reset so a recycled row does not keep an earlier
			// user's picture.
			holder.username.setText("Unknown");
			holder.date.setText("Unknown");
			ImageLoader.getInstance().displayImage(null, holder.photo, displayOptions);
		}
		
		return rowView;
	}
	
	/**
	 * Caches a row's child views for reuse by getView.
	 */
	static class ReferralItemHolder {
		ImageView photo; 
		TextView username;
		TextView date; 
		TextView value; 
	} 
}
