package com.belrolio.model;

/**
 * Offer kinds by the exact string the server sends in offer_reward_type_str.
 */
public class OfferModel {

    public static enum RewardType {
        SINGLE("single"),
        MULTI("multi"),
        FEATURED("featured");

        public final String rewardTypeStr;

        RewardType(final String rewardTypeStr) {
            this.rewardTypeStr = rewardTypeStr;
        }
    }

    /**
     * A null or unknown type throws, so the offer that carries it is not parsed.
     */
    public static RewardType findEnumType(String rewardTypeStr) {
        for (RewardType s : RewardType.values()) {
            // Exact, case-sensitive match on the server string, so a differently cased value is
            // unknown and throws.
            if (s.rewardTypeStr.equals(rewardTypeStr)) {
                return s;
            }
        }
        throw new RuntimeException("Unknown reward type " + rewardTypeStr);
    }
}
