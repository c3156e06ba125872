/*
 * Runs ReceiptParser over OCR lines with the clock fixed at 2024-06-01. Checks amount, merchant,
 * date, tax-line and tax-id extraction, together with the lowConfidence, needsUserConfirm and
 * invalidInvoiceFormat flags.
 */
package com.tf.jdlexpense.domain.capture

import com.tf.jdlexpense.domain.util.ClockProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class ReceiptParserTest {
    /**
     * A fixed today keeps date results reproducible.
     */
    private val parser = ReceiptParser(object : ClockProvider {
        override fun today(): LocalDate = LocalDate.of(2024, 6, 1)
    })

    private fun parse(vararg lines: String) = parser.parse(OcrResult.fromLines(lines.toList()))

    @Test
    fun totalMarkerBeatsLargerCurrencyLine() {
        // The blank line is skipped and the merchant's padding is trimmed. The 合計 line wins over
        // the larger ¥5,000 line.
        val r = parse("  ", " Cafe Blue ", "2024/05/03", "ランチ ¥5,000", "合計 1,200 (税込)")
        assertEquals(1200, r.amount)
        assertEquals("Cafe Blue", r.merchant)
        assertEquals(LocalDate.of(2024, 5, 3), r.txnDate)
        assertFalse(r.lowConfidence)
    }

    @Test
    fun currencyLineFallbackThenMissingAmountIsLow() {
        // full-width digits and comma are folded before matching
        assertEquals(1100, parse("Shop", "2024/05/03", "item 99", "JPY １，１００", "コーヒー 450円").amount)
        // With no total marker or currency line, a bare number is not taken as the amount, and the
        // missing amount marks the result low confidence.
        val none = parse("Shop", "2024/05/03", "item 300")
        assertNull(none.amount)
        assertTrue(none.lowConfidence)
    }

    @Test
    fun dateFlags() {
        // 05/06/24 can be read more than one way, so no date is set and the user is asked to
        // confirm. This does not count as low confidence.
        val ambiguous = parse("Shop", "05/06/24", "合計 500")
        assertNull(ambiguous.txnDate)
        assertTrue(ambiguous.needsUserConfirm)
        assertFalse(ambiguous.lowConfidence)

        // A missing date, by contrast, lowers confidence without asking for confirmation.
        val missing = parse("Shop", "合計 500")
        assertTrue(missing.lowConfidence)
        assertFalse(missing.needsUserConfirm)

        assertEquals(LocalDate.of(2024, 5, 1), parse("令和6年5月1日", "合計 500").txnDate)
        // an impossible era date falls through to the Gregorian one
        assertEquals(LocalDate.of(2023, 2, 3), parse("R6.13.01 2023-02-03").txnDate)
        // Reiwa 1 is 2019.
        assertEquals("2019-12-31", DateExtraction.toIso("R1/12/31"))
    }

    @Test
    fun taxLinesPreferOcrFigureWithinOne() {
        // For 10% of 2,200 the computed tax is 220, and the printed 219 is within one of it, so
        // 219 is kept. The 8% line has no printed tax, so 8% of 1,080 (86.4) becomes 86. A line
        // with no rate yields no entry.
        val r = parse("１０％対象 ２，２００ 税 219", "8% 1,080", "no rate 500")
        assertEquals(listOf(TaxLine(10, 2200, 219), TaxLine(8, 1080, 86)), r.taxLines)
    }

    @Test
    fun merchantTaxIds() {
        // Spaces inside the T-number are removed, and it is chosen over the TIN line.
        assertEquals("T1234567890123", parse("Shop", "登録番号 T 1234 5678 9012 3", "TIN 123-456-789").merchantTaxId)
        // Twelve digits after T is too short, so no id is taken, the TIN is not used either, and
        // the invoice format is flagged invalid.
        val short = parse("Shop", "T123456789012", "TIN 123-456-789")
        assertNull(short.merchantTaxId)
        assertTrue(short.invalidInvoiceFormat)
        val tin = parse("Shop", "tin: 123-456-789-000")
        // A dashed TIN is kept as written and does not count as an invalid invoice format.
        assertEquals("123-456-789-000", tin.merchantTaxId)
        assertFalse(tin.invalidInvoiceFormat)
    }
}
