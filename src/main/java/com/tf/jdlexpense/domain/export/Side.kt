package com.tf.jdlexpense.domain.export

/** Debit or credit side of a journal entry line. */
enum class Side { DEBIT, CREDIT }
