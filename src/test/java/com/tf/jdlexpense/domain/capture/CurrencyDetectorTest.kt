/*
 * Exercises CurrencyDetector on OCR text. ISO codes, prefixes and the yen or yuan characters give
 * a single CONFIDENT currency. A bare $, ¥ or kr gives an AMBIGUOUS result with an ordered
 * candidate list led by a per-symbol default, and anything else is UNKNOWN. The optional map
 * argument changes which currency leads a symbol family.
 */
package com.tf.jdlexpense.domain.capture

import com.tf.jdlexpense.domain.capture.CurrencyConfidence.AMBIGUOUS
import com.tf.jdlexpense.domain.capture.CurrencyConfidence.CONFIDENT
import com.tf.jdlexpense.domain.capture.CurrencyConfidence.UNKNOWN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class CurrencyDetectorTest {
    /**
     * Asserts CONFIDENT, using the input text as the failure message, then returns the detected
     * currency.
     */
    private fun confident(text: String) = CurrencyDetector.detect(text).let {
        assertEquals(text, CONFIDENT, it.confidence); it.currency
    }

    @Test
    fun isoCodesAndPrefixesAreConfident() {
        assertEquals("USD", confident("total 12.00 usd"))
        // Both codes are present, and USD wins because of its position in the detector's code
        // list, not where it appears in the text.
        assertEquals("USD", confident("EUR 5 / USD 6")) // list order, not text order
        assertEquals("AUD", confident("S$ 10 AUD")) // ISO before prefix
        assertEquals("USD", confident("US$ 12.00")) // longest prefix first
        // Full-width letters and the full-width dollar sign are folded to ASCII before prefix
        // matching.
        assertEquals("HKD", confident("ＨＫ＄ 50")) // full-width folded
    }

    @Test
    fun yenAndYuanCharactersAreConfident() {
        // The 円 character decides the currency even with a stray $ on the line.
        assertEquals("JPY", confident("合計 1,200円 $"))
        assertEquals("CNY", confident("合计 30元"))
    }

    @Test
    fun dollarFamilyLedByDefault() {
        val plain = CurrencyDetector.detect("Total $12.00")
        assertEquals(AMBIGUOUS, plain.confidence)
        assertEquals("USD", plain.currency)
        assertEquals("$", plain.symbol)
        // With no map, USD leads and the rest of the dollar family follows in a fixed order.
        assertEquals(listOf("USD", "SGD", "AUD", "CAD", "NZD", "HKD"), plain.candidates)

        val sgd = CurrencyDetector.detect("$12", mapOf("$" to "SGD"))
        assertEquals("SGD", sgd.currency)
        assertEquals(listOf("SGD", "USD", "AUD", "CAD", "NZD", "HKD"), sgd.candidates)

        val outside = CurrencyDetector.detect("$12", mapOf("$" to "EUR"))
        // A default from outside the family is put first and the whole family follows it, giving
        // seven candidates.
        assertEquals(listOf("EUR", "USD", "SGD", "AUD", "CAD", "NZD", "HKD"), outside.candidates)
    }

    @Test
    fun yenFamilyAndKronor() {
        // The full-width yen sign is reported as the half-width ¥ symbol.
        val yen = CurrencyDetector.detect("￥500")
        assertEquals(AMBIGUOUS, yen.confidence)
        assertEquals("JPY", yen.currency)
        assertEquals("¥", yen.symbol)
        assertEquals(listOf("JPY", "CNY"), yen.candidates)

        val cny = CurrencyDetector.detect("¥500", mapOf("¥" to "CNY"))
        assertEquals("CNY", cny.currency)
        assertEquals(listOf("CNY", "JPY"), cny.candidates)

        val kr = CurrencyDetector.detect("120 kr", mapOf("kr" to "NOK"))
        assertEquals("NOK", kr.currency)
        assertEquals(listOf("NOK", "SEK", "DKK"), kr.candidates)

        // Upper-case KR with no default map comes back UNKNOWN.
        assertEquals(UNKNOWN, CurrencyDetector.detect("120 KR").confidence)
        assertEquals(null, CurrencyDetector.detect("12.00").currency)
    }

    @Test
    fun glyphTallyAndForeign() {
        // tally is jpyConfident when a yen sign is backed by 円, but not when a dollar sign appears
        // alongside it.
        assertTrue(CurrencyDetector.tally("￥100 円").jpyConfident)
        assertFalse(CurrencyDetector.tally("￥100 ＄").jpyConfident)
        // isForeign is false for null and for JPY, and true for any other code tested here.
        assertFalse(CurrencyDetector.isForeign(null))
        assertFalse(CurrencyDetector.isForeign("JPY"))
        assertTrue(CurrencyDetector.isForeign("USD"))
    }
}
