package com.minolin.tapsdk

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.minolin.tapsdk.callback.TRErrorCallback
import com.minolin.tapsdk.callback.TRJSInterface
import com.minolin.tapsdk.callback.TRRewardCallback
import com.minolin.tapsdk.callback.TRSdkReadyCallback
import com.minolin.tapsdk.models.TRError
import com.minolin.tapsdk.models.TRReward
import com.minolin.tapsdk.storage.PlacementStorage
import com.minolin.tapsdk.utils.TapErrorCodes
import com.minolin.tapsdk.webview.OrcaPageStandIn
import com.minolin.tapsdk.webview.TRDialogActivity
import com.minolin.tapsdk.webview.TRWebViewActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowOrcaWebView::class])
class MinoLinSurveyFlowTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Filled by the error callback given to initialize.
     */
    private val errors = mutableListOf<TRError>()
    /**
     * Raised by the ready callback. waitUntil polls it, and a second initialize brings it to 2.
     */
    private var readyCount = 0

    @After
    fun tearDown() {
        // Each test must start uninitialized, as the first assertion of the placement test
        // requires.
        MinoLin.quitAndCleanup()
        OrcaPageStandIn.placementTags = emptyList()
    }

    /**
     * Polls the condition for up to 10 seconds. Between checks it idles the main looper so posted
     * callbacks run, and sleeps 5 ms so work on other threads can go on. On timeout check throws
     * IllegalStateException and the test fails.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    private fun initialize(rewardCallback: TRRewardCallback? = null) {
        MinoLin.initialize(
            apiToken = "api-token",
            userIdentifier = "user-1",
            context = context,
            rewardCallback = rewardCallback,
            errorCallback = TRErrorCallback { errors += it },
            sdkReadyCallback = TRSdkReadyCallback { readyCount++ },
        )
    }

    /**
     * The error is read right after the call, so single() fails unless exactly one error was
     * reported before showContentForPlacement returned.
     */
    private fun showErrorFor(tag: String): TRError {
        val showErrors = mutableListOf<TRError>()
        MinoLin.showContentForPlacement(tag, errorCallback = TRErrorCallback { showErrors += it })
        return showErrors.single()
    }

    @Test
    fun initializesAndReportsAListedPlacementWithoutSurvey() {
        // Before initialize, the call fails with NOT_INITIALIZED rather than with a placement
        // error.
        assertEquals(TapErrorCodes.NOT_INITIALIZED.code, showErrorFor("home_auto").code)

        // Set before initialize so the page lists this tag while the SDK starts.
        OrcaPageStandIn.placementTags = listOf("home_auto")
        initialize()
        waitUntil { readyCount == 1 }

        assertTrue(MinoLin.isReady())
        assertTrue(errors.isEmpty())
        // A listed tag with no survey gives 2001 here, and null and false from the two survey
        // queries below.
        assertEquals(2001, showErrorFor("home_auto").code)
        assertNull(MinoLin.getSurveysForPlacement("home_auto", TRErrorCallback { }))
        assertFalse(MinoLin.hasSurveysForPlacement("home_auto", TRErrorCallback { }))
        // A tag the page never listed is an invalid placement.
        assertEquals(2000, showErrorFor("offer_wall").code)
    }

    @Test
    fun rewardsReachTheRewardCallbackOfTheLatestInitialize() {
        val firstRewards = mutableListOf<TRReward>()
        initialize(object : TRRewardCallback {
            override fun onMinoLinDidReceiveRewards(rewards: List<TRReward>) { firstRewards += rewards }
        })
        waitUntil { readyCount == 1 }
        // The bridge is the orchestrator web view's "Android" JavaScript interface, so calling its
        // methods plays the page's part.
        val bridge = shadowOf(MinoLin.orchestrator!!.orcaWebView).getJavascriptInterface("Android") as TRJSInterface

        // payoutEventType is the number 1 in the first reward and a string in the second. Both
        // come out as strings, so the first reads "1". The second reward has no amount or tag and
        // is still delivered.
        bridge.onMinoLinDidReceiveRewards(
            """{"rewards":[{"transactionIdentifier":"t1","placementTag":"home_auto","currencyName":"points",""" +
                """"rewardAmount":25,"payoutEventType":1},{"transactionIdentifier":"t2","payoutEventType":"profile_complete"}]}"""
        )
        waitUntil { firstRewards.size == 2 }
        assertEquals(25f, firstRewards[0].rewardAmount)
        assertEquals("1", firstRewards[0].payoutEventType)
        assertEquals("profile_complete", firstRewards[1].payoutEventType)

        // Initializing again while initialized swaps in the new reward callback.
        val secondRewards = mutableListOf<TRReward>()
        initialize(object : TRRewardCallback {
            override fun onMinoLinDidReceiveRewards(rewards: List<TRReward>) { secondRewards += rewards }
        })
        // A second initialize while ready calls the ready callback again and replaces the reward
        // callback, so t3 reaches only secondRewards and firstRewards stays at 2.
        waitUntil { readyCount == 2 }
        // A JSON null payoutEventType stays null rather than becoming the string "null".
        bridge.onMinoLinDidReceiveRewards("""{"rewards":[{"transactionIdentifier":"t3","rewardAmount":5,"payoutEventType":null}]}""")
        waitUntil { secondRewards.size == 1 }
        assertEquals("t3", secondRewards[0].transactionIdentifier)
        assertNull(secondRewards[0].payoutEventType)
        assertEquals(2, firstRewards.size)
    }

    @Test
    fun initializingOfflineFailsWithANetworkError() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, initialize reports NETWORK_ERROR, never calls the ready
        // callback, and leaves the SDK uninitialized.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        initialize()
        waitUntil { errors.isNotEmpty() }

        assertEquals(TapErrorCodes.NETWORK_ERROR.code, errors.single().code)
        assertFalse(MinoLin.isReady())
        assertEquals(0, readyCount)
        assertEquals(TapErrorCodes.NOT_INITIALIZED.code, showErrorFor("home_auto").code)
    }

    @Test
    fun contentWithAWebViewLayoutOpensTheSurveyWallAndOtherwiseTheDialog() {
        initialize()
        waitUntil { readyCount == 1 }
        val bridge = shadowOf(MinoLin.orchestrator!!.orcaWebView).getJavascriptInterface("Android") as TRJSInterface
        val application = shadowOf(RuntimeEnvironment.getApplication())

        // A configuration with a "webview" object opens TRWebViewActivity. The next call, with
        // only a portrait view configuration, opens TRDialogActivity instead.
        bridge.presentContentWithConfiguration(
            """{"navigation_bar":{"title":"Surveys","background_color":"#FFFFFF"},"webview":{"scrolling":1}}"""
        )
        // The activity start is posted, so the test waits until the shadow application has
        // recorded an intent.
        waitUntil { application.peekNextStartedActivity() != null }
        val wallIntent = application.nextStartedActivity
        assertEquals(TRWebViewActivity::class.java.name, wallIntent.component!!.className)
        val wall = Robolectric.buildActivity(TRWebViewActivity::class.java, wallIntent).setup().get()
        assertFalse(wall.isFinishing)
        // Building the wall activity leaves the orchestrator holding a survey web view.
        assertTrue(MinoLin.orchestrator!!.surveyWebView != null)

        bridge.presentContentWithConfiguration("""{"portrait":{"view":{"alpha":0.5}}}""")
        waitUntil { application.peekNextStartedActivity() != null }
        val dialogIntent = application.nextStartedActivity
        assertEquals(TRDialogActivity::class.java.name, dialogIntent.component!!.className)
        // The portrait configuration travels as a JSON string extra. The input has no landscape
        // key, so the landscape extra is absent.
        assertTrue(dialogIntent.getStringExtra("portraitConfiguration")!!.contains("0.5"))
        assertNull(dialogIntent.getStringExtra("landscapeConfiguration"))
    }
}
