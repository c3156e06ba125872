/*
 * Runs on-device ML Kit Japanese text recognition on an image given as a URI string and converts
 * the result into the domain OcrResult. Each engine instance creates one recognizer client and
 * reuses it on every call.
 */
package com.tf.jdlexpense.data.ocr

import android.content.Context
import android.net.Uri
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.TextRecognition
import com.google.mlkit.vision.text.TextRecognizer
import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions
import com.tf.jdlexpense.domain.capture.BoundingBox
import com.tf.jdlexpense.domain.capture.OcrBlock
import com.tf.jdlexpense.domain.capture.OcrEngine
import com.tf.jdlexpense.domain.capture.OcrResult
import kotlinx.coroutines.tasks.await

/** OcrEngine backed by on-device ML Kit Japanese text recognition. */
class MlKitOcrEngine(private val context: Context) : OcrEngine {
    private val recognizer: TextRecognizer = TextRecognition.getClient(JapaneseTextRecognizerOptions.Builder().build())

    override suspend fun recognise(imagePath: String): OcrResult {
        val image = InputImage.fromFilePath(context, Uri.parse(imagePath))
        // await suspends until the ML Kit task finishes and rethrows a task failure as an
        // exception.
        val text = recognizer.process(image).await()
        // Flattening the blocks makes each OcrBlock one recognised line, in block order and then
        // line order.
        val blocks = text.textBlocks.flatMap { it.lines }.map {
            val r = it.boundingBox
            OcrBlock(
                text = it.text,
                box = if (r != null) BoundingBox(r.left, r.top, r.width(), r.height()) else BoundingBox(0, 0, 0, 0),
            )
        }
        // The image dimensions come from InputImage, so callers can relate the box coordinates to
        // the whole image.
        return OcrResult(blocks = blocks, imageWidth = image.width, imageHeight = image.height)
    }
}
