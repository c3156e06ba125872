// Stand-in for ML Kit's InputImage (the real ML Kit is not used here: its Japanese recogniser is not
// served, and its on-device model cannot run on the JVM). Only the members MlKitOcrEngine calls.
package com.google.mlkit.vision.common

import android.content.Context
import android.net.Uri
import java.io.ByteArrayInputStream
import java.io.IOException
import javax.imageio.ImageIO

/** An image read whole from a content or file uri, with its size in pixels. */
class InputImage private constructor(val bytes: ByteArray, val width: Int, val height: Int) {
    companion object {
        @JvmStatic
        fun fromFilePath(context: Context, uri: Uri): InputImage {
            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
                ?: throw IOException("Cannot open $uri")
            val image = ImageIO.read(ByteArrayInputStream(bytes)) ?: throw IOException("Not an image: $uri")
            return InputImage(bytes, image.width, image.height)
        }
    }
}
