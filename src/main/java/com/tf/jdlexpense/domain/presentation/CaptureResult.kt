package com.tf.jdlexpense.domain.presentation

import com.tf.jdlexpense.domain.capture.OcrBlock
import com.tf.jdlexpense.domain.capture.ParsedReceipt

/** spatialAmount is the amount extracted from the OCR block layout, or null if none was found. */
data class CaptureResult(
    val parsed: ParsedReceipt,
    val spatialAmount: Int?,
    val suggestedCategory: String,
    val rawText: String,
    val blocks: List<OcrBlock> = emptyList(),
    val imageWidth: Int = 0,
    val imageHeight: Int = 0,
)
