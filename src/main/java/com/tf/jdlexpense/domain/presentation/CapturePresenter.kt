package com.tf.jdlexpense.domain.presentation

import com.tf.jdlexpense.domain.capture.OcrEngine
import com.tf.jdlexpense.domain.capture.ReceiptParser
import com.tf.jdlexpense.domain.capture.SpatialAmount

/**
 * Owns no UI: it takes a captured image path and routes it through
 * OCR + parse to produce inputs for the ClassifyPresenter.
 */
class CapturePresenter(
    private val ocr: OcrEngine,
    private val parser: ReceiptParser,
    private val userDefaultCategory: String? = null,
) {
    suspend fun capture(imagePath: String): CaptureResult {
        val ocrResult = ocr.recognise(imagePath)
        val parsed = parser.parse(ocrResult)
        val spatialTotal = SpatialAmount.extract(ocrResult.blocks)
        // Lines are joined with spaces, so currency detection downstream sees one flat string
        // without line breaks.
        val rawText = ocrResult.lines.joinToString(" ")
        return CaptureResult(
            parsed = parsed,
            spatialAmount = spatialTotal,
            suggestedCategory = userDefaultCategory.orEmpty(), // blank without a default
            rawText = rawText,
            blocks = ocrResult.blocks,
            imageWidth = ocrResult.imageWidth,
            imageHeight = ocrResult.imageHeight,
        )
    }
}
