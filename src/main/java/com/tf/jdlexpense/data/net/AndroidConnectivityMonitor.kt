/*
 * Answers whether the device can reach the internet by asking the system for the active network's
 * capabilities on every call. It keeps no cache and registers no listener.
 */
package com.tf.jdlexpense.data.net

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.tf.jdlexpense.domain.sync.ConnectivityMonitor

/** [ConnectivityMonitor] over the system ConnectivityManager: online when the active network offers internet. */
class AndroidConnectivityMonitor(context: Context) : ConnectivityMonitor {
    private val cm = context.applicationContext.getSystemService(ConnectivityManager::class.java)

    override fun isOnline(): Boolean {
        // A missing ConnectivityManager, no active network or no capabilities all count as
        // offline.
        val caps = cm?.activeNetwork?.let { cm.getNetworkCapabilities(it) } ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
}
