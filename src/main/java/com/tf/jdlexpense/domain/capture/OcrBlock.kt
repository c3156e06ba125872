package com.tf.jdlexpense.domain.capture

/** One recognised text block with its image-space bounding box. */
data class OcrBlock(val text: String, val box: BoundingBox)
