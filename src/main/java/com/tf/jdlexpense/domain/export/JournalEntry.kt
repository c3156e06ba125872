package com.tf.jdlexpense.domain.export

/** A JDL journal entry made of debit and credit lines. */
data class JournalEntry(
    val lines: List<JournalLine>,
) {
    /**
     * The total is recomputed on every access. With no lines, both totals are 0, so the entry
     * counts as balanced.
     */
    val debitTotal: Int get() = lines.filter { it.side == Side.DEBIT }.sumOf { it.amount }
    val creditTotal: Int get() = lines.filter { it.side == Side.CREDIT }.sumOf { it.amount }

    /** True when debit and credit amounts are equal. */
    val isBalanced: Boolean get() = debitTotal == creditTotal
}
