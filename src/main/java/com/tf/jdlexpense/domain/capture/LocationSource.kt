/*
 * Three possible sources of a location value, with NONE meaning no location was obtained.
 */
package com.tf.jdlexpense.domain.capture

enum class LocationSource { EXIF, RUNTIME, NONE }
