package com.belrolio.sdk;

import android.app.Activity;
import android.content.Intent;

import com.belrolio.model.UserLibInfo;
import com.belrolio.util.ToastUtil;
import com.fentavio.appsprize.data.AppsPrizeConfig;
import com.fentavio.appsprize.data.AppsPrizeSdk;
import com.fentavio.appsprize.ui.AptActivity;

/**
 * The FentaVio AppsPrize play-time offerwall: enabled for the user at start, then opened from its
 * home entry.
 */
public class FentaVioUtil {

    static final String TOKEN = "YOUR_APPSPRIZE_TOKEN";

    private FentaVioUtil() {}

    public static void initialize(UserLibInfo userInfo, Activity activity) {
        // showFentaVioAppsPrize asks the same holder whether this init left the SDK enabled, so it
        // must run first.
        AppsPrizeSdk.holder.get(activity).init(new AppsPrizeConfig(TOKEN, userInfo.clientUserId, null));
    }

    /**
     * Opens the offerwall when the SDK is enabled, else says that no offers are available.
     */
    public static void showFentaVioAppsPrize(UserLibInfo userInfo, Activity activity) {
        if (AppsPrizeSdk.holder.get(activity).isEnabled()) {
            activity.startActivity(new Intent(activity, AptActivity.class));
        } else {
            // A literal, not a string resource like the CPX message, so it is not localised.
            ToastUtil.showToast1("Offers not available", activity);
        }
    }
}
