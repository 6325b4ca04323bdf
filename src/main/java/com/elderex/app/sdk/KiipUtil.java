/*
 * Connects the app to Kiip: the SDK is initialized with the Application, an activity's onCreate
 * attaches a KiipFragmentCompat added without a container, and onStart and onStop open and close a
 * Kiip session. showKiipMoment saves a moment for the current user when the ENABLE_KIIP preference
 * is set and reports content or errors through IKiipResponse. Each poptart the SDK hands back is
 * shown through the static fragment, so activityOnCreate must have run before any callback reaches
 * showPoptart. The show and dismiss listeners on that fragment keep a static flag telling whether
 * a poptart is on screen.
 */
package com.elderex.app.sdk;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import com.elderex.app.localcache.preference.SharedPrefBool;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.KiipFragmentCompat;
import me.kiip.sdk.Poptart;

public class KiipUtil {

    public static class KiipUserParams {
        public final String userIdStr;
        public final String googleAdvId;
        public KiipUserParams (String user, String googleAdvStr) {
            userIdStr = user;
            googleAdvId = googleAdvStr;
        }
    }

    public interface IKiipResponse {
        void onKiipContent();
        void onKiipError();
    }

    private static KiipFragmentCompat fragment;
    /**
     * True between the fragment's show and dismiss events, as set by the listeners in
     * activityOnCreate.
     */
    public static boolean sbIsShowingKiipFragment = false;

    private KiipUtil() {}






    public static void initialize(Application application) {
        Kiip.init(application, "YOUR_KIIP_APP_KEY", "YOUR_KIIP_APP_SECRET");
    }

    /**
     * Only the content event is forwarded; its reward details are not passed on.
     */
    private static Kiip.OnContentListener createContentListener(final IKiipResponse response) {
        Kiip.OnContentListener listener = new Kiip.OnContentListener() {
            @Override
            public void onContent(String achievementContentId, int rewardPoints, String currencyReward, String achievementName) {
                if (response != null) {
                    response.onKiipContent();
                }
            }
        };
        return listener;
    }


    public static void showKiipMoment(KiipUserParams userParams, final String momentId,
                                       final Context context, final IKiipResponse response) {

        // With ENABLE_KIIP off nothing is sent and neither response method is called.
        boolean isShownKiip = SharedPrefBool.getBooleanFlag(SharedPrefBool.BoolKey.ENABLE_KIIP, context);

        if (isShownKiip) {
            // The Kiip user id joins both ids with "_x_", e.g. "42" and "abc" give "42_x_abc".
            String userIdStr = userParams.userIdStr + "_x_" + userParams.googleAdvId;
            Kiip.getInstance().setUserId(userIdStr);

            // The listener is set on the shared Kiip instance, so only the response from the
            // latest call receives content events.
            Kiip.getInstance().setOnContentListener(createContentListener(response));

            Kiip.Callback callback = new Kiip.Callback() {
                @Override
                public void onFinished(Kiip kiip, Poptart poptart) {
                    // A finished call with no poptart is treated the same as a failure.
                    if (poptart == null) {
                        if (response != null) {
                            response.onKiipError();
                        }
                    } else {
                        showPoptart(poptart);
                    }
                }

                @Override
                public void onFailed(Kiip kiip, Exception exception) {
                    if (response != null) {
                        response.onKiipError();
                    }
                }
            };
            Kiip.getInstance().saveMoment(momentId, callback);
        }
    }




    public static void activityOnCreate(Bundle savedInstanceState,
                                        AppCompatActivity activity) {
        // After recreation the fragment added earlier is looked up by tag instead of adding a
        // second one.
        if (savedInstanceState != null) {
            fragment = (KiipFragmentCompat) activity.getSupportFragmentManager()
                    .findFragmentByTag("kiip_fragment_tag");
        } else {
            fragment = new KiipFragmentCompat();
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragment, "kiip_fragment_tag").commit();
        }


        fragment.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override public void onShow(DialogInterface dialog) {
                sbIsShowingKiipFragment = true;
            }
        });

        fragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override public void onDismiss(DialogInterface dialog) {
                sbIsShowingKiipFragment = false;
            }
        });
    }

    public static boolean getIsShowingKiip() {
        return sbIsShowingKiipFragment;
    }


    public static void activityOnStart() {
        // A poptart returned at session start or end is shown; failures are ignored.
        Kiip.getInstance().startSession(new Kiip.Callback() {
            @Override
            public void onFinished(Kiip kiip, Poptart poptart) {
                showPoptart(poptart);
            }

            @Override
            public void onFailed(Kiip kiip, Exception exception) {
            }
        });
    }

    public static void activityOnStop() {
        Kiip.getInstance().endSession(new Kiip.Callback() {
            @Override
            public void onFinished(Kiip kiip, Poptart poptart) {
                showPoptart(poptart);
            }

            @Override
            public void onFailed(Kiip kiip, Exception exception) {
            }
        });
    }


    /**
     * Relies on the fragment set by activityOnCreate.
     */
    private static void showPoptart(Poptart poptart) {
        fragment.showPoptart(poptart);
    }



}
