package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange

import com.tf.jdlexpense.domain.capture.FieldAnchor

/**
 * Pointer-drag consumer. Each pointer event:
 * consume → accumulate the screen offset → recompute the bubble centre →
 * latch a new corner face if an edge was crossed →
 * report the new tip position via [onDragLineAt].
 */
internal class DragMove(
    private val imgToScreen: (Float, Float) -> Offset,
    private val anchorState: State<FieldAnchor.Point>,
    private val latchedCorner: String,
    private val wState: State<Float>,
    private val hState: State<Float>,
    private val onDragLineAt: (Float, Float) -> Unit,
    private val dragOffset: MutableState<Offset>,
    private val halfW: Float,
    private val tailPx: Float,
    private val bubbleH: Float,
    private val onLatchSide: (String) -> Unit,
    private val screenToImg: (Float, Float) -> Offset,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(change: PointerInputChange, drag: Offset) {
        // Consumed first so other pointer handlers do not also act on this drag event.
        change.consume()
        val newOffset = dragOffset.value + drag
        dragOffset.value = newOffset
        val centreNow = centreFromTip(
            halfW, tailPx, bubbleH,
            imgToScreen(anchorState.value.x, anchorState.value.y), latchedCorner,
        ) + newOffset
        // Latch onto the crossed side when the centre passes a horizontal or vertical edge.
        var corner = latchedCorner
        horizEdge(centreNow, wState.value)?.let { h ->
            if (h != hOf(corner)) {
                // Keeps the vertical part of the corner and swaps in the crossed horizontal side,
                // as "v-h".
                corner = "${vOf(corner)}-$h"
                onLatchSide(corner)
            }
        }
        // Builds on the corner the horizontal test left, so crossing both edges in one event ends
        // on the diagonal corner.
        vertEdge(centreNow, hState.value)?.let { v ->
            if (v != vOf(corner)) {
                onLatchSide("$v-${hOf(corner)}")
            }
        }
        val t = tipImgFor(
            imgToScreen, anchorState, latchedCorner,
            screenToImg, halfW, tailPx, bubbleH, newOffset,
        )
        onDragLineAt(t.x, t.y)
    }
}
