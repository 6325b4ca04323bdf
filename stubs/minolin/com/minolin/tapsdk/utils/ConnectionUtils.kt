// Stands in for a missing part of the survey SDK com.minolin.tapsdk: the connectivity checks (online, connection type, carrier).
package com.minolin.tapsdk.utils

import android.content.Context
import android.net.ConnectivityManager
import android.telephony.TelephonyManager

@Suppress("DEPRECATION")
internal object ConnectionUtils {
    fun isOnline(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    fun getConnectionType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.typeName?.lowercase() ?: ""
    }

    fun getMobileCarrierName(context: Context): String {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        return manager?.networkOperatorName ?: ""
    }
}
