package com.tf.jdlexpense.domain.capture

import java.text.Normalizer

/**
 * Picks the amount on a row containing a total marker (or the largest plausible amount)
 * from spatially structured OCR blocks. Grouping blocks into rows by their geometry pairs
 * an amount with a total label even when OCR reports them in separate reading order.
 *
 * Pure & side-effect free (no android.*) so it is fully unit-testable.
 */
object SpatialAmount {

    private val totalMarkers = listOf("合計", "total", "金額", "お会計", "商計", "税合計", "総計")

    // Characters treated as currency markers next to an amount (see [amountFromText]).
    private val currencyGlyphs = setOf('¥', '￥', '円', '$', '＄', 'Y', 'y')

    private fun nfkc(s: String): String = Normalizer.normalize(s, Normalizer.Form.NFKC)

    /** All integer amount candidates (≥2 digits, 1..99,999,999) on one row. */
    private fun amountsInLine(lineText: String): List<Int> {
        // Spaces and commas are removed after NFKC, so full-width digits become ASCII and "1, 234"
        // reads as one run, 1234.
        val t = nfkc(lineText).replace(" ", "").replace(",", "")
        return Regex("""\d{2,}""").findAll(t).mapNotNull { it.value.toIntOrNull() }
            .filter { it in 1..99_999_999 }
            .toList()
    }

    /**
     * A total = max of amounts on the marked rows. Fallback: max amount on any row.
     * Returns null when there are no amount-bearing rows at all.
     */
    fun extract(blocks: List<OcrBlock>): Int? {
        val lines = SpatialGrouping.lines(blocks)
        if (lines.isEmpty()) return null

        // Markers match as substrings, ignoring case, so "Subtotal" also counts as a total row.
        val markedMax = lines.flatMap { line ->
            if (totalMarkers.any { line.text.contains(it, ignoreCase = true) }) amountsInLine(line.text) else emptyList()
        }.maxOrNull()

        // A row with a marker but no digits adds nothing, so the fallback runs when no marked row
        // has an amount.
        return markedMax ?: lines.flatMap { amountsInLine(it.text) }.maxOrNull()
    }

    /**
     * The range excludes zero and anything over eight digits, such as phone or card numbers;
     * toIntOrNull rejects runs that overflow Int.
     */
    private fun amountOrNull(s: String): Int? = s.toIntOrNull()?.takeIf { it in 1..99_999_999 }

    /**
     * Single-line helper for flat text, no row geometry.
     *
     * Every plausible digit run (1..99,999,999) is a candidate. The max of the runs preceded
     * by a currency glyph wins; otherwise the max of the 4/8-stripped runs; otherwise the
     * max of the bare runs.
     *
     * [jpyContext] gates the 4/8-for-¥ correction.
     */
    fun amountFromText(text: String, jpyContext: Boolean = true): Int? {
        val normalized = nfkc(text).replace(",", "")
        if (normalized.isEmpty()) return null
        val hasCurrencyGlyph = normalized.any { it in currencyGlyphs }
        val glyphAttached = mutableListOf<Int>()
        val plainPlausible = mutableListOf<Int>()
        // OCR may read the ¥ glyph as 4 or 8. On a line that has a currency glyph somewhere,
        // a run starting with 4/8 with no glyph on either side also yields the amount with
        // its leading digit stripped. Gated on jpyContext.
        val strippedCandidates = mutableListOf<Int>()
        // Runs need two or more digits, so a lone digit such as a quantity or a stray 4/8 misread
        // never becomes a candidate.
        Regex("""\d{2,}""").findAll(normalized).forEach { run ->
            val raw = run.value
            val beforeChar = if (run.range.first - 1 >= 0) normalized[run.range.first - 1] else ' '
            amountOrNull(raw)?.let { amount ->
                if (beforeChar in currencyGlyphs) glyphAttached += amount else plainPlausible += amount
            }
            // Example: "¥100 4980" strips 4980 to 980, but 100 is glyph-attached and still wins;
            // "合計¥ 4980" has no glyph directly before the run, so it yields 980 over the bare
            // 4980.
            if (jpyContext && hasCurrencyGlyph && beforeChar !in currencyGlyphs && raw.length >= 2 && (raw[0] == '4' || raw[0] == '8')) {
                val afterChar = if (run.range.last + 1 < normalized.length) normalized[run.range.last + 1] else ' '
                // A glyph right after the run (as in "4980円") marks a real amount, so the leading
                // digit is kept.
                if (afterChar !in currencyGlyphs) {
                    val stripped = amountOrNull(raw.substring(1))
                    if (stripped != null) strippedCandidates += stripped
                }
            }
        }
        // Priority is glyph-attached, then stripped, then bare runs; the order matters more than
        // magnitude, so a small attached amount beats a larger bare one.
        return glyphAttached.maxOrNull() ?: strippedCandidates.maxOrNull() ?: plainPlausible.maxOrNull()
    }

    /**
     * The alternate reading of an amount whose leading digit may be a misread currency glyph
     * (4/8 for JPY, 5 for USD), the same ambiguity behind the stripping in [amountFromText].
     * When [primary] is given, only a run whose full value equals it is considered.
     * A blank currency is treated as JPY; any other currency yields null.
     */
    fun amountAlternate(text: String, currency: String, primary: Int? = null): Int? {
        // Spaces are kept here, as in amountFromText, so "USD" must directly follow the digits
        // to count as trailing.
        val normalized = nfkc(text).replace(",", "")
        if (normalized.isEmpty()) return null
        // A run followed by the currency's own marker (円 for JPY, "USD" for USD) is a real
        // amount, not one with a misread leading glyph.
        val leading: Set<Char>
        val trailingCode: (Int) -> Boolean  // index just after the number
        when (currency) {
            "JPY", "" -> {
                leading = setOf('4', '8')
                trailingCode = { end -> end < normalized.length && normalized[end] == '円' }
            }
            "USD" -> {
                leading = setOf('5')
                trailingCode = { end -> normalized.regionMatches(end, "USD", 0, 3, ignoreCase = true) }
            }
            else -> return null
        }
        Regex("""\d{2,}""").findAll(normalized).forEach { run ->
            val raw = run.value
            val beforeChar = if (run.range.first - 1 >= 0) normalized[run.range.first - 1] else ' '
            val endIdx = run.range.last + 1
            if (raw[0] in leading && beforeChar !in currencyGlyphs && !trailingCode(endIdx)) {
                val stripped = amountOrNull(raw.substring(1))
                // The first matching run in reading order wins; later runs are never examined.
                if (stripped != null && (primary == null || raw.toIntOrNull() == primary)) return stripped
            }
        }
        return null
    }
}
