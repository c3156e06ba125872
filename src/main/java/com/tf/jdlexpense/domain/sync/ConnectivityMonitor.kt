/*
 * Reports whether the app is online through one synchronous Boolean check, unlike SyncApi's
 * suspend calls.
 */
package com.tf.jdlexpense.domain.sync

interface ConnectivityMonitor {
    fun isOnline(): Boolean
}
