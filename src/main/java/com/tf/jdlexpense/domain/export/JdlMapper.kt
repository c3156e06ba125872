package com.tf.jdlexpense.domain.export

/**
 * Pure Kotlin mapping engine:
 *  (capture fields) -> JournalEntry
 *
 * No Android dependencies. Unit-testable.
 */
class JdlMapper {

    companion object {
        /** 勘定科目ごとの定義済み補助科目。一覧にない勘定科目は空リスト。 */
        private val SUB_ACCOUNTS: Map<String, List<String>> = mapOf(
            "旅費交通費" to listOf("電車・バス", "タクシー", "航空券"),
            "交際費・会議費" to listOf("接待飲食", "会議費", "贈答"),
            "消耗品費" to listOf("文房具", "備品", "工具"),
            "新聞図書費" to listOf("新聞", "書籍", "定期購読"),
        )

        /** Tax code used when the receipt has a valid invoice number. */
        const val NORMAL_TAX_CODE: String = "10%"

        /** Tax code used when the receipt has no valid invoice number. */
        const val TRANSITIONAL_TAX_CODE: String = "経過措置80%"

        /** Credit account for personal advance. */
        const val OFFSET_PERSONAL: String = "未払金"

        /** Credit account for corporate-card. */
        const val OFFSET_CARD: String = "未払金-カード分"

        /** Credit account for officer cash advance. */
        const val OFFSET_OFFICER: String = "役員借入金"
    }

    /**
     * Returns the list of valid sub-accounts for [primaryAccount].
     * Empty list means 補助なし only.
     */
    fun subAccountsFor(primaryAccount: String): List<String> =
        SUB_ACCOUNTS[primaryAccount] ?: emptyList()

    /**
     * Build a balanced two-line [JournalEntry] for [primaryAccount].
     *
     * Debit line:  primary account and sub-account, tax code chosen by [hasValidInvoiceNo].
     * Credit line: offset account chosen by [paymentType], empty sub-account and tax code.
     *
     * Debit amount == creditLine amount always.
     */
    fun map(
        primaryAccount: String,
        subAccount: String,
        paymentType: PaymentType,
        grossAmount: Int,
        hasValidInvoiceNo: Boolean,
        isOfficer: Boolean = false,
    ): JournalEntry {
        // A false hasValidInvoiceNo, whatever the reason, selects the transitional code.
        val taxCode = if (hasValidInvoiceNo) NORMAL_TAX_CODE else TRANSITIONAL_TAX_CODE
        // This when has no else branch, so adding a PaymentType value fails compilation until it
        // gets an offset account.
        val offsetAccount = when (paymentType) {
            PaymentType.CORPORATE_CARD -> OFFSET_CARD
            // isOfficer is used only for personal advances. Card payments ignore it.
            PaymentType.PERSONAL_ADVANCE -> if (isOfficer) OFFSET_OFFICER else OFFSET_PERSONAL
        }
        // subAccount is passed through without being checked against SUB_ACCOUNTS.
        val debitLine = JournalLine(
            side = Side.DEBIT,
            account = primaryAccount,
            subAccount = subAccount,
            amount = grossAmount,
            taxCode = taxCode,
        )
        // Using the same grossAmount as the debit line keeps the entry balanced for any value,
        // including zero or a negative.
        val creditLine = JournalLine(
            side = Side.CREDIT,
            account = offsetAccount,
            subAccount = "",
            amount = grossAmount,
            taxCode = "",
        )
        return JournalEntry(lines = listOf(debitLine, creditLine))
    }
}
