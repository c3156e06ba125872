/*
 * Pairs an expense's clientId with a new status; rejectionReason is null unless one is given.
 */
package com.tf.jdlexpense.domain.sync

import com.tf.jdlexpense.domain.expense.ExpenseStatus

data class ExpenseStatusUpdate(
    val clientId: String,
    val status: ExpenseStatus,
    val rejectionReason: String? = null,
)
