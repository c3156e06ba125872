/*
 * Hosts the Compose navigation graph and gives it camera and gallery launchers that report the
 * chosen image as a URI string. Each launcher saves the caller's callback in a field before
 * launching. The registered result handler reads that field when the result comes back, so only
 * the most recent request's callback is kept. Join codes from inbound links are read both at
 * creation and on later intents.
 */
package com.tf.jdlexpense.app

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.tf.jdlexpense.app.navigation.AppNavHost
import java.io.File

class MainActivity : AppCompatActivity() {

    private var captureUri: Uri? = null
    private var onCaptured: ((String) -> Unit)? = null
    private var onPicked: ((String) -> Unit)? = null

    private val takePicture =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
            val uri = captureUri
            // On cancel or failure no callback runs, because the file handed to the camera only
            // holds a photo when success is true.
            if (success && uri != null) onCaptured?.invoke(uri.toString())
        }

    private val pickImage =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            if (uri != null) {
                // Persistable read permission lets the stored URI string be opened again after the
                // process restarts.
                contentResolver.takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                onPicked?.invoke(uri.toString())
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        consumeJoinCodeDeepLink(intent)
        val app = application as CapsureApplication
        setContent {
            AppNavHost(
                app.container,
                this::launchCamera,
                this::launchGallery,
            )
        }
    }

    // Pull a join code out of an inbound link's "code" or "joincode" query parameter and remember it.
    private fun consumeJoinCodeDeepLink(intent: Intent?) {
        val data = intent?.data ?: return
        val code = data.getQueryParameter("code") ?: data.getQueryParameter("joincode") ?: return
        (application as CapsureApplication).container.pendingJoinCode = code
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A link that arrives while this activity already exists is delivered here rather than to
        // onCreate.
        consumeJoinCodeDeepLink(intent)
    }

    private fun launchGallery(callback: (String) -> Unit) {
        onPicked = callback
        pickImage.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    private fun launchCamera(callback: (String) -> Unit) {
        val dir = File(filesDir, "captures").apply { mkdirs() }
        // The millisecond timestamp gives each capture its own file name.
        val file = File(dir, "receipt_${System.currentTimeMillis()}.jpg")
        // The camera app writes the photo through this content URI, and the authority must match
        // the declared FileProvider.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", file)
        captureUri = uri
        onCaptured = callback
        takePicture.launch(uri)
    }
}
