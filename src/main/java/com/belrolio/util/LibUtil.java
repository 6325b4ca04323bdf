package com.belrolio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.belrolio.R;
import com.belrolio.core.LibDefines;
import com.belrolio.localcache.TimeStampVar;
import com.belrolio.ui.bonus.EnterReferrerFragment;
import com.elderex.app.util.MyUtil;

import java.text.NumberFormat;

/**
 * Small helpers of the library screens: links to other apps and settings pages, button states,
 * input text, and the resets of cached page timestamps after account changes.
 */
public class LibUtil {

    private LibUtil() {}

    //region Navigation

    public static void gotoLinkUrl(String url, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start it. ActivityNotFoundException is thrown when
        // no app handles the url.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void gotoArticleWebsite(String url, Activity activity) {
        gotoLinkUrl(url, activity);
    }

    /**
     * Opens the installed app; nothing happens when it has no launcher entry.
     */
    public static void gotoApplication(String pkgName, Context context) {
        // Null when the package has no launcher entry or is not installed.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void gotoInstalledApp(String pkgName, Context context) {
        gotoApplication(pkgName, context);
    }

    /**
     * The app's store page, in the store app when there is one, else in the browser.
     */
    public static void directToPlayStore(String pkgName, Activity activity) {
        try {
            // The market scheme needs a store app; without one, ActivityNotFoundException leads to
            // the web page below.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName)));
        } catch (ActivityNotFoundException e) {
            gotoLinkUrl("https://play.google.com/store/apps/details?id=" + pkgName, activity);
        }
    }

    public static void gotoDetailSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    public static void gotoAppNotifSettings(Activity activity) {
        // This action exists from API 26. The app is named by EXTRA_APP_PACKAGE.
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        activity.startActivity(intent);
    }

    public static void simulateHomePress(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Sends this app to the background without finishing any activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void tryStartReferrer(Activity activity, EnterReferrerFragment.ISuccessResponse successResponse) {
        MyUtil.tryStartReferrer(activity, successResponse);
    }

    public static void tryStartStatusVerify(Activity activity) {
        MyUtil.tryStartStatusVerify(activity);
    }

    //endregion

    //region Views

    public static void enableButton(View button, View.OnClickListener listener) {
        // Full opacity plus clickable undo a dimmed, disabled look. The given listener replaces
        // any earlier one.
        button.setAlpha(1.0f);
        button.setOnClickListener(listener);
        button.setClickable(true);
    }

    public static void enableButtonAlpha(View button) {
        MyUtil.enableButtonAlpha(button);
    }

    public static <T extends View> T getViewByString(String viewName, View parent, Context context) {
        return ResourceUtil.getViewByString(viewName, parent, context);
    }

    public static void initCancelOnOutside(AlertDialog alertDialog) {
        alertDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * The entered text without leading and trailing spaces.
     */
    public static String reviseInputText(EditText editText) {
        // String.trim removes every leading and trailing character up to U+0020, tabs and newlines
        // included.
        return editText.getText().toString().trim();
    }

    /**
     * A points balance with grouping, e.g. 12500 gives "12,500".
     */
    public static String getBalanceString(int points, Context context) {
        // Grouping follows the default locale. For example, 12500 gives "12.500" under German.
        return NumberFormat.getInstance().format(points);
    }

    public static boolean getUseNestedOfferRecycler(Context context) {
        // Read from resources, so the value can differ by configuration qualifier.
        return context.getResources().getBoolean(R.bool.use_nested_offer_recycler);
    }

    //endregion

    //region Resets

    /**
     * Every cached page refetches on its next visit.
     */
    public static void handleTimeReset() {
        // All four cached pages lose their timestamps together.
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.BONUS_PAGE);
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.INVITE);
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.PROFILE);
    }

    public static void handleSignInReset() {
        // A different account makes every cached page stale.
        handleTimeReset();
    }

    public static void handleSignUpReset() {
        // A new account makes every cached page stale.
        handleTimeReset();
    }

    /**
     * A redeem changes the balance, which home and profile show.
     */
    public static void handlePostRedeemTimeReset() {
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.HOME);
        // Bonus and invite keep their cached data.
        TimeStampVar.resetTimeStampVar(TimeStampVar.TimeStamp.PROFILE);
    }

    /**
     * After the home data arrived: the app bar shows the new balance.
     */
    public static void makeMiscUpdate(Activity activity) {
        // Nothing is refreshed until MainActivity has set the hook.
        if (LibResponseUtil.sResponseTabPage != null) {
            LibResponseUtil.sResponseTabPage.refreshMainAppBarTitle(LibDefines.NavPageType.HOME);
        }
    }

    /**
     * Sets the image loader up and empties its memory cache at boot-up.
     */
    public static void checkClearImageCache(Activity activity) {
        // The loader is set up first, so the cache being cleared exists.
        ImageUtil.tryInit(activity);
        ImageUtil.clearCacheMemory();
    }

    //endregion

    public static String fetchWithDefaultGoogleAdvId(String defaultId, Activity activity) {
        return MyUtil.fetchWithDefaultGoogleAdvId(defaultId, activity);
    }
}
