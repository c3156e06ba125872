// Stand-in for ML Kit's TextRecognition entry point (see InputImage.kt).
package com.google.mlkit.vision.text

import com.google.mlkit.vision.text.japanese.JapaneseTextRecognizerOptions

object TextRecognition {
    @JvmStatic
    fun getClient(options: JapaneseTextRecognizerOptions): TextRecognizer = TextRecognizer(options.languages)
}
