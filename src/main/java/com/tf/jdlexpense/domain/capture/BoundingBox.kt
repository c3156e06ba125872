package com.tf.jdlexpense.domain.capture

/** An axis-aligned box in image pixels: top-left corner ([x], [y]) and size. */
data class BoundingBox(val x: Int, val y: Int, val width: Int, val height: Int) {
    /** Vertical centre, rounded down. */
    val centerY: Int get() = y + height / 2
}
