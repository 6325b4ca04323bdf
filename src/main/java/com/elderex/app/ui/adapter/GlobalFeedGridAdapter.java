/*
 * Binds a list of GlobalFeedObject entries to grid cells, inflating one layout per cell and
 * reusing recycled cells through a holder kept in the view tag. Construction checks the
 * FEED_IMAGE_TS time stamp and, when it is outdated, removes each item's user icon URL from the
 * image cache before writing the current time as the new stamp. getView fills each cell's texts,
 * hides empty point labels, renders the title as HTML and shows the bottom padding only on the
 * last cell.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.belrolio.util.TimeUtil;
import com.elderex.app.localcache.preference.SharedPrefTimeStamp1;
import com.elderex.app.model.GlobalFeedObject;
import com.belrolio.util.ImageUtil;

import java.util.ArrayList;

public class GlobalFeedGridAdapter extends BaseAdapter {
	private static int itemLayoutId = R.layout.item_activity_feed_item;
	private Activity activity;
	private ArrayList<GlobalFeedObject> feedItems;
	
	public GlobalFeedGridAdapter(Activity activity, ArrayList<GlobalFeedObject> gUserPtsList){
		this.activity = activity;
		this.feedItems = gUserPtsList;   
		// The cache is cleared before the new stamp is written, so if clearing throws, the stamp
		// stays outdated and the next adapter built tries again.
		if (SharedPrefTimeStamp1.timeStampIsOutdated1(SharedPrefTimeStamp1.TimeStampKey1.FEED_IMAGE_TS, activity)){
			clearUserIconCache(feedItems);
			SharedPrefTimeStamp1.initLongTimeValue(SharedPrefTimeStamp1.TimeStampKey1.FEED_IMAGE_TS, TimeUtil.getCurrentTimeMs(), activity);
		}
	}  
	
	/**
	 * Null icon URLs are skipped, and an empty list does nothing.
	 */
	private static void clearUserIconCache(ArrayList<GlobalFeedObject> feedItems){
		for (int i=0; i<feedItems.size(); i++){
			String url = feedItems.get(i).userIconUrl;
			if (url!=null){
				ImageUtil.clearCacheUrl(url);
			}
		}
	} 
	
	@Override
	public int getCount() {
		// A null list reports zero cells, so the grid stays empty instead of failing.
		if (feedItems!=null){return feedItems.size();}
		else {return 0;}
	}

	@Override
	public Object getItem(int position) {
		return feedItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id only stays tied to an item while the list order
		// is unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = null;
		GlobalFeedItemHolder holder = null; 

		// With no recycled cell, the layout is inflated and its child views are looked up once and
		// stored in the tag; a recycled cell reuses that holder and skips the lookups.
		if (convertView == null) {
			rowView = activity.getLayoutInflater().inflate(
					itemLayoutId, parent, false);
			holder = new GlobalFeedItemHolder();
			holder.photo = (ImageView) rowView.findViewById(R.id.feedItem_photo);
			holder.userPoints = (TextView) rowView.findViewById(R.id.feedItem_user_points);
			holder.userLocation = (TextView) rowView.findViewById(R.id.feedItem_user_loc);
			holder.title = (TextView) rowView.findViewById(R.id.feedItem_title);
			holder.karmaPoints = (TextView) rowView.findViewById(R.id.feedItem_karmapoints);
			holder.subtitle = (TextView) rowView.findViewById(R.id.feedItem_subtitle);
			holder.date = (TextView) rowView.findViewById(R.id.feedItem_date);
			holder.debugText = (TextView) rowView.findViewById(R.id.feedItem_debug_text);
			holder.paddingBottom = (RelativeLayout) rowView.findViewById(R.id.last_item_dummy_padding_bottom);
			
			rowView.setTag(holder);
		} else {
			rowView = convertView;
			holder = (GlobalFeedItemHolder) rowView.getTag();
		}

		GlobalFeedObject item = feedItems.get(position);

		holder.debugText.setVisibility(View.GONE);

		ImageUtil.displayImageUser(item.userIconUrl, holder.photo, activity);
		// INVISIBLE keeps the label's space, so cells stay aligned; the VISIBLE branch is needed
		// because a recycled cell may still be hidden from an earlier item.
		if (item.userPtsTxt.equals("")){
			holder.userPoints.setVisibility(View.INVISIBLE);
		}
		else {
			holder.userPoints.setText(item.userPtsTxt);
			holder.userPoints.setVisibility(View.VISIBLE);
		}
		holder.userLocation.setText(item.country);
		holder.title.setText(htmlToSpanned(item.titleTxt));
		// Same rule as the points label: an empty value hides the label but keeps its space, and a
		// non-empty value makes it visible again.
		if (item.valueTxt.equals("")){
			holder.karmaPoints.setVisibility(View.INVISIBLE);
		}
		else {
			holder.karmaPoints.setText(item.valueTxt);
			holder.karmaPoints.setVisibility(View.VISIBLE);
		}
		holder.subtitle.setText(item.subtitleTxt);
		holder.date.setText(item.dateTxt);

		// Only the last cell reserves the padding. For example, with 5 items, position 4 gets
		// INVISIBLE padding, which takes space, and positions 0 to 3 get GONE; both branches are
		// needed because cells are recycled.
		if (position==feedItems.size()-1){
			holder.paddingBottom.setVisibility(View.INVISIBLE);
		}
		else {
			holder.paddingBottom.setVisibility(View.GONE);
		}
		return rowView;
	} 
	
	/**
	 * Caches a cell's child views so getView can refill a recycled cell without searching the
	 * layout again.
	 */
	static class GlobalFeedItemHolder {
		ImageView photo; 
		TextView userPoints; 
		TextView userLocation;
		TextView title;
		TextView karmaPoints; 
		TextView subtitle; 
		TextView date; 
		TextView debugText; 
		RelativeLayout paddingBottom;
	} 
	
	/**
	 * The one-argument Html.fromHtml is deprecated, and the annotation only silences that warning.
	 */
	@SuppressWarnings("deprecation")
	private static Spanned htmlToSpanned(String htmlText){
		Spanned current = Html.fromHtml(htmlText);
		return current;
	}
}
