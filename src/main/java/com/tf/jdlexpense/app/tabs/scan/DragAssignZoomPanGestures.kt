/*
 * Pointer-input extension that routes transform gestures to TransformGestureHandler, which
 * rewrites the shared zoom and pan states and ignores the rotation part of each gesture.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectZoomAndPan(zoom: MutableState<Float>, pan: MutableState<Offset>) {
    detectTransformGestures(panZoomLock = false, onGesture = TransformGestureHandler(zoom, pan))
}
