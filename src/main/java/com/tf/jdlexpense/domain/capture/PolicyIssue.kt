package com.tf.jdlexpense.domain.capture

/** One capture-policy finding: a stable [code] and a readable [message]. */
data class PolicyIssue(val code: String, val message: String)
