/*
 * Wraps another Launcher. Ads whose revenue type is an action type open in a bottom sheet
 * Activity, and everything else is passed unchanged to the default launcher. The shorter overloads
 * pass null down to the four-argument one. On the bottom sheet path the listener and JavaScript
 * interfaces are not used. Only the URI and unit id travel, in a Bundle that the nested provider
 * reads back to build the fragment.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.zenvitec.buzzad.benefit.core.ad.AdRevenueType
import com.zenvitec.buzzad.benefit.presentation.LaunchInfo
import com.zenvitec.buzzad.benefit.presentation.Launcher
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheet
import com.zenvitec.buzzresource.bottomsheet.ZenvitecBottomSheetFragmentProvider

internal class FeedBottomSheetLauncher(
    private val defaultLauncher: Launcher,
    private val bottomSheetUnitId: String?,
) : Launcher {
    override fun launch(context: Context, launchInfo: LaunchInfo) {
        launch(context, launchInfo, null)
    }

    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?) {
        launch(context, launchInfo, listener, null)
    }

    override fun launch(context: Context, launchInfo: LaunchInfo, listener: Launcher.LauncherEventListener?, javascriptInterfaces: MutableList<Class<out BuzzAdJavascriptInterface>>?) {
        // A LaunchInfo with no ad always goes to the default launcher.
        if (launchInfo.ad != null && AdRevenueType.isActionType(launchInfo.ad!!.revenueType)) {
            ZenvitecBottomSheet.startActivity(context, FeedBottomSheetFragmentProvider::class.java, Bundle().apply {
                putString(FeedBottomSheetFragmentProvider.KEY_URL, launchInfo.uri.toString())
                // May be null. The fragment then shows the page but loads no banner.
                putString(FeedBottomSheetFragmentProvider.KEY_UNIT_ID, bottomSheetUnitId)
            })
        } else {
            defaultLauncher.launch(context, launchInfo, listener, javascriptInterfaces)
        }
    }

    internal class FeedBottomSheetFragmentProvider : ZenvitecBottomSheetFragmentProvider {
        companion object {
            /**
             * These keys are the only link between launch() and getFragment(), so both sides must
             * use these constants.
             */
            const val KEY_URL = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_URL"
            const val KEY_UNIT_ID = "com.zenvitec.buzzad.benefit.presentation.feed.FeedBottomSheetFragmentProvider.KEY_UNIT_ID"
        }

        override fun getFragment(context: Context, arguments: Bundle?): Fragment {
            return FeedBottomSheetFragment().also {
                // With no arguments the fragment gets neither value and shows an empty sheet.
                if (arguments != null) {
                    // The fragment is not added yet, so both setters only store their values, and
                    // the work happens in onViewCreated.
                    it.setUnitId(arguments.getString(KEY_UNIT_ID))
                    it.setUrl(arguments.getString(KEY_URL))
                }
            }
        }
    }
}
