// Stand-in for ML Kit's Japanese recogniser options (see InputImage.kt): names the tesseract
// languages the stand-in recogniser reads with.
package com.google.mlkit.vision.text.japanese

class JapaneseTextRecognizerOptions private constructor(val languages: String) {
    class Builder {
        fun build() = JapaneseTextRecognizerOptions("jpn+eng")
    }
}
