package com.tf.jdlexpense.domain.export

import com.tf.jdlexpense.domain.capture.TaxLine
import java.nio.CharBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.Charset
import java.nio.charset.CodingErrorAction

/**
 * Pure, Android-free formatter that turns capture data into JDL CSV rows.
 *
 * Amounts are copied through from the given tax lines and gross amount;
 * no rounding happens here.
 */
class JdlExportFormatter {

    companion object {
        /** 諸口: shokuchi (miscellaneous account). */
        const val SHOKUCHI = "諸口"

        /**
         * Charset.forName throws when the class is initialised if the runtime lacks Shift_JIS.
         */
        private val SHIFT_JIS: Charset = Charset.forName("Shift_JIS")
    }

    /**
     * Convert a string to full-width (zenkaku) characters.
     *
     * ASCII letters (A-Z, a-z, 0-9, symbols) get +0xFEE0 shift into FF01-FF5E.
     * Space (0x20) becomes the ideographic space U+3000.
     * Already-full-width and CJK characters pass through unchanged.
     */
    fun toZenkaku(s: String): String {
        val sb = StringBuilder(s.length)
        for (ch in s) {
            val c = ch.code
            when {
                c == 0x20 -> sb.append('\u3000') // space -> ideographic space
                // This covers 0x21..0x7E only. For example, 'A' (0x41) becomes U+FF21 and '~'
                // (0x7E) becomes U+FF5E. Half-width katakana and other non-ASCII characters are
                // left as they are.
                c in 0x21..0x7E -> sb.append((c + 0xFEE0).toChar()) // ASCII -> full-width
                else -> sb.append(ch)
            }
        }
        return sb.toString()
    }

    /**
     * Encode [text] to Shift-JIS bytes.
     * Throws [EncodingException] if any character cannot be represented.
     */
    @Throws(EncodingException::class)
    fun encodeShiftJis(text: String): ByteArray {
        // A new encoder is made per call because CharsetEncoder holds state and must not be shared
        // across threads. REPORT makes encode throw instead of silently substituting a replacement
        // byte.
        val encoder = SHIFT_JIS.newEncoder()
            .onUnmappableCharacter(CodingErrorAction.REPORT)
            .onMalformedInput(CodingErrorAction.REPORT)
        return try {
            val buf = encoder.encode(CharBuffer.wrap(text))
            // The copy takes only the remaining bytes, since the buffer's backing array may be
            // longer than the encoded content.
            ByteArray(buf.remaining()).also { buf.get(it) }
        } catch (e: CharacterCodingException) {
            // The message quotes the whole input, not just the character that failed.
            throw EncodingException("Character not representable in Shift-JIS: \"$text\"")
        }
    }

    /**
     * Build the list of [ExportRow]s for a capture record.
     *
     * @param primaryAccount  The economic 借方 account (勘定科目) of the expense.
     * @param creditAccount   The 貸方 account.
     * @param taxLines        One entry per tax rate. Zero or one entry gives a single-rate
     *                        entry; more gives a mixed-rate entry.
     * @param grossAmount     税込合計.
     *
     * Single-rate entry (size <= 1):
     * ```
     * 借方: primaryAccount / grossAmount
     * 貸方: creditAccount  / grossAmount
     * ```
     *
     * Mixed-rate entry (size > 1), for each tax line:
     * ```
     * 借方: primaryAccount / taxableAmount + taxAmount / taxCode = "<rate>%"
     * 貸方: 諸口           / taxableAmount + taxAmount
     * ```
     * followed by:
     * ```
     * 借方: 諸口           / grossAmount
     * 貸方: creditAccount  / grossAmount
     * ```
     *
     * Account names are converted to full-width with [toZenkaku].
     */
    fun buildRows(
        primaryAccount: String,
        creditAccount: String,
        taxLines: List<TaxLine>,
        grossAmount: Int,
    ): List<ExportRow> {
        val primary = toZenkaku(primaryAccount)
        val credit = toZenkaku(creditAccount)
        // toZenkaku leaves the CJK 諸口 unchanged, so rows built here still equal SHOKUCHI, and the
        // economic totals below can filter on that constant.
        val shokuchi = toZenkaku(SHOKUCHI)

        val rows = mutableListOf<ExportRow>()

        // An empty taxLines list also takes this branch, so grossAmount alone sets both rows.
        if (taxLines.size <= 1) {
            // ── Single-rate ─────────────────────────────────────────────────
            // 借方: primary / amount
            // 貸方: credit  / amount
            rows.add(ExportRow(Side.DEBIT,  primary, grossAmount))
            rows.add(ExportRow(Side.CREDIT, credit,  grossAmount))
        } else {
            // ── Mixed-rate ──────────────────────────────────────────────────
            // For each rate:  Dr primary (with tax code), Cr 諸口
            // Then: Dr 諸口 total, Cr credit total
            //
            // Contribution per line = taxableAmount + taxAmount so every row is
            // the full amount for that rate.

            for (tl in taxLines) {
                // Each tax line's debit and 諸口 credit carry the same amount, so the entry balances
                // even if the lines don't add up to grossAmount. For example, lines 1000+100 and
                // 500+40 give 1100 and 540 on both sides, then 1640/1640 if gross is 1640.
                val lineContribution = tl.taxableAmount + tl.taxAmount
                rows.add(ExportRow(Side.DEBIT,  primary,   lineContribution, taxCode = "${tl.rate}%"))
                rows.add(ExportRow(Side.CREDIT, shokuchi,  lineContribution))
            }
            // Settlement rows
            rows.add(ExportRow(Side.DEBIT,  shokuchi, grossAmount))
            rows.add(ExportRow(Side.CREDIT, credit,   grossAmount))
        }

        return rows
    }

    /**
     * Returns the debit total from a list of rows.
     * Intended for callers/tests to assert rows are balanced.
     */
    fun debitTotal(rows: List<ExportRow>): Int =
        rows.filter { it.side == Side.DEBIT }.sumOf { it.amount }

    /** Returns the credit total from a list of rows. */
    fun creditTotal(rows: List<ExportRow>): Int =
        rows.filter { it.side == Side.CREDIT }.sumOf { it.amount }

    /** Returns true if debit total == credit total. */
    fun isBalanced(rows: List<ExportRow>): Boolean =
        debitTotal(rows) == creditTotal(rows)

    /**
     * Returns the debit total of economic (non-諸口) rows only.
     */
    fun economicDebitTotal(rows: List<ExportRow>): Int =
        rows.filter { it.side == Side.DEBIT && it.account != SHOKUCHI }.sumOf { it.amount }

    /**
     * Returns the credit total of economic (non-諸口) rows only.
     */
    fun economicCreditTotal(rows: List<ExportRow>): Int =
        rows.filter { it.side == Side.CREDIT && it.account != SHOKUCHI }.sumOf { it.amount }
}
