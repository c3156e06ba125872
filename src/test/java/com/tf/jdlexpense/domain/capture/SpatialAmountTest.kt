package com.tf.jdlexpense.domain.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class SpatialAmountTest {
    private fun b(text: String, x: Int, y: Int) = OcrBlock(text, BoundingBox(x, y, 60, 20))

    @Test
    fun extractPairsTotalLabelWithAmountOnItsRow() {
        // 1,200 at y 503 still joins the 合計 row at y 500.
        val blocks = listOf(b("1,200", 300, 503), b("ランチ", 10, 400), b("5,000", 300, 402), b("合計", 10, 500))
        assertEquals(1200, SpatialAmount.extract(blocks))
        // a marked row without digits leaves the fallback to the largest amount
        assertEquals(5000, SpatialAmount.extract(blocks.dropWhile { it.text != "ランチ" } + b("TOTAL", 10, 600)))
        // A zero-height block is ignored, so nothing is found.
        assertNull(SpatialAmount.extract(listOf(OcrBlock("合計 900", BoundingBox(0, 0, 50, 0)))))
    }

    @Test
    fun amountFromTextPriorityAndFourEightStripping() {
        // separate runs stay apart; glyph-attached wins over the stripped 980 and the bare 4980
        assertEquals(100, SpatialAmount.amountFromText("¥100 4980"))
        // glyph elsewhere on the line: a 4/8-led run yields its stripped reading
        assertEquals(980, SpatialAmount.amountFromText("合計¥ 4,980"))
        assertEquals(4980, SpatialAmount.amountFromText("合計¥ 4,980", jpyContext = false))
        // glyph right after the run keeps the leading digit; no glyph at all never strips
        assertEquals(4980, SpatialAmount.amountFromText("合計4980円"))
        assertEquals(8120, SpatialAmount.amountFromText("合計8120"))
        assertNull(SpatialAmount.amountFromText("数量 8 ¥"))
    }

    @Test
    fun amountAlternateReadings() {
        // With no glyph, a leading 4 or 8 is dropped: 4980 gives 980. A blank currency behaves
        // like JPY.
        assertEquals(980, SpatialAmount.amountAlternate("合計 4980", "JPY"))
        assertEquals(980, SpatialAmount.amountAlternate("合計 4980", ""))
        // A glyph attached to the run gives no alternate.
        assertNull(SpatialAmount.amountAlternate("合計 4980円", "JPY"))
        assertNull(SpatialAmount.amountAlternate("合計 ¥4980", "JPY"))
        // A code standing apart allows it (5120 gives 120); the attached "5120usd" does not, and
        // EUR never does.
        assertEquals(120, SpatialAmount.amountAlternate("5120 USD", "USD"))
        assertNull(SpatialAmount.amountAlternate("5120usd", "USD"))
        assertNull(SpatialAmount.amountAlternate("4980", "EUR"))
        // the first matching run wins, or the run equal to primary
        assertEquals(1200, SpatialAmount.amountAlternate("41,200 4980", "JPY"))
        assertEquals(980, SpatialAmount.amountAlternate("41,200 4980", "JPY", primary = 4980))
    }
}
