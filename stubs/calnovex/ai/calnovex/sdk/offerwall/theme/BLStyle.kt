// Stand-in for the text styles of the CalnoVex survey-offerwall SDK (theme.BLStyle), which no
// registry serves: the plain body style its BL* composables default to.
package ai.calnovex.sdk.offerwall.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

object BLStyle {
    val normal: TextStyle = TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Normal)
}
