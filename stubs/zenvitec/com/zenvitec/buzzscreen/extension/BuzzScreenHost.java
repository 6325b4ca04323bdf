// Stand-in for the BuzzScreen SDK's (com.zenvitec, not served by any registry) host API: it talks to the
// lock-screen client app over the fragment's MsgSender bridge. No client app is installed here, so the client
// is never activated and a profile sync fails to bind.
package com.zenvitec.buzzscreen.extension;

import android.app.Application;
import android.os.Bundle;

import com.zenvitec.buzzscreen.bridge.MsgSender;
import com.zenvitec.buzzscreen.bridge.Request;

public class BuzzScreenHost {
    static final int REQUEST_SYNC_USER_PROFILE = 100;

    public interface ClientEventListener {
        void onActivated();

        void onDeactivated();

        void onUserProfileUpdated(UserProfile userProfile);
    }

    private static MsgSender msgSender;
    private static ClientEventListener clientEventListener;
    private static final UserProfile userProfile = new UserProfile();

    private BuzzScreenHost() {
    }

    public static void init(Application application, String clientPackageName) {
        msgSender = new MsgSender(application, clientPackageName);
    }

    public static void setClientEventListener(ClientEventListener listener) {
        clientEventListener = listener;
    }

    public static boolean isClientActivated() {
        // no lock-screen client app is installed here
        return false;
    }

    public static UserProfile getUserProfile() {
        return userProfile;
    }

    static void sync(final UserProfile profile) {
        if (msgSender == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("user_id", profile.getUserId());
        msgSender.send(new Request(REQUEST_SYNC_USER_PROFILE, data, new Request.OnResponseListener() {
            @Override
            public void onResponse(Bundle response) {
                if (clientEventListener != null) {
                    clientEventListener.onUserProfileUpdated(profile);
                }
            }

            @Override
            public void onFail(Request.FailReason reason) {
            }
        }));
    }
}
