package com.tf.jdlexpense.domain.capture

/**
 * The kinds of field a recognized line can be assigned to — each a concrete [CorrectableField]
 * plus how a line's text parses into its value and which [FieldFollowUp] comes after.
 */
sealed class FieldChip {
    abstract val field: CorrectableField

    /** The step that follows assigning this field; [FieldFollowUp.None] unless overridden. */
    open fun followUp(): FieldFollowUp = FieldFollowUp.None

    object Merchant : FieldChip() {
        override val field get() = CorrectableField.MERCHANT
        /**
         * Merchant text is kept as tapped, apart from the trimming in assignFrom.
         */
        override fun parse(text: String): String = text
        /**
         * The only chip that needs a follow-up step, because a category has to be resolved after
         * the merchant is set.
         */
        override fun followUp(): FieldFollowUp = FieldFollowUp.ResolveCategory
    }

    object Amount : FieldChip() {
        override val field get() = CorrectableField.AMOUNT
        /**
         * Separators, decimals and currency marks are dropped, so "1,250.00" becomes "125000".
         */
        override fun parse(text: String): String = text.filter { it.isDigit() }
    }

    object Date : FieldChip() {
        override val field get() = CorrectableField.DATE
        /**
         * When no ISO date can be read, the bare digits are kept so the tap still yields a value.
         */
        override fun parse(text: String): String =
            DateExtraction.toIso(text) ?: text.filter { it.isDigit() }
    }

    object MerchantTaxId : FieldChip() {
        override val field get() = CorrectableField.MERCHANT_TAX_ID
        /**
         * If no tax-id is found, the whole line text is used.
         */
        override fun parse(text: String): String = MerchantTaxIdExtraction.extract(text) ?: text
    }

    /** Build the assignment for [line]: its trimmed text parsed by this chip, its bounds
     * ([TapHitTest.lineBounds]) and this chip's [FieldFollowUp]. */
    fun assignFrom(line: VisualLine): FieldAssignment = FieldAssignment(
        field = field,
        value = parse(line.text.trim()),
        bounds = TapHitTest.lineBounds(line),
        followUp = followUp(),
    )

    // Parses a tapped line according to the kind's own semantics.
    abstract fun parse(text: String): String

    companion object {
        /** The chip for [field]. */
        fun of(field: CorrectableField): FieldChip = when (field) {
            CorrectableField.MERCHANT -> Merchant
            CorrectableField.AMOUNT -> Amount
            CorrectableField.DATE -> Date
            CorrectableField.MERCHANT_TAX_ID -> MerchantTaxId
        }
    }
}
