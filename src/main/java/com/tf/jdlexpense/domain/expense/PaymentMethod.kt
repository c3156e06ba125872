package com.tf.jdlexpense.domain.expense

/**
 * A payment method that holds both the bilingual type name (Japanese/English) and an optional
 * bilingual provider name.
 */
data class PaymentMethod(
    /** Type name (Japanese). */
    val typeJa: String,
    /** Type name (English). */
    val typeEn: String,
    /** Provider name (Japanese). Empty ("") if there is none. */
    val nameJa: String = "",
    /** Provider name (English). Empty ("") if there is none. */
    val nameEn: String = "",
) {
    /** Type name only, "Japanese / English". */
    fun typeLabel(): String = "$typeJa / $typeEn"

    /**
     * Type plus provider name in one language, chosen by [japanese]. If there is no provider name,
     * return only the type.
     */
    fun label(japanese: Boolean = false): String {
        val type = if (japanese) typeJa else typeEn
        val name = if (japanese) nameJa else nameEn
        return if (name.isBlank()) type else "$type / $name"
    }

    /**
     * Bilingual type label followed by the provider name (English, falling back to Japanese),
     * if any.
     */
    fun bilingualLabel(): String {
        val base = "$typeJa / $typeEn"
        val nm = nameEn.ifBlank { nameJa }
        return if (nm.isBlank()) base else "$base$nm"
    }

    /**
     * Code: [typeEn], followed by `:`[nameEn] when a provider name is set.
     */
    fun code(): String =
        if (nameEn.isBlank()) typeEn else "$typeEn:$nameEn"
}
