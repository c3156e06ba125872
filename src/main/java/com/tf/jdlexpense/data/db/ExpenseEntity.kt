package com.tf.jdlexpense.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseStatus
import com.tf.jdlexpense.domain.expense.Money
import com.tf.jdlexpense.domain.profile.AccountModel

/**
 * Columns such as accountModel and status hold enum constant names as text. The fields with
 * defaults can be left out when an entity is built in Kotlin.
 */
@Entity(tableName = "expenses")
data class ExpenseEntity(
    @PrimaryKey val clientId: String,
    // 接続先テナント(trdActId)
    val tenantId: String,
    val trdActId: Int = 0,
    val accountModel: String = AccountModel.DEMO.name,
    val userId: Long = 0L,
    val capturedAtIso: String,
    val foreignMinor: Long?,
    val foreignCurrency: String?,
    val currency: String,
    val settledAmountJpy: Int?,
    val awaitingSettlement: Boolean,
    val primaryAccount: String,
    val subAccount: String,
    // JDL4 経費科目コード。未指定は空文字
    val categoryCode: String = "",
    val subCategoryCode: String = "",
    val invoiceRegNo: String?,
    val merchantTaxId: String? = null,
    val memo: String,
    val rawOcrText: String,
    val evidenceJson: String,
    val receiptDate: String?,
    val daysCaptureAfterReceipt: Int?,
    val captureLatitude: Double?,
    val captureLongitude: Double?,
    val locationSource: String,
    val explanation: String,
    val status: String,
    val rejectionReason: String?,
    val imageDeletable: Boolean,
    val serverId: String?,
    // JDL4 のサーバ受理ID(long)。
    // Paper の serverId は String だが、JDL4 は数値のため分離して持つ
    val serverIdLong: Long? = null,
) {
    /**
     * Builds the record field by field. A foreign amount exists only when both foreignMinor and
     * foreignCurrency are non-null, so 1250 with a null currency gives no amount. An empty
     * categoryCode takes primaryAccount instead, so "" with "A1" gives "A1". An unknown
     * accountModel name becomes DEMO, but an unknown status name makes valueOf throw
     * IllegalArgumentException. tenantId and invoiceRegNo are not read back.
     */
    fun toDomain(): ExpenseRecord = ExpenseRecord(
        clientId = clientId,
        trdActId = trdActId,
        userId = userId,
        accountModel = runCatching { AccountModel.valueOf(accountModel) }.getOrDefault(AccountModel.DEMO),
        capturedAtIso = capturedAtIso,
        foreignAmount = if (foreignMinor != null && foreignCurrency != null)
            Money(foreignMinor, foreignCurrency) else null,
        currency = currency,
        settledAmountJpy = settledAmountJpy,
        awaitingSettlement = awaitingSettlement,
        categoryCode = categoryCode.ifEmpty { primaryAccount },
        subCategoryCode = subCategoryCode.ifEmpty { subAccount },
        merchantTaxId = merchantTaxId,
        memo = memo,
        rawOcrText = rawOcrText,
        receiptDate = receiptDate,
        daysCaptureAfterReceipt = daysCaptureAfterReceipt,
        captureLatitude = captureLatitude,
        captureLongitude = captureLongitude,
        locationSource = locationSource,
        explanation = explanation,
        evidenceImages = EvidenceConverter().toList(evidenceJson),
        status = ExpenseStatus.valueOf(status),
        rejectionReason = rejectionReason,
        imageDeletable = imageDeletable,
        // serverId が無ければ JDL4 受理ID(long)を文字列化して使う
        serverId = serverId ?: serverIdLong?.toString(),
    )

    companion object {
        fun fromDomain(r: ExpenseRecord): ExpenseEntity = ExpenseEntity(
            clientId = r.clientId,
            tenantId = r.trdActId.toString(),
            trdActId = r.trdActId,
            accountModel = r.accountModel.name,
            userId = r.userId,
            capturedAtIso = r.capturedAtIso,
            foreignMinor = r.foreignAmount?.minor,
            foreignCurrency = r.foreignAmount?.currency,
            currency = r.currency,
            settledAmountJpy = r.settledAmountJpy,
            awaitingSettlement = r.awaitingSettlement,
            primaryAccount = r.categoryCode,
            subAccount = r.subCategoryCode,
            categoryCode = r.categoryCode,
            subCategoryCode = r.subCategoryCode,
            invoiceRegNo = r.merchantTaxId,
            merchantTaxId = r.merchantTaxId,
            memo = r.memo,
            rawOcrText = r.rawOcrText,
            receiptDate = r.receiptDate,
            daysCaptureAfterReceipt = r.daysCaptureAfterReceipt,
            captureLatitude = r.captureLatitude,
            captureLongitude = r.captureLongitude,
            locationSource = r.locationSource,
            explanation = r.explanation,
            evidenceJson = EvidenceConverter().fromList(r.evidenceImages),
            status = r.status.name,
            rejectionReason = r.rejectionReason,
            imageDeletable = r.imageDeletable,
            // Paper は String の serverId をそのまま(JDL4 は serverIdLong=null)
            serverId = r.serverId,
        )
    }
}
