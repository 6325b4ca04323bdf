/*
 * Shows a list of redeemed cards, one row per Card, using the view-holder pattern. getView
 * inflates the item layout only when no recycled row is offered, keeps the looked-up child views
 * in a CardViewHolder stored as the row's tag, and then binds the card. Binding covers the name,
 * redeem date, archived overlay, brand logo, denomination, lock icon, and extra padding on the
 * first and last rows. The context must be an Activity, because it is cast to get the inflater.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.Card;
import com.elderex.app.util.RewardBrandUtil;
import com.elderex.app.util.RewardUtil;
import com.belrolio.util.TimeUtil;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;

import java.util.ArrayList;

public class CardHolderAdapter extends ArrayAdapter<Card> {

	Context context;
	/**
	 * ArrayAdapter keeps the same list object, so this field and the superclass see the same
	 * contents.
	 */
	ArrayList<Card> cards;

	/**
	 * The same layout id serves both the superclass constructor and every inflation.
	 */
	private static int itemLayoutId = R.layout.item_card_main;

	public CardHolderAdapter(Context context, ArrayList<Card> cards) {
		super(context, itemLayoutId, cards);
		this.context = context;
		this.cards = cards;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		CardViewHolder holder = null;

		if (rowView == null) {
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Inflated against the parent for layout parameters but not attached (false), because
			// the list view adds the row itself.
			rowView = inflater.inflate(itemLayoutId, parent, false);
			holder = new CardViewHolder();
			holder.logo = (ImageView) rowView.findViewById(R.id.card_item_logo);
			holder.lockImage = (ImageView) rowView.findViewById(R.id.card_item_lock_img);
			holder.title = (TextView) rowView.findViewById(R.id.card_item_title);
			holder.redeemDate = (TextView) rowView.findViewById(R.id.card_item_redeem_date);
			holder.denom = (TextView) rowView.findViewById(R.id.card_item_denom);
			holder.overlay = (FrameLayout) rowView.findViewById(R.id.card_item_overlay);
			holder.topPadding = (RelativeLayout) rowView.findViewById(R.id.first_item_dummy_padding_top);
			holder.bottomPadding = (RelativeLayout) rowView.findViewById(R.id.last_item_dummy_padding_bottom);
			rowView.setTag(holder);
		}
		else {
			holder = (CardViewHolder) rowView.getTag();
		}

		// bind data
		Card card = cards.get(position);
		// A null card leaves the row as returned, including anything bound during its earlier use.
		if (card != null) {
			// incomplete cards are not clickable
			if (card.getName().equals("") || card.getIssued().equals("")) {
				rowView.setClickable(false);
			}
			holder.title.setText(card.getName());
			String dateStr = TimeUtil.convertToStringDateCalendarFull(card.getIssued());
			holder.redeemDate.setText(context.getString(R.string.rewards_redeemed) + ": " + dateStr);

			if (card.getIsArchived()) {
				holder.overlay.setVisibility(View.VISIBLE);
				// Brought to front so the overlay draws over the row's other children.
				holder.overlay.bringToFront();
			} else {
				holder.overlay.setVisibility(View.INVISIBLE);
			}

			// The card id maps to a card type and then to brand info. The logo is decoded only
			// when brand info exists. If no bitmap results, the logo view keeps whatever image it
			// already had.
			int gcId = card.getGcId();
			int cardTypeId = RewardUtil.determineGiftCardType(gcId);
			RewardBrandUtil.CardBrandInfo card2 = RewardBrandUtil.getCardBrandInfo(cardTypeId);

			Bitmap cardBitmap = card2 != null ? BitmapFactoryInstrumentation.decodeResource(context.getResources(), card2.logoId) : null;
			if (cardBitmap != null) {
				holder.logo.setImageBitmap(cardBitmap);
			}

			// A denomination of -1 means none; the text view is then cleared.
			if (card.getDenom() != -1) {
				String denomStr = RewardUtil.determineDenomination(card.getCountry(),
						card.getDenom());
				holder.denom.setText(denomStr);
			} else {
				holder.denom.setText("");
			}

			if (card.getIsLocked()) {
				holder.lockImage.setVisibility(View.VISIBLE);
			} else {
				holder.lockImage.setVisibility(View.INVISIBLE);
			}

			// A single-item list satisfies both checks and shows the top and bottom padding
			// together.
			if (position == 0) {
				holder.topPadding.setVisibility(View.VISIBLE);
			} else {
				holder.topPadding.setVisibility(View.GONE);
			}
			if (position == cards.size() - 1) {
				holder.bottomPadding.setVisibility(View.VISIBLE);
			} else {
				holder.bottomPadding.setVisibility(View.GONE);
			}
		}
		return rowView;
	}

	static final class CardViewHolder {
		ImageView logo;
		ImageView lockImage;
		TextView title;
		TextView redeemDate;
		TextView denom;
		FrameLayout overlay; // used to grey out if archived
		RelativeLayout topPadding;
		RelativeLayout bottomPadding;
	}
}
