package com.belrolio.util;

import android.util.Log;

import com.belrolio.model.CategoryConfig;
import com.belrolio.model.CategoryTaggedOfferDataHoriz;
import com.belrolio.model.HomeData;
import com.elderex.app.model.OfferData;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Utility class for client-side category management
 * Handles offer categorization and section creation without server dependency
 */
public class ClientSideCategoryUtil {

    /**
     * Create categorized home sections from raw offers using CategoryConfig
     * @param originalOffers Raw offers
     * @param categoryConfigs List of category configurations
     * @param othersName The name for the "Others" category
     * @param othersOffersToShow Number of offers to show in Others category
     * @return List of HomeData sections grouped by category
     */
    public static ArrayList<HomeData> createCategorizedHomeSections(
            ArrayList<HomeData> originalOffers, 
            ArrayList<CategoryConfig> categoryConfigs,
            String othersName,
            int othersOffersToShow) {
        ArrayList<HomeData> categorizedSections = new ArrayList<>();

        // A null input gives an empty result instead of throwing.
        if (originalOffers == null || categoryConfigs == null) {
            return categorizedSections;
        }

        // Use the CategoryConfig list as a template, keeping its category order
        for (CategoryConfig categoryConfig : categoryConfigs) {
            // Find offers that belong to this specific category
            ArrayList<OfferData> categoryOffers = extractOffersForCategory(originalOffers, categoryConfig.tagId);
            
            if (!categoryOffers.isEmpty()) {
                // Limit offers based on category's maxHorizontalOffers property
                ArrayList<OfferData> limitedOffers = limitOffers(categoryOffers, categoryConfig.maxHorizontalOffers);

                // Category section header with an empty offer list
                // SCENARIO: Category section header displayed with no offers
                // TRIGGER CONDITION: limitOffers() returns empty list despite non-empty input
                // HANDLING STRATEGY: Only create CategoryTaggedOfferDataHoriz if limitedOffers is not empty, otherwise skip adding category
                // IMPACT: Prevents empty category headers from appearing in UI
                
                if (limitedOffers.isEmpty()) {
                    Log.e("ClientSideCategoryUtil", "EDGE_CASE_FIX_5: Limited offers became empty despite non-empty input | " +
                          "File: ClientSideCategoryUtil.java | Method: createCategorizedHomeSections | " +
                          "CategoryId: " + categoryConfig.tagId + " | CategoryName: " + categoryConfig.displayName + " | " +
                          "OriginalCount: " + categoryOffers.size() + " | " +
                          "MaxHorizontal: " + categoryConfig.maxHorizontalOffers + " | " +
                          "Action: Skipping empty category section | " +
                          "Impact: Preventing empty category header from being displayed");
                    continue;
                }
                
                // Use the actual count from extractOffersForCategory before limiting
                int totalOfferCount = categoryOffers.size();
                
                // The initial-visible value is the configured maximum even when fewer offers
                // exist. For example, with max 10 and 4 matches, it gets 10 visible, total 4 and 4
                // offers.
                CategoryTaggedOfferDataHoriz tagOffers = new CategoryTaggedOfferDataHoriz(
                    categoryConfig.tagId,
                    categoryConfig.maxHorizontalOffers, // Initial visible
                    totalOfferCount,     // Total count
                    categoryConfig.displayName,
                    null,               // No vertical offers for category sections
                    limitedOffers,       // Limited offer list
                    3
                );
                
                HomeData dataEntry = new HomeData();
                dataEntry.mCategoryTaggedOfferDataHoriz = tagOffers;
                categorizedSections.add(dataEntry);
            }
        }
        
        // Add "Others" section for unassigned offers
        ArrayList<OfferData> unassignedOffers = extractUncategorizedOffers(originalOffers, categoryConfigs);
        if (!unassignedOffers.isEmpty()) {
            // Limit offers based on othersOffersToShow
            ArrayList<OfferData> limitedUnassignedOffers = limitOffers(unassignedOffers, othersOffersToShow);

            // "Others" section header with an empty offer list
            // SCENARIO: Others category section header displayed with no offers
            // TRIGGER CONDITION: limitOffers() returns empty list despite non-empty input for others category
            // HANDLING STRATEGY: Only create CategoryTaggedOfferDataHoriz if limitedUnassignedOffers is not empty, otherwise skip adding category
            // IMPACT: Prevents empty Others category headers from appearing in UI

            if (limitedUnassignedOffers.isEmpty()) {
                Log.e("ClientSideCategoryUtil", "EDGE_CASE_FIX_5: Limited Others offers became empty despite non-empty input | " +
                      "File: ClientSideCategoryUtil.java | Method: createCategorizedHomeSections | " +
                      "CategoryId: others | CategoryName: " + (othersName != null ? othersName : "Others") + " | " +
                      "OriginalCount: " + unassignedOffers.size() + " | " +
                      "MaxHorizontal: " + othersOffersToShow + " | " +
                      "Action: Skipping empty Others category section | " +
                      "Impact: Preventing empty Others category header from being displayed");
                // This returns early, but the Others block is the last step, so no sections are
                // lost.
                return categorizedSections;
            }
            
            // "others" is a fixed tag id; a configured category using that same id would share it.
            CategoryTaggedOfferDataHoriz othersSection = new CategoryTaggedOfferDataHoriz(
                "others",
                othersOffersToShow, // Initial visible
                unassignedOffers.size(),   // Total count
                othersName != null ? othersName : "Others",
                null,                     // No vertical offers
                limitedUnassignedOffers,    // Limited unassigned offers
                3
            );
            
            HomeData dataEntry = new HomeData();
            dataEntry.mCategoryTaggedOfferDataHoriz = othersSection;
            
            categorizedSections.add(dataEntry);
        }
        
        return categorizedSections;
    }

    /**
     * Helper method to limit offers based on maxOffers value
     * @param offers The list of offers to limit
     * @param maxOffers Maximum number of offers to include
     * @return Limited list of offers (or original list if maxOffers is not less than the number of offers)
     */
    private static ArrayList<OfferData> limitOffers(ArrayList<OfferData> offers, int maxOffers) {
        // When the list fits, the same list object is returned, not a copy. Zero or a negative max
        // gives an empty list, which the caller skips.
        if (offers == null || offers.size() <= maxOffers) {
            return offers;
        }
        
        ArrayList<OfferData> limitedOffers = new ArrayList<>();
        for (int i = 0; i < maxOffers && i < offers.size(); i++) {
            limitedOffers.add(offers.get(i));
        }
        
        return limitedOffers;
    }

    /**
     * Create flat offer list from HomeData, skipping duplicates
     */
    public static ArrayList<OfferData> createFlatOfferList(ArrayList<HomeData> homeDataList) {
        ArrayList<OfferData> offerList = new ArrayList<>();
        
        if (homeDataList == null) {
            return offerList;
        }
        
        // Track seen ids to prevent duplicate offers
        HashSet<String> seenOfferIds = new HashSet<>();
        
        for (HomeData homeData : homeDataList) {
            // Null safety checks
            if (homeData != null && homeData.mOfferData != null && homeData.mOfferData.uniqueId != null) {
                OfferData offer = homeData.mOfferData;
                
                // Prevent duplicate offers from being added
                if (!seenOfferIds.contains(offer.uniqueId)) {
                    seenOfferIds.add(offer.uniqueId);
                    offerList.add(offer);
                }
            }
        }
        
        return offerList;
    }

    /**
     * Extract offers for a specific category tag
     */
    public static ArrayList<OfferData> extractOffersForCategory(ArrayList<HomeData> homeDataList, String categoryTag) {
        ArrayList<OfferData> categoryOffers = new ArrayList<>();
        
        if (homeDataList == null || categoryTag == null) {
            return categoryOffers;
        }
        
        for (HomeData homeData : homeDataList) {
            if (homeData == null || homeData.mOfferData == null) {
                continue;
            }
            
            OfferData offer = homeData.mOfferData;
            
            // Check for null tagIdList
            if (offer.tagIdList == null) {
                continue; // Skip offers with no tags
            }
            
            // Check if offer has this category tag
            for (String offerTag : offer.tagIdList) {
                // The break adds each offer at most once even if it repeats the tag.
                if (categoryTag.equals(offerTag)) {
                    categoryOffers.add(homeData.mOfferData);
                    break;
                }
            }
        }
        
        return categoryOffers;
    }

    /**
     * Extract offers that don't match any category (for "Others" section)
     */
    public static ArrayList<OfferData> extractUncategorizedOffers(ArrayList<HomeData> homeDataList, 
                                                                     ArrayList<CategoryConfig> categoryConfigs) {
        ArrayList<OfferData> uncategorizedOffers = new ArrayList<>();
        
        if (homeDataList == null || categoryConfigs == null) {
            return uncategorizedOffers;
        }
        
        // Create set of all category tags for efficient lookup
        HashSet<String> categoryTags = new HashSet<>();
        for (CategoryConfig config : categoryConfigs) {
            // Configs with a null tagId are ignored, so they never claim offers away from Others.
            if (config.tagId != null) {
                categoryTags.add(config.tagId);
            }
        }
        
        // Find offers that don't have any of these category tags
        for (HomeData homeData : homeDataList) {
            if (homeData == null || homeData.mOfferData == null) {
                continue;
            }
            
            OfferData offer = homeData.mOfferData;
            
            // Check for null tagIdList
            if (offer.tagIdList == null) {
                // Offers with no tag list go to Others.
                uncategorizedOffers.add(offer); // Include offers with no tags in Others category
                continue;
            }
            
            boolean hasMatchingCategory = false;
            for (String offerTag : offer.tagIdList) {
                if (categoryTags.contains(offerTag)) {
                    hasMatchingCategory = true;
                    break;
                }
            }
            
            if (!hasMatchingCategory) {
                uncategorizedOffers.add(offer);
            }
        }
        
        return uncategorizedOffers;
    }

}
