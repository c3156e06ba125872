/*
 * Callback of two floats that passes its coordinates, together with the field it was built with,
 * to ScanViewModel.assignChipFromTip.
 */
package com.tf.jdlexpense.app.tabs.scan

import com.tf.jdlexpense.domain.capture.CorrectableField

internal class AssignChipFromTip(private val vm: ScanViewModel, private val field: CorrectableField) : (Float, Float) -> Unit {
    override operator fun invoke(ix: Float, iy: Float) { vm.assignChipFromTip(field, ix, iy) }
}
