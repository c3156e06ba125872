/*
 * Tap callback that discards the tap offset and only calls tryExitOnCanvasTap.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.ui.geometry.Offset

internal class TapExitHandler(private val vm: ScanViewModel) : (Offset) -> Unit {
    override operator fun invoke(offset: Offset) { vm.tryExitOnCanvasTap() }
}
