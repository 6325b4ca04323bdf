package com.elderex.app.sdk;

import android.app.Application;
import android.content.Context;

import com.belrolio.model.UserLibInfo;
import androidx.core.app.NotificationManagerCompat;
import com.onesignal.OneSignal;

/**
 * Static helpers around the OneSignal push SDK: started once by the Application, told the user id
 * after sign-in, asked for the device's push token.
 */
public class OneSignalUtil
{
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    private OneSignalUtil(){}

    public static void onCreateOneSignal(Application application)
    {
        OneSignal.initWithContext(application, ONESIGNAL_APP_ID);
    }

    public static void setUserId(String userIdStr)
    {
        OneSignal.setExternalUserId(userIdStr);
    }

    public static void setUserId(UserLibInfo userLibInfo)
    {
        setUserId(String.valueOf(userLibInfo.userId));
    }

    /**
     * The push token of this device, null until it is registered for push.
     */
    public static String getGoogleRegId()
    {
        return OneSignal.getPushToken();
    }

    public static boolean checkIsNotificationEnabled(Context context)
    {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
