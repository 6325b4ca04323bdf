/*
 * Startup code for the SDK, driven by AndroidX App Startup. create reads the SDK hash from
 * manifest metadata and, when it is present, sets up SdkContext on the calling thread and hands
 * initialize to BackgroundExecutor. initialize builds options from stored preferences and the
 * wrapper metadata value. Unless InitializationState reports an initialization in progress, it
 * then starts the SDK lifecycle, checks that it is running in the main process, registers a
 * callback and launches SdkStarter.
 */
package io.privonor.sdk.internal

import android.content.Context
import androidx.startup.Initializer
import io.privonor.core.net.BackgroundExecutor
import io.privonor.core.net.InitializationState
import io.privonor.core.net.MetadataReader
import io.privonor.sdk.Privonor.Options as PlaytimeOptions
import io.privonor.sdk.PrivonorException as PlaytimeException
import io.privonor.sdk.PrivonorGender as PlaytimeGender
import io.privonor.sdk.PrivonorUserProfile as PlaytimeUserProfile
import java.util.Date

internal class StartupInitializer: Initializer<Unit> {
    companion object {
        /**
         * Initializes the Privonor SDK with an automatically created
         * [PlaytimeOptions] instance populated with metadata values (like wrapper),
         * persisted user id, and profile data.
         *
         * @param context The context used for metadata and preferences.
         */
        private fun initialize(initializer: StartupInitializer, context: Context) {
            // here we initialize the privonor sdk
            val sdkHash = MetadataReader.read(context, "io.privonor.sdk.Playtime.SDK_HASH")
            // A null or empty hash ends initialization here, before any preferences are read;
            // create only checks for null, so an empty hash gets this far.
            if (sdkHash.isNullOrEmpty()) {
                Logger.info("Please provide the sdk_hash value in your manifest")
                return
            }
            Logger.debug(
                "StartupInitializer",
                "SDK Hash: $sdkHash"
            )

            val options = PlaytimeOptions()

            val sdkContext = SdkContext.instance()

            var userId: String? = ""

            // SharedPreferences.getString throws ClassCastException when the value stored under
            // the key is not a String; in that case the variable keeps its empty-string default.
            try {
                userId =
                    PreferencesProvider.sharedPreferences(sdkContext).getString("g", userId)
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

            // A missing key yields the empty default, which is still passed to setUserId; only a
            // stored null skips it.
            if (userId != null) {
                options.setUserId(userId)
            }


            var gender: String? = ""
            try {
                gender =
                    PreferencesProvider.sharedPreferences(sdkContext).getString("bb", gender)
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

            var birthdayDate: String? = ""
            try {
                birthdayDate =
                    PreferencesProvider.sharedPreferences(sdkContext).getString("bc", birthdayDate)
            } catch (e: ClassCastException) {
                e.printStackTrace()
            }

            var playtimeGender: PlaytimeGender? = null
            // Missing or empty gender and birth date values stay null instead of being parsed.
            if (!gender.isNullOrEmpty()) {
                playtimeGender = PlaytimeUserProfile.getGenderFromBackendResponse(gender)
            }

            var parsedBirthDate: Date? = null
            if (!birthdayDate.isNullOrEmpty()) {
                parsedBirthDate = DateParser.parse(birthdayDate)
            }

            // A profile is attached only when at least one value was resolved; for example, no
            // gender but a parsed birth date gives a profile whose gender is null.
            options.setUserProfile(
                if (playtimeGender == null && parsedBirthDate == null) null
                else PlaytimeUserProfile(playtimeGender, parsedBirthDate)
            )

            options.setWrapper(MetadataReader.read(context, "wrapper"))
            Logger.debug(
                "StartupInitializer",
                "Wrapper: " + options.wrapper
            )

            val initializationCallback = InitializationCallback()
            val initializationState = InitializationState
            // While another initialization is in progress, this call only logs and registers no
            // callback.
            if (initializationState.isInitializing) {
                Logger.info("Already initializing.")
            } else if (sdkHash.isEmpty()) {
                initializationCallback.onInitialisationError(
                    PlaytimeException("sdk hash is empty")
                )
            } else {
                val syncStart = InitPhases.Phase.INIT
                // The lifecycle started here is stopped again in the non-main-process branch, so
                // the early return does not leave it running.
                SdkLifecycle.start()
                SdkContext.setup(context)
                Logger.setContext(context)

                val packageName = context.packageName

                // The package name has to be registered before isMainProcess is asked.
                PackageNameResolver.initPackageName(context, packageName)
                if (!PackageNameResolver.isMainProcess()) {
                    val error = "Init() Method should only run on the main process"
                    Logger.info(error)
                    SdkLifecycle.stop()
                    initializationCallback.onInitialisationError(
                        PlaytimeException(
                            "init() method should only run on the main process. " +
                                    "Please check documentation on adding processName to Privonor.Options."
                        )
                    )
                    return
                }
                // The callback is added only after the process check passes; a rejected run
                // reports its error directly through the local callback.
                initializationState.addCallback(initializationCallback)

                SdkStarter(context, SdkContext.instance(), true).start(
                    sdkHash,
                    options
                )
            }
        }
    }

    override fun create(context: Context) {
        Logger.debug("StartupInitializer", "StartupInitializer called")
        val sdkHash = MetadataReader.read(context, "io.privonor.sdk.Playtime.SDK_HASH")
        // Any non-null hash, even an empty one, schedules the work; initialize validates it. setup
        // runs before submit, so SdkContext.instance() in the background code already has a
        // context.
        if (sdkHash != null) {
            SdkContext.setup(context)
            BackgroundExecutor.submit {
                initialize(this, context)
            }
        }
    }

    override fun dependencies(): List<Class<out Initializer<*>?>> {
        // No dependencies on other libraries.
        return emptyList()
    }

}
