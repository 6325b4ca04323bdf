package io.privonor.sdk.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.privonor.core.net.ValueHolder;
import io.privonor.sdk.PrivonorPromoEvent;
import io.privonor.sdk.custom.AppDetails;
import io.privonor.sdk.custom.PlaytimeAdvancePlusConfig;
import io.privonor.sdk.custom.PlaytimeStreakInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A partner app built from one of two JSON shapes: a single campaign entry (fromJson) or the apps
 * a user already has installed (fromJsonList).
 */
public final class PlaytimePartnerApp extends BasePartnerApp {

    /**
     * Constructs a new PlaytimePartnerApp with the specified parameters. This constructor is package-private
     * and intended to be used only within the same package.
     *
     * @param packageName             The package name of the app.
     * @param title                   The title of the app.
     * @param description             The description of the app.
     * @param iconImageURL            The URL of the app's icon image.
     * @param landscapeImageURLString The URL of the app's landscape image.
     * @param videoURLString          The URL of the app's video.
     * @param installedAt             The date when the app was installed.
     * @param rewardConfigs           A list of reward levels associated with the app.
     * @param timedRewardConfig       The timed reward configuration for the app.
     * @param isAutoClickEnabled      Indicates whether auto-click is enabled for the app.
     * @param clickURL                The URL for clicking the app.
     * @param creativeSetUUID         The UUID of the creative set associated with the app.
     * @param inAppPurchaseEnabled    Indicates whether in-app purchases are enabled for the app.
     * @param createdAt               The date when the app campaign was created.
     * @param multiplier              The multiplier for the app.
     * @param appCategory             The category of the app.
     * @param portraitImageUrl        The URL of the app's portrait image.
     * @param portraitVideoUrl        The URL of the app's portrait video.
     * @param advanceRewardCoins      The number of coins awarded in advance.
     * @param rewardPosition          The position of the app.
     * @param appDetails              The details of the partner app.
     */
    PlaytimePartnerApp(String packageName, String title, String description, @Nullable String iconImageURL, @Nullable String landscapeImageURLString, @Nullable String videoURLString, @Nullable Date installedAt, @Nullable List<RewardLevel> rewardConfigs, @Nullable ValueHolder timedRewardConfig, boolean isAutoClickEnabled, @Nullable String clickURL, @Nullable String creativeSetUUID, boolean inAppPurchaseEnabled, @Nullable Date createdAt, double multiplier, @Nullable String appCategory, @Nullable String portraitImageUrl, @Nullable String portraitVideoUrl, int advanceRewardCoins, int rewardPosition, @Nullable AppDetails appDetails) {
        super(packageName, title, description, iconImageURL, landscapeImageURLString, videoURLString, installedAt, rewardConfigs, timedRewardConfig, isAutoClickEnabled, clickURL, creativeSetUUID, inAppPurchaseEnabled, createdAt, multiplier, appCategory, portraitImageUrl, portraitVideoUrl, advanceRewardCoins, rewardPosition, appDetails);
    }

    /**
     * Creates a {@link PlaytimePartnerApp} object from a {@link JSONObject}.
     *
     * @param partnerApp the {@link JSONObject} containing the partner app data
     * @return a new instance of {@link PlaytimePartnerApp}
     * @throws JSONException if there is an error parsing the JSON object
     */
    static PlaytimePartnerApp fromJson(@NonNull JSONObject partnerApp) throws JSONException {
        // CampaignType, AppID, Title, Description, IconImageURL, LandscapeImageURL and
        // IsAutoClickEnabled are required; if any is missing, getString or getBoolean throws
        // JSONException.
        String appType = partnerApp.getString("CampaignType");

        String packageName = partnerApp.getString("AppID");
        String appTitle = partnerApp.getString("Title");
        String appDescription = partnerApp.getString("Description");
        String appImageURLString = partnerApp.getString("IconImageURL");
        String landscapeImageURL = partnerApp.getString("LandscapeImageURL");
        String videoURLString = partnerApp.optString("VideoURL", null);
        boolean isAutoClickEnabled = partnerApp.getBoolean("IsAutoClickEnabled");
        String clickURL = partnerApp.optString("ClickURL", null);
        String creativeSetUUID = partnerApp.optString("CreativeSetUUID", null);
        boolean inAppPurchaseEnabled = partnerApp.optBoolean("InAppPurchaseEnabled", false);
        Date createdAt = SdkUtil.parseDate(partnerApp.optString("CreatedAt", null));
        // A missing Multiplier defaults to 1, which leaves rewards unscaled; a missing Position
        // becomes -1.
        double multiplier = partnerApp.optDouble("Multiplier", 1d);
        String appCategory = partnerApp.optString("AppCategory", null);
        String portraitImageUrl = partnerApp.optString("PortraitImageURL", null);
        String portraitVideoUrl = partnerApp.optString("PortraitVideoURL", null);
        int rewardPosition = partnerApp.optInt("Position", -1);
        JSONArray rewardConfig = partnerApp.optJSONArray("RewardConfig");

        List<PlaytimePartnerApp.RewardLevel> rewardConfigs = new ArrayList<>();
        // A missing RewardConfig array leaves an empty list rather than null, so callers never get
        // a null reward list here.
        if (rewardConfig != null) {
            for (int i = 0; i < rewardConfig.length(); i++) {
                JSONObject rewardObject = rewardConfig.getJSONObject(i);
                int level = rewardObject.getInt("Level");
                long seconds = rewardObject.getLong("Seconds");
                long reward = rewardObject.getLong("Coins");
                // optString without a fallback gives "" rather than null when Currency is absent.
                String currency = rewardObject.optString("Currency");

                rewardConfigs.add(
                        new PlaytimePartnerApp.RewardLevel(level, seconds, reward, currency));
            }
        }
        TimedRewardMultiplierConfig trmc = null;
        ValueHolder timedRewardConfig = null;

        JSONObject eventObject = partnerApp.optJSONObject("EventConfigs");
        // timedRewardConfig stays null when EventConfigs is absent, but is a ValueHolder, possibly
        // wrapping null, when EventConfigs is present.
        if (eventObject != null) {
            JSONObject timedRewardMultiplierObject = eventObject.optJSONObject("TimedRewardMultiplier");
            trmc = TimedRewardMultiplierConfig.fromJson(timedRewardMultiplierObject);
            timedRewardConfig = new ValueHolder(trmc);
        }
        // Every missing advance or streak field reads as 0, false or "" rather than failing.
        int advanceRewardCoins = partnerApp.optInt("AdvanceRewardCoins");
        int advanceDailyLimit = partnerApp.optInt("AdvanceDailyLimit");
        int advanceTotalLimit = partnerApp.optInt("AdvanceTotalLimit");
        int advancePlusCoins = partnerApp.optInt("AdvancePlusCoins");
        String advancePlusRewardedAction = partnerApp.optString("AdvancePlusRewardedAction");
        String advancePlusActionDescription = partnerApp.optString("AdvancePlusActionDescription");

        PlaytimeAdvancePlusConfig advancePlusConfig = null;

        JSONObject rightsideAdvancePlusConfig = partnerApp.optJSONObject("AdvancePlusConfig");
        if (rightsideAdvancePlusConfig != null) {
            // This campaign shape keys its advance-plus lists as "SequentialEvents" and
            // "BonusEvents"; the installed-app shape in fromJsonList uses different key names.
            advancePlusConfig = new PlaytimeAdvancePlusConfig(rightsideAdvancePlusConfig, "SequentialEvents", "BonusEvents");

        }

        boolean isInCoinStreakExperiment = partnerApp.optBoolean("IsInCoinStreakExperiment");
        int coinStreakMaxCoinAmount = partnerApp.optInt("CoinStreakMaxCoinAmount");

        String s2sClickURL = partnerApp.optString("S2SClickURL");
        String s2sViewURL = partnerApp.optString("S2SViewURL");

        AppDetails appDetails = null;
        JSONObject appDetailsObject = partnerApp.optJSONObject("PartnerApp");

        if (appDetailsObject != null) {
            appDetails = new AppDetails(appDetailsObject);
        }

        // The promo event is always built; without boost fields it has a factor of 1 and null
        // dates.
        double eventBoostFactor = partnerApp.optDouble("EventBoostFactor", 1d);
        Date eventBoostStartDate = SdkUtil.parseDate(partnerApp.optString("EventBoostStartDate", null));
        Date eventBoostStopDate = SdkUtil.parseDate(partnerApp.optString("EventBoostStopDate", null));

        PrivonorPromoEvent pe = new PrivonorPromoEvent(eventBoostFactor, eventBoostStartDate, eventBoostStopDate);

        // installedAt is null here because campaign entries are not yet installed apps.
        PlaytimePartnerApp application = new PlaytimePartnerApp(packageName, appTitle, appDescription, appImageURLString, landscapeImageURL, videoURLString, null, rewardConfigs, timedRewardConfig, isAutoClickEnabled, clickURL, creativeSetUUID, inAppPurchaseEnabled, createdAt, multiplier, appCategory, portraitImageUrl, portraitVideoUrl, advanceRewardCoins, rewardPosition, appDetails);
        application.setS2sViewUrl(s2sViewURL);
        application.setS2sClickUrl(s2sClickURL);
        application.setCampaignType(appType);
        application.setPromoEvent(pe);
        application.setAdvanceInfo(advanceDailyLimit, advanceTotalLimit, advancePlusCoins, advancePlusRewardedAction, advancePlusActionDescription);
        application.setAdvancePlusConfig(advancePlusConfig);
        application.setCoinStreakInfo(isInCoinStreakExperiment, coinStreakMaxCoinAmount);
        return application;
    }

    /**
     * Creates a list of {@link PlaytimePartnerApp} objects from a {@link JSONObject}.
     *
     * @param partnerApps the {@link JSONObject} containing the partner apps data
     * @return a list of {@link PlaytimePartnerApp} objects
     * @throws JSONException if there is an error parsing the JSON object
     */
    @NonNull
    static List<PlaytimePartnerApp> fromJsonList(JSONObject partnerApps) throws JSONException {
        JSONObject apps = partnerApps.getJSONObject("Apps");
        List<PlaytimePartnerApp> applications = new ArrayList<>();

        // Each key of "Apps" is a package name, and the same key is used to look up that app's
        // entry in "RewardConfigs".
        for (Iterator<String> it = apps.keys(); it.hasNext(); ) {
            String packageName = it.next();
            JSONObject partnerApp = apps.getJSONObject(packageName);

            // The result of this lookup is discarded, so it has no effect.
            partnerApp.optJSONObject("IntervalReward");
            // Both InstalledAt and UnInstalledAt must be present or JSONException aborts the whole
            // list; parseDate may still yield null.
            Date installedAt = SdkUtil.parseDate(partnerApp.getString("InstalledAt"));
            Date uninstalledAt = SdkUtil.parseDate(partnerApp.getString("UnInstalledAt"));
            // only apps that are currently installed
            if (installedAt == null || (uninstalledAt != null && !installedAt.after(uninstalledAt))) {
                continue;
            }

            String appType = partnerApp.optString("CampaignType");

            // Unlike fromJson, these keys are AppTitle, AppIconURL and AppImageURL, and the
            // description is optional.
            String appTitle = partnerApp.getString("AppTitle");
            String appImageURLString = partnerApp.getString("AppIconURL");
            String landscapeImageURL = partnerApp.getString("AppImageURL");
            String appDescription = partnerApp.optString("AppDescription", null);
            String videoURLString = partnerApp.optString("AppVideoURL", null);
            boolean inAppPurchaseEnabled = partnerApp.optBoolean("InAppPurchaseEnabled", false);
            Date createdAt = SdkUtil.parseDate(partnerApp.optString("CampaignCreatedAt", null));
            double multiplier = partnerApp.optDouble("Multiplier", 1d);
            String appCategory = partnerApp.optString("AppCategory", null);
            String portraitImageUrl = partnerApp.optString("PortraitImageURL", null);
            String portraitVideoUrl = partnerApp.optString("PortraitVideoURL", null);
            int advanceRewardCoins = partnerApp.optInt("AdvanceRewardCoins", 0);
            int rewardPosition = partnerApp.optInt("Position", -1);
            int totalLimit = partnerApp.optInt("AdvanceTotalLimit");
            int dailyLimit = partnerApp.optInt("AdvanceDailyLimit");
            int advancePlusCoins = partnerApp.optInt("AdvancePlusCoins");
            String advancePlusAction = partnerApp.optString("AdvancePlusRewardedAction");
            String advancePlusDescription = partnerApp.optString("AdvancePlusActionDescription");
            PlaytimeAdvancePlusConfig advancePlusConfig = null;

            JSONObject rightSideAdvancePlusConfig = partnerApp.optJSONObject("AdvancePlus");
            if (rightSideAdvancePlusConfig != null) {
                // The installed-app shape keys its advance-plus lists as "SequentialActions" and
                // "BonusActions", not "Events".
                advancePlusConfig = new PlaytimeAdvancePlusConfig(rightSideAdvancePlusConfig, "SequentialActions", "BonusActions");
            }

            TimedRewardMultiplierConfig trmc;
            // The key here is "TimeRewardMultiplier", without the "d" in "Timed".
            JSONObject timedRewardMultiplier = partnerApp.optJSONObject("TimeRewardMultiplier");
            if (timedRewardMultiplier != null) {
                trmc = TimedRewardMultiplierConfig.fromJson(timedRewardMultiplier);
            } else {
                trmc = null;
            }

            List<RewardLevel> rewardLevels;

            // Only offerwall campaigns have reward levels. For them, "RewardConfigs" and an array
            // for this package must exist, or JSONException is thrown.
            if ("offerwall".equals(appType)) {
                JSONArray timeConfigs = partnerApps.getJSONObject("RewardConfigs").getJSONArray(packageName);
                rewardLevels = new ArrayList<>(timeConfigs.length());
                for (int i = 0; i < timeConfigs.length(); i++) {
                    JSONObject next = timeConfigs.getJSONObject(i);
                    int level = next.getInt("Level");
                    long seconds = next.getLong("Seconds");
                    long value = next.getLong("Coins");
                    String currency = next.optString("Currency");
                    rewardLevels.add(new RewardLevel(level, seconds, value, currency));
                }
            } else {
                // This list is immutable, so code that later tries to add levels to it would
                // throw.
                rewardLevels = Collections.emptyList();
            }

            PlaytimeStreakInfo streakInfo = null;

            JSONObject streakInfoObject = partnerApp.optJSONObject("StreakInfo");
            if (streakInfoObject != null) {
                streakInfo = new PlaytimeStreakInfo(streakInfoObject);
            }

            // The ValueHolder is always non-null here, even when trmc is null. Auto-click, the
            // click URL, the creative set and app details are left unset for installed apps.
            PlaytimePartnerApp application = new PlaytimePartnerApp(packageName, appTitle, appDescription, appImageURLString, landscapeImageURL, videoURLString, installedAt, rewardLevels, new ValueHolder(trmc), false, null, null, inAppPurchaseEnabled, createdAt, multiplier, appCategory, portraitImageUrl, portraitVideoUrl, advanceRewardCoins, rewardPosition, null);
            application.setCampaignType(appType);
            application.setAdvanceInfo(dailyLimit, totalLimit, advancePlusCoins, advancePlusAction, advancePlusDescription);
            application.setAdvancePlusConfig(advancePlusConfig);
            application.setStreakInfo(streakInfo);
            applications.add(application);
        }

        return applications;
    }

    /**
     * Outcomes of a click attempt, including when a click is already in progress.
     */
    public interface ClickListener {

        void onError();

        void onAlreadyClicking();

        void onFinished();
    }

    /**
     * Outcomes of a view attempt, including when a view is already in progress.
     */
    public interface ViewListener {

        void onError();

        void onAlreadyViewing();

        void onFinished();
    }

    /**
     * A representation of a Reward level in the Backend. The Reward Levels define with which
     * configuration the App, from which it was retrieved, is rewarded.
     */
    public static final class RewardLevel implements Comparable<RewardLevel> {

        private final int level;
        private final long seconds;
        private final long coins;
        private final String currency;

        @Override
        public int compareTo(@NonNull RewardLevel another) {
            return SdkUtil.compare(level, another.level);
        }

        RewardLevel(int level, long seconds, long coins, String currency) {
            this.level = level;
            this.seconds = seconds;
            this.coins = coins;
            this.currency = currency;
        }

        final String getCurrency() {
            return currency;
        }

        public int getLevel() {
            return level;
        }

        public long getSeconds() {
            return seconds;
        }

        /**
         * Returns the coin amount for this level.
         */
        public long getValue() {
            return coins;
        }
    }
}
