/*
 * Declares an empty singleton object in the data package.
 */
package com.tf.jdlexpense.data

object Placeholder
