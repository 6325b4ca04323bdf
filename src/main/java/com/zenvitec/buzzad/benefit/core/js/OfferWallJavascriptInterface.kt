/*
 * Lets WebView pages, under the name BuzzAd, ask whether an app is installed, launch it, or load a
 * link. Package lookups and activity starts use the WebView's context.
 */
package com.zenvitec.buzzad.benefit.core.js

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.zenvitec.buzzad.browser.BuzzAdJavascriptInterface

class OfferWallJavascriptInterface(webView: WebView) : BuzzAdJavascriptInterface(webView) {

    companion object {
        const val TAG = "OfferWallJavascriptInterface"
        const val INTERFACE_NAME = "BuzzAd"
    }

    private val context: Context = webView.context

    override fun getInterfaceName(): String {
        return INTERFACE_NAME
    }

    /**
     * A null name counts as not installed, and NameNotFoundException from the lookup also yields
     * false.
     */
    private fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        return if (packageName == null) {
            false
        } else try {
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    @JavascriptInterface
    fun checkInstall(packageName: String?): Boolean = isPackageInstalled(context, packageName)

    @JavascriptInterface
    fun launchPackage(packageName: String?): Boolean {
        return try {
            // A null name or a package with no launch activity throws here, so the catch returns
            // false.
            val launchIntent: Intent = context.packageManager.getLaunchIntentForPackage(packageName ?: throw NullPointerException())
                    ?: throw NullPointerException()
            // Allows the launch from a context that is not an Activity.
            launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(launchIntent)
            true
        } catch (e: Exception) {
            false
        }
    }

    @JavascriptInterface
    fun openLink(link: String?) {
        link?.let {
            // JavaScript bridge calls arrive off the UI thread, so loading is posted to the
            // WebView's thread.
            webView.post { webView.loadUrl(it) }
        }
    }
}
