/*
 * Turns an OcrResult's text lines into a ParsedReceipt through independent extractors for the
 * date, amount, merchant, tax breakdown and merchant tax ID. Most of them normalize text with NFKC
 * first, so full-width digits and symbols match the ASCII regexes. The date and amount steps
 * report their own uncertainty, which parse folds into the two confidence flags.
 */
package com.tf.jdlexpense.domain.capture

import com.tf.jdlexpense.domain.util.ClockProvider
import java.text.Normalizer
import java.time.LocalDate

class ReceiptParser(private val clock: ClockProvider) {

    /**
     * Three slash-separated two-digit groups, e.g. 05/06/07, whose field order can't be told
     * apart.
     */
    private val ambiguousRe = Regex("""\b(\d{2})/(\d{2})/(\d{2})\b""")

    private fun nfkc(s: String): String = Normalizer.normalize(s, Normalizer.Form.NFKC)

    fun parse(ocr: OcrResult): ParsedReceipt {
        val lines = ocr.lines
        val joined = nfkc(lines.joinToString(" "))

        val (date, dateLow, dateConfirm) = parseDate(joined)
        val (amount, amtLow) = parseAmount(lines)
        val merchant = parseMerchant(lines)
        val taxLines = parseTax(lines)
        val (taxId, invInvalid) = parseMerchantTaxId(lines)
        // Only the date and amount steps feed lowConfidence.
        val low = dateLow || amtLow

        return ParsedReceipt(
            txnDate = date,
            amount = amount,
            merchant = merchant,
            taxLines = taxLines,
            merchantTaxId = taxId,
            lowConfidence = low,
            needsUserConfirm = dateConfirm,
            invalidInvoiceFormat = invInvalid,
        )
    }

    // Returns (date, low confidence, needs user confirmation); an ambiguous xx/xx/xx date asks the user.
    private fun parseDate(t: String): Triple<LocalDate?, Boolean, Boolean> {
        DateExtraction.toLocalDate(t)?.let { return Triple(it, false, false) }
        // With no date and no ambiguous match, the result is flagged as low confidence instead.
        return if (ambiguousRe.containsMatchIn(t)) Triple(null, false, true)
        else Triple(null, true, false)
    }

    private val totalMarkers = listOf("合計", "total", "金額", "お会計")
    private val numRe = Regex("""[\d,]+""")

    // Prefers the largest number on a total line, then the largest on a currency line.
    private fun parseAmount(rawLines: List<String>): Pair<Int?, Boolean> {
        val lines = rawLines.map(::nfkc)
        val markedValues = mutableListOf<Int>()
        for (l in lines) {
            if (totalMarkers.any { l.contains(it, ignoreCase = true) }) {
                // For example, "合計 ¥1,280" yields 1280; zeros and numbers that overflow Int are
                // dropped.
                numRe.findAll(l).forEach { m ->
                    m.value.replace(",", "").toIntOrNull()?.takeIf { it > 0 }?.let(markedValues::add)
                }
            }
        }
        if (markedValues.isNotEmpty()) return markedValues.max() to false

        val anyValues = mutableListOf<Int>()
        for (l in lines) {
            // Only reached when no total line gave a positive number; if no yen-marked number is
            // found either, the amount is null with low confidence.
            if (l.contains('¥') || l.contains('円') || l.uppercase().contains("JPY")) {
                numRe.findAll(l).forEach { m ->
                    m.value.replace(",", "").toIntOrNull()?.takeIf { it > 0 }?.let(anyValues::add)
                }
            }
        }
        if (anyValues.isNotEmpty()) return anyValues.max() to false
        return null to true
    }

    /**
     * First non-blank line, trimmed but not NFKC-normalized.
     */
    private fun parseMerchant(lines: List<String>): String? =
        lines.map { it.trim() }.firstOrNull { it.isNotEmpty() }

    private val rateRe = Regex("""(\d{1,2})\s*%""")

    private fun parseTax(rawLines: List<String>): List<TaxLine> {
        val out = mutableListOf<TaxLine>()
        for (raw in rawLines) {
            val l = nfkc(raw)
            // Lines without a percentage are skipped.
            val rate = rateRe.find(l)?.groupValues?.get(1)?.toInt() ?: continue
            val nums = numRe.findAll(l).mapNotNull { it.value.replace(",", "").toIntOrNull() }
                .filter { it != rate }.toList()
            if (nums.isEmpty()) continue
            val taxable = nums.max()
            val expectedTax = Math.round(taxable * rate / 100.0).toInt()
            // For example, "10% 対象 1,000 税 100" gives rate 10, taxable 1000 and expected tax 100;
            // a printed number within 1 of the expected tax is used, otherwise the computed value.
            val tax = nums.firstOrNull { it != taxable && kotlin.math.abs(it - expectedTax) <= 1 }
                ?: expectedTax
            out.add(TaxLine(rate, taxable, tax))
        }
        return out
    }

    // Returns (tax id, invalid invoice format); a too-short T number marks the format invalid.
    private fun parseMerchantTaxId(lines: List<String>): Pair<String?, Boolean> {
        val joined = nfkc(lines.joinToString(" "))
        MerchantTaxIdExtraction.extractTNumber(joined)?.let { return it to false }
        // Checked only after no full T number is found; an invalid format also skips extractPhTin.
        if (MerchantTaxIdExtraction.tNumShort.containsMatchIn(joined)) return null to true
        MerchantTaxIdExtraction.extractPhTin(joined)?.let { return it to false }
        return null to false
    }
}
