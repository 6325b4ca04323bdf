/*
 * Sends app errors and user details to Firebase Crashlytics. initialize sets up the default
 * Firebase app, and the other methods reach Crashlytics through FirebaseCrashlytics.getInstance().
 * The two log methods record non-fatal exceptions and catch any exception Crashlytics throws, so a
 * failure only writes a debug line. The setters, which have no such catch, attach a user id or
 * custom keys to later reports.
 */
package com.elderex.app.sdk;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.belrolio.model.UserLibInfo;

public class CrashUtil
{
    private static final String tag = CrashUtil.class.getSimpleName();
    /**
     * The private constructor stops instances being made, since every member is static.
     */
    private CrashUtil(){}

    //==============================================

    public static void initialize(Context context)
    {
        FirebaseApp.initializeApp(context);
    }

    //==============================================

    public static void log(Exception ex)
    {
        try
        {
            FirebaseCrashlytics.getInstance().recordException(ex);
        }
        catch (Exception e)
        {
            Log.d(tag, "Crashlytics error! 1");
        }
    }

    public static void logAppend(String nonUniqueMsg, Exception exWithStackTrace)
    {
        try
        {
            // The new message goes on a wrapper exception and the caller's exception becomes its
            // cause, so the original stack trace stays in the report.
            FirebaseCrashlytics.getInstance().recordException(new Exception(nonUniqueMsg, exWithStackTrace));
        }
        catch (Exception e)
        {
            Log.d(tag, "Crashlytics error! 2");
        }
    }

    //==============================================

    public static void setCrashlyticsCustom(String key, String value1)
    {
        // Unlike the log methods, this call is not wrapped in try, so an exception from
        // Crashlytics reaches the caller.
        FirebaseCrashlytics.getInstance().setCustomKey(key, value1);
    }

    public static void setCrashlyticsUserInfo(UserLibInfo userLibInfo)
    {
        // A null argument leaves the current user id and custom key unchanged.
        if (userLibInfo == null) return;

        if (userLibInfo.crashlyticsUserId != null)
        {
            FirebaseCrashlytics.getInstance().setUserId(userLibInfo.crashlyticsUserId);
        }
        else
        {
            // An empty id replaces any id set earlier, so later reports are not tied to a previous
            // user.
            FirebaseCrashlytics.getInstance().setUserId("");
        }

        // When the value is null, CustomEntry1 keeps whatever value it was given before.
        if (userLibInfo.crashlyticsCustomValue1 != null)
        {
            FirebaseCrashlytics.getInstance().setCustomKey("CustomEntry1", userLibInfo.crashlyticsCustomValue1);
        }
    }

    public static void setUserInfo(UserLibInfo userLibInfo)
    {
        // The caller must pass a non-null object, because clientUserId is read without a check.
        FirebaseCrashlytics.getInstance().setUserId(userLibInfo.clientUserId);
    }
}
