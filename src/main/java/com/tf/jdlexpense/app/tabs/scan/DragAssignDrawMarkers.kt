/*
 * Draw callback that strokes a 3-pixel outline around each region in the UI state's fieldMarkers,
 * coloured by chipColor for that region's field. Both corners of a region go through imgToScreen
 * with s0, o0x, o0y and the shared zoom and pan states. The rectangle's size is the mapped
 * bottom-right corner minus the mapped top-left corner. The editing flag is fixed when the
 * instance is built, while ui.value is read again on every call.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke

internal class DragAssignDrawMarkers(
    private val ui: State<UiState>,
    private val editing: Boolean,
    private val s0: Float,
    private val o0x: Float,
    private val o0y: Float,
    private val zoom: MutableState<Float>,
    private val pan: MutableState<Offset>
) : (DrawScope) -> Unit {
    override operator fun invoke(drawScope: DrawScope) {
        for ((field, region) in ui.value.fieldMarkers) {
            val tl = imgToScreen(s0, o0x, o0y, zoom, pan, region.x, region.y)
            val br = imgToScreen(s0, o0x, o0y, zoom, pan, region.x + region.width, region.y + region.height)
            val col = chipColor(field)
            // While editing, markers of the non-active fields are dimmed.
            val alpha = if (editing && ui.value.activeField != field) 0.2f else 0.85f
            drawScope.drawRect(col.copy(alpha = alpha), topLeft = tl, size = Size(br.x - tl.x, br.y - tl.y), style = Stroke(width = 3f))
        }
    }
}
