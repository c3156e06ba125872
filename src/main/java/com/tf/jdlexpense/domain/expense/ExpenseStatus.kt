package com.tf.jdlexpense.domain.expense

/**
 * Expense status.
 *
 * - [PENDING_SYNC] : saved locally, not yet delivered to the server.
 * - [SYNCED] : delivered to the server.
 * - [APPROVED] : approved.
 * - [REJECTED] : rejected.
 */
enum class ExpenseStatus {
    PENDING_SYNC,
    SYNCED,
    APPROVED,
    REJECTED,
}
