package com.tf.jdlexpense.domain.profile

/** The account models a user profile can be set up with. */
enum class AccountModel { DEMO, LOCAL, GOOGLE_CLOUD, ENTERPRISE }
