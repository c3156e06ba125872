/*
 * Exception for a server-side error, with "server error" as the default message.
 */
package com.tf.jdlexpense.domain.sync

class ServerErrorException(message: String = "server error") : Exception(message)
