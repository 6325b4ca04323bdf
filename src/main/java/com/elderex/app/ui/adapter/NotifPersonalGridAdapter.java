/*
 * Turns a list of NotifMsg notifications into rows for an AdapterView. Each row shows
 * HTML-formatted text, an icon chosen by message type, and the creation date. The constructor
 * prepares image display options and initialises the shared Universal Image Loader singleton with
 * 2 MB memory and disk caches if nothing has initialised it yet. getView reuses recycled rows
 * through a holder kept in each row's tag.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.NotifMsg;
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

public class NotifPersonalGridAdapter extends BaseAdapter {

	/**
	 * Replaced by the constructor argument, which may be null; getCount treats null as an empty
	 * list.
	 */
	ArrayList<NotifMsg> messages = new ArrayList<NotifMsg>();
	/**
	 * Must be an Activity, because getView casts it to get the layout inflater.
	 */
	Context context;
	private static int layoutId = R.layout.item_notification_main;
	DisplayImageOptions displayOptions;

	public NotifPersonalGridAdapter(Context context,
			ArrayList<NotifMsg> messages) {
		this.context = context;
		this.messages = messages;
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_default_white_icon)
				.showImageForEmptyUri(R.drawable.icon_default_white_icon)
				.showImageOnFail(R.drawable.icon_default_white_icon)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// The loader is a process-wide singleton, so this config applies only when no other screen
		// has initialised it first.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					context.getApplicationContext()).threadPriority(
					Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator(new Md5FileNameGenerator())
					.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
					.memoryCacheSize(2 * 1024 * 1024)
					.diskCacheSize(2 * 1024 * 1024)
					.tasksProcessingOrder(QueueProcessingType.FIFO)
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);

		}
	}

	@Override
	public int getCount() {
		return (messages == null) ? 0 : messages.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this does no null check on the list.
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		NotifViewHolder holder = null;

		// A fresh row looks up its three views once and stores them in the tag, so recycled rows
		// skip findViewById.
		if (view == null) {
			LayoutInflater inflater = ((Activity) context)
					.getLayoutInflater();
			view = inflater.inflate(layoutId, parent, false);
			holder = new NotifViewHolder();
			holder.message = (TextView) view
					.findViewById(R.id.notif_item_msg);
			holder.icon = (ImageView) view.findViewById(R.id.notif_item_icon);
			holder.date = (TextView) view.findViewById(R.id.notif_item_date);

			view.setTag(holder);
		} else {

			holder = (NotifViewHolder) view.getTag();
		}

		NotifMsg msg = this.messages.get(position);
		holder.message.setText(Html.fromHtml(msg.getMsg()));
		
		// Cancelling first stops an image still loading for this view's previous row from landing
		// after this row's icon is set.
		ImageLoader.getInstance().cancelDisplayTask(holder.icon);
		// Type 1 shows the launcher icon and type 2 the store icon. Type 3 loads the message's
		// URL, or shows the launcher icon if the URL is null or empty. Any other type shows the
		// launcher icon.
		if (msg.getMsgType() == 1) {
			holder.icon.setImageResource(R.drawable.ak_launcher);
		} else if (msg.getMsgType() == 2) {
			holder.icon.setImageResource(R.drawable.icon_app_store);
		} else if (msg.getMsgType() == 3) {
			if (msg.getIcon() != null && !msg.getIcon().isEmpty()) {
				ImageLoader.getInstance().displayImage(msg.getIcon(),
						holder.icon, displayOptions);
			}
			else {
				holder.icon.setImageResource(R.drawable.ak_launcher);
			}
		} else {
			holder.icon.setImageResource(R.drawable.ak_launcher);
		}
		

		String myFormattedDate = "";
		
		// The creation string must match this pattern with milliseconds and is read as UTC. Any
		// parse failure, including a null string, leads to "Unknown".
		SimpleDateFormat iso8601 = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		iso8601.setTimeZone(TimeZone.getTimeZone("UTC"));

		  try {
		  		Date notiftDate = iso8601.parse(msg.getCreated());
		  		// This formatter has no zone set, so the month/day/year shown follows the device's
		  		// default zone and can differ from the UTC day.
		  		SimpleDateFormat sdformat = new SimpleDateFormat("MM/dd/yyyy");
		  		myFormattedDate = sdformat.format(notiftDate); 
		  } catch (Exception e) {
		  		e.printStackTrace();
		  		myFormattedDate = "Unknown";
		  }

		holder.date.setText(myFormattedDate);
		
		return view;
	}

	/**
	 * Caches the row's views so binding a recycled row needs no lookups.
	 */
	static final class NotifViewHolder {
		TextView message;
		ImageView icon;
		TextView date;
	}
}
