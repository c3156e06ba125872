package com.tf.jdlexpense.domain.capture

import kotlin.math.abs

/**
 * Reconstructs visual rows from free-scattered OCR blocks (top→bottom, left→right).
 * A row is the set of blocks whose vertical centers are within [yTolerance] px of the
 * center of the row's first block. Then rows are sorted top-to-bottom. Pure, no android.*.
 */
object SpatialGrouping {

    /**
     * @param yTolerance px.
     */
    fun lines(blocks: List<OcrBlock>, yTolerance: Int = 20): List<VisualLine> {
        // Blocks with zero or negative height are dropped before grouping.
        val valid = blocks.filter { it.box.height > 0 }
        if (valid.isEmpty()) return emptyList()

        // Sorting by y first makes the topmost block of each row its anchor.
        val sorted = valid.sortedWith(compareBy({ it.box.y }, { it.box.x }))
        val lines = mutableListOf<MutableList<OcrBlock>>()
        val anchorCenters = mutableListOf<Int>()

        for (block in sorted) {
            val cy = block.box.centerY
            // Each block joins the first row whose anchor center lies within tolerance; anchors
            // never move, so rows cannot drift downward as blocks are added.
            val idx = anchorCenters.indexOfFirst { abs(it - cy) <= yTolerance }
            if (idx >= 0) {
                lines[idx].add(block)
            } else {
                lines.add(mutableListOf(block))
                anchorCenters.add(cy)
            }
        }

        // Rows are reordered by their smallest center, and blocks within a row are ordered left to
        // right.
        return lines
            .sortedBy { row -> row.minOf { it.box.centerY } }
            .map { row -> VisualLine(row.sortedBy { it.box.x }) }
    }
}
