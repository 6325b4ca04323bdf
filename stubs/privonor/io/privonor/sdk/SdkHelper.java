// Stand-in for the Privonor play-time offerwall SDK's SdkHelper (the SDK is served by no registry): device checks,
// TOS and usage-permission acceptance, and the content store. No campaigns come from anywhere, so the content
// list holds only what was saved in this process, which the stand-in service never fills.
package io.privonor.sdk;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;

import io.privonor.sdk.internal.DateParser;

final class SdkHelper {
    static final ContentStore contentStore = new ContentStore();

    private SdkHelper() {
    }

    static boolean hasNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    static boolean hasUsagePermission(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        return appOps != null && appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    static Date parseDate(String text) {
        return DateParser.parse(text);
    }

    static void saveCampaignsJson(Context context, JSONArray campaigns) {
        SharedPreferencesProvider.edit()
                .put("campaigns", campaigns.toString())
                .save(context);
    }

    static void acceptTos(Context context, PrivonorParams params, PrivonorInitialisationListener listener) {
        SharedPreferencesProvider.edit()
                .put("i", true)
                .save(context);
        EventTracker2.getInstance(context).trackEvent(context, "agb_accepted", "user", null, null, params, true);
        if (listener != null) {
            listener.onInitialisationFinished();
        }
    }

    static void acceptUsagePermission(Context context, String network, String channel, PrivonorInitialisationListener listener) {
        markUsagePermissionAccepted(context, contentStore.createParams(network, channel), listener);
    }

    static void markUsagePermissionAccepted(Context context, PrivonorParams params, PrivonorInitialisationListener listener) {
        EventTracker2.getInstance(context).trackEvent(context, "usage_permission_accepted", "user", null, null, params, true);
        if (listener != null) {
            listener.onInitialisationFinished();
        }
    }

    static final class ContentStore {
        private final List<CampaignRecord> campaigns = new ArrayList<>();
        private PrivonorParams recordedParams;

        PrivonorParams createParams(String network, String channel) {
            return new PrivonorParams.Builder().setNetwork(network).setChannel(channel).build();
        }

        String getProcessName() {
            return Application.getProcessName();
        }

        synchronized List<CampaignRecord> getContentList(Context context) {
            return new ArrayList<>(campaigns);
        }

        String getContentDirectory(Context context) {
            return new File(context.getFilesDir(), "privonor").getPath();
        }

        synchronized void recordParams(Context context, PrivonorParams params) {
            recordedParams = params;
        }

        synchronized void saveCampaigns(Context context, List<CampaignRecord> records) {
            campaigns.clear();
            campaigns.addAll(records);
        }
    }
}
