/*
 * Drives ClassifyPresenter, a stateful presenter. onParsed seeds the form from a parsed receipt
 * and its raw text, each edit or select method returns the new state, and submit validates before
 * calling onSubmit. The test's constructor makes CAD the default for $.
 */
package com.tf.jdlexpense.domain.presentation

import com.tf.jdlexpense.domain.capture.ParsedReceipt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class ClassifyPresenterTest {
    private val submitted = mutableListOf<ClassifyState>()
    private val p = ClassifyPresenter(symbolDefaults = mapOf("$" to "CAD"), onSubmit = { submitted += it })

    @Test
    fun parsedReceiptSeedsStateAndFlags() {
        // The $ in the text makes the currency ambiguous with CAD first. With lowConfidence set
        // and no merchant, both AMOUNT and MERCHANT are flagged.
        val s = p.onParsed(ParsedReceipt(txnDate = LocalDate.of(2024, 5, 3), amount = 12, lowConfidence = true), "Total $12")
        assertEquals("2024-05-03", s.dateIso)
        assertEquals("CAD", s.currency)
        assertTrue(s.currencyAmbiguous)
        assertEquals("CAD", s.currencyCandidates.first())
        assertEquals(setOf(Field.AMOUNT, Field.MERCHANT), s.lowConfidenceFields)
        // Editing the amount clears its low-confidence flag even when the new text is empty.
        assertEquals(setOf(Field.MERCHANT), p.editAmount("").lowConfidenceFields)
        p.selectPrimary("旅費交通費"); p.selectSub("タクシー")
        // Changing the primary account clears the chosen sub-account and loads the new account's
        // options.
        val s2 = p.selectPrimary("消耗品費")
        assertNull(s2.subAccount)
        assertEquals(listOf("文房具", "備品", "工具"), s2.subAccountOptions)
    }

    @Test
    fun submitChecksAccountThenAmountThenCurrency() {
        p.onParsed(ParsedReceipt(), "$ 5")
        // Checks run in order: account, then amount, then confirmation of the ambiguous currency.
        // Nothing reaches onSubmit until all three pass.
        assertEquals("勘定科目 is required", p.submit().validationError)
        p.selectPrimary("消耗品費")
        assertEquals("amount is required", p.submit().validationError)
        p.editAmount("500")
        assertEquals("confirm currency first", p.submit().validationError)
        assertEquals(emptyList<ClassifyState>(), submitted)
        p.confirmCurrency("USD")
        val done = p.submit()
        assertTrue(done.submitted)
        assertNull(done.validationError)
        assertEquals(listOf("USD"), submitted.map { it.currency })
    }
}
