/*
 * Records where an install came from and reads it back. recordUTM_Inorganic stores the first
 * attribution seen in the process in static fields and in SharedPrefString, then logs the stored
 * values. getUTMInfo builds its result only from the preferences, not from the static fields.
 */
package com.elderex.app.util;

import android.content.Context;
import android.util.Log;

import com.elderex.app.localcache.preference.SharedPrefString;

public class UTMUtil {
    private UTMUtil() {

    }

    public static enum TrackerType {
        BRANCH,
        ADJUST,
        APPS_FLYER
    }

    public static enum InstallType {
        UNKNOWN,
        INORGANIC
    }

    /**
     * Plain holder that getUTMInfo fills field by field from preferences.
     */
    public static class UTMInfo {
        public InstallType installType = null;
        public String utmSource = null;
        public String utmCampaign = null;
        public String utmMedium = null;
        public String utmPublisher = null;
    }

    /**
     * Guard for the whole process; it starts UNKNOWN in each new process because it is not
     * reloaded from preferences.
     */
    private static InstallType installType = InstallType.UNKNOWN;
    private static String utmSource = null;
    private static String utmCampaign = null;
    private static String utmMedium = null;
    private static String utmPublisher = null;

    /**
     * Only the first call in a process stores anything. Later calls, from any tracker, change
     * nothing but still log the values kept from the first. The parameters share the field names,
     * hence the UTMUtil. prefix on the fields.
     */
    public static void recordUTM_Inorganic(TrackerType trackerType,
                                           String utmSource,
                                           String utmCampaign,
                                           String utmMedium,
                                           String utmPublisher,
                                           Context context) {
        if (installType == InstallType.UNKNOWN) {
            installType = InstallType.INORGANIC;
            UTMUtil.utmSource = utmSource;
            UTMUtil.utmCampaign = utmCampaign;
            UTMUtil.utmMedium = utmMedium;
            UTMUtil.utmPublisher = utmPublisher;

            // Saved through toString, which for this enum is the constant name, so getUTMInfo can
            // turn it back with valueOf.
            SharedPrefString.setString(SharedPrefString.StringKey.INSTALL_TYPE,
                    installType.toString(), context);
            SharedPrefString.setString(SharedPrefString.StringKey.RECEIVE_UTM_SOURCE, utmSource, context);
            SharedPrefString.setString(SharedPrefString.StringKey.RECEIVE_UTM_CAMPAIGN, utmCampaign, context);
            SharedPrefString.setString(SharedPrefString.StringKey.RECEIVE_UTM_MEDIUM, utmMedium, context);
            SharedPrefString.setString(SharedPrefString.StringKey.RECEIVE_UTM_PUBLISHER, utmPublisher, context);
        }

        Log.d("linkparse", "UTMUTIL: set inorganic");
        Log.d("linkparse", "    source: " + UTMUtil.utmSource);
        Log.d("linkparse", "    campaign: " + UTMUtil.utmCampaign);
        Log.d("linkparse", "    medium: " + UTMUtil.utmMedium);
        Log.d("linkparse", "    publisher: " + UTMUtil.utmPublisher);

    }

    /**
     * The install attribution recorded on this device; installType stays UNKNOWN when none was
     * recorded.
     */
    public static UTMInfo getUTMInfo(Context context) {
        UTMInfo utmInfo = new UTMInfo();
        String installTypeStr = SharedPrefString.getString(SharedPrefString.StringKey.INSTALL_TYPE, context);
        // A stored string that is not a constant name makes valueOf throw
        // IllegalArgumentException.
        utmInfo.installType = (installTypeStr != null) ? InstallType.valueOf(installTypeStr) : InstallType.UNKNOWN;
        utmInfo.utmSource = SharedPrefString.getString(SharedPrefString.StringKey.RECEIVE_UTM_SOURCE, context);
        utmInfo.utmCampaign = SharedPrefString.getString(SharedPrefString.StringKey.RECEIVE_UTM_CAMPAIGN, context);
        utmInfo.utmMedium = SharedPrefString.getString(SharedPrefString.StringKey.RECEIVE_UTM_MEDIUM, context);
        utmInfo.utmPublisher = SharedPrefString.getString(SharedPrefString.StringKey.RECEIVE_UTM_PUBLISHER, context);
        return utmInfo;
    }
}
