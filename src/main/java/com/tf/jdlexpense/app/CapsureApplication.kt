/*
 * Holds the app-wide AppContainer, registers two notification channels when the process starts,
 * and releases the container's OCR engine when the system asks for memory at moderate pressure or
 * worse.
 */
package com.tf.jdlexpense.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

class CapsureApplication : Application() {

    /**
     * Built on first read, so whichever caller reads it first, including onTrimMemory, constructs
     * the container.
     */
    val container: AppContainer by lazy { AppContainer(this) }

    override fun onCreate() {
        super.onCreate()
        registerNotificationChannels()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Trim levels are ordered integers, so this matches TRIM_MEMORY_MODERATE and every higher
        // level.
        if (level >= TRIM_MEMORY_MODERATE) {
            // Under memory pressure drop the OCR engine; it is rebuilt on next use.
            container.releaseOcrEngine()
        }
    }

    private fun registerNotificationChannels() {
        // Notification channels exist only from API 26, so older devices skip registration.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val mgr = getSystemService(NotificationManager::class.java) ?: return

        // Expense-status channel (high importance)
        mgr.createNotificationChannel(
            NotificationChannel(
                CHANNEL_EXPENSE_STATUS,
                getString(R.string.notif_channel_status),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply { description = getString(R.string.notif_channel_status_desc) },
        )

        // Sync-complete channel (low importance)
        mgr.createNotificationChannel(
            NotificationChannel(
                CHANNEL_SYNC_COMPLETE,
                getString(R.string.notif_channel_sync),
                NotificationManager.IMPORTANCE_LOW,
            ).apply { description = getString(R.string.notif_channel_sync_desc) },
        )
    }

    companion object {
        /**
         * These IDs name the channels created above; notifications posted with them use those
         * channels' importance.
         */
        const val CHANNEL_EXPENSE_STATUS = "expense_status"
        const val CHANNEL_SYNC_COMPLETE = "sync_complete"
    }
}
