/*
 * Public static facade for an Android library that tracks location, starts a background service
 * and shows engagement content. initApplication must run first: it injects dependencies, stores
 * the context in State (which requireContext reads), saves the application UUID and sets up
 * analytics. The permission request methods share static fields (activity, dialog message, pending
 * action, start flag) with onRequestPermissionResult, which the host activity must forward results
 * to; that callback can chain from fine to background location and then start the service. Service
 * state is persisted through M2MSvcConfig and followed by M2MServiceUtil.doInit with a reason set
 * on State.
 */
package com.nortafen.m2m;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iab.omid.library.inmarket.Omid;
import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.ActionHandlerFactoryException;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.AnalyticsUserParameters;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.ClientReadyNetTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.nortafen.m2m.internal.util.StringUtil;
import com.nortafen.m2m.internal.util.UiUtil;
import com.nortafen.m2m.internal.webview.M2MWebViewActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Public entry point for initializing and controlling the M2M service.
 */
public final class M2MBeaconMonitor {

	/**
	 * Caller-supplied action run instead of the background-permission dialog after fine location
	 * is granted; set only by requestLocationPermissionInternal.
	 */
	private static Runnable pendingAction;
	/**
	 * True while a fine-location request is waiting on its result and a background request should
	 * follow it; cleared when the grant arrives.
	 */
	private static boolean pendingPermissionPrompt;
	/**
	 * Injected in initDependencies; null until initApplication runs, which setPublisherUserId
	 * checks for.
	 */
	private static M2MBeaconMonitorDependencies dependencies;
	/**
	 * Activity last passed to a request method; onRequestPermissionResult uses it to check
	 * permissions and to build the dialog.
	 */
	private static Activity currentActivity;
	/**
	 * Text for the dialog shown before the background request; null or empty skips the dialog.
	 */
	private static String dialogMessage;

	public static boolean checkLocationPermission() {
		return checkLocationPermission(requireContext());
	}

	public static boolean checkLocationPermission(Context context) {
		// Both branches test fine location, so the result is whether ACCESS_FINE_LOCATION is
		// granted, whatever the background state.
		boolean result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED ?
				ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED :
				ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
		return result;
	}

	public static boolean checkBackgroundLocationPermission(Context context) {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}

	public static void checkInToOpp(String storeId) {
		M2MServiceUtil.manualCheckin(storeId);
	}

	private static String logTag = "inmarket." + M2MBeaconMonitor.class.getSimpleName();

	private static String deprecatedInitMessage = "The method M2MBeaconMonitor.init() has been deprecated."
			+ "  Please obtain an application uuid for this application in your inMarket dashboard and use M2MBeaconMonitor.initApplication() instead.";
	private static String nullContextMessage = "The Context cannot be NULL.";
	private static String invalidUuidSuffix = ": Application UUID is invalid.";

	private static boolean serviceStarted = false;
	private static boolean serviceInitialized = false;

	/**
	 * Read by onRequestPermissionResult to decide whether a granted request starts the service;
	 * each request method overwrites it.
	 */
	private static boolean startServiceOnGrant = true;

	/**
	 * This method is deprecated and always throws; use initApplication() instead.
	 */
	public static void init(Context context, String applicationId, M2MListenerInterface m2m) {
		// Throws every time, so no state is touched; callers must move to initApplication.
		throw new RuntimeException(deprecatedInitMessage);
	}

	public static void initApplication(final Context context, String applicationId, M2MListenerInterface m2m) {
		// The listener is registered before initialisation, so callbacks fired during
		// initApplication can reach it.
		State.singleton().getListenerManager().register(m2m);
		initApplication(context, applicationId);
	}

	/**
	 * Requests the background location permission.
	 */

	@TargetApi(29)
	public static void requestBackgroundLocationPermission(Activity activity) {
		// A null override means the location settings screen opens when a rationale is due.
		requestBackgroundLocationPermission(activity, null);
	}

	public static void requestForegroundLocationPermission(Activity activity) {
		// Passing true means a later grant starts the service through onRequestPermissionResult.
		requestForegroundLocationPermission(activity, true);
	}

	public static void requestLocationPermission(Activity activity) {
		requestLocationPermission(activity, true);
	}

	/**
	 * This method is deprecated and always throws; use initApplication() instead.
	 */
	public static void init(Context context, String applicationUuid) {
		throw new RuntimeException(deprecatedInitMessage);
	}

	/**
	 * Requests the background location permission.
	 *
	 * @param activity
	 * @param onActionOverride action run instead of opening the location settings when a rationale should be shown
	 */
	@TargetApi(29)
	public static void requestBackgroundLocationPermission(Activity activity, Runnable onActionOverride) {
		currentActivity = activity;
		// The platform reports a rationale as due after an earlier denial; only then does this
		// fall back to settings or the override instead of asking again.
		if (!activity.shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
			// Request code 107 is the only code onRequestPermissionResult handles, so all requests
			// here share it.
			ActivityCompat.requestPermissions(activity,
					new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION},
					107);
		} else {
			if (onActionOverride == null)
				activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
			else
				onActionOverride.run();
		}
	}

	/**
	 * Requests the fine and coarse location permissions.
	 */

	public static void requestForegroundLocationPermission(Activity activity, boolean startM2MOnPermissionGranted) {
		// When fine location is already granted, the service starts at once below; this flag only
		// matters for the result callback.
		startServiceOnGrant = startM2MOnPermissionGranted;
		currentActivity = activity;
		// Needs initApplication to have stored a context, or requireContext throws.
		int permission = ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[] {
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
					},
					107);
		} else {
			startService();
		}
	}

	public static void requestLocationPermission(Activity activity, Runnable onActionOverride) {
		requestLocationPermissionInternal(activity, true, null, onActionOverride);
	}

	/**
	 *
	 * @param context The application context
	 * @param appUuid The application UUID
	 */
	public static void initApplication(final Context context, String appUuid) {
		// Both checks run before any state is changed, so a bad call leaves the library
		// uninitialised.
		if (context == null) {
			throw new java.lang.RuntimeException(nullContextMessage);
		}
		if (!isValidUuid(appUuid)) {
			throw new java.lang.RuntimeException(appUuid + invalidUuidSuffix);
		}
		// Must come first: the analytics and A/B test calls below read the injected dependencies.
		initDependencies(context);
		M2MWebViewActivity.slideUpId = R.anim.slide_up;
		M2MWebViewActivity.slideDownId = R.anim.slide_down;
		UiUtil.soundResId = R.raw.two;
		Log.PUB_INFO.i("inmarket.M2M", "Setting ApplicationUuid " + appUuid);

		// Stores the context that requireContext and checkLocationPermission rely on later in this
		// method and across the class.
		State.singleton().setContext(context);
		M2MSvcConfig config = M2MSvcConfig.instance(context);
		config.setApplicationUuid(appUuid);
		// The UUID is committed before the service is started; startM2MService later reads it back
		// and revalidates it.
		config.commit(context);

		// Set up analytics manager with current settings
		dependencies.getAnalyticsManager().setAnalyticsProviders(config.getAnalyticsProviders());
		dependencies.getAnalyticsManager().setUserParameters(
				new AnalyticsUserParameters(appUuid, "369", 582, State.singleton().getDeviceUuid()));

		// Configure ab tests from the stored config
		String abTestsJson = config.getAbTestsConfigJsonString();
		dependencies.getAbTestsConfigManager().init(abTestsJson);

		dependencies.getAnalyticsManager().handleUniqueInstallEvent();

		// Only fires the event when fine location is already granted at init time.
		if(checkLocationPermission())
			dependencies.getAnalyticsManager().fireEvent("on_app_init_with_loc_permission");


		M2MServiceUtil.addActivityLifecycleCallback();
		// Set before M2MServiceUtil.initialise, so isServiceInitialized reports true even if that
		// call or the activation below fails.
		serviceInitialized = true;
		M2MServiceUtil.getSharedPrefs(context).getString("m2m-api-host", null);
		M2MServiceUtil.initialise(context, false);
		// Activation failures with IllegalArgumentException are printed and swallowed, so
		// initialisation still completes.
		try {
			Omid.activate(context.getApplicationContext());
			if (!Omid.isActive()) {
				Log.PUB_INFO.i("inmarket.M2M", "Problems starting The OMSDK ");
			}

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public static void requestLocationPermission(Activity activity, String message) {
		requestLocationPermissionInternal(activity, true, message, null);
	}

	public static void requestLocationPermission(Activity activity, boolean startM2MOnPermissionGranted) {
		// The empty message makes the grant path skip the dialog and go straight to the background
		// request.
		requestLocationPermission(activity, startM2MOnPermissionGranted, "");
	}

	/**
	 * Requests both the fine and background location permission.
	 *
	 * @param activity
	 * @param startM2MOnPermissionGranted
	 * @param onActionOverride action run instead of the default background permission request
	 */
	public static void requestLocationPermission(Activity activity, boolean startM2MOnPermissionGranted, Runnable onActionOverride) {
		requestLocationPermissionInternal(activity, startM2MOnPermissionGranted, null, onActionOverride);
	}

	/**
	 * Requests both the fine and background location permission.
	 */

	public static void requestLocationPermission(Activity activity, boolean startM2MOnPermissionGranted, String message) {
		requestLocationPermissionInternal(activity, startM2MOnPermissionGranted, message, null);
	}

	private M2MBeaconMonitor() {
	}

	private static Context requireContext() {
		// Throws rather than returning null, so every caller can use the context without checks;
		// methods built on it fail before initApplication.
		Context context = State.singleton().getContext();
		if (context == null) {
			throw new RuntimeException("M2MBeaconMonitor.setContext() must be called first.");
		}
		return context;
	}

	private static void initDependencies(Context context) {
		dependencies = new M2MBeaconMonitorDependencies();
		// Fills the fields of the new holder from the app component tied to this context.
		ComponentManager.instance.getAppComponent(context).inject(dependencies);
	}


	public static void getAvailableOpps() {
		M2MServiceUtil.getAvailableCheckinLocations();
	}

	public static M2MConfig getConfig() {
		// Returns the shared config as the public M2MConfig type; changes need commit to persist.
		return M2MSvcConfig.instance(requireContext());
	}

	public static Boolean getLocalNotificationEnabled() {
		return State.singleton().getLocalNotificationEnabled();
	}

	public static HashMap<String, String> getTagKeywords() {
		return State.singleton().getM2mKeywords();
	}

	public static String getVersion() {
		// Builds the version text from fixed values: 369 / 100.0 gives 3.69, so the result is
		// "v3.69.582(" plus the fixed timestamp formatted in UTC with the pattern below, then ")".
		Date date = new Date(1633119956866L);
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mmZ");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

		String out = formatter.format(date);

		return "v" + (float) (Integer.parseInt("369") / 100.0) + ".582(" + out + ")";
	}

	public static boolean handlePushMessage(Intent intent) {
		return M2MServiceUtil.handlePushMessage(intent);
	}

	public static boolean isEngagementReady() {
		// Ready when the decision data holds a non-empty interstitial handler JSON object.
		return State.singleton().getDecisionData().getInterstitialActionHandler().length() > 0;
	}

	/**
	 * Returns whether the intent carries the M2M entry flag.
	 *
	 * @param intent
	 * @return
	 */
	public static boolean isM2MIntent(Intent intent) {
		// Missing extra counts as false.
		return intent.getBooleanExtra("m2m_entry", false);
	}

	public static boolean isServiceInitialized() {
		return serviceInitialized;
	}

	public static boolean isServiceStarted() {
		return serviceStarted;
	}

	/**
	 * Handles the result of a location permission request made by this class and
	 * continues with the pending action or the background permission request.
	 *
	 * @param requestCode  int
	 * @param permissions  String[]
	 * @param grantResults int[]
	 * @return true if permission has been granted
	 */
	public static boolean onRequestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
		boolean isPermissionAccepted = false;
		// Only code 107 is handled; any other code returns false without touching state or
		// listeners.
		switch (requestCode) {
			case 107: {
				// Branch for results of requestBackgroundLocationPermission, where background is
				// the first permission requested.
				if (permissions.length > 0 && permissions[0].equals(Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
					// Background alone is not enough: acceptance needs fine location too, checked
					// against currentActivity.
					boolean foregroundPermissionGranted = ContextCompat.checkSelfPermission(currentActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
					if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						if(foregroundPermissionGranted) {
							isPermissionAccepted = true;
							Log.PUB_INFO.i("inmarket.M2M", "Has background and Fine Location permission");
						} else
							Log.PUB_INFO.e("inmarket.M2M", "Has background Permission But NO Fine Location permission." +
									"M2M GeoFences will not work");
					} else if(foregroundPermissionGranted) {
						isPermissionAccepted = true;
						Log.PUB_INFO.e("inmarket.M2M", "NO background permission and but has Fine Location permission. M2M GeoFences will not work in background");
					} else
						Log.PUB_INFO.e("inmarket.M2M", "No location permission");
				} else if (
						permissions.length > 0 &&
								permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) &&
								grantResults.length > 0 &&
								grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					isPermissionAccepted = true;
					// Only requests from requestLocationPermissionInternal set this flag, so the
					// foreground-only request methods never chain into a background request.
					if (pendingPermissionPrompt) {
						pendingPermissionPrompt = false;
						// Priority: override action, then the dialog when a message exists, else a
						// direct background request.
						if (pendingAction != null)
							pendingAction.run();
						else if (!TextUtils.isEmpty(dialogMessage)) {
							new AlertDialog.Builder(currentActivity)
									.setMessage(dialogMessage)
									.setIcon(android.R.drawable.ic_dialog_alert)
									.setPositiveButton(android.R.string.yes, (dialog, which) -> {
										requestBackgroundLocationPermission(currentActivity);
									})
									.setNegativeButton(android.R.string.no, null)
									.show();
						} else {
							requestBackgroundLocationPermission(currentActivity);
						}
					}
				}
				// Logged only; being unable to get a location does not change the result.
				if (!LocationUtil.isLocationEnabled(requireContext())) {
					Log.PUB_INFO.e("inmarket.M2M", "LOCATION is Disabled");
				}

				// An accepted grant with startServiceOnGrant false does nothing more; a refusal
				// reports error -12 to every registered listener.
				if (isPermissionAccepted) {
					if (startServiceOnGrant) {
						startM2MService(null);
						break;
					}
				} else {
					M2MError error = new M2MError(-12, "No Locations Permission");
					Log.PUB_INFO.e("inmarket.M2M", "Error:" + error.toJson().toString());
					State.singleton().getListenerManager().onError(error.toJson());
				}
				break;
			}
		}
		return isPermissionAccepted;
	}

	public static void readyForEngagement() {
		// Returns silently when no interstitial handler exists, so calling early does nothing.
		if (isEngagementReady()) {
			// Marks the state ready before the handler runs.
			State.singleton().setReadyForEngagement(true);
			JSONObject interstitialHandler = State.singleton().getDecisionData().getInterstitialActionHandler();

			if (interstitialHandler.length() > 0) {
				DisplayInterstitialActionHandler handler;
				ClientReadyNetTask task;
				try {
					// A factory failure logs and returns before any network task is built.
					handler = (DisplayInterstitialActionHandler) ActionHandler.Type.factoryObject(interstitialHandler);

					Log.v(logTag, "Attempting to launch interstitial page");
					ActionHandlerContext actionHandlerContext = new ActionHandlerContext();
					actionHandlerContext.androidContext(requireContext());
					handler.setContext(actionHandlerContext).run();

					task = new ClientReadyNetTask();
					// The network task carries the last known user location and, below, the
					// impression id from the handler config.
					task.location = LocationManager.singleton(requireContext()).lastUserLocation();
				} catch (ActionHandlerFactoryException e) {
					Log.w(logTag, "ActionHandlerFactoryException", e);
					return;
				}
				try {
					// A missing impression_id raises a JSON exception that is logged; the
					// interstitial has already run but the ready task is not sent.
					task.impressionId = handler.getConfig().getString("impression_id");
					ExecutorUtil.executeNetworkTask(task);
				} catch (Exception e) {
					Log.e(logTag, "Exception", e);
				}
			}
		}
	}

	public static void registerListener(M2MListenerInterface m2m) {
		State.singleton().getListenerManager().register(m2m);
	}

	/**
	 * Requests only the fine location permission
	 *
	 * @param activity An Activity context
	 * @param startM2MOnPermissionGranted true if the M2M Service should start when the permission has been granted
	 */
	public static void requestFineLocationPermission(Activity activity, boolean startM2MOnPermissionGranted) {
		// Unlike requestForegroundLocationPermission, this does not set currentActivity, which
		// onRequestPermissionResult later reads.
		startServiceOnGrant = startM2MOnPermissionGranted;
		int permission = ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_FINE_LOCATION);
		if (permission != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(activity,
					new String[] {
							Manifest.permission.ACCESS_FINE_LOCATION,
							Manifest.permission.ACCESS_COARSE_LOCATION
					},
					107);
		} else {
			startService();
		}
	}

	public static void setLocalNotificationEnabled(Boolean b) {
		State.singleton().setLocalNotificationEnabled(b);
	}

	/**
	 * This method is used to set the {@link android.os.Build.VERSION_CODES#O} notification channel.
	 */
	@RequiresApi(26)
	public static void setNotificationChannelId(String string) {
		M2MSvcConfig config = M2MSvcConfig.instance(requireContext());
		config.setNotificationChannelId(string);
		// Written to the shared config and persisted through the application context.
		config.commit(requireContext());
	}

	public static void setNotificationDrawableId(int iconId) {
		M2MSvcConfig config = M2MSvcConfig.instance(requireContext());
		config.setNotificationDrawableId(iconId);
		config.commit(requireContext());
	}

	public static void setPublisherUserId(String id) {
		M2MSvcConfig config = M2MSvcConfig.instance(requireContext());
		M2MServiceUtil.addActivityLifecycleCallback();
		// An unchanged id is a no-op apart from the lifecycle callback registration above.
		if (!StringUtil.nullSafeEquals(config.getPublisherUserId(), id, false)) {
			AnalyticsManager am = null;
			// Analytics is only updated after initApplication has injected dependencies; the
			// config update below happens either way.
			if (dependencies != null) {
				am = dependencies.getAnalyticsManager();
			}
			if (am != null) {
				AnalyticsUserParameters userParameters = am.getUserParameters();
				userParameters.setPublisherUserId(id);
				am.setUserParameters(userParameters);
			}
			config.setPublisherUserId(id);
			config.commit(requireContext());
			// The reason is set before doInit so the reinitialisation can report why it ran.
			State.singleton().setReason(M2mConstants.initReason.M2M_PUBLISHER_USER_ID);
			M2MServiceUtil.doInit(requireContext());
		}
	}

	public static void setPushToken(Context context, String token) {
		State.singleton().setPushToken(context, token);
	}

	public static void setTagKeywords(HashMap<String, String> keywords) {
		State.singleton().setM2mKeywords(keywords);
	}

	/**
	 * Sets whether engagement waits until the readyForEngagement() method is called.
	 *
	 * @param b Boolean value: true = not ready for engagement. false = ready for engagement.
	 */
	public static void setWaitForReady(boolean b) {
		M2MSvcConfig config = M2MSvcConfig.instance(requireContext());
		// The readiness flag is always updated, but the config is only written and the service
		// reinitialised when the stored value differs.
		State.singleton().setReadyForEngagement(!b);
		if (b != config.isWaitForReady()) {
			config.setWaitForReady(b);
			config.commit(requireContext());
			State.singleton().setReason(M2mConstants.initReason.M2M_WAIT_FOR_READY);
			M2MServiceUtil.doInit(requireContext());
		}
	}

	public static void showFlexibleMomentsAd(String tag) {
		M2MServiceUtil.showFlexibleMomentsAd(tag);
	}

	public static boolean startM2MService(M2MListenerInterface m2m) {
		// The listener is registered even when the call later returns false for lack of
		// permission.
		State.singleton().getListenerManager().register(m2m);
		Log.d("M2MBEACONMONITOR", "START M2M SERVICE");

		// Once started, later calls only notify listeners and return true, skipping permission and
		// UUID checks.
		if (serviceStarted) {
			State.singleton().getListenerManager().onStartM2MService();
			return true;
		}

		boolean hasPermission = checkLocationPermission();

		// False here means nothing was started; the caller is expected to request permission
		// first.
		if (!hasPermission)
			return false;

		Log.d("M2MBEACONMONITOR", "PASSED PERMISSION");

		M2MServiceUtil.validateConfig(requireContext());

		Context context = requireContext();

		if (context == null) {
			throw new java.lang.RuntimeException(nullContextMessage);
		}
		String applicationUuid = M2MSvcConfig.instance(context).getApplicationUuid();
		// The UUID comes from the persisted config set by initApplication; an invalid one throws
		// before the stopped flag is cleared.
		if (applicationUuid == null || !isValidUuid(applicationUuid)) {
			throw new java.lang.RuntimeException(applicationUuid + invalidUuidSuffix);
		}
		M2MSvcConfig config = M2MSvcConfig.instance(context);
		Log.PUB_INFO.i("inmarket.M2M", "Start Service with Application Uuid " + applicationUuid);

		boolean isStartup = false;
		// Only a transition out of the stopped state counts as a startup that needs doInit with
		// the start reason.
		if (config.isStopped()) {
			isStartup = true;
			Log.PUB_INFO.i("inmarket.M2M", "Reset Stopped Flag. Publisher Init soon.");
		}
		config.setStopped(false);
		config.setDidEverStart(true);
		// Persisted before the service starts, so the service sees the cleared stopped flag.
		config.commit(requireContext());
		M2MServiceUtil.startM2MService(context);

		if (isStartup) {
			State.singleton().setReason(M2mConstants.initReason.M2M_START);
			M2MServiceUtil.doInit(context);
		}

		// Set last, so an exception above leaves serviceStarted false and a retry runs the full
		// path.
		serviceStarted = true;

		return true;
	}

	public static boolean startService() {
		// Starts without registering a listener of its own.
		return startM2MService(null);
	}

	public static void stopService(Context context) {
		M2MSvcConfig config = M2MSvcConfig.instance(context);
		// Only the first stop persists and reinitialises; repeated calls just clear the in-memory
		// flag.
		if (!config.isStopped()) {
			config.setStopped(true);
			config.commit(context);
			State.singleton().setReason(M2mConstants.initReason.M2M_STOP);
			M2MServiceUtil.doInit(context);
		}

		// Cleared unconditionally, so a later startM2MService runs the full start path again.
		serviceStarted = false;
	}

	public static void unregisterListener(M2MListenerInterface m2m) {
		State.singleton().getListenerManager().unregister(m2m);
	}

	private static boolean isValidUuid(String anUuid) {
		// Null and blank strings are rejected before the regex runs.
		if (anUuid == null || anUuid.trim().length() <= 0) {
			return false;
		}
		// The whole string must match, so "123e4567-e89b-12d3-a456-426614174000" passes, while
		// braces, spaces or missing hyphens fail.
		return Pattern.matches(
				"[a-fA-F0-9]{8}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{4}-[a-fA-F0-9]{12}",
				anUuid);
	}

	private static void requestLocationPermissionInternal(Activity activity, boolean startM2MOnPermissionGranted,
															 String message, Runnable onActionOverride) {
		// All four fields are stored before the request, because the result callback reads them
		// after the system dialog closes.
		startServiceOnGrant = startM2MOnPermissionGranted;
		currentActivity = activity;
		dialogMessage = message;
		pendingAction = onActionOverride;

		// Decides on the background permission: once it is granted the service starts at once,
		// otherwise the two-step flow begins.
		int permission = ContextCompat.checkSelfPermission(requireContext(), android.Manifest.permission.ACCESS_BACKGROUND_LOCATION);

		if (permission != PackageManager.PERMISSION_GRANTED) {
			pendingPermissionPrompt = true;
			// Asks for fine location only; the background request follows in
			// onRequestPermissionResult because pendingPermissionPrompt is set.
			ActivityCompat.requestPermissions(activity, new String[]{ android.Manifest.permission.ACCESS_FINE_LOCATION } , 107);
		} else {
			startService();
		}
	}
}
