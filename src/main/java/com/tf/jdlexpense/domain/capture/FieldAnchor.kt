package com.tf.jdlexpense.domain.capture

/**
 * Helpers that locate a parsed field on the recognized lines: which corner a field starts from,
 * and the centre point of the line its value came from.
 */
object FieldAnchor {

    /** A point given by its [x] and [y] coordinates. */
    data class Point(val x: Float, val y: Float)

    /**
     * The starting corner for [field]: always `"up"`, then right for merchant and amount, left for
     * date and tax-id.
     */
    fun initialCorner(field: CorrectableField): String {
        val horizontal = when (field) {
            CorrectableField.MERCHANT -> "right"
            CorrectableField.DATE -> "left"
            CorrectableField.MERCHANT_TAX_ID -> "left"
            CorrectableField.AMOUNT -> "right"
        }
        return "up-$horizontal"
    }

    /**
     * The centre of the first line whose text matches the parsed [value] of [field], or `null`
     * when the value is blank or no line matches.
     */
    fun initialAnchor(
        field: CorrectableField,
        value: String,
        lines: List<VisualLine>,
    ): Point? {
        // Surrounding spaces in the parsed value would otherwise stop it matching the line text.
        val trimmed = value.trim()
        if (trimmed.isEmpty()) return null

        // The value appears verbatim on a line.
        lines.firstOrNull { it.text.contains(trimmed) }?.let { return centre(it) }

        // Date: the printed form may differ from the parsed value, so match by the number
        // sequence (year, month, day in order).
        if (field == CorrectableField.DATE) {
            // A date that no line carries falls through to null here rather than trying the digit
            // match used for amounts.
            lines.firstOrNull { dateDigitsMatch(trimmed, it.text) }?.let { return centre(it) }
            return null
        }

        // Amount: match by digits alone, ignoring separators and currency marks.
        if (field == CorrectableField.AMOUNT) {
            val digits = trimmed.filter { it.isDigit() }
            if (digits.isEmpty()) return null
            // For example, a parsed "1,250.00" becomes "125000" and matches a line reading "KRW
            // 1250.00" once its digits are joined.
            return lines.firstOrNull { it.text.filter(Char::isDigit).contains(digits) }?.let(::centre)
        }
        return null
    }

    /**
     * True when [lineText] carries the year (full or two-digit), month and day of [value]
     * (split on `-`, `/` or `.`) in that order.
     */
    fun dateDigitsMatch(value: String, lineText: String): Boolean {
        val parts = value.split('-', '/', '.')
        if (parts.size < 3) return false
        // A part with no digits, such as a month name, fails to parse and rejects the match.
        val year = parts[0].filter(Char::isDigit).toIntOrNull() ?: return false
        val month = parts[1].filter(Char::isDigit).toIntOrNull() ?: return false
        val day = parts[2].filter(Char::isDigit).toIntOrNull() ?: return false
        // Keep only field-sized numbers: longer digit runs must not masquerade as day/month.
        val numbers = Regex("\\d+").findAll(lineText)
            .map { it.value }
            .filter { it.length <= 4 }
            .mapNotNull { it.toIntOrNull() }
            .toList()
        // The line must carry year, month and day as an in-order trio, not merely the three
        // values scattered anywhere.
        val yearIndex = numbers.indexOfFirst { it == year || it == year % 100 }
        // A two-digit year also counts, so 2024 matches a printed 24.
        if (yearIndex < 0) return false
        // The month must come after the year's first occurrence; a month printed before the year
        // does not count.
        val monthIndex = numbers.withIndex().indexOfFirst { (i, n) -> i > yearIndex && n == month }
        if (monthIndex < 0) return false
        return numbers.withIndex().any { (i, n) -> i > monthIndex && n == day }
    }

    private fun centre(line: VisualLine): Point? {
        // A line without bounds gives no anchor even though its text matched.
        val bounds = TapHitTest.lineBounds(line) ?: return null
        return Point(bounds.x + bounds.width / 2f, bounds.y + bounds.height / 2f)
    }
}
