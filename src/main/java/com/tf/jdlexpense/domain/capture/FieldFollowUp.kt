package com.tf.jdlexpense.domain.capture

/**
 * What must happen *after* a field's value is set before the field is truly done.
 */
sealed interface FieldFollowUp {
    /** Assigning a value is done — no further step. */
    object None : FieldFollowUp

    /** A category must be resolved next. */
    object ResolveCategory : FieldFollowUp
}
