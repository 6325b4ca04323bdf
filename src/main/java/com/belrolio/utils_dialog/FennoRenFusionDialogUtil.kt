package com.belrolio.utils_dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.belrolio.localcache.LibSharedPrefJson
import com.belrolio.localcache.LibSharedPrefString
import com.belrolio.model.SurveySdkData
import com.fennoren.fusionsdkandroid.api.ApiClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Locale

/**
 * The FennoRen Fusion survey entry: asks the Fusion server (at the URL of its setting) for the
 * surveys that match the user, opens the best one, and tells the caller, whose loading dialog waits
 * for it, the link it opened (null when none matched or the server could not be reached).
 */
object FennoRenFusionDialogUtil {
    private const val ACCESS_TOKEN = "YOUR_FENNOREN_ACCESS_TOKEN"

    interface IDialogResponse {
        fun onLoadingDone(creativeUrl: String?)
    }

    @JvmStatic
    fun showDialog(surveyData: SurveySdkData, context: Context, response: IDialogResponse) {
        val baseUrl = LibSharedPrefString.getPrefString0(LibSharedPrefString.StringKey.FENNOREN_FUSION_URL, context)
        val userInfo = LibSharedPrefJson.getUserInfo(context)
        // Gender is sent only when known; otherwise the profile map is empty.
        val profileData = if (userInfo.genderVal != null) mapOf("gender" to userInfo.genderVal) else emptyMap()
        // The request runs on IO, while startActivity and the callback run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val entryLink = try {
                withContext(Dispatchers.IO) {
                    // The first survey of the answer is taken, in the order the server sends them.
                    ApiClient.create(baseUrl).getData(ACCESS_TOKEN, userInfo.clientUserId, Locale.getDefault().toString(),
                        true, true, null, null, true, profileData)
                }.body()?.surveys?.firstOrNull()?.entryLink
            } catch (e: Exception) {
                // Any failure, network or parsing, counts as no match, so the callback still runs.
                null
            }
            if (entryLink != null) {
                // NEW_TASK lets the link open from a context that is not an activity.
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(entryLink)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            // Always called, with null when nothing was opened, so the loading dialog can close.
            response.onLoadingDone(entryLink)
        }
    }
}
