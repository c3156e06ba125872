/*
 * Builds a one-line, readable description of the device's current connectivity from
 * ConnectivityManager for diagnostics.
 */
package com.tf.jdlexpense.data.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/** Diagnostic snapshot of the device's active network. */
object NetworkStatus {
    fun describe(context: Context): String {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return "unknown (no ConnectivityManager)"
        // Each missing piece returns early with its own reason, so the string shows where the
        // lookup stopped.
        val net = cm.activeNetwork ?: return "offline (no active network)"
        val caps = cm.getNetworkCapabilities(net) ?: return "offline (no capabilities)"
        // The first match wins, so a network with both wifi and cellular transports reports wifi.
        val transport = when {
            caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
            else -> "other"
        }
        val internet = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // VALIDATED means the system has confirmed that internet access works, while INTERNET only
        // means the network claims to offer it.
        val validated = caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        return "online ($transport, internet=$internet, validated=$validated)"
    }
}
