package com.belrolio.util;

import com.belrolio.model.HomeData;
import com.belrolio.model.OfferTagData;
import com.elderex.app.model.OfferData;
import com.elderex.app.model.SearchPageData;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Builds the entries the search page looks through: every offer tag, then the offers.
 */
public class SearchPageUtil {

    private SearchPageUtil() {}

    /**
     * Offers come from homeDataList in its order; without additional offers only the first
     * categoryTopOfferLimit of them, the ones the home page shows. The in-progress offers follow,
     * each offer listed once, then extraEntryList.
     */
    public static ArrayList<SearchPageData> determineSearchPageDataList(ArrayList<HomeData> homeDataList,
                                                                        int categoryTopOfferLimit,
                                                                        ArrayList<OfferData> inProgressOfferList,
                                                                        ArrayList<OfferTagData> allOfferTagList,
                                                                        boolean enableAdditionalOffers,
                                                                        ArrayList<SearchPageData> extraEntryList) {
        ArrayList<SearchPageData> result = new ArrayList<SearchPageData>();
        // Tags always come before any offer.
        for (int i = 0; i < allOfferTagList.size(); i++) {
            result.add(new SearchPageData(allOfferTagList.get(i)));
        }

        HashSet<String> listedIds = new HashSet<String>();
        int offerCount = 0;
        for (int i = 0; i < homeDataList.size(); i++) {
            OfferData offerData = homeDataList.get(i).mOfferData;
            if (offerData == null) {
                continue;
            }
            // The limit counts home offers including repeats, but skips entries without an offer.
            // E.g. with limit 3 and the same offer in the first two slots, only 2 distinct offers
            // are listed.
            if (!enableAdditionalOffers && offerCount >= categoryTopOfferLimit) {
                break;
            }
            offerCount += 1;
            // add() is false for an id already listed, so the first position wins.
            if (listedIds.add(offerData.uniqueId)) {
                result.add(new SearchPageData(offerData));
            }
        }

        for (int i = 0; i < inProgressOfferList.size(); i++) {
            OfferData offerData = inProgressOfferList.get(i);
            // In-progress offers have no limit; they are only skipped when already listed.
            if (listedIds.add(offerData.uniqueId)) {
                result.add(new SearchPageData(offerData));
            }
        }

        // Extra entries are appended as they are, without the id check.
        result.addAll(extraEntryList);
        return result;
    }
}
