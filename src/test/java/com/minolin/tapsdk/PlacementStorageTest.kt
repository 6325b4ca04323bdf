/*
 * Feeds placement and toggle JSON into a TRJSInterface and reads the results back from the
 * PlacementStorage and SdkFeatureToggleStorage objects, which hold state for the whole process.
 * The tags and new toggle names use a "storage_" prefix, and the one changed existing toggle is
 * set back to enabled at the end.
 */
package com.minolin.tapsdk

import com.minolin.tapsdk.callback.TRJSInterface
import com.minolin.tapsdk.models.configuration.TRSdkFeatureToggle
import com.minolin.tapsdk.storage.PlacementStorage
import com.minolin.tapsdk.storage.SdkFeatureToggleStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlacementStorageTest {
    /**
     * Only the presentation and initialized callbacks are given. The storage calls below run with
     * every other callback null.
     */
    private val bridge = TRJSInterface(
        presentationCallback = {},
        contentCallback = null,
        webViewCallback = null,
        onInitializedCallback = {},
        onErrorCallback = null,
        qqDataCallback = null,
    )

    @Test
    fun placementsReportedByThePageAreStoredByTag() {
        bridge.onPlacementReady("""{"tag":"storage_a","offer":{"surveys":[{"survey_identifier":"s1","length_in_minutes":5}]}}""")
        // A second ready report for the same tag replaces the first, so the single stored survey
        // is s2.
        bridge.onPlacementReady("""{"tag":"storage_a","offer":{"surveys":[{"survey_identifier":"s2"}]}}""")
        assertEquals("s2", PlacementStorage.getPlacementByTag("storage_a").offer!!.surveys!!.single().surveyId)

        // Unavailable with an error: kept, so the error is reported for the tag; without one: removed.
        bridge.onPlacementUnavailable("""{"tag":"storage_a","error":{"code":2001,"description":"none"}}""")
        assertEquals(2001, PlacementStorage.getPlacementByTag("storage_a").error!!.code)
        // Without an error the entry is removed. getPlacementByTagOrNull then returns null, while
        // getPlacementByTag returns a placeholder tagged "error-placement".
        bridge.onPlacementUnavailable("""{"tag":"storage_a"}""")
        assertNull(PlacementStorage.getPlacementByTagOrNull("storage_a"))
        assertEquals("error-placement", PlacementStorage.getPlacementByTag("storage_a").tag)
    }

    @Test
    fun sdkTogglesUpdateInPlaceAndUnknownOnesReadDisabled() {
        assertTrue(SdkFeatureToggleStorage.isEnabled("retry_last_callback_on_restart"))
        assertFalse(SdkFeatureToggleStorage.isEnabled("storage_unknown"))
        // A toggle sent without "is_enabled" reads as enabled, and a name already present has its
        // value replaced.
        bridge.onSetSdkToggles("""[{"name":"retry_last_callback_on_restart","is_enabled":false},{"name":"storage_new"}]""")
        assertFalse(SdkFeatureToggleStorage.isEnabled("retry_last_callback_on_restart"))
        assertTrue(SdkFeatureToggleStorage.isEnabled("storage_new"))
        // Sets back the value the first assertion read, because the toggle storage outlives this
        // test.
        SdkFeatureToggleStorage.update(TRSdkFeatureToggle("retry_last_callback_on_restart", true))
    }
}
