/*
 * Covers the layout helpers between OCR blocks and the correction screen. SpatialGrouping builds
 * visual lines from blocks, and TapHitTest maps a view tap back to a line through
 * ImageViewTransform. FieldChip parses a chosen line into a field value. FieldAnchor and
 * FieldPlausibility decide where a field is first pointed at and which lines could hold it. The
 * blk helper makes a 40x20 box unless told otherwise.
 */
package com.tf.jdlexpense.domain.capture

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class LayoutTest {
    private fun blk(t: String, x: Int, y: Int, w: Int = 40, h: Int = 20) = OcrBlock(t, BoundingBox(x, y, w, h))
    private fun line(vararg b: OcrBlock) = VisualLine(b.toList())

    @Test
    fun groupingAnchorsRowsOnTopmostBlock() {
        // Z has zero height and does not appear in the output. A at y=100 anchors its row and B at
        // y=105 joins it. C's centre at y=135 is compared with A's centre at 110 rather than B's
        // at 115, so C starts a new row. Each row reads left to right, which gives BA.
        val rows = SpatialGrouping.lines(listOf(
            blk("C", 50, 125), blk("A", 100, 100), blk("B", 10, 105), blk("Z", 0, 0, h = 0), blk("T", 5, 10),
        ))
        // C's centre is 25 px from A's (the anchor) even though only 20 px from B's
        assertEquals(listOf("T", "BA", "C"), rows.map { it.text })
    }

    @Test
    fun hitTestPrefersSmallestContainingLine() {
        val big = line(blk("big", 0, 0, 100, 100), blk("", 0, 0, 0, 300), blk("x", 150, 20, 50, 10))
        val small = line(blk("small", 10, 40, 50, 20))
        val empty = line(blk("", 0, 0, 0, 500))
        // The bounds are the union of the non-empty blocks, so the zero-width block is ignored.
        // big plus x span 0..200 across and 0..100 down.
        assertEquals(BoundingBox(0, 0, 200, 100), TapHitTest.lineBounds(big))
        // A line made only of empty blocks has no bounds.
        assertNull(TapHitTest.lineBounds(empty))
        // 1000x2000 image in a 500x500 view: scale 0.25, offsetX 125
        val t = ImageViewTransform(1000, 2000, 500f, 500f)
        val lines = listOf(big, small, empty)
        // Image point (20,50) lies inside both big and small, and the smaller line wins.
        assertSame(small, TapHitTest.lineAt(125f + 20 * 0.25f, 50 * 0.25f, lines, t))
        // Image point (150,10) lies inside no single block but inside big's overall bounds, so the
        // hit test uses line bounds rather than blocks.
        assertSame(big, TapHitTest.lineAt(125f + 150 * 0.25f, 10 * 0.25f, lines, t))
        // Image point (20,200) is below every line that has bounds, and the line with no bounds
        // never matches.
        assertNull(TapHitTest.lineAt(125f + 20 * 0.25f, 200 * 0.25f, lines, t))
        // Each value is scaled by 0.25 and x is shifted by 125: 20 becomes 130, 40 becomes 10, 50
        // becomes 12.5 and 20 becomes 5.
        assertEquals(listOf(130f, 10f, 12.5f, 5f), t.boxToView(BoundingBox(20, 40, 50, 20)).toList())
    }

    @Test
    fun chipsParseTheirLine() {
        // The two blocks' text is joined and trimmed to ¥1,250.00 and reduced to the digits
        // 125000. The chip's bounds span both blocks.
        val amount = FieldChip.Amount.assignFrom(line(blk(" ¥1,250", 0, 0), blk(".00 ", 40, 0)))
        assertEquals("125000", amount.value)
        assertEquals(BoundingBox(0, 0, 80, 20), amount.bounds)
        assertEquals(FieldFollowUp.ResolveCategory, FieldChip.of(CorrectableField.MERCHANT).assignFrom(line(blk(" Cafe ", 0, 0))).followUp)
        // Reiwa 6 gives 2024. A date with no year keeps only its month and day digits.
        assertEquals("2024-05-03", FieldChip.Date.parse("令和6年5月3日"))
        assertEquals("0503", FieldChip.Date.parse("05/03"))
        assertEquals("T1234567890123", FieldChip.MerchantTaxId.parse("登録番号T1234567890123"))
        // Text with no registration number comes back unchanged.
        assertEquals("no id", FieldChip.MerchantTaxId.parse("no id"))
    }

    @Test
    fun anchorsAndPlausibleLines() {
        val lines = listOf(line(blk("Cafe", 0, 0)), line(blk("3/5/2024 2024年5月3日", 0, 40, 100)),
            line(blk("KRW 1250.00", 0, 80)), line(blk("T 1234567890123", 0, 120)), line(blk("x", 0, 160)), line(blk("y", 0, 200)))
        assertEquals(FieldAnchor.Point(50f, 50f), FieldAnchor.initialAnchor(CorrectableField.DATE, " 2024-05-03 ", lines))
        assertEquals(FieldAnchor.Point(20f, 90f), FieldAnchor.initialAnchor(CorrectableField.AMOUNT, "1,250.00", lines))
        assertNull(FieldAnchor.initialAnchor(CorrectableField.MERCHANT, "Other", lines))
        assertFalse(FieldAnchor.dateDigitsMatch("2024-05-03", "3/5/2024"))
        assertTrue(FieldAnchor.dateDigitsMatch("2024-05-03", "24.5.3"))
        assertEquals("up-left", FieldAnchor.initialCorner(CorrectableField.DATE))
        // The one-letter lines x and y are plausible for none of these fields.
        assertEquals(setOf(0, 1), FieldPlausibility.plausible(CorrectableField.MERCHANT, lines))
        assertEquals(setOf(3), FieldPlausibility.plausible(CorrectableField.MERCHANT_TAX_ID, lines))
        assertEquals(setOf(1, 2, 3), FieldPlausibility.plausible(CorrectableField.AMOUNT, lines))
    }
}
