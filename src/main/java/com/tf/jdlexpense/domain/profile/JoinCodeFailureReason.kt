package com.tf.jdlexpense.domain.profile

/** Why a join-code redemption failed. */
enum class JoinCodeFailureReason { EXPIRED, INVALID, ALREADY_USED, NETWORK_UNAVAILABLE }
