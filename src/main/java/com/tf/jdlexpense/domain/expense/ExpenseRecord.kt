/*
 * Holds one expense as an immutable value. It ties a client id and user to amounts, categories,
 * receipt text, capture location, payment method, evidence images and a sync status. Because every
 * field is a val, the only way to change a record is to copy it.
 */
package com.tf.jdlexpense.domain.expense

import com.tf.jdlexpense.domain.profile.AccountModel

/**
 * New records start in PENDING_SYNC with the DEMO account model, no serverId and no images. The
 * class does not check the nullable amounts against awaitingSettlement, and locationSource
 * defaults to the text NONE.
 */
data class ExpenseRecord(
    val clientId: String,
    val trdActId: Int,
    val userId: Long,
    val accountModel: AccountModel = AccountModel.DEMO,
    val capturedAtIso: String,
    val foreignAmount: Money?,
    val currency: String,
    val settledAmountJpy: Int?,
    val awaitingSettlement: Boolean,
    val categoryCode: String,
    val subCategoryCode: String,
    val merchantTaxId: String? = null,
    val memo: String = "",
    val rawOcrText: String = "",
    val receiptDate: String? = null,
    val daysCaptureAfterReceipt: Int? = null,
    val captureLatitude: Double? = null,
    val captureLongitude: Double? = null,
    val locationSource: String = "NONE",
    val explanation: String = "",
    val justification: String = "",
    val paymentMethodType: String = "",
    val paymentMethodName: String = "",
    val evidenceImages: List<EvidenceImage> = emptyList(),
    val status: ExpenseStatus = ExpenseStatus.PENDING_SYNC,
    val rejectionReason: String? = null,
    val imageDeletable: Boolean = false,
    val serverId: String? = null
)
