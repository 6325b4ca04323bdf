/*
 * Fills an offer row from OfferData and its OfferCoreData. It sets the HTML title and description,
 * an optional promoted label, a remote icon, an on-device string, and points or featured visuals
 * by reward type. It also sets strikethrough points, a boost tag, a rank, a scratcher badge and
 * debug markers. The four-argument initOfferView runs the three-argument one and then hides the
 * promoted label for cards in the promoted row, so that hide must come after the fill. Most
 * optional text views are shown only when their string is non-null and are set to GONE otherwise.
 */
package com.belrolio.ui.entry_view_util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elderex.app.R;
import com.elderex.app.model.OfferData;
import com.belrolio.model.OfferCoreData;
import com.belrolio.model.OfferModel;
import com.belrolio.model.ScratcherData;
import com.belrolio.util.DrawableUtil;
import com.belrolio.util.ImageUtil;
import com.belrolio.util.ScratcherUtil;
import com.belrolio.util.TextViewUtil;

import org.apache.commons.lang3.StringEscapeUtils;

public class OfferEntryViewUtil {

    /**
     * inPromotedRow is true for a card of the promoted row, which already says it is promoted, so
     * the card's own promoted label is left out.
     */
    public static void initOfferView(final View convertView,
                                     final OfferData offerData,
                                     final Context context,
                                     final boolean inPromotedRow) {
        // This call must run first, because the base fill can make the promoted container VISIBLE
        // and the hide below then overrides it.
        initOfferView(convertView, offerData, context);
        if (inPromotedRow) {
            convertView.findViewById(R.id.offer_item_promoted_container).setVisibility(View.GONE);
        }
    }

    public static void initOfferView(final View convertView,
                                     final OfferData offerData,
                                     final Context context) {

        final OfferCoreData offerCoreData = offerData.offerCoreData;
        // The reward type read here drives three blocks below: the extra info container, the
        // multi-reward tag and the points visuals. It is compared with ==, so null or any value
        // other than SINGLE, MULTI or FEATURED matches none of the branches in the first and third
        // blocks. Those views then keep whatever visibility they already had.
        final OfferModel.RewardType REWARD_TYPE_ENUM = offerCoreData.rewardTypeEnum;


        ((TextView) convertView.findViewById(R.id.offer_item_title)).setText(
                Html.fromHtml(StringEscapeUtils.unescapeXml(offerCoreData.title)));

        ((TextView) convertView.findViewById(R.id.offer_item_desc)).setText(Html.fromHtml(offerCoreData.desc));

        // A non-null promotedTitle shows the label with that text; null hides it.
        RelativeLayout offerItemPromotedContainer = (RelativeLayout) convertView.findViewById(R.id.offer_item_promoted_container);
        if (offerData.promotedTitle != null) {
            offerItemPromotedContainer.setVisibility(View.VISIBLE);
            TextView promotedTitle = (TextView) offerItemPromotedContainer.findViewById(R.id.offer_item_promoted_text);
            promotedTitle.setText(offerData.promotedTitle);
        } else {
            offerItemPromotedContainer.setVisibility(View.GONE);
        }


        final ImageView promotedImage = (ImageView) convertView.findViewById(R.id.promoted_offer_item_img);
        // The icon is requested only for a non-null iconUrl, with icon_default as the placeholder.
        // With a null URL the ImageView is left as it was. An exception thrown by the load is
        // caught and ignored, so the rest of the row still gets filled.
        try {
            if (offerCoreData.iconUrl != null) {
                ImageUtil.displayImage1(offerCoreData.iconUrl, promotedImage, R.drawable.icon_default, context);
            }
        } catch (Exception e) {
        }

        TextView onDeviceIdTextView = (TextView) convertView.findViewById(R.id.offer_on_device_id);
        // The on-device string shows only when the offer is flagged on device and onDeviceStr is
        // non-null; the other two cases hide it.
        if (offerCoreData.bIsOnDevice) {
            if (offerCoreData.onDeviceStr != null) {
                onDeviceIdTextView.setVisibility(View.VISIBLE);
                onDeviceIdTextView.setText(offerCoreData.onDeviceStr);
            } else {
                onDeviceIdTextView.setVisibility(View.GONE);
            }
        } else {
            onDeviceIdTextView.setVisibility(View.GONE);
        }


        /////////////////////////////////////////////////
        /** Visuals Handling */
        if ((REWARD_TYPE_ENUM == OfferModel.RewardType.SINGLE) || (REWARD_TYPE_ENUM == OfferModel.RewardType.MULTI)) {
            // SINGLE and MULTI rewards show the extra info container; FEATURED hides it.
            convertView.findViewById(R.id.offer_extra_info_container).setVisibility(View.VISIBLE);
        } else if (REWARD_TYPE_ENUM == OfferModel.RewardType.FEATURED) {
            convertView.findViewById(R.id.offer_extra_info_container).setVisibility(View.GONE);
        }


        /** Visuals Multi-Reward */
        TextView offerItemMultiReward = (TextView) convertView.findViewById(R.id.offer_item_multi_reward);
        // Only MULTI offers can show the multi-reward tag, and only when tagMultiRewardOfferStr is
        // present; everything else hides it.
        if (REWARD_TYPE_ENUM == OfferModel.RewardType.MULTI) {
            if (offerCoreData.tagMultiRewardOfferStr != null) {
                offerItemMultiReward.setVisibility(View.VISIBLE);
                offerItemMultiReward.setText(offerCoreData.tagMultiRewardOfferStr);
            } else {
                offerItemMultiReward.setVisibility(View.GONE);
            }
        } else {
            offerItemMultiReward.setVisibility(View.GONE);
        }


        /** Visuals Points */
        if ((REWARD_TYPE_ENUM == OfferModel.RewardType.SINGLE) || (REWARD_TYPE_ENUM == OfferModel.RewardType.MULTI)) {

            // Regular rewards show the coin and the regular points text, which is hidden if
            // pointsStr is null, and hide the featured points view. FEATURED does the reverse: it
            // shows the featured view and hides the coin and the regular text.
            convertView.findViewById(R.id.coin_icon).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.offer_item_points_featured).setVisibility(View.GONE);
            TextView offerItemPointsText = (TextView) convertView.findViewById(R.id.offer_item_points_regular);
            if (offerCoreData.pointsStr != null) {
                offerItemPointsText.setVisibility(View.VISIBLE);
                offerItemPointsText.setText(offerCoreData.pointsStr);
            } else {
                offerItemPointsText.setVisibility(View.GONE);
            }

        } else if (REWARD_TYPE_ENUM == OfferModel.RewardType.FEATURED) {
            convertView.findViewById(R.id.coin_icon).setVisibility(View.GONE);
            convertView.findViewById(R.id.offer_item_points_featured).setVisibility(View.VISIBLE);
            convertView.findViewById(R.id.offer_item_points_regular).setVisibility(View.GONE);
        }


        /** Strikethrough Points */
        TextView offerItemStrikeThroughPoints = (TextView) convertView.findViewById(R.id.offer_item_strikethrough_points);
        // addStrikethroughProperty is applied each time a value is present, while the null branch
        // only hides the view.
        if (offerCoreData.strikeThroughPointsStr != null) {
            offerItemStrikeThroughPoints.setVisibility(View.VISIBLE);
            offerItemStrikeThroughPoints.setText(offerCoreData.strikeThroughPointsStr);
            TextViewUtil.addStrikethroughProperty(offerItemStrikeThroughPoints);
        } else {
            offerItemStrikeThroughPoints.setVisibility(View.GONE);
        }


        /** Visuals Bonus */
        final TextView offerItemBonus = (TextView) convertView.findViewById(R.id.offer_item_bonus_boost);
        // The boost tag comes from the core data, while the rank below comes from OfferData
        // itself.
        if (offerCoreData.tagOfferPointsBoostPercentStr == null) {
            offerItemBonus.setVisibility(View.GONE);
        } else {
            offerItemBonus.setVisibility(View.VISIBLE);
            offerItemBonus.setText(offerCoreData.tagOfferPointsBoostPercentStr);
        }


        /** Visuals Rank */
        final TextView offerItemRankVal = (TextView) convertView.findViewById(R.id.offer_item_rank_value);
        if (offerData.tagRankDisplayStr != null) {
            offerItemRankVal.setVisibility(View.VISIBLE);
            offerItemRankVal.setText(offerData.tagRankDisplayStr);
        } else {
            offerItemRankVal.setVisibility(View.GONE);
        }



        /** Visuals Scratcher */
        final RelativeLayout offerScratcherInfoContainer = (RelativeLayout) convertView.findViewById(R.id.scratcher_info_container);
        final ImageView offerItemScratcherIcon = (ImageView) offerScratcherInfoContainer.findViewById(R.id.scratcher_icon);
        final TextView offerItemScratcherQty = (TextView) offerScratcherInfoContainer.findViewById(R.id.scratcher_qty);

        // The scratcher badge needs both the quantity string and the level type. If either is null
        // the whole container is hidden and ScratcherUtil is not consulted.
        final ScratcherData.LavelTypeEnum SCRATCHER_LEVEL_TYPE_ENUM = offerCoreData.scratcherLevelTypeEnum;
        if (offerCoreData.scratcherQtyStr == null || SCRATCHER_LEVEL_TYPE_ENUM == null) {
            offerScratcherInfoContainer.setVisibility(View.GONE);
        } else {
            ScratcherUtil.ScratcherVisualInfo scratcherVisualInfo = ScratcherUtil.getScratcherInfo(SCRATCHER_LEVEL_TYPE_ENUM);
            offerScratcherInfoContainer.setVisibility(View.VISIBLE);
            // A drawable is loaded from resources and tinted with the level's faded color before
            // it becomes the container background. The icon and quantity text then take the
            // level's animal icon and default color.
            Drawable mDrawable = context.getResources().getDrawable(R.drawable.bg_text_rounded_corner_scratcher_generic);
            DrawableUtil.setDrawableColor(context.getResources().getColor(scratcherVisualInfo.fadedColorId), mDrawable);
            offerScratcherInfoContainer.setBackground(mDrawable);

            offerItemScratcherIcon.setImageResource(scratcherVisualInfo.animalIconId);
            int scratcherColor = context.getResources().getColor(scratcherVisualInfo.defaultColorId);
            offerItemScratcherQty.setText(offerCoreData.scratcherQtyStr);
            offerItemScratcherQty.setTextColor(scratcherColor);
        }


        ImageView offerItemDebugIsDuplicate = (ImageView) convertView.findViewById(R.id.offer_item_debug_duplicate_offer);
        // These are debug markers: the duplicate icon follows bDebugIsDuplicate, and the debug
        // text shows only when debugStr is non-null.
        if (offerCoreData.bDebugIsDuplicate) {
            offerItemDebugIsDuplicate.setVisibility(View.VISIBLE);
        } else {
            offerItemDebugIsDuplicate.setVisibility(View.GONE);
        }


        TextView offerItemDebugStr = (TextView) convertView.findViewById(R.id.offer_item_debug_str);
        if (offerCoreData.debugStr != null) {
            offerItemDebugStr.setVisibility(View.VISIBLE);
            offerItemDebugStr.setText(offerCoreData.debugStr);
        } else {
            offerItemDebugStr.setVisibility(View.GONE);
        }


        // Set clickable background selector
        convertView.setBackgroundResource(R.drawable.selector_item_offer_background);
    }
}
