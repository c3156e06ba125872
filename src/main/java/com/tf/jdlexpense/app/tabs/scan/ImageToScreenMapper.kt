/*
 * Callback of two floats that returns imgToScreen of its point, using s0, o0x, o0y and the shared
 * zoom and pan states it was given at construction.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ImageToScreenMapper(private val s0: Float, private val o0x: Float, private val o0y: Float, private val zoom: MutableState<Float>, private val pan: MutableState<Offset>) : (Float, Float) -> Offset {
    override operator fun invoke(ix: Float, iy: Float): Offset = imgToScreen(s0, o0x, o0y, zoom, pan, ix, iy)
}
