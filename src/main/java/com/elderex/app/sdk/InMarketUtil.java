package com.elderex.app.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belrolio.model.UserLibInfo;
import com.nortafen.m2m.M2MBeaconMonitor;
import com.nortafen.m2m.M2MListenerInterface;
import com.nortafen.m2mss.M2MScanSense;
import com.nortafen.m2mss.M2MScanSenseListener;

import org.json.JSONObject;

/**
 * Static helpers around the InMarket location SDK (M2MBeaconMonitor) and its ScanSense product
 * scanner. initialize runs once from the Application; the location permission is asked with the
 * SDK's own request code, whose answer the activities hand to onPermissionResponse.
 */
public class InMarketUtil
{
    private static final String tag = InMarketUtil.class.getSimpleName();
    // the app's application UUID in the InMarket dashboard (8-4-4-4-12 hex)
    private static final String APPLICATION_UUID = "00000000-0000-0000-0000-000000000000";
    /**
     * onPermissionResponse passes on only answers carrying this code, so it has to match the code
     * the SDK uses when it asks for location.
     */
    public static final int REQUEST_CODE_LOCATION = 107;
    private InMarketUtil(){}

    /**
     * Only logs; neither the service start nor an error changes anything in the app.
     */
    private static final M2MListenerInterface m2mListener = new M2MListenerInterface()
    {
        @Override
        public void onStartM2MService()
        {
            Log.d(tag, "M2M service started");
        }

        @Override
        public void onError(JSONObject error)
        {
            Log.d(tag, "M2M error " + error);
        }
    };

    //==============================================

    public static void initialize(String userId, Context context)
    {
        // Runs once from the Application; the user id given here may later be replaced by
        // requestOfficialGooglePermission or onPermissionResponse.
        M2MBeaconMonitor.initApplication(context, APPLICATION_UUID, m2mListener);
        M2MBeaconMonitor.setPublisherUserId(userId);
    }

    public static boolean checkIsLocationPermitted(Context context)
    {
        return M2MBeaconMonitor.checkLocationPermission(context);
    }

    public static void requestOfficialGooglePermission(Activity activity)
    {
        M2MBeaconMonitor.requestLocationPermission(activity, true);
    }

    public static void requestOfficialGooglePermission(String userId, Activity activity)
    {
        // The user id is set before asking, so the SDK already has it when a granted answer starts
        // its service.
        M2MBeaconMonitor.setPublisherUserId(userId);
        requestOfficialGooglePermission(activity);
    }

    /**
     * Hands a permission answer to the SDK, which starts its service once location is granted
     * (answers with other request codes are not its own and leave it unchanged).
     */
    public static void onPermissionResponse(UserLibInfo userLibInfo, int requestCode, String[] permissions,
                                            int[] grantResults, Activity activity)
    {
        if (requestCode != REQUEST_CODE_LOCATION) return;

        // A null userLibInfo keeps the user id set earlier; the answer is still handed to the SDK.
        if (userLibInfo != null)
        {
            M2MBeaconMonitor.setPublisherUserId(String.valueOf(userLibInfo.userId));
        }
        M2MBeaconMonitor.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    //==============================================

    public static boolean isInterstitialReady(Activity activity)
    {
        // Whether the SDK has an engagement ready to show; the answer comes from the SDK alone.
        return M2MBeaconMonitor.isEngagementReady();
    }

    public static void setReadyForInterstitial(Activity activity)
    {
        M2MBeaconMonitor.readyForEngagement();
    }

    //==============================================

    public static void requestScanLocations(UserLibInfo userLibInfo, M2MScanSenseListener listener, Context context)
    {
        // userLibInfo must not be null; its numeric id is sent as its decimal string, e.g. 42 as
        // "42".
        M2MScanSense.requestScanLocations(context, String.valueOf(userLibInfo.userId), listener);
    }

    public static void requestProducts(UserLibInfo userLibInfo, String category, M2MScanSenseListener listener)
    {
        M2MScanSense.requestProducts(String.valueOf(userLibInfo.userId), category, listener);
    }

    public static void showScanner(JSONObject jsonLocation, JSONObject jsonProduct, M2MScanSenseListener listener,
                                   Activity activity)
    {
        M2MScanSense.showScanner(activity, jsonLocation, jsonProduct, listener);
    }

    public static void dismissScanner()
    {
        M2MScanSense.dismissScanner();
    }
}
