package com.tf.jdlexpense.domain.capture

import kotlin.math.min

/**
 * Maps between genuine image pixels and screen points of an `ImageView` in `fitCenter`, so a tap
 * that should land on a receipt line can be mapped back to image space before snapping to a
 * `VisualLine`.
 */
data class ImageViewTransform(
    val imageWidth: Int, val imageHeight: Int,
    val viewWidth: Float, val viewHeight: Float,
) {
    /**
     * The smaller ratio keeps the whole image visible: a 1000x2000 image in a 500x500 view gives
     * scale 0.25.
     */
    val scale: Float = min(viewWidth / imageWidth, viewHeight / imageHeight)
    /**
     * The spare space is split evenly to centre the image; in that example offsetX is (500 - 250)
     * / 2 = 125 and offsetY is 0.
     */
    val offsetX: Float = (viewWidth - imageWidth * scale) / 2f
    val offsetY: Float = (viewHeight - imageHeight * scale) / 2f

    /** Inverse of `boxToView`: a screen tap -> image-space coordinates. */
    fun tapToImage(tapX: Float, tapY: Float): Pair<Float, Float> =
        (tapX - offsetX) / scale to (tapY - offsetY) / scale

    /** image-space [BoundingBox] -> `(left, top, width, height)` in view coordinates, for drawing
     *  the highlight overlay. */
    fun boxToView(box: BoundingBox): FloatArray = floatArrayOf(
        box.x * scale + offsetX, box.y * scale + offsetY,
        box.width * scale, box.height * scale,
    )
}
