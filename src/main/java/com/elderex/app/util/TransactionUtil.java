/*
 * Saves a pending conversion (a transaction id, a conversion type and, for point-based
 * conversions, a required point total) in shared preferences and later decides from the stored
 * type whether to report it. recordTransactionInfo must run first. handleTransaction and
 * trySignupConversion then read those entries and call startTransactionTask, which runs the id
 * through a static TransactionIdHelper with a ConversionCallback. The clear methods remove only
 * the id and the type.
 */
package com.elderex.app.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elderex.app.http_request.TransactionIdHelper;
import com.elderex.app.localcache.preference.SharedPrefInt;
import com.elderex.app.localcache.preference.SharedPrefString;
import com.elderex.app.localcache.preference.SharedPrefString.StringKey;
import com.elderex.app.model.UserData;

import unnamed.ConversionCallback;

public class TransactionUtil {
    /**
     * Kept static so a later call can see whether the previous helper's task is still in progress.
     */
    private static TransactionIdHelper transactionIdHelper;


    private TransactionUtil () {

    }

    /* Deletes transaction id and type from shared preferences. */
    public static void clearTransactionEntries(Context context) {
        deleteConversionKeys(context);
    }

    /**
     * type must not be null. It is lowercased before the substring check, so "EngagementPoints"
     * also matches. Saving overwrites any earlier id and type.
     */
    public static void recordTransactionInfo(String transactionId, String type, Activity activity) {
        Log.d("transactionutil", "Pre: + " + type);
        type = type.toLowerCase();
        Log.d("transactionutil", "Tolower: + " + type);
        final int MISSING_VAL = -1;
        int pointVal = MISSING_VAL;

        if(type.contains("engagementpoints")) {
            // If the parser returns an object, its string becomes the stored type and its integer
            // becomes the point total. If it returns null, the conversion is stored as signup with
            // no point total.
            ParserUtil.ParserObject parserObject = ParserUtil.parseInfo(type);
            if(parserObject != null) {
                type = parserObject.valStr;
                pointVal = parserObject.valInt;
                Log.d("transactionutil", " -- PointsVal + " + type + " " + pointVal);
            } else {
                // set conversion as signup.
                type = "signup";
            }
        } else {
            Log.d("transactionutil", " -- Post + " + type);
        }

        SharedPrefString.setString(StringKey.BRANCH_TRANSACTION_ID, transactionId, activity);
        SharedPrefString.setString(StringKey.BRANCH_CONVERSION_TYPE, type, activity);
        // Only a positive total is saved, so -1 or 0 leaves any previously saved total in place.
        if(pointVal > 0) {
            SharedPrefInt.setPointsNeededForConversion(pointVal, activity);
        }
    }

    /**
     * If getString returns null, equals throws and the catch turns that into false. The install
     * and engagement checks use the same pattern.
     */
    private static boolean isSignupConversion(Activity activity) {
        boolean isSignup = false;
        try {
            String conversionType = SharedPrefString.getString(StringKey.BRANCH_CONVERSION_TYPE, activity);
            isSignup = conversionType.equals("signup");
        } catch(Exception e) {
            //safe to ignore
        }
        return isSignup;
    }

    private static boolean hasTransactionId(Activity activity) {
        String transcationId = SharedPrefString.getString(StringKey.BRANCH_TRANSACTION_ID, activity);
        return !(transcationId == null);
    }

    private static boolean isInstallConversion(Activity activity) {
        boolean isInstall = false;
        try {
            String conversionType = SharedPrefString.getString(StringKey.BRANCH_CONVERSION_TYPE, activity);
            isInstall = conversionType.equals("install");
        } catch(Exception e) {
            //safe to ignore
        }
        return isInstall;
    }

    /**
     * Returns true only for the engagement type when the balance, cut to an int, is at least the
     * saved total: 120 against 100 gives true, and 99 gives false. Any exception, such as missing
     * user data, gives false.
     */
    private static boolean isEngagementReached(UserData userData, Activity activity) {
        boolean reached = false;
        try {
            if(isEngagementConversion(activity)) {
                int curBalance = userData.getUserAcct().getBalance().intValue();
                int reqBalance  = SharedPrefInt.getPointsNeededForConversion(activity);

                // debug
                Log.d("transactionutil", "CurPoints: " + curBalance);
                Log.d("transactionutil", "Points needed: " + reqBalance);

                reached = curBalance >= reqBalance;
            }
        } catch(Exception e) {
            //safe to ignore
        }
        return reached;
    }

    private static boolean isEngagementConversion(Activity activity) {
        boolean isEngagement = false;
        try {
            String conversionType = SharedPrefString.getString(StringKey.BRANCH_CONVERSION_TYPE, activity);
            isEngagement = conversionType.equals("engagementpoints");
        } catch(Exception e) {
            //safe to ignore
        }
        return isEngagement;
    }

    public static void clearConversionInfo(Context context) {
        Log.d("transactionutil", "Clear entries");
        deleteConversionKeys(context);
    }

    /**
     * Used by both public clear methods; the point total saved through SharedPrefInt is not
     * removed.
     */
    private static void deleteConversionKeys(Context context) {
        SharedPrefString.deleteEntry(StringKey.BRANCH_TRANSACTION_ID, context);
        SharedPrefString.deleteEntry(StringKey.BRANCH_CONVERSION_TYPE, context);
    }

    /**
     * Reads the id again instead of taking it as a parameter, so if the id has been cleared, no
     * task starts. status is handed to the ConversionCallback unchanged.
     */
    private static void startTransactionTask(Activity activity, String status) {
        String transactionId = SharedPrefString.getString(StringKey.BRANCH_TRANSACTION_ID, activity);
        if(transactionId != null) {
            Log.d("transactionutil", "Transaction: yes: " + transactionId);

            // A new helper replaces the static one only when no task started by an earlier call
            // is still in progress.
            if (transactionIdHelper == null || !transactionIdHelper.getIsInProgress()) {
                transactionIdHelper = new TransactionIdHelper(activity);
                transactionIdHelper.initStartTask(transactionId, new ConversionCallback(activity, status));
            }
        } else {
            Log.d("transactionutil", "Transaction: no: ");
        }
    }

    /**
     * Starts at most one task, checking in this order: a reached engagement target, then signup
     * but only once the user is registered, then install. An engagement conversion that is still
     * below its target starts nothing.
     */
    public static void handleTransaction(UserData userData, Activity activity) {
        if (hasTransactionId(activity)) {
            if (isEngagementReached(userData, activity)) {
                Log.d("transactionutil", "reached engagement");
                String status = "Type: EngagementPoints: " + SharedPrefInt.getPointsNeededForConversion(activity);
                startTransactionTask(activity, status);
            } else if (isSignupConversion(activity)) {
                if (Util.checkUserIsRegistered(activity)) {
                    Log.d("transactionutil", "signup (fallback");
                    startTransactionTask(activity, "Type: Signup (fallback)");
                }
            } else if (isInstallConversion(activity)) {
                Log.d("transactionutil", "install");
                startTransactionTask(activity, "Type: Install");
            }
        } else {
            Log.d("transactionutil", "notransaction");
        }
    }

    /**
     * Unlike the signup branch of handleTransaction, this skips the Util.checkUserIsRegistered
     * check and ignores the other conversion types.
     */
    public static void trySignupConversion(Activity activity) {
        if (hasTransactionId(activity)) {
            if (isSignupConversion(activity)) {
                Log.d("transactionutil", "signup (normal)");
                startTransactionTask(activity, "Type: Signup (standard)");
            }
        }
    }
}
