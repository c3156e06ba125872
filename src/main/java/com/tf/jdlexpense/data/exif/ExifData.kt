package com.tf.jdlexpense.data.exif

import com.tf.jdlexpense.domain.capture.GeoPoint

/** 从照片 EXIF 提取的元数据（位置、原始拍摄时间）。 */
data class ExifData(
    val location: GeoPoint?,
    /** 原始拍摄时间的 ISO-8601（带偏移）；无则 null。 */
    val originalTakenIso: String?,
)
