/*
 * Works on immutable lists and returns new ones. add and remove never add a second PRIMARY, so
 * lists built only through them stay valid under isValid.
 */
package com.tf.jdlexpense.domain.expense

/**
 * 証憑画像リストの操作。
 * 最初に追加された画像が PRIMARY、以降は SUPPORTING。
 */
object Evidence {

    /** 画像を追加する。既存要素が無ければ PRIMARY、あれば SUPPORTING。 */
    fun add(images: List<EvidenceImage>, localUri: String): List<EvidenceImage> {
        // Appends at the end, so an existing first image keeps its place.
        val role = if (images.isEmpty()) EvidenceRole.PRIMARY else EvidenceRole.SUPPORTING
        return images + EvidenceImage(localUri, role)
    }

    /** 最初の PRIMARY を返す。無ければ null。 */
    fun primary(images: List<EvidenceImage>): EvidenceImage? =
        images.firstOrNull { it.role == EvidenceRole.PRIMARY }

    /**
     * 画像を削除する。残りに PRIMARY が無くなったら一覧の先頭を PRIMARY に昇格させる
     * （残りは SUPPORTING のまま）。
     */
    fun remove(images: List<EvidenceImage>, localUri: String): List<EvidenceImage> {
        // Every entry with that URI goes, so duplicates are removed together.
        val remaining = images.filterNot { it.localUri == localUri }
        if (remaining.isEmpty()) return remaining
        if (remaining.any { it.role == EvidenceRole.PRIMARY }) return remaining
        // Example: removing A from [A PRIMARY, B, C] gives [B PRIMARY, C].
        return remaining.mapIndexed { i, img ->
            if (i == 0) img.copy(role = EvidenceRole.PRIMARY) else img
        }
    }

    /** 不変条件: PRIMARY は最大1枚。 */
    fun isValid(images: List<EvidenceImage>): Boolean =
        images.count { it.role == EvidenceRole.PRIMARY } <= 1
}
