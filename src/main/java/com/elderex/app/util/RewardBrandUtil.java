/*
 * Maps each of ten gift-card brands to a logo drawable, a background drawable and a background
 * colour resource. The map is built once into a static field when the class loads.
 * getCardBrandInfo reads a brand's entry from that map, or from a freshly built table if the field
 * is null.
 */
package com.elderex.app.util;

import com.elderex.app.R;
import com.elderex.app.sdk.CrashUtil;

import java.util.HashMap;
import java.util.Map;

public class RewardBrandUtil {

    /**
     * Each constant is a map key; a brand added here without a matching put in createBrandInfos
     * looks up as null.
     */
    public enum GiftCardBrand {
        AMAZON,
        GOOGLEPLAY,
        STARBUCKS,
        ITUNES,
        XBOX,
        PLAYSTATION,
        FACEBOOK,
        JINGDONG,
        PAYPAL,
        STEAM
    }

    private static Map<GiftCardBrand, CardBrandInfo> kBrandRewardInfos = createBrandInfos();

    private static Map<GiftCardBrand, CardBrandInfo> createBrandInfos() {
        Map<GiftCardBrand, CardBrandInfo> brandInfos = new HashMap<>();

        brandInfos.put(GiftCardBrand.AMAZON, new CardBrandInfo(R.drawable.logo_amazon, R.drawable.my_rewards_amazon_bg, R.color.rewards_bg_amazon));
        brandInfos.put(GiftCardBrand.GOOGLEPLAY, new CardBrandInfo(R.drawable.logo_play, R.drawable.my_rewards_google_bg, R.color.rewards_bg_googleplay));
        brandInfos.put(GiftCardBrand.STARBUCKS, new CardBrandInfo(R.drawable.logo_starbucks, R.drawable.my_rewards_starbucks_bg, R.color.rewards_bg_starbucks));
        brandInfos.put(GiftCardBrand.ITUNES, new CardBrandInfo(R.drawable.logo_itunes, R.drawable.my_rewards_itunes_bg, R.color.rewards_bg_itunes));
        brandInfos.put(GiftCardBrand.XBOX, new CardBrandInfo(R.drawable.logo_xbox, R.drawable.my_rewards_xbox_bg, R.color.rewards_bg_xbox));
        brandInfos.put(GiftCardBrand.PLAYSTATION, new CardBrandInfo(R.drawable.logo_psn, R.drawable.my_rewards_psn_bg, R.color.rewards_bg_psn));
        brandInfos.put(GiftCardBrand.FACEBOOK, new CardBrandInfo(R.drawable.logo_fb, R.drawable.my_rewards_fb_bg, R.color.rewards_bg_facebook));
        brandInfos.put(GiftCardBrand.JINGDONG, new CardBrandInfo(R.drawable.logo_jingdong, R.drawable.my_rewards_jingdong_bg, R.color.rewards_bg_jingdong));
        brandInfos.put(GiftCardBrand.PAYPAL, new CardBrandInfo(R.drawable.logo_paypal, R.drawable.my_rewards_paypal_bg, R.color.rewards_bg_paypal));
        brandInfos.put(GiftCardBrand.STEAM, new CardBrandInfo(R.drawable.logo_steam, R.drawable.my_rewards_steam_bg, R.color.rewards_bg_steam));

        return brandInfos;
    }

    private RewardBrandUtil() {
    }

    /**
     * Returns null for a null brand or one with no entry. The fallback table is built anew on each
     * call and never stored in the field.
     */
    public static CardBrandInfo getCardBrandInfo(GiftCardBrand cardBrand) {
        CardBrandInfo info;

        if (kBrandRewardInfos != null) {
            info = kBrandRewardInfos.get(cardBrand);
        }
        else {
            CrashUtil.log(new Exception("null kBrandReardInfo!"));
            //Safety net:
            info = createBrandInfos().get(cardBrand);
        }

        return info;
    }

    /**
     * Holds resource ids only; bgColorId is a colour resource id, not an ARGB value, and must be
     * resolved through resources before use.
     */
    public static class CardBrandInfo {

        public final int logoId;
        public final int bgId;
        public final int bgColorId;

        public CardBrandInfo(int logoId, int bgId, int bgColorId) {
            this.logoId = logoId;
            this.bgId = bgId;
            this.bgColorId = bgColorId;
        }
    }
}
