package com.tf.jdlexpense.domain.export

/** One line in a journal entry. */
data class JournalLine(
    val side: Side,
    /** JDL account (勘定科目) name. */
    val account: String,
    /** JDL sub-account (補助科目). Empty string = no sub-account (補助なし). */
    val subAccount: String,
    /** Amount in yen. */
    val amount: Int,
    /** JDL tax code; empty string when the line has none. */
    val taxCode: String,
)
