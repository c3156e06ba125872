/*
 * Callback of two floats that returns screenToImg of its point, using s0, o0x, o0y and the shared
 * zoom and pan states it was given at construction.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

internal class ScreenToImageMapper(private val s0: Float, private val o0x: Float, private val o0y: Float, private val zoom: MutableState<Float>, private val pan: MutableState<Offset>) : (Float, Float) -> Offset {
    override operator fun invoke(sx: Float, sy: Float): Offset = screenToImg(s0, o0x, o0y, zoom, pan, sx, sy)
}
