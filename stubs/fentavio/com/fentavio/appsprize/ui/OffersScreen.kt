// Stand-in for the AppsPrize SDK's offers screen (a composable), which no registry serves: the
// two titles and the offers and apps in the storage, or a line saying there are none.
package com.fentavio.appsprize.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.fentavio.appsprize.config.style.AppsPrizeStyleConfig
import com.fentavio.appsprize.data.AppsPrizeOffer

@Composable
fun OffersScreen(
    style: AppsPrizeStyleConfig,
    offers: State<List<AppsPrizeOffer>>,
    apps: State<List<AppsPrizeOffer>>
) {
    val font = FontFamily(style.typeface)
    val title = TextStyle(color = Color(style.highlightColor), fontSize = 20.sp, fontWeight = FontWeight.Bold, fontFamily = font)
    val item = TextStyle(color = Color(style.primaryColor), fontSize = 16.sp, fontFamily = font)
    Column(modifier = Modifier.padding(16.dp)) {
        BasicText(text = style.offersTitleText ?: "Offers", style = title)
        if (offers.value.isEmpty()) {
            BasicText(text = "No offers available right now", style = item)
        }
        offers.value.forEach { BasicText(text = it.title, style = item) }
        if (apps.value.isNotEmpty()) {
            BasicText(text = style.appsTitleText ?: "Your apps", style = title)
            apps.value.forEach { BasicText(text = it.title, style = item) }
        }
    }
}
