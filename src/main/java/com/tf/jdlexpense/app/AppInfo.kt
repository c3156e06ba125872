package com.tf.jdlexpense.app

/**
 * App version string.
 */
object AppInfo {
    /**
     * Bumped by hand for each release.
     */
    const val VERSION = "0.1.55"
}
