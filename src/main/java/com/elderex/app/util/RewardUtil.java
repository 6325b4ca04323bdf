/*
 * Maps integer card ids to gift card brands and turns a denomination into a string with a currency
 * symbol picked by country code. buildCardInfoMap fills a HashMap through putCardInfo. The result
 * is kept in a static field that getCardInfo reads, and determineGiftCardType takes the brand out
 * of the CardInfo that getCardInfo returns.
 */
package com.elderex.app.util;

import com.elderex.app.sdk.CrashUtil;
import com.elderex.app.util.RewardBrandUtil.GiftCardBrand;

import java.util.HashMap;
import java.util.Map;

public class RewardUtil {
    /**
     * Immutable holder for one brand; the table builds a fresh instance for each id, so entries
     * never share an instance.
     */
    public static class CardInfo {
        public final GiftCardBrand giftCardBrand;

        public CardInfo(GiftCardBrand brand) {
            giftCardBrand = brand;
        }
    }

    /**
     * Filled during static initialization. It is not final, which is why getCardInfo checks it for
     * null before using it.
     */
    private static Map<Integer, CardInfo> kRewardInfo = buildCardInfoMap();

    /**
     * Builds a new map on every call. Ids 1 through 43 each get exactly one entry, and several ids
     * share a brand; any other id, such as 0 or 44, has no entry and looks up as null.
     */
    private static Map<Integer, CardInfo> buildCardInfoMap() {
        Map<Integer, CardInfo> map = new HashMap<Integer, CardInfo>();
        putCardInfo(34, new CardInfo(GiftCardBrand.PAYPAL), map);
        putCardInfo(33, new CardInfo(GiftCardBrand.PAYPAL), map);
        putCardInfo(18, new CardInfo(GiftCardBrand.PAYPAL), map);

        putCardInfo(39, new CardInfo(GiftCardBrand.PAYPAL), map);
        putCardInfo(40, new CardInfo(GiftCardBrand.PAYPAL), map);
        putCardInfo(41, new CardInfo(GiftCardBrand.PAYPAL), map);

        putCardInfo(35, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(36, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(1, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(43, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(8, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(9, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(12, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(11, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(10, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(14, new CardInfo(GiftCardBrand.AMAZON), map);
        putCardInfo(13, new CardInfo(GiftCardBrand.AMAZON), map);

        putCardInfo(25, new CardInfo(GiftCardBrand.ITUNES), map);
        putCardInfo(4, new CardInfo(GiftCardBrand.ITUNES), map);
        putCardInfo(26, new CardInfo(GiftCardBrand.ITUNES), map);
        putCardInfo(27, new CardInfo(GiftCardBrand.ITUNES), map);
        putCardInfo(28, new CardInfo(GiftCardBrand.ITUNES), map);
        putCardInfo(29, new CardInfo(GiftCardBrand.ITUNES), map);
        putCardInfo(30, new CardInfo(GiftCardBrand.ITUNES), map);
        putCardInfo(31, new CardInfo(GiftCardBrand.ITUNES), map);
        putCardInfo(32, new CardInfo(GiftCardBrand.ITUNES), map);

        putCardInfo(2, new CardInfo(GiftCardBrand.GOOGLEPLAY), map);
        putCardInfo(24, new CardInfo(GiftCardBrand.GOOGLEPLAY), map);
        putCardInfo(23, new CardInfo(GiftCardBrand.GOOGLEPLAY), map);
        putCardInfo(22, new CardInfo(GiftCardBrand.GOOGLEPLAY), map);
        putCardInfo(21, new CardInfo(GiftCardBrand.GOOGLEPLAY), map);
        putCardInfo(20, new CardInfo(GiftCardBrand.GOOGLEPLAY), map);
        putCardInfo(42, new CardInfo(GiftCardBrand.GOOGLEPLAY), map);

        putCardInfo(3, new CardInfo(GiftCardBrand.STARBUCKS), map);
        putCardInfo(16, new CardInfo(GiftCardBrand.STARBUCKS), map);
        putCardInfo(5, new CardInfo(GiftCardBrand.XBOX), map);
        putCardInfo(17, new CardInfo(GiftCardBrand.XBOX), map);
        putCardInfo(38, new CardInfo(GiftCardBrand.XBOX), map);
        putCardInfo(6, new CardInfo(GiftCardBrand.PLAYSTATION), map);
        putCardInfo(37, new CardInfo(GiftCardBrand.PLAYSTATION), map);
        putCardInfo(7, new CardInfo(GiftCardBrand.FACEBOOK), map);
        putCardInfo(19, new CardInfo(GiftCardBrand.STEAM), map);
        putCardInfo(15, new CardInfo(GiftCardBrand.JINGDONG), map);

        return map;
    }

    /**
     * A repeated id keeps the first CardInfo in the map and drops the second, and the clash is
     * passed to Util.debugAssert(false).
     */
    private static void putCardInfo(int cardId, CardInfo cardInfo, Map<Integer, CardInfo> map) {
        if(map.get(cardId) == null) {
            map.put(cardId, cardInfo);
        } else {
            Util.debugAssert(false);
        }
    }

    private RewardUtil() {}

    /**
     * Returns null for an id with no entry. If the static table is null, the problem is logged
     * through CrashUtil and a temporary table is built for this one lookup. That table is never
     * stored, so every later call logs and rebuilds again.
     */
    public static CardInfo getCardInfo(int cardId) {
        if(kRewardInfo != null) {
            return kRewardInfo.get(cardId);
        } else {
            CrashUtil.log(new Exception("null kReardInfo!"));
            return buildCardInfoMap().get(cardId);
        }
    }

    /**
     * Returns null for a card id that is not in the table.
     */
    public static GiftCardBrand determineGiftCardType(int cardId) {
        CardInfo cardInfo = getCardInfo(cardId);
        return cardInfo != null ? cardInfo.giftCardBrand : null;
    }

    /**
     * countryStr must not be null, because equals is called on it, and codes match
     * case-sensitively. Any code not listed gets the dollar sign: "JP" with 500 gives "¥500", and
     * "CA" with 25 gives "$25". A negative amount keeps its minus sign after the symbol, as in
     * "$-5".
     */
    public static String determineDenomination(String countryStr, int denomination) {
        String symbol = "$";
        if (countryStr.equals("CN") ||
                countryStr.equals("JP")) {
            symbol = "\u00A5";
        } else if (countryStr.equals("UK")) {
            symbol = "\u00A3";
        } else if (countryStr.equals("IT") ||
                countryStr.equals("ES") ||
                countryStr.equals("DE") ||
                countryStr.equals("FR") ||
                countryStr.equals("EUR"))
        {
            symbol = "\u20AC";
        }
        return symbol + Integer.toString(denomination);
    }
}
