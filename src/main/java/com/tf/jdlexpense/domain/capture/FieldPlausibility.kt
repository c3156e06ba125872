package com.tf.jdlexpense.domain.capture

import java.text.Normalizer
import kotlin.math.max

/**
 * Pure, deterministic "where could this field plausibly be on the receipt?" rules. NFKC-normalise
 * every matched string so a full-width '１' still matches '1'. Never takes a `Context`, so it is
 * unit-testable without Android.
 */
object FieldPlausibility {

    /**
     * NFKC folds full-width digits and letters to ASCII, so the regexes below only need ASCII
     * classes.
     */
    private fun nfkc(s: String): String = Normalizer.normalize(s, Normalizer.Form.NFKC)

    fun plausible(field: CorrectableField, lines: List<VisualLine>): Set<Int> = when (field) {
        CorrectableField.MERCHANT -> merchantWindow(lines)
        // Indices refer to positions in `lines`, so callers must keep the same ordering when
        // mapping back.
        CorrectableField.MERCHANT_TAX_ID -> lines.withIndex()
            .filter { (_, l) -> hasTaxIdShape(nfkc(l.text)) }
            .map { it.index }
            .toSet()
        CorrectableField.DATE -> lines.withIndex()
            .filter { (_, l) -> hasDateShape(nfkc(l.text)) }
            .map { it.index }
            .toSet()
        CorrectableField.AMOUNT -> lines.withIndex()
            .filter { (_, l) -> hasAmountShape(nfkc(l.text)) }
            .map { it.index }
            .toSet()
    }

    /** Top ~third of the visually-ordered lines, never empty: always at least the first line. */
    private fun merchantWindow(lines: List<VisualLine>): Set<Int> {
        // Integer division: 9 lines gives indices 0..2, while 2 lines gives 2/3 = 0, raised to 1
        // so index 0 stays a candidate. With no lines at all the window is still {0}, an index
        // past the end.
        val cut = max(1, lines.size / 3)
        return (0 until cut).toSet()
    }

    /** At least two digits, optionally with `,`/whitespace group separators between them. */
    private fun hasAmountShape(t: String): Boolean =
        Regex("""\d[\d,\s]*\d""").containsMatchIn(t)

    /**
     * A line with any of 年, 月 or 日 counts even without digits, so label-only lines qualify.
     */
    private fun hasDateShape(t: String): Boolean =
        Regex("""\d{4}\D|\d{1,2}[/年月\-]""").containsMatchIn(t) ||
            t.contains("年") || t.contains("月") || t.contains("日")

    /** "T" followed by 13 digits (whitespace allowed after the "T"), or "TIN" standing alone. */
    private fun hasTaxIdShape(t: String): Boolean =
        Regex("""(?i)T\s*\d{13}|(?<![a-z])TIN(?![a-z])""").containsMatchIn(t)
}
