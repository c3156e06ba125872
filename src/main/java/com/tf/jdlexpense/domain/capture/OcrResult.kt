package com.tf.jdlexpense.domain.capture

/**
 * Recognised receipt text.
 *
 * `blocks` carries per-block bounding boxes, and `imageWidth`/`imageHeight` the source image's
 * pixel dimensions. `lines` defaults to the blocks' text in block order. An OcrResult built via
 * `fromLines` gets zero-size boxes and 0x0 dimensions.
 */
data class OcrResult(
    val blocks: List<OcrBlock>,
    val lines: List<String> = blocks.map { it.text },
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
) {
    // Built this way, boxes and the 0x0 size cannot be mapped to a view, since the transform's
    // scale would divide by zero.
    companion object {
        fun fromLines(lines: List<String>) =
            OcrResult(lines.map { OcrBlock(it, BoundingBox(0, 0, 0, 0)) }, lines)
    }
}
