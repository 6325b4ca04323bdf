/*
 * Draws one string in a full-width Box whose height is fixed only when given, whose whole area is
 * clickable only when onClick is set, and whose alignment places the text.
 */
package ai.calnovex.sdk.offerwall.shared

import ai.calnovex.sdk.offerwall.theme.BLStyle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp

@Composable
fun BLText(
    text: String,
    height: Dp? = null,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    style: TextStyle = BLStyle.normal,
    alignment: Alignment = Alignment.CenterStart,
) {
    // The caller's modifier comes first, and full width is always chained after it.
    var finalModifier = modifier.then(Modifier.fillMaxWidth())
    if (height != null) {
        finalModifier = finalModifier.then(Modifier.height(height))
    }
    if (onClick != null) {
        // Clickable goes on the Box and not on BasicText, so a tap anywhere in the sized box fires
        // onClick; a null onClick adds no click handling.
        finalModifier = finalModifier.then(Modifier.clickable(onClick = onClick))
    }
    Box(modifier = finalModifier, contentAlignment = alignment) {
        BasicText(
            text = text,
            style = style,
        )
    }
}

@Composable
@Preview
fun BLTextPreview() {
    BLText("This is a preview of the BLText composable.")
}
