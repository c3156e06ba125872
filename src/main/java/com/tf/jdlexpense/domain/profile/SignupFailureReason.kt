package com.tf.jdlexpense.domain.profile

/** Why a signup leg could not produce a `trd_act_id`. */
enum class SignupFailureReason { NETWORK_UNAVAILABLE }
