package com.tf.jdlexpense.app.notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Minimal Firebase Cloud Messaging service.
 *
 * Both lifecycle hooks currently only log; the token itself is never logged.
 */
class CapsureMessagingService : FirebaseMessagingService() {

    /**
     * Called when the messaging token changes; the token argument is deliberately left out of the
     * log line.
     */
    override fun onNewToken(token: String) {
        Log.d(TAG, "FCM token refreshed")
    }

    /**
     * Incoming messages are logged only; message content is not read or shown.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(TAG, "FCM message received")
    }

    private companion object {
        const val TAG = "CapsureMessaging"
    }
}
