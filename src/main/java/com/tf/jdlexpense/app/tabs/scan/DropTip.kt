/*
 * Handles the end of a pointer drag: tipImgFor takes the drag offset built up so far, the anchor,
 * the latched corner and the bubble sizes, and gives the tip position in image coordinates, which
 * goes to onDropTipImg before the offset is reset to zero.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset

import com.tf.jdlexpense.domain.capture.FieldAnchor

internal class DropTip(
    private val onDropTipImg: (Float, Float) -> Unit,
    private val dragOffset: MutableState<Offset>,
    private val imgToScreen: (Float, Float) -> Offset,
    private val anchorState: State<FieldAnchor.Point>,
    private val latchedCorner: String,
    private val screenToImg: (Float, Float) -> Offset,
    private val halfW: Float,
    private val tailPx: Float,
    private val bubbleH: Float,
) : () -> Unit {
    override fun invoke() {
        val t = tipImgFor(
            imgToScreen, anchorState, latchedCorner,
            screenToImg, halfW, tailPx, bubbleH, dragOffset.value,
        )
        onDropTipImg(t.x, t.y)
        // The reset comes only after tipImgFor has read the offset, so the drop uses the whole
        // drag.
        dragOffset.value = Offset.Zero
    }
}
