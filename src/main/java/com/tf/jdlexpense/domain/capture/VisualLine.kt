package com.tf.jdlexpense.domain.capture

/**
 * 表示上の「行」＝ [OcrBlock] の集合。
 */
data class VisualLine(val blocks: List<OcrBlock>) {
    /** 行に属するブロックを区切りなしでそのまま連結した表示文字列。 */
    val text: String get() = blocks.joinToString(separator = "") { it.text }
}
