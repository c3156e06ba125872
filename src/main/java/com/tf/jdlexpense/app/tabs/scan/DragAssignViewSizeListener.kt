/*
 * Size callback that stores each reported IntSize in shared state, so the latest view size can be
 * read elsewhere.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.IntSize

internal class DragAssignViewSizeListener(private val viewSize: MutableState<IntSize>) : (IntSize) -> Unit {
    override operator fun invoke(size: IntSize) { viewSize.value = size }
}
