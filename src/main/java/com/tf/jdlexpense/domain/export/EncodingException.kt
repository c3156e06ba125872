package com.tf.jdlexpense.domain.export

/** Thrown when a character cannot be represented in Shift-JIS. */
class EncodingException(message: String) : Exception(message)
