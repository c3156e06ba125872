/*
 * Handles the start of a pointer drag: it zeroes the drag offset so the drag builds up from
 * nothing, then notifies the caller.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class DragStart(
    private val onDragBegin: () -> Unit,
    private val dragOffset: MutableState<Offset>,
) : (Offset) -> Unit {
    override fun invoke(offset: Offset) {
        dragOffset.value = Offset.Zero
        onDragBegin()
    }
}
