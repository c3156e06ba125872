/*
 * Wraps a no-argument callback that makes its bound field the view model's active field.
 */
package com.tf.jdlexpense.app.tabs.scan

import com.tf.jdlexpense.domain.capture.CorrectableField

internal class ActivateChipField(private val vm: ScanViewModel, private val field: CorrectableField) : () -> Unit {
    override operator fun invoke() { vm.setActiveField(field) }
}
