/*
 * Exception for an expired auth token, with a default message when none is given.
 */
package com.tf.jdlexpense.domain.sync

class AuthExpiredException(message: String = "auth token expired") : Exception(message)
