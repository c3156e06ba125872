/*
 * Keeps the classify screen's state and replaces it with a new copy on every action, returning
 * that copy. onParsed seeds it from a receipt and currency detection, edits clear low-confidence
 * flags, and submit validates before handing the state to onSubmit.
 */
package com.tf.jdlexpense.domain.presentation

import com.tf.jdlexpense.domain.capture.CurrencyConfidence
import com.tf.jdlexpense.domain.capture.CurrencyDetector
import com.tf.jdlexpense.domain.capture.ParsedReceipt
import com.tf.jdlexpense.domain.export.JdlMapper

class ClassifyPresenter(
    private val mapper: JdlMapper = JdlMapper(),
    private val symbolDefaults: Map<String, String> = emptyMap(),
    private val onSubmit: (ClassifyState) -> Unit = {},
) {

    // Only this class assigns it, always as a whole new copy.
    var state = ClassifyState()
        private set

    /** Seed the screen from a parsed receipt and its raw OCR text. */
    fun onParsed(parsed: ParsedReceipt, rawText: String): ClassifyState {
        val detection = CurrencyDetector.detect(rawText, symbolDefaults)
        // A missing amount or a parser low-confidence flag marks AMOUNT; a missing date or
        // merchant marks its own field.
        val lowFields = buildSet {
            if (parsed.amount == null || parsed.lowConfidence) add(Field.AMOUNT)
            if (parsed.txnDate == null) add(Field.DATE)
            if (parsed.merchant == null) add(Field.MERCHANT)
        }
        // Fields not set here, such as the account choice, submitted and validationError, keep
        // their previous values.
        state = state.copy(
            merchant = parsed.merchant,
            amountDisplay = parsed.amount?.toString(),
            currency = detection.currency,
            currencyAmbiguous = detection.confidence == CurrencyConfidence.AMBIGUOUS,
            currencyCandidates = detection.candidates,
            currencySymbol = detection.symbol,
            dateIso = parsed.txnDate?.toString(),
            lowConfidenceFields = lowFields,
        )
        return state
    }

    /** User edits an extracted field; clears its low-confidence flag. */
    fun editMerchant(value: String): ClassifyState = edit(Field.MERCHANT) { copy(merchant = value) }
    fun editAmount(value: String): ClassifyState = edit(Field.AMOUNT) { copy(amountDisplay = value) }
    fun editDate(value: String): ClassifyState = edit(Field.DATE) { copy(dateIso = value) }

    private fun edit(field: Field, change: ClassifyState.() -> ClassifyState): ClassifyState {
        // The change runs first, then the flag is removed. For example, flags {AMOUNT, DATE}
        // become {DATE} after editAmount.
        state = state.change().copy(lowConfidenceFields = state.lowConfidenceFields - field)
        return state
    }

    /** Primary account selection narrows the second level. */
    fun selectPrimary(primary: String): ClassifyState {
        // Clears subAccount so a choice made under the previous primary is not kept.
        state = state.copy(
            primaryAccount = primary,
            subAccount = null,
            subAccountOptions = mapper.subAccountsFor(primary),
        )
        return state
    }

    fun selectSub(sub: String): ClassifyState {
        state = state.copy(subAccount = sub)
        return state
    }

    /** Forced confirmation: user picks from candidates for an AMBIGUOUS detection. */
    fun confirmCurrency(currency: String): ClassifyState {
        // The value is not checked against currencyCandidates.
        state = state.copy(currency = currency, currencyAmbiguous = false)
        return state
    }

    /**
     * Submit requires primary account + amount. An ambiguous currency blocks until confirmed.
     * On success the state is handed to onSubmit.
     */
    fun submit(): ClassifyState {
        // Only the first failing check is reported. With no account and no amount, the account
        // message wins. The amount is only null-checked, so an edited empty string passes.
        val error = when {
            state.primaryAccount == null -> "勘定科目 is required"
            state.amountDisplay == null -> "amount is required"
            state.currencyAmbiguous -> "confirm currency first"
            else -> null
        }
        if (error != null) {
            state = state.copy(validationError = error)
            return state
        }
        // onSubmit runs before submitted is set, and a repeated submit calls it again.
        onSubmit(state)
        state = state.copy(submitted = true, validationError = null)
        return state
    }
}
