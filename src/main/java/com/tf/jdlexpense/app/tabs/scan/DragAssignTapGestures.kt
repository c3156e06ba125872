/*
 * Pointer-input extension that sends every tap to TapExitHandler, which ignores the position and
 * calls tryExitOnCanvasTap.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

internal suspend fun PointerInputScope.detectTapExit(vm: ScanViewModel) {
    detectTapGestures(onTap = TapExitHandler(vm))
}
