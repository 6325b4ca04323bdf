package com.belrolio.util;

import android.content.Context;

import com.belrolio.localcache.LibSharedPrefJson;
import com.belrolio.model.UserLibInfo;

/**
 * Utility class for adding user identification to Crashlytics non-fatal log messages.
 * 
 * This utility centralizes user identification logic for consistent debugging across the app.
 * 
 * Pattern:
 * - For clientUserId only: Use when you only need the client user identifier
 * - For userId only: Use when you only need the user id
 * - For both: Use when both identifiers are relevant for debugging
 */
public class CrashlyticsLogUtil {

    private CrashlyticsLogUtil() {}

    /**
     * Get clientUserId for logging with storage retrieval.
     * Returns "unknown" if user info is not available.
     * 
     * @param context Context for storage access
     * @return clientUserId or "unknown" if not available
     */
    public static String getClientUserIdForLogging(Context context) {
        // Any failure reading stored user info becomes "unknown", so logging never throws.
        try {
            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
            return userInfo != null && userInfo.clientUserId != null ? userInfo.clientUserId : "unknown";
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Get userId for logging with storage retrieval.
     * Returns "unknown" if user info is not available.
     * 
     * @param context Context for storage access
     * @return userId or "unknown" if not available
     */
    public static String getUserIdForLogging(Context context) {
        try {
            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
            // userId is turned into a string as is, so an unset numeric id shows as its default,
            // not "unknown".
            return userInfo != null ? String.valueOf(userInfo.userId) : "unknown";
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Get both clientUserId and userId for logging with storage retrieval.
     * Returns formatted string with both identifiers.
     * 
     * @param context Context for storage access
     * @return Formatted string "clientUserId: {id} | userId: {id}"
     */
    public static String getUserInfoForLogging(Context context) {
        String clientUserId = "unknown";
        String userId = "unknown";
        
        try {
            UserLibInfo userInfo = LibSharedPrefJson.getUserInfo(context);
            if (userInfo != null) {
                // "null" here means user info exists but has no clientUserId, while "unknown"
                // means user info could not be loaded.
                clientUserId = userInfo.clientUserId != null ? userInfo.clientUserId : "null";
                userId = String.valueOf(userInfo.userId);
            }
        } catch (Exception e) {
            // Use default "unknown" values
        }
        
        return "clientUserId: " + clientUserId + " | userId: " + userId;
    }
}
