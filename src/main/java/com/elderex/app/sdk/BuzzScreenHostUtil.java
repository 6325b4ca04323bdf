/*
 * Wraps the BuzzScreenHost lock-screen SDK in static calls. initialize starts the SDK with a
 * package-style id and then registers one listener that logs and shows a toast for activation,
 * deactivation and profile-update events, using the Application as the toast context.
 * isLockScreenActivated reads the SDK's activation state, and setUserInfo writes the user's
 * numeric id into the SDK profile and syncs it.
 */
package com.elderex.app.sdk;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.elderex.app.model.UserInfo;
import com.elderex.app.util.MyUtil;
import com.zenvitec.buzzscreen.extension.BuzzScreenHost;
import com.zenvitec.buzzscreen.extension.UserProfile;

public class BuzzScreenHostUtil {

    /**
     * The private constructor keeps the class from being instantiated, since all members are
     * static.
     */
    private BuzzScreenHostUtil(){

    }

    private static void registerEventListener(final Context context){
        // The listener keeps the context that initialize passed in, which is the Application, so
        // the toasts do not depend on any activity.
        BuzzScreenHost.setClientEventListener(new BuzzScreenHost.ClientEventListener() {
            @Override
            public void onActivated() {
                Log.i("MainApp", "ClientEventListener - onActivated");
                // handle activation event
                MyUtil.showContextToast("screenKarma is activated", context);
            }

            @Override
            public void onDeactivated() {
                Log.i("MainApp", "ClientEventListener - onDeactivated");
                // handle deactivation event
                MyUtil.showContextToast("screenKarma is deactivated", context);
            }

            @Override
            public void onUserProfileUpdated(UserProfile userProfile) {
                Log.i("MainApp", "ClientEventListener - onUserProfileUpdated");
                // handle profile update event
                MyUtil.showContextToast("screenKarma user profile is updated", context);
            }
        });
    }

    public static void initialize(Application application){
        // The SDK is started before the listener is attached.
        BuzzScreenHost.init(application, "com.screenkarma.app");
        registerEventListener(application);
    }

    public static boolean isLockScreenActivated() {
        return BuzzScreenHost.isClientActivated();
    }

    public static void setUserInfo(UserInfo userInfo, Context context) {
        // The numeric id is turned into text with String.valueOf, so 42 becomes "42", and sync
        // pushes the changed profile.
        BuzzScreenHost.getUserProfile()
                .setUserId(String.valueOf(userInfo.userId))
                .sync();
    }
}
