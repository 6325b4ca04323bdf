// Stand-in for the screen of the CalnoVex survey offerwall, which no registry serves. Plain: there
// is no CalnoVex server here, so it says that no surveys are available, drawn with the SDK's own
// BLText, BLStyle and BLColors.
package ai.calnovex.sdk.offerwall

import ai.calnovex.sdk.offerwall.shared.BLText
import ai.calnovex.sdk.offerwall.theme.BLColors
import ai.calnovex.sdk.offerwall.theme.BLStyle
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class CalnoVexOfferwallActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            Column(modifier = Modifier.fillMaxSize().background(BLColors.Primary).padding(16.dp)) {
                BLText("Surveys", style = BLStyle.normal.copy(color = BLColors.Accent, fontSize = 20.sp))
                BLText("No surveys available right now", style = BLStyle.normal.copy(color = Color.White))
            }
        }
    }
}
