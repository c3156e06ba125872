/*
 * Finds which OCR line a tap on the displayed image lands on. lineAt maps the tap into image
 * coordinates once and builds each line's box with lineBounds, skipping lines that have no box. It
 * then keeps the smallest-area box that contains the point, and on equal areas the earlier line in
 * the list wins.
 */
package com.tf.jdlexpense.domain.capture

/**
 * 画像上のタップ座標と OCR 行の矩形から、タップされた行を選ぶ純ロジック（UI 非依存）。
 *
 * 行の矩形は、その行に属する幅が正の単語ブロックのバウンディングボックスの和集合とする。
 * タップ座標が直接含まれる行を返す。複数行が重なる場合は面積が最も小さい行を優先し、
 * より細かい項目行を選びやすくする。
 */
object TapHitTest {

    /**
     * 行の和集合バウンディングボックス。幅が正のブロックが無ければ null。
     */
    fun lineBounds(line: VisualLine): BoundingBox? {
        val boxes = line.blocks.map { it.box }
            .filter { it.width > 0 }
        if (boxes.isEmpty()) return null
        val left = boxes.minOf { it.x }
        val top = boxes.minOf { it.y }
        val right = boxes.maxOf { it.x + it.width }
        val bottom = boxes.maxOf { it.y + it.height }
        // Example: boxes (10,5,20,8) and (40,2,10,8) give (10,2,40,11).
        return BoundingBox(left, top, right - left, bottom - top)
    }

    /**
     * タップ点 ([tapX], [tapY]) を含む行を返す。どの行にも入らなければ null。
     *
     * 表示座標を [transform] で原画像座標へ戻し、各 [lines] の和集合Rectのうち広い
     * 隣接行が誤選択されないよう、包含する行が複数あれば面積が最小の行を返す。
     */
    fun lineAt(
        tapX: Float,
        tapY: Float,
        lines: List<VisualLine>,
        transform: ImageViewTransform,
    ): VisualLine? {
        val (ix, iy) = transform.tapToImage(tapX, tapY)
        return lines
            .mapNotNull { line -> lineBounds(line)?.let { line to it } }
            .filter { (_, b) -> contains(b, ix, iy) }
            .minByOrNull { (_, b) -> b.width * b.height }
            ?.first
    }

    /**
     * Edges are inclusive, so a tap on a border shared by two lines matches both.
     */
    private fun contains(b: BoundingBox, px: Float, py: Float): Boolean =
        px >= b.x && px <= b.x + b.width &&
            py >= b.y && py <= b.y + b.height
}
