/*
 * Array adapter that shows GiftCardRowView gift cards as redeem rows. Each row has the
 * denomination with the title, a bitmap, the point cost, a bonus text derived from the points, and
 * an out-of-stock label. In-stock rows get a RedeemItemClickListener built from this adapter and
 * the row position. Dummy padding views show only on the first and last rows, adding space at the
 * list's ends.
 */
package com.elderex.app.ui.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.GiftCardRowView;
import com.elderex.app.util.RewardUtil;
import com.elderex.app.util.ViewUtil;

import java.util.ArrayList;

import unnamed.RedeemItemClickListener;

public class RedeemGridAdapter extends ArrayAdapter<GiftCardRowView> {

	private Activity activity;
	private ArrayList<GiftCardRowView> items;
	/**
	 * Callback handed in by the owner. It has no getter except the static getResponse.
	 */
	private IRedeemAdapterResponse responseListener;

    /**
     * Gives code outside the class the private callback of a given adapter instance.
     */
    public static IRedeemAdapterResponse getResponse(RedeemGridAdapter instance) {
        return instance.responseListener;
    }

    /**
     * Receives the position of the row acted on.
     */
    public interface IRedeemAdapterResponse
	{
		void onClick(int position);
	}

	public RedeemGridAdapter(Activity activity, ArrayList<GiftCardRowView> items, IRedeemAdapterResponse responseListener) {

        // The superclass gets the same list instance as the items field, so both see the same
        // cards.
        super(activity, R.layout.item_redeem_main, items);
		this.activity = activity;
		this.items = items;
		this.responseListener = responseListener;

	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (items == null) ? 0 : items.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		RedeemViewHolder holder = null;

		if (view == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			view = inflater.inflate(R.layout.item_redeem_main, parent, false);
			holder = new RedeemViewHolder();
			holder.container = (RelativeLayout)view.findViewById(R.id.redeem_view_container);
			holder.title = (TextView) view.findViewById(R.id.gc_title);
			holder.image = (ImageView) view.findViewById(R.id.gc_image);
			holder.points = (TextView) view.findViewById(R.id.gc_points);
			holder.redeemBonus = (TextView) view.findViewById(R.id.gc_redeem_bonus);
			holder.outOfStock = (TextView) view.findViewById(R.id.gc_out_of_stock);
			holder.topPaddingDummy = (RelativeLayout) view.findViewById(R.id.first_item_dummy_padding_top);
			holder.bottomPaddingDummy = (RelativeLayout) view.findViewById(R.id.last_item_dummy_padding_bottom);
			view.setTag(holder);
		} else {
			holder = (RedeemViewHolder) view.getTag();
		}
		
		GiftCardRowView card = items.get(position);
		// The denomination text comes from the card's country and raw denomination; it is joined
		// to the title with one space.
		String denom = RewardUtil.determineDenomination(card.getCountry(), card.getDenom());
		holder.title.setText(denom + " " + card.getTitle());
		holder.image.setImageBitmap(card.getImage());
		holder.points.setText(Integer.toString(card.getPoints()));
		String txt = ViewUtil.determineRedeemTxt(card.getPoints());
		holder.redeemBonus.setText(txt);

        boolean inStock = card.isInStock();

        // Both branches set enabled, clickable and label visibility, so a recycled row never keeps
        // the previous card's stock state. INVISIBLE keeps the label's space so row height does
        // not change.
        if (inStock) {
            holder.container.setEnabled(true);
            holder.container.setClickable(true);
            holder.container.setOnClickListener(new RedeemItemClickListener(this, position));
            holder.outOfStock.setVisibility(TextView.INVISIBLE);
        } else {
            holder.container.setEnabled(false);
            holder.container.setClickable(false);
            holder.outOfStock.setVisibility(TextView.VISIBLE);
        }

        // With a single card, position 0 is also the last position, so both top and bottom padding
        // show.
        if (position == 0) {
            holder.topPaddingDummy.setVisibility(RelativeLayout.VISIBLE);
        } else {
            holder.topPaddingDummy.setVisibility(RelativeLayout.GONE);
        }

        if (position == (items.size() -1)) {
            holder.bottomPaddingDummy.setVisibility(RelativeLayout.VISIBLE);
        } else {
            holder.bottomPaddingDummy.setVisibility(RelativeLayout.GONE);
        }
		
		return view;
	}

	static final class RedeemViewHolder {
		RelativeLayout container;
		TextView title;
		ImageView image;
		TextView points;
		TextView redeemBonus;
		TextView outOfStock;
		RelativeLayout topPaddingDummy;
		RelativeLayout bottomPaddingDummy;
	}

}
