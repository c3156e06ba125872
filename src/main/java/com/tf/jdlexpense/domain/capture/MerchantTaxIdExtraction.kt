package com.tf.jdlexpense.domain.capture

import java.text.Normalizer

/**
 * Pulls a merchant tax identifier out of NFKC-normalised OCR text: first a `"T"` + 13 digit
 * number (whitespace stripped), otherwise the value after an explicit "TIN" label. Returns null
 * when nothing is found. Never takes a `Context`, so it is unit-testable without Android.
 */
object MerchantTaxIdExtraction {

    /**
     * Whitespace may sit between any of the 13 digits, and it is stripped afterwards.
     */
    val tNumSpaced = Regex("""T\s*((?:\d\s*){13})""")
    /**
     * Matches T followed by 1 to 12 digits and no further digit.
     */
    val tNumShort = Regex("""T\d{1,12}(?!\d)""")
    /**
     * The hyphen-tolerant value keeps its hyphens; only the group after the label is returned.
     */
    val phTin = Regex("""(?i)\bTIN[:\s]*([0-9][0-9\-]{7,14})""")

    private fun nfkc(s: String): String = Normalizer.normalize(s, Normalizer.Form.NFKC)

    /** First T-number in the full OCR text. Form: `T` + 13 digits, whitespace stripped, or null
     *  if none. */
    fun extractTNumber(text: String): String? {
        val m = tNumSpaced.find(nfkc(text)) ?: return null
        val digits = m.groupValues[1].replace(Regex("""\s"""), "")
        return if (digits.length == 13) "T$digits" else null
    }

    fun extractPhTin(text: String): String? = phTin.find(nfkc(text))?.groupValues?.get(1)

    /**
     * A T-number wins over a TIN when both appear.
     */
    fun extract(text: String): String? = extractTNumber(text) ?: extractPhTin(text)
}
