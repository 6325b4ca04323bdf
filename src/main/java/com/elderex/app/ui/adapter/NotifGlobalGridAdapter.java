/*
 * Shows a feed of global notifications. The constructor prepares image loading and, when the
 * FEED_IMAGE_TS timestamp is outdated, clears the cached photo of every current item and resets
 * the timestamp. getView fills a cached FeedViewHolder, picks a title string from the item's type
 * string ("download", "giftcard" or anything else), and passes it to bindView. bindView fills the
 * photo, earnings, country, bold username title, subtitle and date, and shows karma points only
 * for downloads.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.localcache.preference.SharedPrefTimeStamp1;
import com.elderex.app.model.NotifGlobalObject;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class NotifGlobalGridAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<NotifGlobalObject> items;
	private static int layoutId = R.layout.item_activity_feed_item;
	/**
	 * Built once and reused for every photo that has a URL.
	 */
	private DisplayImageOptions imageOptions;

	public NotifGlobalGridAdapter(Activity activity, ArrayList<NotifGlobalObject> items) {
		this.activity = activity;
		this.items = items;
		ImageUtil.tryInit(activity);
		imageOptions = ImageUtil.initImageOptionsUser();

		// clear the cached feed photos when the timestamp is outdated
		if (SharedPrefTimeStamp1.timeStampIsOutdated(SharedPrefTimeStamp1.TimeStampKey1.FEED_IMAGE_TS, activity)) {
			clearPhotoCache(this.items);
			SharedPrefTimeStamp1.initLongTimeCurr(SharedPrefTimeStamp1.TimeStampKey1.FEED_IMAGE_TS, activity);
		}
	}

	private static void clearPhotoCache(ArrayList<NotifGlobalObject> items) {
		for (int i = 0; i < items.size(); i++) {
			String photo = items.get(i).getPhoto();
			if (photo != null) {
				ImageUtil.clearCacheUrl(photo);
			}
		}
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		FeedViewHolder holder = null;
		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(layoutId, parent, false);
			holder = new FeedViewHolder();
			holder.photo = (ImageView) view.findViewById(R.id.feedItem_photo);
			holder.points = (TextView) view.findViewById(R.id.feedItem_user_points);
			holder.location = (TextView) view.findViewById(R.id.feedItem_user_loc);
			holder.title = (TextView) view.findViewById(R.id.feedItem_title);
			holder.karmaPoints = (TextView) view.findViewById(R.id.feedItem_karmapoints);
			holder.subtitle = (TextView) view.findViewById(R.id.feedItem_subtitle);
			holder.date = (TextView) view.findViewById(R.id.feedItem_date);
			holder.bottomPadding = (RelativeLayout) view.findViewById(R.id.last_item_dummy_padding_bottom);

			view.setTag(holder);
		} else {
			holder = (FeedViewHolder) view.getTag();
		}

		NotifGlobalObject notif = items.get(position);
		// The type must be non-null, since equals is called on it.
		String type = notif.getTypeStr();
		if (type.equals("download")) {
			String title = activity.getString(R.string.feed_completed_app_offer_general);
			bindView(holder, notif, title, true);
		} else if (type.equals("giftcard")) {
			String title = activity.getString(R.string.feed_got_a_giftcard);
			bindView(holder, notif, title, false);
		} else {
			String title =  activity.getString(R.string.feed_completed_generic);
			bindView(holder, notif, title, false);
		}

		// The last row keeps its padding's space (INVISIBLE) without drawing it. Every other row
		// removes the padding entirely (GONE).
		if (position == items.size() - 1) {
			holder.bottomPadding.setVisibility(View.INVISIBLE);
		} else {
			holder.bottomPadding.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * hasKarma is true only for "download" items. Every view is set on each bind, so a recycled
	 * row shows no leftover state.
	 */
	private void bindView(FeedViewHolder holder, NotifGlobalObject notif,
			String title, boolean hasKarma) {
		// (1) Photo
		ImageView photoView = holder.photo;
		String photoUrl = notif.getPhoto();
		DisplayImageOptions opt = imageOptions;
		// A null URL goes to ImageUtil.displayImageUser with a null first argument instead of to
		// the shared options.
		if (photoUrl != null) {
			ImageUtil.displayImage(photoUrl, photoView, opt);
		} else {
			ImageUtil.displayImageUser(null, photoView, activity);
		}

		// (2) Earnings
		Number photoPoints = notif.getEarningsNumber();
		if (photoPoints != null) {
			holder.points.setVisibility(View.VISIBLE);
			// Earnings of 25 display as "+25". Null earnings hide the view.
			holder.points.setText("+" + photoPoints.toString());
		} else {
			holder.points.setVisibility(View.INVISIBLE);
		}

		// (2.5) Country
		holder.location.setText(notif.getCountry());

		// (3) Title
		String text = "<b>" + notif.getUsername() + "</b> " + title;
		holder.title.setText(Html.fromHtml(text));

		// (4) Karmapoints, if downloaded app
		if (hasKarma) {
			Number points = notif.getPointsNumber();
			if (points != null) {
				holder.karmaPoints.setText("+" + points.toString());
				holder.karmaPoints.setVisibility(View.VISIBLE);
			} else {
				holder.karmaPoints.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.karmaPoints.setVisibility(View.INVISIBLE);
		}

		// (5) Subtitle
		String subtitle = notif.getTitle();
		holder.subtitle.setText(subtitle);

		// (6) Timestamp
		String dateStr = TimeUtil.convertToStringDateCalendarShort(notif.getCreated());
		// When the converted string equals "Unknown", the date view is hidden instead of showing
		// that word.
		if (dateStr.equals("Unknown")) {
			holder.date.setVisibility(View.INVISIBLE);
		} else {
			holder.date.setVisibility(View.VISIBLE);
			holder.date.setText(dateStr);
		}

	}

	static final class FeedViewHolder {
		ImageView photo;
		TextView points;
		TextView location;
		TextView title;
		TextView karmaPoints;
		TextView subtitle;
		TextView date;
		RelativeLayout bottomPadding;
	}
}
