package com.tf.jdlexpense.domain.capture

/**
 * A [value] assigned to [field], with the [bounds] of the line it came from and the [followUp]
 * step still needed before the field is done.
 */
data class FieldAssignment(
    val field: CorrectableField,
    val value: String,
    val bounds: BoundingBox?,
    val followUp: FieldFollowUp,
)
