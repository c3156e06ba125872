package com.tf.jdlexpense.domain.capture

import java.text.Normalizer
import java.util.Locale

/**
 * Detects the currency of recognised receipt text. Full-width forms are folded first
 * (NFKC). ISO codes, prefixed symbols (US$, S$, …), 円 and 元 give a CONFIDENT result.
 * A bare family glyph ($, ¥, kr) is never resolved by guessing: it yields AMBIGUOUS
 * with the family's currencies as candidates, led by the configured default.
 */
object CurrencyDetector {

    /**
     * List order decides the result when several codes appear, and matching is by substring, so a
     * code inside a longer word also counts.
     */
    private val isoCodes = listOf(
        "USD", "SGD", "AUD", "CAD", "NZD", "HKD", "EUR", "GBP", "JPY",
        "CNY", "KRW", "THB", "TWD", "SEK", "NOK", "DKK",
    )
    private val prefixes = listOf(
        "US$" to "USD", "S$" to "SGD", "A$" to "AUD", "C$" to "CAD", "NZ$" to "NZD",
        "HK$" to "HKD", "NT$" to "TWD", "CN¥" to "CNY", "JP¥" to "JPY",
    ).sortedByDescending { it.first.length } // longest-first: US$ before S$ etc.

    private val families = listOf(
        "$" to listOf("USD", "SGD", "AUD", "CAD", "NZD", "HKD"),
        "¥" to listOf("JPY", "CNY"),
        "kr" to listOf("SEK", "NOK", "DKK"),
    )

    /**
     * Glyph counts over the normalised text. jpyConfident = at least one yen glyph
     * (¥, ￥ or 円) and no dollar sign.
     */
    data class GlyphTally(val yen: Int, val dollar: Int, val yuan: Int) {
        val jpyConfident: Boolean get() = yen >= 1 && dollar == 0
    }

    fun tally(text: String): GlyphTally {
        val t = Normalizer.normalize(text, Normalizer.Form.NFKC) // ￥→¥, ＄→$
        val yen = t.count { it == '¥' || it == '￥' || it == '円' }
        val dollar = t.count { it == '$' || it == '＄' }
        val yuan = t.count { it == '元' }
        return GlyphTally(yen, dollar, yuan)
    }

    fun detect(
        text: String,
        symbolDefaults: Map<String, String> = emptyMap(),
    ): CurrencyDetection {
        val t = Normalizer.normalize(text, Normalizer.Form.NFKC)
        val upper = t.uppercase()

        // Unambiguous: ISO codes, word prefixes, 円, 元.
        for (code in isoCodes) if (upper.contains(code)) return CurrencyDetection(CurrencyConfidence.CONFIDENT, code)
        // The text was uppercased, so prefixes are uppercased too; ISO codes are checked first and
        // win over any prefix.
        for ((pfx, cur) in prefixes) if (upper.contains(pfx.uppercase())) return CurrencyDetection(CurrencyConfidence.CONFIDENT, cur)
        if (t.contains('円')) return CurrencyDetection(CurrencyConfidence.CONFIDENT, "JPY")
        if (t.contains('元')) return CurrencyDetection(CurrencyConfidence.CONFIDENT, "CNY")

        val counts = tally(t)
        // Within-family ambiguity, checked in precedence order $ → ¥ → kr.
        for ((sym, candsRaw) in families) {
            // This check is case-sensitive on the folded text, so "kr" matches but "KR" does not.
            if (!t.contains(sym)) continue
            // Yen glyphs without any dollar sign: report the ¥ family with JPY/CNY,
            // defaulting to JPY unless a ¥ default is configured.
            if (counts.jpyConfident && sym != "$") {
                // As in the other families the default leads, e.g. a ¥ default of CNY gives [CNY, JPY].
                val def = symbolDefaults["¥"] ?: "JPY"
                return CurrencyDetection(CurrencyConfidence.AMBIGUOUS, def, listOf(def) + listOf("JPY", "CNY").filter { it != def }, "¥")
            }
            val def = symbolDefaults[sym] ?: candsRaw.first()
            // The default leads and the rest keep family order, e.g. a "$" default of SGD gives
            // [SGD, USD, AUD, CAD, NZD, HKD]. A default outside the family is put first and all
            // six stay.
            val cands = (listOf(def) + candsRaw.filter { it != def })
            return CurrencyDetection(CurrencyConfidence.AMBIGUOUS, def, cands, sym)
        }
        return CurrencyDetection(CurrencyConfidence.UNKNOWN, null)
    }

    /**
     * A null currency counts as not foreign.
     */
    fun isForeign(currency: String?): Boolean = currency != null && currency != "JPY"
}
