/*
 * Fills a spinner with country rows, each showing a name and a flag. getView and getDropDownView
 * both delegate to getCustomView, so the closed spinner and its drop-down look the same.
 * countryNames and flagIds are parallel lists read at the same position, so flagIds needs an entry
 * for every name. Each call inflates a fresh row and ignores convertView. The context must be an
 * Activity.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elderex.app.R;

import java.util.ArrayList;

public class CountrySpinnerAdapter extends ArrayAdapter {

	Context context;
	private ArrayList<String> countryNames;
	private ArrayList<Integer> flagIds;

	public CountrySpinnerAdapter(Context context, ArrayList<String> countryNames,
			ArrayList<Integer> flagIds) {
		super(context, R.layout.item_country_spinner, countryNames);
		this.context = context;
		this.countryNames = countryNames;
		this.flagIds = flagIds;
	}

	/**
	 * The returned row is never recycled, so each call costs an inflation and two lookups.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View rowView = inflater.inflate(R.layout.item_country_spinner, parent, false);

		// Country
		TextView countryTv = (TextView) rowView.findViewById(R.id.tv_country);
		countryTv.setText(countryNames.get(position));
		// Dark grey, rgb(40, 40, 40), applied to both the selected view and the drop-down rows.
		int greyColor = Color.rgb(40, 40, 40);
		countryTv.setTextColor(greyColor);

		// Flag
		ImageView flagImage = (ImageView) rowView.findViewById(R.id.img_flag);
		flagImage.setImageResource(flagIds.get(position));

		return rowView;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getCustomView(position, convertView, parent);
	}
}
