/*
 * Sends a few Mixpanel events and profile updates, while six of its nine methods do nothing. The
 * video offer-click tracker sends an offer-click event with the current balance and updates the
 * profile's last-seen time and app version. It then increments a video-click counter in a separate
 * try, so the counter still runs when the first block fails. trackSocialNetworkLinked registers a
 * super property, tracks a link event and updates the profile. Every Mixpanel instance comes from
 * MixpanelAPI.getInstance with the same token.
 */
package com.elderex.app.sdk;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.elderex.app.model.Offer;
import com.elderex.app.util.Ln;
import com.elderex.app.util.Util;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import java.util.Date;

import org.json.JSONObject;

public class MixPanelInactiveUtil {
    private MixPanelInactiveUtil() {}

    public static void trackOfferClickVideoAarki(Offer offer, Activity act) {
    }

    public static void trackOfferClickVideoNativeX(Activity act) {
    }

    public static void trackOfferClickAppLovinVideo(Activity act) {

        MixpanelAPI mixPanel = MixpanelAPI.getInstance(act, "YOUR_MIXPANEL_TOKEN");
        JSONObject props = new JSONObject();

        try {
            // The same UTC date string goes into both the event and the profile, so the two match.
            String sdate = Util.returnDateStringUTC(new Date());
            props.put("Last Seen - Time", sdate);
            props.put("Offer KP Value", "1");
            props.put("Offer Source", "AppLovin");
            props.put("Offer Type", "Video");
            // If reading the balance fails, the exception skips the track call and the profile
            // updates, which sit in the same try.
            props.put("Current Points", Util.getUserInfoAll(act).getUserAcct().getBalance());
            mixPanel.track("Offer Click", props);

            MixpanelAPI.People people = mixPanel.getPeople();
            people.set("Last Seen - Time", sdate);
            people.set("App Version", getAppVersion(act));

        }catch(Exception e){
            CrashUtil.log(e);
        }

        // Kept in its own try so the counter is still incremented when the event block above
        // failed.
        try {
            MixpanelAPI.People people = MixpanelAPI.getInstance(act, "YOUR_MIXPANEL_TOKEN").getPeople();
            people.increment("Video Offer Clicked", 1);
        } catch (Exception ignore) { }
    }

    /**
     * Falls back to "Not Found" only when the package lookup throws NameNotFoundException.
     */
    private static String getAppVersion(Activity act) {
        String appVersion = "Not Found";
        try {
            appVersion = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            appVersion = "Not Found";
        }
        return appVersion;
    }

    public static void trackPageView(String pagename, Activity act) {
    }

    public static void trackHaveAccount(Activity act, String selected) {
    }

    public static void trackVerifyEmailSent(Activity act) {
    }

    public static void trackPageViewFaq(Activity act) {
    }

    public static void trackSocialNetworkLinked(Activity act) {
        MixpanelAPI mixPanel = MixpanelAPI.getInstance(act, "YOUR_MIXPANEL_TOKEN");

        try {
            JSONObject props = new JSONObject();
            // Registered while props holds only this key; the same object is then extended and
            // tracked as the event's properties.
            props.put("Twitter Link", true);
            mixPanel.registerSuperProperties(props);

            // If the social or linked-account object is missing, this throws, and the event and
            // profile updates are skipped; the error is only printed.
            props.put("Social ID", Util.getUserInfoAll(act).getUserInfo().getSocial().getTwitter().getUsername());
            props.put("Linked Network", "Twitter");
            props.put("Linked Page", "Invite Friends");
            mixPanel.track("Social Network Linked", props);

            String sdate = Util.returnDateStringUTC(new Date());
            Ln.d("dateString: " + sdate);

            MixpanelAPI.People people = mixPanel.getPeople();
            people.set("Last Seen - Time", sdate);
            people.set("Twitter Link", true);

            // Repeats getAppVersion's lookup inline, with the same fallback.
            String versionName = "Not Found";
            try {
                versionName = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException ignore) {
            }
            people.set("App Version", versionName);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
}
