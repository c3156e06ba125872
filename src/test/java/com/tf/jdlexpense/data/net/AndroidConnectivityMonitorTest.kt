/*
 * Checks under Robolectric that AndroidConnectivityMonitor.isOnline follows the shadowed
 * ConnectivityManager. A Wi-Fi transport alone reads as offline and adding the INTERNET capability
 * reads as online. Switching the default network to inactive then reads as offline again, even
 * though the capabilities still carry INTERNET.
 */
package com.tf.jdlexpense.data.net

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class AndroidConnectivityMonitorTest {
    @Test fun isOnlineFollowsTheActiveNetworksCapabilities() {
        val app = RuntimeEnvironment.getApplication()
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val monitor = AndroidConnectivityMonitor(app)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        // The capabilities are registered again after each change so that the active network
        // reports the updated object. At this point only a transport is set, with no INTERNET
        // capability.
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertFalse(monitor.isOnline())

        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
        assertTrue(monitor.isOnline())

        // The capabilities still include INTERNET here, so the false result comes only from the
        // default network being switched off.
        shadowOf(cm).setDefaultNetworkActive(false)
        assertFalse(monitor.isOnline())
    }
}
