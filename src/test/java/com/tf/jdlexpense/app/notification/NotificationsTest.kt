/*
 * Checks the notification setup done when the application starts, and how the push messaging
 * service handles tokens and messages. The first test reads the two channels back from
 * NotificationManager and compares importance, name and description with the string resources. The
 * second test feeds the service a new token and a data message, then inspects what was logged
 * under its tag.
 */
package com.tf.jdlexpense.app.notification

import android.app.NotificationManager
import com.google.firebase.messaging.RemoteMessage
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.app.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class NotificationsTest {
    @Test fun startRegistersTheExpenseStatusAndSyncCompleteChannels() {
        val app = RuntimeEnvironment.getApplication() as CapsureApplication
        val mgr = app.getSystemService(NotificationManager::class.java)
        // !! fails the test if either channel was not registered when the application started.
        val channels = listOf("expense_status", "sync_complete").map { mgr.getNotificationChannel(it)!! }
        assertEquals(
            listOf(
                listOf(NotificationManager.IMPORTANCE_HIGH, app.getString(R.string.notif_channel_status), app.getString(R.string.notif_channel_status_desc)),
                listOf(NotificationManager.IMPORTANCE_LOW, app.getString(R.string.notif_channel_sync), app.getString(R.string.notif_channel_sync_desc)),
            ),
            channels.map { listOf(it.importance, it.name, it.description) },
        )
        // Also pins the English wording of the status channel, which the comparison with resources
        // alone would not catch.
        assertEquals("Expense status", channels[0].name)
    }

    @Test fun messagingServiceHandlesANewTokenAndAMessageWithoutLoggingTheToken() {
        val service = Robolectric.buildService(CapsureMessagingService::class.java).create().get()
        service.onNewToken("secret-token-123")
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setMessageId("m1").addData("k", "v").build())
        val logs = ShadowLog.getLogsForTag("CapsureMessaging")
        // Exactly one log line each for the token and the message, and none of them may contain
        // the token text.
        assertEquals(2, logs.size)
        assertTrue(logs.none { "secret-token-123" in it.msg })
    }
}
