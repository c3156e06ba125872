// Stand-in for ML Kit's recognised Text (see InputImage.kt): blocks of lines, each with its text and
// its box in image pixels. Only the members MlKitOcrEngine calls.
package com.google.mlkit.vision.text

import android.graphics.Rect

class Text(val textBlocks: List<TextBlock>) {
    class TextBlock(val lines: List<Line>)
    class Line(val text: String, val boundingBox: Rect?)
}
