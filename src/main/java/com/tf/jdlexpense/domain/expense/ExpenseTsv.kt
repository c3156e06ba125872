package com.tf.jdlexpense.domain.expense

/**
 * Extraction of expense data to **TSV (tab-separated)** text.
 *
 * This object is **pure (no Android dependency)** and only has two responsibilities:
 *
 * 1. [row] A single [ExpenseRecord] generates **1 line** of TSV (`\t` delimited).
 * 2. [export] Prepend the header line to all the lines (= full TSV text).
 *
 * **In-cell cleaning (important)**: free input text can contain `\t` / `\n` / `\r`, so
 * the TSV structure (`\n` for records, `\t` for cells) would be destroyed as it is.
 * [scrub] Replace all three with spaces → trim → collapse consecutive whitespace to one. This is
 * done for **all cells**, including numbers and status.
 *
 * **Columns**: `capturedAt / account / subAccount / paymentMethod / currency / amountJPY /
 * foreignAmount / memo / merchantTaxId / status / rawOcrText`.
 */
object ExpenseTsv {
    val HEADER: String = listOf(
        "capturedAt",
        "account",
        "subAccount",
        "paymentMethod",
        "currency",
        "amountJPY",
        "foreignAmount",
        "memo",
        "merchantTaxId",
        "status",
        "rawOcrText",
    ).joinToString("\t")

    /**
     * Clean a cell. Collapse internal newlines / tabs / consecutive whitespace to one space,
     * ends trimmed (to prevent breaking structure and ragged runs).
     */
    fun scrub(field: String?): String {
        val s = field.orEmpty()
            .replace('\t', ' ')
            .replace('\r', ' ')
            .replace('\n', ' ')
        return s.split(' ', ' ', ' ', ' ', ' ')
            .filter { it.isNotEmpty() }
            .joinToString(" ")
    }

    /** Generate a single line of TSV from a single record. */
    fun row(r: ExpenseRecord): String {
        val cells = listOf(
            r.capturedAtIso,
            r.categoryCode,
            r.subCategoryCode,
            if (r.paymentMethodName.isBlank()) r.paymentMethodType
            else "${r.paymentMethodType} / ${r.paymentMethodName}",
            r.currency,
            r.settledAmountJpy?.toString().orEmpty(),
            r.foreignAmount?.let { "${it.format()} ${it.currency}" }.orEmpty(),
            r.memo,
            r.merchantTaxId.orEmpty(),
            r.status.name,
            r.rawOcrText,
        )
        return cells.joinToString("\t") { scrub(it) }
    }

    /**
     * Convert all registration records to TSV text (header + one row per record). Always starts
     * from the header line, so even an empty record list returns a "header-only TSV".
     */
    fun export(records: List<ExpenseRecord>): String =
        (listOf(HEADER) + records.map { row(it) }).joinToString("\n")
}
