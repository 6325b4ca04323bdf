/*
 * Shows FAQ topics and articles in one list. Every row uses one layout that contains both a topic
 * view and an article view. getView inflates and caches the four child views in a FaqViewHolder
 * stored as the tag, then shows one part and hides the other depending on isHeader. Only article
 * rows get a FaqRowClickListener, built from this adapter and the row. The context must be an
 * Activity for the inflater.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.FaqRowView;

import java.util.ArrayList;

import unnamed.FaqRowClickListener;

public class FaqMainAdapter extends ArrayAdapter<FaqRowView> {
	public Context context;
	ArrayList<FaqRowView> rows = null;
	/**
	 * The caller supplies the layout, which must contain the four FAQ ids looked up in getView.
	 */
	int layoutId;

	public FaqMainAdapter(Context context, int layoutResourceId,
			ArrayList<FaqRowView> rows) {
		super(context, layoutResourceId, rows);
		this.layoutId = layoutResourceId;
		this.context = context;
		this.rows = rows;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View rowView = convertView;
		FaqViewHolder holder = null;

		if (rowView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			rowView = inflater.inflate(layoutId, parent, false); 
			holder = new FaqViewHolder();
			holder.topicView = (RelativeLayout) rowView.findViewById(R.id.faq_main_topic);
			holder.articleView = (RelativeLayout) rowView.findViewById(R.id.faq_main_article);
			holder.topicTitle = (TextView) rowView.findViewById(R.id.faq_main_topic_title);
			holder.articleTitle = (TextView) rowView.findViewById(R.id.faq_main_article_title);
			rowView.setTag(holder);
		} else {
			holder = (FaqViewHolder)rowView.getTag();
		}

		FaqRowView rowTmp = rows.get(pos);
		// INVISIBLE rather than GONE keeps the hidden part's space in the layout.
		if (rowTmp.isHeader()) {
			holder.topicView.setVisibility(View.VISIBLE);
			holder.articleView.setVisibility(View.INVISIBLE);
			holder.topicTitle.setText(rowTmp.getTitle());
		} else {
			holder.topicView.setVisibility(View.INVISIBLE);
			holder.articleView.setVisibility(View.VISIBLE);
			holder.articleTitle.setText(rowTmp.getTitle());
			// A new listener is attached on each bind and replaces the one from the row's previous
			// use.
			holder.articleView.setOnClickListener(new FaqRowClickListener(this, rowTmp));
		}
		
		return rowView;
	}
	
	static final class FaqViewHolder {
		RelativeLayout topicView;
		RelativeLayout articleView;
		TextView topicTitle;
		TextView articleTitle;
	}
}
