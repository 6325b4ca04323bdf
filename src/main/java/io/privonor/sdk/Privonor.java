/*
 * Routes app calls to the SDK's helpers. Overloads that take network and channel strings build a
 * PrivonorParams through SdkHelper.contentStore.createParams and pass it to the overload that
 * takes PrivonorParams, and several short overloads pass two nulls so they go through that same
 * path. Each feature call first tracks a named event through EventTracker2, then hands the request
 * and the caller's listener to EventTracker2, SdkHelper or UsagePermissionRequest. Offerwall
 * gating reads the stored keys "config_Offerwall", "m", "i", "ao" and "ba" through
 * SharedPreferencesProvider. Two static fields, offerwallListener and suppressCampaignCutoff, hold
 * process-wide state that every caller shares.
 */
package io.privonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.androidnetworking.error.ANError;

import io.privonor.protection.PrivonorProtectionLibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static entry point of the SDK; the private constructor blocks instances. Most calls first check
 * SdkInitializer and throw PrivonorNotInitializedException when it is not initialized. Failures after
 * that check are logged or sent to the given listener rather than thrown. The face verification
 * calls check ProtectionInitializer instead.
 */
public class Privonor {
    @Deprecated
    public static final int ALL_COINS = -1;
    public static final int USAGE_PERMISSION_RETURN_SUCCESS = 5346;
    public static final int USAGE_PERMISSION_RETURN_ERROR = 5347;
    /**
     * These codes are the eventType values that sendUserEvent maps to event names.
     * EVENT_INSTALL_CLICKED (6) and EVENT_CAMPAIGN_VIEW (11) have no case in that switch, so
     * passing either one tracks nothing.
     */
    public static final int EVENT_AGB_ACCEPTED = 2;
    public static final int EVENT_AGB_SHOWN = 1;
    public static final int EVENT_AGB_DECLINED = 3;
    public static final int EVENT_FIRST_IMPRESSION = 13;
    public static final int EVENT_CAMPAIGNS_SHOWN = 10;
    public static final int EVENT_APP_OPEN = 12;
    @Deprecated
    public static final int EVENT_CAMPAIGN_VIEW = 11;
    @Deprecated
    public static final int EVENT_INSTALL_CLICKED = 6;
    public static final int EVENT_VIDEO_PLAY = 7;
    public static final int EVENT_VIDEO_PAUSE = 8;
    public static final int EVENT_VIDEO_ENDED = 9;
    public static final int EVENT_TEASER_SHOWN = 14;
    public static final int EVENT_USAGE_PERMISSION_ACCEPTED = 4;
    public static final int EVENT_USAGE_PERMISSION_DENIED = 5;
    /**
     * Single process-wide slot. setOfferwallListener replaces any earlier listener and
     * removeOfferwallListener clears it. The field is package-private, so other code in this
     * package reads it directly.
     */
    static PrivonorOfferwallListener offerwallListener;
    /**
     * Process-wide and false until changed. getOfferwallIntent copies the value it has at that
     * moment into each new Intent.
     */
    private static boolean suppressCampaignCutoff = false;

    private Privonor() {
        super();
    }

    /**
     * Affects only Intents built after this call, because getOfferwallIntent reads the flag while
     * it builds each Intent. isSuppressCampaignCutoff returns the same value to package code.
     */
    public static void setSuppressCampaignCutoff(@NonNull Context context, boolean newCutoff) {
        suppressCampaignCutoff = newCutoff;
    }

    /**
     * Forwards the nonce to PrivonorProtectionLibrary and relays each of the four outcomes to the
     * caller's callback, so a null callback drops every result. Unlike faceVerification, it does
     * not check ProtectionInitializer first. An exception thrown while the request starts is
     * caught here, so this method itself never throws.
     */
    public static void SafetyNetAttestation(Activity activity, String nonce, SafetyNetCallback callback) {
        try {
            PrivonorProtectionLibrary.safetyNetAttestation(activity, nonce, new PrivonorProtectionLibrary.SafetyNetAttestationCallback() {
                @Override
                public void onError(Exception e) {
                    if (null != callback) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onPlayServicesNotAvailable() {
                    if (null != callback) {
                        callback.onPlayServicesNotAvailable();
                    }
                }

                @Override
                public void onScheduled() {
                    if (null != callback) {
                        callback.onScheduled();
                    }
                }

                @Override
                public void onSuccess() {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }

    /**
     * @param context
     * @param appId   your app's AppID
     */
    public static void init(@NonNull Context context, String appId) {
        // Passes a fresh default Options and a null listener to SdkInitializer.initialize. The
        // other init overloads differ only in which of these two arguments they let the caller
        // supply.
        SdkInitializer.initialize(context, appId, new Options(), null);
    }

    /**
     * @param context Context
     * @param appId   String AppID
     * @param options Options
     */
    public static void init(@NonNull final Context context, String appId, Options options) {
        SdkInitializer.initialize(context, appId, options, null);
    }

    public static void init(@NonNull Context context, String appId, Options options, PrivonorInitialisationListener listener) {
        SdkInitializer.initialize(context, appId, options, listener);
    }

    /**
     * @deprecated use {@link #init(Context, String, Options, PrivonorInitialisationListener)} instead
     */
    @Deprecated
    public static void init(Context context, String appId, Options options, String network, String channel, PrivonorInitialisationListener listener) {
        // The params are built through the static SdkHelper.contentStore before initialization
        // starts. The caller's Options object is changed in place, and any params already set on
        // it are replaced. A null options is first swapped for a new default Options.
        PrivonorParams params = SdkHelper.contentStore.createParams(network, channel);
        if (options == null) {
            options = new Options();
        }
        options.setParams(params);
        SdkInitializer.initialize(context, appId, options, listener);
    }

    public static void protectionInit(@NonNull Context context, String apiKey, Options options, PrivonorInitialisationListener listener) {
        // Passes null for placement and subpublisherEncrypted. Only the deprecated overload below
        // lets the caller supply those two values.
        ProtectionInitializer.initialize(context, apiKey, options, null, null, listener);
    }

    /**
     * @deprecated use {@link #protectionInit(Context, String, Options, PrivonorInitialisationListener)} instead
     */
    @Deprecated
    public static void protectionInit(@NonNull Context context, String apiKey, Options options, String placement, String subpublisherEncrypted, PrivonorInitialisationListener listener) {
        ProtectionInitializer.initialize(context, apiKey, options, placement, subpublisherEncrypted, listener);
    }

    /**
     * Reports ProtectionInitializer's state, which is separate from the SdkInitializer state that
     * isInitialized reports.
     */
    public static boolean protectionIsInitialized() {
        return ProtectionInitializer.isInitialized();
    }

    /**
     * Initializes the SDK with default options.
     *
     * @param context  Context
     * @param appId    String AppID
     * @param listener PrivonorInitialisationListener
     */
    public static void init(@NonNull Context context, String appId, PrivonorInitialisationListener listener) {
        SdkInitializer.initialize(context, appId, new Options(), listener);
    }

    public static boolean isNewUser(Context context) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            throw new PrivonorNotInitializedException("not initialized");
        }

        return false;
    }

    /**
     * @param context Context
     * @param userId  The UserID
     * @param gender  Gender
     * @param year    Birth year (YYYY)
     * @param month   Birth month as used by {@link Calendar#set(int, int, int)}
     * @param day     Birth day of month (DD)
     * @throws PrivonorNotInitializedException thrown if the SDK not initialized
     */
    public static void setProfile(@NonNull Context context, String userId, PrivonorGender gender, int year, int month, int day) throws PrivonorNotInitializedException {
        // Unlike the Date overload, this one checks initialization itself before building the
        // Date, so the not-initialized case is logged and thrown here.
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot set the profile because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }

        try {
            // Calendar.getInstance starts at the current moment, and set(year, month, day) changes
            // only those three fields, so the birthday keeps the current time of day. Month is
            // zero-based and the default calendar is lenient. For example, (1990, 0, 15) gives 15
            // January 1990, while (1990, 12, 1) rolls over to 1 January 1991 instead of throwing.
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            Date birthday = calendar.getTime();
            // The two nulls select the deprecated network/channel profile overload, which builds
            // params with createParams(null, null).
            setProfile(context, userId, new PrivonorUserProfile(gender, birthday), null, null);
        } catch (Exception e) {
            PrivonorLogger.log("Cannot set the profile because the birthday " + year + "-" + month + "-" + day + " cannot be converted to a Calendar.");
        }
    }

    /**
     * @param context  Context
     * @param userId   The UserID
     * @param gender   Gender
     * @param birthday
     * @throws PrivonorNotInitializedException thrown if the SDK not initialized
     */
    public static void setProfile(@NonNull Context context, String userId, PrivonorGender gender, Date birthday) throws PrivonorNotInitializedException {
        // Makes no initialization check of its own. The check runs at the end of the chain, in the
        // PrivonorParams overload, which throws PrivonorNotInitializedException.
        setProfile(context, userId, new PrivonorUserProfile(gender, birthday), null, null);
    }

    /**
     * @deprecated use {@link #setProfile(Context, String, PrivonorUserProfile, PrivonorParams)} instead
     */
    @Deprecated
    public static void setProfile(@NonNull Context context, String userId, PrivonorGender gender, Date birthday, String network, String channel) throws PrivonorNotInitializedException {
        setProfile(context, userId, new PrivonorUserProfile(gender, birthday), network, channel);
    }

    /**
     * @deprecated use {@link #setProfile(Context, String, PrivonorUserProfile, PrivonorParams)} instead
     */
    @Deprecated
    public static void setProfile(@NonNull Context context, String userId, PrivonorUserProfile profile, String network, String channel) throws PrivonorNotInitializedException {
        // createParams runs here, before the next overload checks initialization.
        setProfile(context, userId, profile, SdkHelper.contentStore.createParams(network, channel));
    }

    public static void setProfile(@NonNull Context context, String userId, PrivonorUserProfile profile, PrivonorParams params) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot set the profile because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }

        try {
            // The update_profile event is tracked before updateProfile is called, and both share
            // one try. If tracking throws, the profile is not updated and the exception is only
            // logged.
            EventTracker2.getInstance(context).trackEvent(context, "update_profile", "publisher", null, null, params, true);
            PrivonorLogger.log("Setting profile.");
            EventTracker2.getInstance(context).updateProfile(context, userId, profile, true);
        } catch (Exception e) {
            PrivonorLogger.log("Could not set profile: \"" + e.getMessage() + "\".");
        }
    }

    /**
     * @return The User ID used for the Privonor SDK
     */
    @Nullable
    public static String getUserId(@NonNull Context context) {
        // Reads preference key "g" and returns null if nothing was stored under it. No
        // initialization check is made, so this works at any time.
        return SharedPreferencesProvider.getString(context, "g", null);
    }

    /**
     * @return whether the SDK is initialized
     */
    public static boolean isInitialized() {
        return SdkInitializer.isInitialized();
    }

    /**
     * When the user has given their consent for the TOS, call this method to complete the initialisation.
     *
     * @param context     Context
     * @param listener    Is called as soon as the sdk is initialized
     * @throws PrivonorNotInitializedException thrown if the SDK not initialized
     */
    public static void setTosAccepted(@NonNull Context context, PrivonorInitialisationListener listener) throws PrivonorNotInitializedException {
        // The two nulls select the network/channel overload, so params come from
        // createParams(null, null) and are not left null.
        setTosAccepted(context, null, null, listener);
    }

    /**
     * @param context     Context
     * @param network
     * @param channel
     * @param listener
     * @throws PrivonorNotInitializedException thrown if the SDK not initialized
     * @deprecated use {@link #setTosAccepted(Context, PrivonorParams, PrivonorInitialisationListener)} instead
     */
    @Deprecated
    public static void setTosAccepted(@NonNull Context context, String network, String channel, PrivonorInitialisationListener listener) throws PrivonorNotInitializedException {
        setTosAccepted(context, SdkHelper.contentStore.createParams(network, channel), listener);
    }

    /**
     * When the user has given their consent for the TOS, call this method to complete the initialisation.
     *
     * @param context     Context
     * @param params
     * @param listener
     * @throws PrivonorNotInitializedException thrown if the SDK not initialized
     */
    public static void setTosAccepted(@NonNull Context context, @Nullable PrivonorParams params, PrivonorInitialisationListener listener) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot set the TOS accepted because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }

        PrivonorLogger.log("Accepting the TOS.");

        // Not wrapped in a try, unlike most delegating calls in this class, so an exception from
        // SdkHelper.acceptTos reaches the caller.
        SdkHelper.acceptTos(context, params, listener);
    }

    /**
     * @return true if the user has given their consent for the TOS
     */
    public static boolean hasAcceptedTOS(@NonNull Context context) {
        // Reads preference key "i", default false. getOfferwallIntent and canShowOfferwall read
        // the same key as their hasAccepted value.
        return SharedPreferencesProvider.getBoolean(context, "i", false);
    }

    /**
     * @return The version name of the SDK in use.
     */
    public static String getVersionName() {
        return "1.4.14";
    }

    /**
     * @return The version of the SDK in use as an integer.
     */
    public static int getVersion() {
        return 41;
    }

    /**
     * @param network
     * @param channel
     * @return the intent to launch the privonor offerwall
     * @deprecated use {@link #getOfferwallIntent(Context)} instead
     */
    @Deprecated
    public static Intent getOfferwallIntent(@NonNull Context context, String network, String channel) throws PrivonorException {
        return getOfferwallIntent(context, SdkHelper.contentStore.createParams(network, channel));
    }

    /**
     * @return the intent to launch the privonor offerwall
     */
    public static Intent getOfferwallIntent(@NonNull Context context) throws PrivonorException {
        // Three arguments select the network/channel overload, so the PrivonorParams overload
        // receives params from createParams(null, null) rather than null.
        return getOfferwallIntent(context, null, null);
    }

    /**
     * @param params
     * @return the intent to launch the privonor offerwall
     */
    public static Intent getOfferwallIntent(@NonNull Context context, PrivonorParams params) throws PrivonorException {
        // The checks run in a fixed order, each throwing its own PrivonorException: offerwall
        // flag, fraud status, network connection, content list, then the offerwall files.
        // first_impression is tracked after the network check, so that event is recorded even when
        // a later content or index.html check throws.
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot show offerwall because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        } else {
            // A single getPreferences call reads all five keys this method uses. canShowOfferwall
            // reads the same five keys in the same way.
            SharedPreferencesProvider.PreferenceValues preferenceValues = SharedPreferencesProvider.getPreferences(context, new SharedPreferencesProvider.PreferenceSpec("m", "int"), new SharedPreferencesProvider.PreferenceSpec("i", "boolean"), new SharedPreferencesProvider.PreferenceSpec("ao", "boolean"), new SharedPreferencesProvider.PreferenceSpec("ba", "boolean"), new SharedPreferencesProvider.PreferenceSpec("config_Offerwall", "boolean"));

            final boolean isOfferwallEnabled = preferenceValues.getBoolean("config_Offerwall", false);
            if (!isOfferwallEnabled) {
                PrivonorLogger.log("Cannot show offerwall because it is not available for this SDK hash.");
                throw new PrivonorException("offerwall not available for this api key");
            }

            // Only FraudStatus.FRAUD blocks here, and a missing "m" is read as code 0.
            // canShowOfferwall instead requires FraudStatus.NONE, so a status that is neither of
            // these passes this check but makes canShowOfferwall return false.
            final boolean fraud = FraudStatus.fromCode(preferenceValues.getInt("m", 0)) == FraudStatus.FRAUD;
            if (fraud) {
                PrivonorLogger.log("Cannot show offerwall because it is not available for this user.");
                throw new PrivonorException("not available for this user");
            }
            boolean connectivity = SdkHelper.hasNetworkConnection(context);
            if (!connectivity) {
                PrivonorLogger.log("Cannot show the offerwall because the device doesn't have a network connection.");
                throw new PrivonorException("cannot display the offerwall without a network connection");
            }

            // A null params is replaced by a default one, so the field reads and the tracking
            // calls below always get a non-null object.
            final PrivonorParams effectiveParams = params != null ? params : new PrivonorParams.Builder().build();

            EventTracker2.getInstance(context).trackEvent(context, "first_impression", "user", null, null, effectiveParams, true);

            final boolean hasAccepted = preferenceValues.getBoolean("i", false);
            final boolean allOffers = preferenceValues.getBoolean("ao", false);
            // The content list must be non-empty only when "i" is true, usage permission is
            // granted and "ao" is false. For example, i=true, permission granted, ao=false and an
            // empty list throws "no content available". With ao=true or i=false, the list is not
            // checked at all.
            if (hasAccepted && SdkHelper.hasUsagePermission(context) && !allOffers) {
                if (SdkHelper.contentStore.getContentList(context).isEmpty()) {
                    PrivonorLogger.log("Cannot show the offerwall because no content is available.");
                    throw new PrivonorException("no content available");
                }
            }

            // The offerwall can be shown if index.html exists in the content directory or "ba" is
            // true. With neither, the else branch throws "offerwall not available".
            File indexHtml = new File(SdkHelper.contentStore.getContentDirectory(context) + "/index.html");
            boolean showOfferwall = indexHtml.exists() || preferenceValues.getBoolean("ba", false);
            if (showOfferwall) {
                try {
                    // App activity tracking starts before the Intent is built, so it has already
                    // started even if a later step in this try fails.
                    BaseAppTrackingSetup.startAppActivityTracking(context);
                    // This event's params are rebuilt with createParams from only the network and
                    // channel of effectiveParams, not from the whole effectiveParams.
                    EventTracker2.getInstance(context).trackEvent(context, "offerwall_show_successful", "publisher", null, null, SdkHelper.contentStore.createParams(effectiveParams.network, effectiveParams.channel), true);
                    Intent intent = new Intent(context, PrivonorActivity.class);
                    // Each optional field becomes an extra only when it is non-null, so
                    // PrivonorActivity finds no extra rather than a null value.
                    if (effectiveParams.network != null) {
                        intent.putExtra("ua_network", effectiveParams.network);
                    }
                    if (effectiveParams.channel != null) {
                        intent.putExtra("ua_channel", effectiveParams.channel);
                    }
                    if (effectiveParams.subpublisherCleartext != null) {
                        intent.putExtra("ua_subpublisher_cleartext", effectiveParams.subpublisherCleartext);
                    }
                    if (effectiveParams.subpublisherEncrypted != null) {
                        intent.putExtra("ua_subpublisher_encrypted", effectiveParams.subpublisherEncrypted);
                    }
                    if (effectiveParams.placement != null) {
                        intent.putExtra("placement", effectiveParams.placement);
                    }

                    // Written on every Intent. The value is false unless setSuppressCampaignCutoff
                    // changed it.
                    intent.putExtra("suppress-campaign-cutoff", suppressCampaignCutoff);
                    // Params are recorded only on this success path, after every check has passed.
                    // Any exception inside this try reaches the caller wrapped in one
                    // PrivonorException.
                    SdkHelper.contentStore.recordParams(context, effectiveParams);
                    return intent;
                } catch (Exception e) {
                    PrivonorLogger.log("Could not create offerwall Intent.");
                    throw new PrivonorException(e);
                }
            } else {
                PrivonorLogger.log("Cannot show the offerwall because it is not available.");
                throw new PrivonorException("offerwall not available");
            }
        }
    }

    /**
     * @param campaignsReceivedListener
     * @deprecated Use {@link #requestInstalledPartnerApps(Context, PrivonorParams, PrivonorCampaignListener)} instead
     */
    @Deprecated
    public static void requestInstalledPartnerApps(@NonNull Context context, String network, String channel, PrivonorCampaignListener campaignsReceivedListener) throws PrivonorNotInitializedException {
        requestInstalledPartnerApps(context, SdkHelper.contentStore.createParams(network, channel), campaignsReceivedListener);
    }

    /**
     * @param campaignsReceivedListener
     */
    public static void requestInstalledPartnerApps(@NonNull Context context, PrivonorCampaignListener campaignsReceivedListener) throws PrivonorNotInitializedException {
        // Four arguments select the network/channel overload, so params come from
        // createParams(null, null).
        requestInstalledPartnerApps(context, null, null, campaignsReceivedListener);
    }

    /**
     * @param campaignsReceivedListener
     */
    public static void requestInstalledPartnerApps(@NonNull Context context, PrivonorParams params, PrivonorCampaignListener campaignsReceivedListener) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot request installed partner apps because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }

        // A null listener ends the call with a log line and no exception, because there would be
        // nowhere to send later errors. This check comes after the initialization check, so not
        // being initialized still throws.
        if (campaignsReceivedListener == null) {
            PrivonorLogger.log("Cannot request installed partner apps because the listener is null.");
            return;
        }
        // A missing "config_Offerwall" flag counts as false. It is reported through the listener's
        // error callback rather than thrown.
        if (!SharedPreferencesProvider.getBoolean(context, "config_Offerwall", false)) {
            PrivonorLogger.log("Cannot request installed partner apps because the offerwall features are not available for this SDK hash.");
            campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorException("offerwall features not available for this api key")));
            return;
        }

        try {
            // Starting activity tracking, tracking the event and starting the request share one
            // try. A synchronous exception from any of them becomes one PrivonorClientException
            // error callback. The listener itself goes to requestInstalledApps for the later
            // result.
            BaseAppTrackingSetup.startAppActivityTracking(context);
            EventTracker2.getInstance(context).trackEvent(context, "request_installed_partner_apps", "publisher", null, null, params, true);
            PrivonorLogger.log("Requesting installed partner apps.");
            EventTracker2.getInstance(context).requestInstalledApps(context, true, campaignsReceivedListener);
        } catch (Exception e) {
            PrivonorLogger.log("An error occurred while requesting the installed partner apps.");
            campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorClientException("Failed to request installed partner apps", e)));
        }
    }

    /**
     * @param container
     * @param campaignsReceivedListener
     * @deprecated Use {@link #requestPartnerApps(Context, FrameLayout, PrivonorParams, PrivonorCampaignListener)} instead
     */
    @Deprecated
    public static void requestPartnerApps(Context context, FrameLayout container, String network, String channel, PrivonorCampaignListener campaignsReceivedListener) throws PrivonorNotInitializedException {
        requestPartnerApps(context, container, SdkHelper.contentStore.createParams(network, channel), campaignsReceivedListener);
    }

    /**
     * @param container
     * @param campaignsReceivedListener
     */
    public static void requestPartnerApps(@NonNull Context context, FrameLayout container, PrivonorCampaignListener campaignsReceivedListener) throws PrivonorNotInitializedException {
        // Five arguments select the network/channel overload, so params come from
        // createParams(null, null).
        requestPartnerApps(context, container, null, null, campaignsReceivedListener);
    }

    /**
     * @param container
     * @param campaignsReceivedListener
     */
    public static void requestPartnerApps(Context context, FrameLayout container, PrivonorParams params, PrivonorCampaignListener campaignsReceivedListener) throws PrivonorNotInitializedException {
        // The order decides what the caller sees. Not being initialized throws. A null listener
        // returns silently. A null container and a disabled offerwall flag both go to the
        // listener's error callback.
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot request partner apps because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }
        if (campaignsReceivedListener == null) {
            PrivonorLogger.log("Cannot request partner apps because the listener is null.");
            return;
        }
        if (container == null) {
            PrivonorLogger.log("Cannot request partner apps because the container is null.");
            campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorClientException("container must not be null")));
            return;
        }
        if (!SharedPreferencesProvider.getBoolean(context, "config_Offerwall", false)) {
            PrivonorLogger.log("Cannot request partner apps because offerwall features are not available for this SDK hash.");
            campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorException("offerwall features not available for this api key")));
            return;
        }
        try {
            BaseAppTrackingSetup.startAppActivityTracking(context);
            EventTracker2.getInstance(context).trackEvent(context, "request_partner_apps", "publisher", null, null, params, true);
            PrivonorLogger.log("Requesting partner apps.");
            // The booleans passed are false then true. The handler below turns the reply into
            // either onCampaignsReceived or an error callback on the caller's listener.
            EventTracker2.getInstance(context).requestPartnerApps(context, params, false, true, new JsonResponseListener(context) {
                @Override
                public void onError(ANError anError) {
                    try {
                        super.onError(anError);
                        PrivonorLogger.log("An error occurred while requesting the partner apps (4).");
                        campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorServerException("A server error occurred (HTTP " + anError.getErrorCode() + ")", anError)));
                    } catch (ServerResponseException sre) {
                        PrivonorLogger.log("An error occurred while requesting the partner apps (5).");
                        campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorServerException("A server error occurred (HTTP " + sre.getHttpStatus() + ")", sre)));
                    }
                }

                @Override
                public void onResponse(JSONArray response) {
                    String message = "Received JSON array response \"" + response + "\" where a JSON object was expected";
                    PrivonorLogger.log("An error occurred while requesting the partner apps (3).");
                    campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorClientException("Unexpected server response (JSONArray)")));
                }

                @Override
                public void onResponse(JSONObject response) {
                    String message = "Got campaigns: " + response;

                    try {
                        JSONArray campaignsJson = response.getJSONArray("Campaigns");
                        ArrayList<PrivonorPartnerApp> partnerApps = new ArrayList<>(campaignsJson.length());
                        HashMap<String, String> icons = new HashMap<>();
                        // stays empty; handed to the content store as is
                        ArrayList<CampaignRecord> records = new ArrayList<>(campaignsJson.length());

                        // Campaigns are added to partnerApps in the order of the server's array.
                        for (int i = 0; i < campaignsJson.length(); i++) {
                            JSONObject campaignJson = campaignsJson.getJSONObject(i);
                            String packageName = campaignJson.getString("AppID");
                            String title = campaignJson.getString("Title");
                            String description = campaignJson.getString("Description");
                            String iconUrl = campaignJson.getString("IconImageURL");
                            String landscapeImageUrl = campaignJson.getString("LandscapeImageURL");
                            String videoUrl = campaignJson.optString("VideoURL", null);
                            boolean isAutoClickEnabled = campaignJson.getBoolean("IsAutoClickEnabled");
                            String clickUrl = campaignJson.optString("ClickURL", null);
                            String creativeSetUUID = campaignJson.optString("CreativeSetUUID", null);
                            boolean inAppPurchaseEnabled = campaignJson.optBoolean("InAppPurchaseEnabled", false);
                            Date createdAt = SdkHelper.parseDate(campaignJson.optString("CreatedAt", null));
                            double multiplier = campaignJson.optDouble("Multiplier", 1d);
                            String category = campaignJson.optString("AppCategory", null);
                            String portraitImageUrl = campaignJson.optString("PortraitImageURL", null);
                            String portraitVideoUrl = campaignJson.optString("PortraitVideoURL", null);
                            ArrayList<BasePrivonorPartnerApp.RewardLevel> rewardLevels;
                            JSONArray rewards = campaignJson.getJSONArray("RewardConfig");
                            rewardLevels = new ArrayList<>(rewards.length());
                            // Each RewardConfig entry becomes one RewardLevel built from its
                            // Level, Seconds and Coins. An empty array gives an app with no reward
                            // levels.
                            for (int l = 0; l < rewards.length(); l++) {
                                JSONObject rewardJson = rewards.getJSONObject(l);
                                int level = rewardJson.getInt("Level");
                                long seconds = rewardJson.getLong("Seconds");
                                long coins = rewardJson.getLong("Coins");
                                rewardLevels.add(new BasePrivonorPartnerApp.RewardLevel(level, seconds, coins));
                            }
                            partnerApps.add(new PrivonorPartnerApp(packageName, title, description, iconUrl, landscapeImageUrl, videoUrl, null,
                                    rewardLevels, isAutoClickEnabled, clickUrl, creativeSetUUID, inAppPurchaseEnabled,
                                    createdAt, multiplier, category, portraitImageUrl, portraitVideoUrl));
                            // Only non-empty icon URLs are queued for download, but an app with an
                            // empty IconImageURL is still added to the list. If an AppID repeats,
                            // the map keeps the last URL seen for it.
                            if (!iconUrl.isEmpty()) {
                                icons.put(packageName, iconUrl);
                            }
                        }

                        // The campaigns array is saved and the icon download is started before the
                        // listener hears of success.
                        SdkHelper.saveCampaignsJson(context, campaignsJson);
                        SdkHelper.contentStore.saveCampaigns(context, records);
                        new IconDownloadTask("get-and-save-icons", icons).execute(context);

                        // A promo event is built only when EventBoostFactor is above 1 and both
                        // dates parse to non-null. For example, factor 1.5 with both dates gives
                        // an event, while factor 1.0 (the default when the field is missing) or an
                        // unparsed date leaves event null.
                        double boostFactor = response.optDouble("EventBoostFactor", 1d);
                        Date boostStart = SdkHelper.parseDate(response.optString("EventBoostStartDate", null));
                        Date boostEnd = SdkHelper.parseDate(response.optString("EventBoostStopDate", null));
                        PrivonorPromoEvent event = null;
                        if (boostFactor > 1 && boostStart != null && boostEnd != null) {
                            event = new PrivonorPromoEvent(boostFactor, boostStart, boostEnd);
                        }

                        PrivonorLogger.log("Successfully requested partner apps.");

                        campaignsReceivedListener.onCampaignsReceived(new PrivonorCampaignResponse(partnerApps, 0d, 0, event));
                    } catch (JSONException e) {
                        PrivonorLogger.log("An error occurred while requesting the partner apps (1).");
                        campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorClientException("Invalid server response", e)));
                    }
                }

                @Override
                public void onResponse(String response) {
                    String message = "Received raw string response \"" + response + "\" where a JSON object was expected";
                    PrivonorLogger.log("An error occurred while requesting the partner apps (2).");
                    campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorClientException("Unexpected server response (string)")));
                }
            });
            // Called as soon as requestPartnerApps returns, not from inside the response handler
            // above.
            EventTracker2.getInstance(context).showPartnerApps(context, container, true);
        } catch (Exception e) {
            // Reached by exceptions from tracking, starting the request or showPartnerApps.
            // Exceptions thrown later inside the response handler are not caught here.
            PrivonorLogger.log("An error occurred while requesting the partner apps (6).");
            campaignsReceivedListener.onCampaignsReceivedError(new PrivonorCampaignResponseError(new PrivonorClientException("Failed to request partner apps", e)));
        }
    }

    /**
     * @param onUserReceivesRewardListener
     * @deprecated Use {@link #requestRewards(Context, PrivonorParams, PrivonorRewardListener)} instead
     */
    @Deprecated
    public static void requestRewards(@NonNull Context context, String network, String channel, PrivonorRewardListener onUserReceivesRewardListener) throws PrivonorNotInitializedException {
        requestRewards(context, SdkHelper.contentStore.createParams(network, channel), onUserReceivesRewardListener);
    }

    /**
     * @param onUserReceivesRewardListener
     */
    public static void requestRewards(@NonNull Context context, PrivonorRewardListener onUserReceivesRewardListener) throws PrivonorNotInitializedException {
        requestRewards(context, null, null, onUserReceivesRewardListener);
    }

    /**
     * @param onUserReceivesRewardListener
     */
    public static void requestRewards(@NonNull Context context, PrivonorParams params, PrivonorRewardListener onUserReceivesRewardListener) throws PrivonorNotInitializedException {
        // Uses the same checks in the same order as requestInstalledPartnerApps. Unlike the
        // partner-app requests, it does not start app activity tracking.
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot request the rewards because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }
        if (onUserReceivesRewardListener == null) {
            PrivonorLogger.log("Cannot request the rewards because the listener is null.");
            return;
        }
        if (!SharedPreferencesProvider.getBoolean(context, "config_Offerwall", false)) {
            PrivonorLogger.log("Cannot request the rewards because the offerwall features are not available for this SDK hash.");
            onUserReceivesRewardListener.onUserReceivesRewardError(new PrivonorRewardResponseError(new PrivonorException("offerwall features not available for this api key")));
            return;
        }
        try {
            EventTracker2.getInstance(context).trackEvent(context, "request_rewards", "publisher", null, null, params, true);
            PrivonorLogger.log("Requesting rewards.");
            // The listener is passed on. Exceptions thrown synchronously are turned into one
            // PrivonorRewardResponseError.
            EventTracker2.getInstance(context).requestRewards(context, true, onUserReceivesRewardListener);
        } catch (Exception e) {
            PrivonorLogger.log("Could not request rewards: \"" + e.getMessage() + "\".");
            onUserReceivesRewardListener.onUserReceivesRewardError(new PrivonorRewardResponseError(new PrivonorException("Failed to request rewards", e)));
        }
    }

    public static void doPayout(@NonNull Context context, PrivonorPayoutListener privonorPayoutListener) throws PrivonorNotInitializedException {
        // Four arguments select the network/channel overload, which builds its params with
        // createParams.
        doPayout(context, null, null, privonorPayoutListener);
    }

    /**
     * @deprecated Use {@link #doPayout(Context, PrivonorPayoutListener)} instead
     */
    @Deprecated
    public static void doPayout(@NonNull Context context, int coins, PrivonorPayoutListener privonorPayoutListener) throws PrivonorNotInitializedException {
        doPayout(context, privonorPayoutListener);
    }

    /**
     * Unlike the request methods, this accepts a null listener. The listener is passed to
     * requestPayout as is, and the catch reports to it only when it is non-null.
     */
    public static void doPayout(@NonNull Context context, String network, String channel, PrivonorPayoutListener doPayoutListener) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot execute the payout because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }

        try {
            EventTracker2.getInstance(context).trackEvent(context, "do_payout", "publisher", null, null, SdkHelper.contentStore.createParams(network, channel), true);
            PrivonorLogger.log("Paying out.");
            EventTracker2.getInstance(context).requestPayout(context, true, doPayoutListener);
        } catch (Exception e) {
            PrivonorLogger.log("Could not pay out: \"" + e.getMessage() + "\"");
            if (doPayoutListener != null) {
                doPayoutListener.onPayoutError(new PrivonorPayoutError(new PrivonorClientException("Failed to execute payout", e)));
            }
        }
    }

    /**
     * Same flow as the network/channel overload, but it takes params directly instead of building
     * them with createParams.
     */
    public static void doPayout(@NonNull Context context, PrivonorParams params, PrivonorPayoutListener privonorPayoutListener) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot execute the payout because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }

        try {
            EventTracker2.getInstance(context).trackEvent(context, "do_payout", "publisher", null, null, params, true);
            PrivonorLogger.log("Paying out.");
            EventTracker2.getInstance(context).requestPayout(context, true, privonorPayoutListener);
        } catch (Exception e) {
            PrivonorLogger.log("Could not pay out: \"" + e.getMessage() + "\"");
            if (privonorPayoutListener != null) {
                privonorPayoutListener.onPayoutError(new PrivonorPayoutError(new PrivonorClientException("Failed to execute payout", e)));
            }
        }
    }

    public static void requestUsagePermission(@NonNull Context context, PrivonorUsageManagerCallback callback) throws PrivonorNotInitializedException {
        // Passes 0 as alertMessageResId and false as returnToActivity.
        requestUsagePermission(context, callback, 0, false);
    }

    /**
     * @param callback         If the permission is already granted,
     *                         {@link PrivonorUsageManagerCallback#onUsagePermissionAccepted()} is called immediately.
     * @param returnToActivity requires the context to be an Activity
     */
    public static void requestUsagePermission(@NonNull Context context, PrivonorUsageManagerCallback callback, boolean returnToActivity) throws PrivonorNotInitializedException {
        requestUsagePermission(context, callback, 0, returnToActivity);
    }

    public static void requestUsagePermission(Context context, PrivonorUsageManagerCallback callback, int alertMessageResId, boolean returnToActivity) throws PrivonorNotInitializedException {
        // Six arguments select the network/channel overload, so params come from
        // createParams(null, null).
        requestUsagePermission(context, null, null, callback, alertMessageResId, returnToActivity);
    }

    /**
     * @deprecated use {@link #requestUsagePermission(Context, PrivonorParams, PrivonorUsageManagerCallback, int, boolean)} instead
     */
    @Deprecated
    public static void requestUsagePermission(Context context, String network, String channel, PrivonorUsageManagerCallback callback, int alertMessageResId, boolean returnToActivity) throws PrivonorNotInitializedException {
        requestUsagePermission(context, SdkHelper.contentStore.createParams(network, channel), callback, alertMessageResId, returnToActivity);
    }

    /**
     * @param callback         If the permission is already granted,
     *                         {@link PrivonorUsageManagerCallback#onUsagePermissionAccepted()} is called immediately.
     * @param returnToActivity requires the context to be an Activity
     */
    public static void requestUsagePermission(Context context, PrivonorParams params, PrivonorUsageManagerCallback callback, int alertMessageResId, boolean returnToActivity) throws PrivonorNotInitializedException {
        // Order of steps: not being initialized throws first. Next, returnToActivity with a
        // non-Activity context reports an error, or returns silently when callback is null. Then
        // an already granted permission calls onUsagePermissionAccepted at once. Only otherwise is
        // a UsagePermissionRequest run.
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot request the usage permission because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }
        if (returnToActivity && !(context instanceof Activity)) {
            if (callback != null) {
                PrivonorLogger.log("If the user should automatically return to your app after accepting the usage permission, you must pass the Activity to requestUsagePermission.");
                callback.onUsagePermissionError(new PrivonorException("if the user should automatically return to your app after accepting the usage permission, you must pass the Activity to requestUsagePermission"));
            }
            return;
        }
        if (SdkHelper.hasUsagePermission(context)) {
            if (callback != null) {
                PrivonorLogger.log("The user has already accepted the usage permission.");
                callback.onUsagePermissionAccepted();
            }
        } else {
            PrivonorLogger.log("Requesting the usage permission.");

            // The handler gets the same context, params, returnToActivity flag and callback. The
            // request is executed with the context and params, and alertMessageResId is passed
            // through unchanged, including 0.
            new UsagePermissionRequest(new UsagePermissionCallbackHandler(context, params, returnToActivity, callback), alertMessageResId).execute(context, params);
        }
    }

    @Deprecated
    public static void setUsagePermissionAccepted(@NonNull Context context, String network, String channel, PrivonorInitialisationListener listener) throws PrivonorNotInitializedException {
        // Network and channel are turned into params for the PrivonorParams overload, so this path
        // ends in markUsagePermissionAccepted rather than acceptUsagePermission.
        setUsagePermissionAccepted(context, SdkHelper.contentStore.createParams(network, channel), listener);
    }

    public static void setUsagePermissionAccepted(@NonNull Context context, PrivonorInitialisationListener listener) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot set the usage permission accepted because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }
        PrivonorLogger.log("Accepting the usage permission.");
        // Goes through acceptUsagePermission with null network and channel. The PrivonorParams
        // overload below uses markUsagePermissionAccepted instead.
        SdkHelper.acceptUsagePermission(context, null, null, listener);
    }

    public static void setUsagePermissionAccepted(@NonNull Context context, PrivonorParams params, PrivonorInitialisationListener listener) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot set the usage permission accepted because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }
        PrivonorLogger.log("Accepting the usage permission.");
        SdkHelper.markUsagePermissionAccepted(context, params, listener);
    }

    public static boolean hasAcceptedUsagePermission(@NonNull Context context) {
        // Checks the permission directly and needs no initialization, unlike most methods here.
        return SdkHelper.hasUsagePermission(context);
    }

    static boolean isSuppressCampaignCutoff() {
        return suppressCampaignCutoff;
    }

    public static void sendUserEvent(@NonNull Context context, int eventType, String appId) throws PrivonorNotInitializedException {
        // Two nulls select the network/channel overload, so params come from createParams(null,
        // null).
        sendUserEvent(context, eventType, appId, null, null);
    }

    /**
     * @param eventType
     * @param network
     * @param channel
     * @deprecated use {@link #sendUserEvent(Context, int, String, PrivonorParams)} instead
     */
    @Deprecated
    public static void sendUserEvent(@NonNull Context context, int eventType, String appId, String network, String channel) throws PrivonorNotInitializedException {
        sendUserEvent(context, eventType, appId, SdkHelper.contentStore.createParams(network, channel));
    }

    /**
     * @param eventType
     * @param privonorParams
     */
    public static void sendUserEvent(@NonNull Context context, int eventType, String appId, PrivonorParams privonorParams) throws PrivonorNotInitializedException {
        if (!SdkInitializer.isInitialized()) {
            PrivonorLogger.log("Cannot send a user event because the SDK is not initialized.");
            throw new PrivonorNotInitializedException("not initialized");
        }

        // Only the three video events carry a payload: a JSON object whose "VideoAppId" is appId.
        // Every other event sends a null payload. For example, EVENT_VIDEO_PLAY with appId "a"
        // tracks "video_play" with {"VideoAppId":"a"}. With a null appId, JSONObject.put removes
        // the key, so the payload is an empty object.
        String event;
        JSONObject payload = null;
        switch (eventType) {
            case EVENT_VIDEO_PLAY:
                try {
                    payload = new JSONObject();
                    payload.put("VideoAppId", appId);
                } catch (Exception e) {
                    PrivonorLogger.log("An error occurred while sending a user event.");
                    return;
                }
                event = "video_play";
                break;
            case EVENT_VIDEO_ENDED:
                try {
                    payload = new JSONObject();
                    payload.put("VideoAppId", appId);
                } catch (Exception e) {
                    PrivonorLogger.log("An error occurred while sending a user event.");
                    return;
                }
                event = "video_ended";
                break;
            case EVENT_VIDEO_PAUSE:
                try {
                    payload = new JSONObject();
                    payload.put("VideoAppId", appId);
                } catch (Exception e) {
                    PrivonorLogger.log("An error occurred while sending a user event.");
                    return;
                }
                event = "video_pause";
                break;
            case EVENT_FIRST_IMPRESSION:
                event = "first_impression";
                break;
            case EVENT_AGB_SHOWN:
                event = "agb_shown";
                break;
            case EVENT_AGB_ACCEPTED:
                event = "agb_accepted";
                break;
            case EVENT_AGB_DECLINED:
                event = "agb_declined";
                break;
            case EVENT_USAGE_PERMISSION_ACCEPTED:
                event = "usage_permission_accepted";
                break;
            case EVENT_USAGE_PERMISSION_DENIED:
                event = "usage_permission_denied";
                break;
            case EVENT_CAMPAIGNS_SHOWN:
                event = "campaigns_screen_shown";
                break;
            case EVENT_TEASER_SHOWN:
                event = "teaser_shown";
                break;
            case EVENT_APP_OPEN:
                event = "app_open";
                break;
            // Any code without a case, including the two deprecated event constants, returns here
            // without tracking or logging.
            default:
                return;
        }

        try {
            PrivonorLogger.log("Sending user event \"" + event + "\".");
            // Tracked in the "user" category, while the feature calls above track in the
            // "publisher" category.
            EventTracker2.getInstance(context).trackEvent(context, event, "user", payload, null, privonorParams, true);
        } catch (Exception e) {
            PrivonorLogger.log("An error occurred while sending a user event.");
        }
    }

    /**
     * @return whether the calling process is the Privonor process
     */
    public static boolean isPrivonorProcess() {
        String processName = SdkHelper.contentStore.getProcessName();
        // True only when the process name ends with ":privonor". A null process name gives false.
        return processName != null && processName.endsWith(":privonor");
    }

    /**
     * Stores the canonical name of the given activity.
     *
     * @param context
     * @param activity
     */
    public static void setRecommendedAppsActivity(@NonNull Context context, Class<? extends Activity> activity) throws PrivonorException {
        // getCanonicalName returns null for anonymous and local classes, and that null is then
        // what gets passed to put under "aj".
        if (activity == null) {
            throw new PrivonorException("The activity must not be null");
        }

        String activityName = activity.getCanonicalName();

        SharedPreferencesProvider.edit()
                .put("aj", activityName)
                .save(context);
    }

    /**
     * Stores the canonical name of the given activity.
     *
     * @param context
     * @param activity
     */
    public static void setInstalledAppsActivity(@NonNull Context context, Class<? extends Activity> activity) throws PrivonorException {
        if (activity == null) {
            throw new PrivonorException("The activity must not be null");
        }

        // Same behaviour as setRecommendedAppsActivity, but the name is stored under key "ak".
        String activityName = activity.getCanonicalName();

        SharedPreferencesProvider.edit()
                .put("ak", activityName)
                .save(context);
    }

    /**
     * Passing null here has the same effect as removeOfferwallListener.
     */
    public static void setOfferwallListener(PrivonorOfferwallListener listener) {
        Privonor.offerwallListener = listener;
    }

    public static void removeOfferwallListener() {
        Privonor.offerwallListener = null;
    }

    @Deprecated
    public static boolean canUseOfferwallFeatures(@NonNull Context context) {
        // Reads only the "config_Offerwall" flag. It skips the initialization, network, fraud,
        // content and file checks that canShowOfferwall makes.
        return SharedPreferencesProvider.getBoolean(context, "config_Offerwall", false);
    }

    public static boolean canShowOfferwall(@NonNull Context context) {
        // Returns false instead of throwing. The cheap initialization and network checks run
        // before any preference is read.
        if (!SdkInitializer.isInitialized() || !SdkHelper.hasNetworkConnection(context)) {
            return false;
        }
        SharedPreferencesProvider.PreferenceValues preferenceValues = SharedPreferencesProvider.getPreferences(context, new SharedPreferencesProvider.PreferenceSpec("m", "int"), new SharedPreferencesProvider.PreferenceSpec("i", "boolean"), new SharedPreferencesProvider.PreferenceSpec("ao", "boolean"), new SharedPreferencesProvider.PreferenceSpec("ba", "boolean"), new SharedPreferencesProvider.PreferenceSpec("config_Offerwall", "boolean"));
        if (!preferenceValues.getBoolean("config_Offerwall", false)) {
            return false;
        }
        FraudStatus fraudStatus = FraudStatus.fromCode(preferenceValues.getInt("m", 0));
        boolean hasAccepted = preferenceValues.getBoolean("i", false);
        boolean allOffers = preferenceValues.getBoolean("ao", false);
        boolean bundledAssets = preferenceValues.getBoolean("ba", false);
        // Follows getOfferwallIntent's checks but requires FraudStatus.NONE and tracks no events.
        // For example, i=true, permission granted, ao=false and an empty content list make the
        // middle term false, so the result is false even when index.html exists.
        return fraudStatus == FraudStatus.NONE
                && (!hasAccepted || !SdkHelper.hasUsagePermission(context) || allOffers || !SdkHelper.contentStore.getContentList(context).isEmpty())
                && (new File(SdkHelper.contentStore.getContentDirectory(context) + "/index.html").exists() || bundledAssets);
    }

    /**
     * Set through Options.setCampaignType. getCampaignType returns null when it was never set.
     */
    public enum CampaignType {
        ORGANIC,
        AFFILIATE,
        INCENT,
        NETWORK,
        NONE,
    }

    /**
     * Settings handed to init. Every setter returns this so calls can be chained, and getters
     * return null for fields that were never set, except getParams.
     */
    public static final class Options {
        private String userId;
        private CampaignType campaignType;
        private String applicationProcessName;
        private PrivonorUserProfile userProfile;
        private PrivonorParams params;
        private String wrapper;

        @Nullable
        String getApplicationProcessName() {
            return applicationProcessName;
        }

        CampaignType getCampaignType() {
            return campaignType;
        }

        @NonNull
        PrivonorParams getParams() {
            // Creates default params on first use and keeps them, so getParams never returns null
            // and later calls return the same object.
            if (params == null) {
                params = new PrivonorParams.Builder().build();
            }
            return params;
        }

        String getUserId2() {
            return userId;
        }

        PrivonorUserProfile getUserProfile() {
            return userProfile;
        }

        @Nullable
        public String getWrapper() {
            return wrapper;
        }

        @NonNull
        public Options setApplicationProcessName(String applicationProcessName) {
            this.applicationProcessName = applicationProcessName;
            return this;
        }

        @NonNull
        public Options setCampaignType(@NonNull CampaignType campaignType) {
            this.campaignType = campaignType;
            return this;
        }

        /**
         * The deprecated network/channel init overload calls this, replacing any params set
         * earlier on the same Options.
         */
        public Options setParams(@NonNull PrivonorParams params) {
            this.params = params;
            return this;
        }

        @NonNull
        public Options setUserId(@Nullable String userId) {
            this.userId = userId;
            return this;
        }

        @NonNull
        public Options setUserProfile(PrivonorUserProfile profile) {
            this.userProfile = profile;
            return this;
        }

        @NonNull
        public Options setWrapper(@Nullable String wrapper) {
            this.wrapper = wrapper;
            return this;
        }

        @Deprecated
        @NonNull
        public Options setTOSAccepted(boolean tosAccepted) {
            return this;
        }
    }

    /**
     * One method per outcome of the protection library's face verification. faceVerification
     * forwards each library callback to the matching method here.
     */
    public interface FaceVerificationCallback {
        void onSuccess();

        void onCancel();

        void onError(Exception e);

        void onNotInitialized();

        void onMaxAttemptsReached();

        void onLivenessCheckFailed();

        void onTosIsNotAccepted();

        void onAlreadyVerified();

        void onPendingReview();
    }

    /**
     * Requires only ProtectionInitializer, not SdkInitializer. A synchronous exception from the
     * library goes to callback.onError. The library can still report onNotInitialized through its
     * own callback.
     */
    public static void faceVerification(Activity activity, FaceVerificationCallback callback) throws PrivonorNotInitializedException {
        if (!ProtectionInitializer.isInitialized()) {
            throw new PrivonorNotInitializedException("protection not initialized");
        }

        try {
            PrivonorProtectionLibrary.faceVerification(activity, new PrivonorProtectionLibrary.FaceVerificationCallback() {
                @Override
                public void onSuccess() {
                    if (null != callback) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onCancel() {
                    if (null != callback) {
                        callback.onCancel();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (null != callback) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onNotInitialized() {
                    if (null != callback) {
                        callback.onNotInitialized();
                    }
                }

                @Override
                public void onMaxAttemptsReached() {
                    if (null != callback) {
                        callback.onMaxAttemptsReached();
                    }
                }

                @Override
                public void onLivenessCheckFailed() {
                    if (null != callback) {
                        callback.onLivenessCheckFailed();
                    }
                }

                @Override
                public void onTosIsNotAccepted() {
                    if (null != callback) {
                        callback.onTosIsNotAccepted();
                    }
                }

                @Override
                public void onAlreadyVerified() {
                    if (null != callback) {
                        callback.onAlreadyVerified();
                    }
                }

                @Override
                public void onPendingReview() {
                    if (null != callback) {
                        callback.onPendingReview();
                    }
                }
            });

        } catch (Exception e) {
            if( null != callback){
                callback.onError(e);
            }
        }
    }

    /**
     * One method per status outcome; faceVerificationStatus forwards each library callback to the
     * matching method here.
     */
    public interface FaceVerificationStatusCallback {
        void onVerified();

        void onNotInitialized();

        void onError(Exception e);

        void onTosIsNotAccepted();

        void onNotVerified();

        void onMaxAttemptsReached();

        void onPendingReview();
    }

    /**
     * Same pattern as faceVerification: it throws when protection is not initialized, forwards
     * each status outcome when callback is non-null, and sends synchronous exceptions to onError.
     */
    public static void faceVerificationStatus(Context context, FaceVerificationStatusCallback callback) throws PrivonorNotInitializedException {
        if (!ProtectionInitializer.isInitialized()) {
            throw new PrivonorNotInitializedException("protection not initialized");
        }

        try {
            PrivonorProtectionLibrary.faceVerificationStatus(context, new PrivonorProtectionLibrary.FaceVerificationStatusCallback() {
                @Override
                public void onVerified() {
                    if (null != callback) {
                        callback.onVerified();
                    }
                }

                @Override
                public void onNotInitialized() {
                    if (null != callback) {
                        callback.onNotInitialized();
                    }
                }

                @Override
                public void onError(Exception e) {
                    if (null != callback) {
                        callback.onError(e);
                    }
                }

                @Override
                public void onTosIsNotAccepted() {
                    if (null != callback) {
                        callback.onTosIsNotAccepted();
                    }
                }

                @Override
                public void onNotVerified() {
                    if (null != callback) {
                        callback.onNotVerified();
                    }
                }

                @Override
                public void onMaxAttemptsReached() {
                    if (null != callback) {
                        callback.onMaxAttemptsReached();
                    }
                }

                @Override
                public void onPendingReview() {
                    if (null != callback) {
                        callback.onPendingReview();
                    }
                }
            });
        } catch (Exception e) {
            if( null != callback){
                callback.onError(e);
            }
        }
    }

    /**
     * Receives the outcomes of SafetyNetAttestation, one method for each outcome forwarded from
     * PrivonorProtectionLibrary.
     */
    public interface SafetyNetCallback {
        void onError(Exception e);

        void onPlayServicesNotAvailable();

        void onScheduled();

        void onSuccess();
    }

}
