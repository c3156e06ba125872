package com.tf.jdlexpense.domain.navigation

/**
 * A single bottom-navigation tab definition; the resource ids are plain Ints.
 */
data class TabDefinition(
    val route: String,
    val labelRes: Int,
    val iconRes: Int,
    val isCenterAction: Boolean = false,
    val badge: Int = 0,
)
