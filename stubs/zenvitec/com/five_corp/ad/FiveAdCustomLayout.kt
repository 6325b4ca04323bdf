// Stand-in for the FiveAd SDK (not served by Maven Central): the custom-layout banner view.
package com.five_corp.ad

import android.content.Context
import android.widget.FrameLayout

class FiveAdCustomLayout(context: Context, val slotId: String) : FrameLayout(context)
