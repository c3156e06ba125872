package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

// Two-finger pinch-zoom & pan on the image; zoom is clamped to 1..6 and kept centred on the gesture centroid.
internal class TransformGestureHandler(private val zoom: MutableState<Float>, private val pan: MutableState<Offset>) : (Offset, Offset, Float, Float) -> Unit {
    override operator fun invoke(centroid: Offset, panChange: Offset, zoomChange: Float, rotationChange: Float) {
        // k is the applied zoom ratio after clamping; at the 1 or 6 limit k is 1, so the image
        // stops scaling. Example: zoom 5, zoomChange 1.5 gives 6, k = 1.2.
        val newZ = (zoom.value * zoomChange).coerceIn(1f, 6f); val k = newZ / zoom.value
        // Scales the pan's distance from the centroid by k so the point under the fingers stays
        // put. Zoom is written after pan because pan reads the old value.
        pan.value = centroid - (centroid - pan.value) * k + panChange; zoom.value = newZ
    }
}
