package com.tf.jdlexpense.domain.presentation

/** A field that may carry per-field low-confidence or validation state. */
enum class Field { MERCHANT, AMOUNT, DATE }
