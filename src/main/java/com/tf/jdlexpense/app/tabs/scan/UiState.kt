package com.tf.jdlexpense.app.tabs.scan

import com.tf.jdlexpense.domain.capture.BoundingBox
import com.tf.jdlexpense.domain.capture.CorrectableField
import com.tf.jdlexpense.domain.capture.FieldAnchor
import com.tf.jdlexpense.domain.capture.OcrBlock
import com.tf.jdlexpense.domain.expense.DefaultPaymentMethods
import com.tf.jdlexpense.domain.expense.EvidenceImage

/**
 * Immutable snapshot of the scan screen. Every field has a default, so UiState() is the empty,
 * idle form. Text fields hold raw input as strings, so an amount or date may be unparsed or empty.
 * Image width and height stay 0 until a primary photo is measured, and marker boxes are in that
 * photo's pixels. The marker, anchor and side maps are keyed by field, so each field carries at
 * most one of each.
 */
data class UiState(
  val busy: Boolean = false,
  val merchant: String = "",
  val amount: String = "",
  val merchantTaxId: String = "",
  val currency: String = "",
  val dateIso: String = "",
  val primaryAccount: String = "",
  val subAccount: String = "",
  val subAccountOptions: List<String> = emptyList(),
  val justification: String = "",
  // User-facing payment method label (bilingual).
  val paymentMethodLabel: String = DefaultPaymentMethods.default.bilingualLabel(),
  // Optional OCR candidates.
  val currentSymbol: String? = null,
  val amountAlternate: String? = null,
  val rawText: String = "",
  // Provenance/review + capture coordinates.
  val receiptDate: String = "",
  val captureLat: Double? = null,
  val captureLng: Double? = null,
  val locationSource: String = "NONE",
  val evidenceImages: List<EvidenceImage> = emptyList(),
  // OCR blocks of the primary photo and its size in pixels.
  val primaryBlocks: List<OcrBlock> = emptyList(),
  val primaryImageWidth: Int = 0,
  val primaryImageHeight: Int = 0,
  /** Field currently being picked; null when idle. */
  val pickingField: CorrectableField? = null,
  /** Per-field source marker in primary-image pixels. */
  val fieldMarkers: Map<CorrectableField, BoundingBox> = emptyMap(),
  /** Per-field chip anchor points and the side each chip is drawn on. */
  val chipAnchors: Map<CorrectableField, FieldAnchor.Point> = emptyMap(),
  val chipSides: Map<CorrectableField, String> = emptyMap(),
  /** Field currently selected; null when none. */
  val activeField: CorrectableField? = null,
  // True once the user corrected a field by hand.
  val manuallyEdited: Boolean = false,
  val assignMode: Boolean = false,
  val queued: List<String> = emptyList(),
  val message: String? = null,
)
