/*
 * Checks the expense domain helpers. Evidence keeps the lead image PRIMARY in an ordered list, and
 * CategoryResolver maps a merchant through normalised history with a fallback. Money stores
 * amounts in minor units, and ExpenseTsv turns records into tab-separated rows under a header.
 */
package com.tf.jdlexpense.domain.expense

import com.tf.jdlexpense.domain.expense.EvidenceRole.PRIMARY
import com.tf.jdlexpense.domain.expense.EvidenceRole.SUPPORTING
import com.tf.jdlexpense.domain.merchant.MerchantCategory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ExpenseTest {
    @Test
    fun evidenceFirstIsPrimaryAndRemovalPromotes() {
        // Only the first image added becomes PRIMARY, and later ones are SUPPORTING.
        val imgs = Evidence.add(Evidence.add(Evidence.add(emptyList(), "a"), "b"), "c")
        assertEquals(listOf(PRIMARY, SUPPORTING, SUPPORTING), imgs.map { it.role })
        // Removing the primary promotes the next image, and removing a supporting image leaves the
        // roles unchanged. Removing the only image leaves an empty list.
        val left = Evidence.remove(imgs, "a")
        assertEquals(listOf("b" to PRIMARY, "c" to SUPPORTING), left.map { it.localUri to it.role })
        assertEquals("b", Evidence.primary(left)?.localUri)
        assertEquals(listOf("a" to PRIMARY, "c" to SUPPORTING), Evidence.remove(imgs, "b").map { it.localUri to it.role })
        assertEquals(emptyList<EvidenceImage>(), Evidence.remove(listOf(EvidenceImage("a", PRIMARY)), "a"))
        assertFalse(Evidence.isValid(listOf(EvidenceImage("a", PRIMARY), EvidenceImage("b", PRIMARY))))
    }

    @Test
    fun categoryResolvesHistoryThenDefault() {
        val h = listOf(MerchantCategory("Cafe  Blue", "交際費・会議費"))
        // Case and extra spaces are ignored when matching history.
        assertEquals("交際費・会議費", CategoryResolver.resolve(" cafe blue", h, "消耗品費"))
        assertEquals("消耗品費", CategoryResolver.resolve("Other", h, "消耗品費"))
        // A blank default resolves to an empty string.
        assertEquals("", CategoryResolver.resolve("Other", h, " "))
    }

    @Test
    fun moneyKeepsMinorUnitsAndTruncates() {
        // Grouping commas are dropped and extra decimals are cut, not rounded, so 1,234.567
        // becomes 123456 cents.
        val m = Money.fromDisplay("1,234.567", "USD")
        assertEquals(123456L, m.minor)
        assertEquals("1234.56", m.format())
        assertEquals("0.05", Money.fromDisplay(".05", "USD").format())
        // A whole number is scaled by 100.
        assertEquals(700L, Money.fromDisplay("7", "USD").minor)
    }

    @Test
    fun tsvRowScrubsEveryCell() {
        val r = ExpenseRecord(
            clientId = "c1", trdActId = 1, userId = 2L, capturedAtIso = "2024-05-03T10:00:00+09:00",
            foreignAmount = Money(1250L, "USD"), currency = "USD", settledAmountJpy = null, awaitingSettlement = true,
            categoryCode = "TRAVEL", subCategoryCode = "Taxi", memo = " late\tnight\r\n  ride ",
            paymentMethodType = "CorpCard", paymentMethodName = "Rakuten", rawOcrText = "A\nB",
        )
        // Every cell is cleaned. Tabs, line breaks and runs of spaces in the memo and OCR text
        // become single spaces and are trimmed. The payment type and name are joined with " / ",
        // the foreign amount prints as 12.50 USD, and a null JPY amount leaves its cell empty.
        val tsv = ExpenseTsv.export(listOf(r))
        assertEquals(listOf(ExpenseTsv.HEADER,
            "2024-05-03T10:00:00+09:00\tTRAVEL\tTaxi\tCorpCard / Rakuten\tUSD\t\t12.50 USD\tlate night ride\t\tPENDING_SYNC\tA B"),
            tsv.split("\n"))
        // With no records the export is the header alone, with no trailing newline.
        assertEquals(ExpenseTsv.HEADER, ExpenseTsv.export(emptyList()))
    }
}
