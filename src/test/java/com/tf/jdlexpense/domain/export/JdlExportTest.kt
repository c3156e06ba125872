/*
 * Covers the JDL accounting export. JdlMapper turns a category, payment type and amount into a
 * balanced debit and credit entry with an offset account and a tax code. JdlExportFormatter builds
 * the export rows, converts text to full width and encodes Shift_JIS.
 */
package com.tf.jdlexpense.domain.export

import com.tf.jdlexpense.domain.capture.TaxLine
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class JdlExportTest {
    private val mapper = JdlMapper()
    private val fmt = JdlExportFormatter()

    @Test
    fun mapperPicksOffsetAccountAndTaxCode() {
        // lines[1] is the credit side. Its account depends on the payment type and, for personal
        // advances, on whether the payer is an officer.
        fun credit(t: PaymentType, officer: Boolean) = mapper.map("消耗品費", "", t, 500, true, officer).lines[1].account
        assertEquals(JdlMapper.OFFSET_PERSONAL, credit(PaymentType.PERSONAL_ADVANCE, false))
        assertEquals(JdlMapper.OFFSET_OFFICER, credit(PaymentType.PERSONAL_ADVANCE, true))
        assertEquals(JdlMapper.OFFSET_CARD, credit(PaymentType.CORPORATE_CARD, true))

        val e = mapper.map("旅費交通費", "タクシー", PaymentType.CORPORATE_CARD, 1280, hasValidInvoiceNo = false)
        // Without a valid invoice number the debit gets the transitional 80% code, and a corporate
        // card credits 未払金-カード分.
        assertEquals(JournalLine(Side.DEBIT, "旅費交通費", "タクシー", 1280, "経過措置80%"), e.lines[0])
        assertEquals(JournalLine(Side.CREDIT, "未払金-カード分", "", 1280, ""), e.lines[1])
        assertTrue(e.isBalanced)
        // With a valid invoice number the code is plain 10%.
        assertEquals("10%", mapper.map("x", "", PaymentType.PERSONAL_ADVANCE, 1, true).lines[0].taxCode)
        assertEquals(listOf("新聞", "書籍", "定期購読"), mapper.subAccountsFor("新聞図書費"))
    }

    @Test
    fun singleRateRowsAreBalancedAndFullWidth() {
        // With one rate the row carries the gross 1100. The description becomes full width, and
        // its space becomes an ideographic space.
        val rows = fmt.buildRows("Taxi 1", "未払金", listOf(TaxLine(10, 1000, 100)), 1100)
        assertEquals(listOf(ExportRow(Side.DEBIT, "Ｔａｘｉ\u3000１", 1100), ExportRow(Side.CREDIT, "未払金", 1100)), rows)
        // Half-width katakana and characters that are already full width are left as they are.
        assertEquals("！～ｶ漢", fmt.toZenkaku("!~ｶ漢"))
    }

    @Test
    fun mixedRateRowsPassThroughShokuchiAndBalance() {
        // With two rates each rate gets its own pair through 諸口: 1000+100 = 1100 and 500+40 = 540.
        // A final pair moves the total of 1640 from 諸口 to 未払金.
        val rows = fmt.buildRows("消耗品費", "未払金", listOf(TaxLine(10, 1000, 100), TaxLine(8, 500, 40)), 1640)
        assertEquals(listOf(
            ExportRow(Side.DEBIT, "消耗品費", 1100, "10%"), ExportRow(Side.CREDIT, "諸口", 1100),
            ExportRow(Side.DEBIT, "消耗品費", 540, "8%"), ExportRow(Side.CREDIT, "諸口", 540),
            ExportRow(Side.DEBIT, "諸口", 1640), ExportRow(Side.CREDIT, "未払金", 1640),
        ), rows)
        assertTrue(fmt.isBalanced(rows))
        // debitTotal counts every debit row, 1100+540+1640 = 3280. The economic totals leave out
        // the 諸口 legs and both come to 1640.
        assertEquals(3280, fmt.debitTotal(rows))
        assertEquals(1640, fmt.economicDebitTotal(rows))
        assertEquals(1640, fmt.economicCreditTotal(rows))
    }

    @Test
    fun shiftJisEncodesOrThrows() {
        // A encodes to one byte and 亜 to two.
        assertArrayEquals(byteArrayOf(0x41, 0x88.toByte(), 0x9f.toByte()), fmt.encodeShiftJis("A亜"))
        // Characters outside Shift_JIS raise an EncodingException whose message quotes the input.
        val e = runCatching { fmt.encodeShiftJis("café 😀") }.exceptionOrNull()
        assertTrue(e is EncodingException && e.message!!.contains("café 😀"))
    }
}
