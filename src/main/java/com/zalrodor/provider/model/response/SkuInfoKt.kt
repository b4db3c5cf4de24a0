@file:JvmName("SkuInfoKt")

package com.zalrodor.provider.model.response

/**
 * Persian labels for optional and required; hidden has no caption and maps to an empty string.
 */
fun SkuInfo.Status.getCaption() = when (this) {
    SkuInfo.Status.optional -> "اختیاری"
    SkuInfo.Status.required -> "اجباری"
    else -> ""
}
