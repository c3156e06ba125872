package com.tf.jdlexpense.domain.capture

/** A location in decimal degrees. */
data class GeoPoint(val latitude: Double, val longitude: Double)
