/*
 * Exposes the SDK's accent and primary colours as getters usable only in composition, each reading
 * its color resource on every access.
 */
package ai.calnovex.sdk.offerwall.theme

import ai.calnovex.sdk.R
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource

object BLColors {
    val Accent: Color
        @Composable
        get() = colorResource(R.color.colorAccent)

    val Primary
        @Composable
        get() = colorResource(R.color.colorPrimary)

    val PrimaryDark
        @Composable
        get() = colorResource(R.color.colorPrimaryDark)
}
