/*
 * Describes a SKU by price, merchant and a RequireField. For each of name, description, mobile and
 * email, RequireField holds a Field with a Status and a placeholder. getCaption turns a Status
 * into display text.
 */
package com.zalrodor.provider.model.response

import com.google.gson.annotations.SerializedName
import com.zalrodor.provider.core.model.Model

class SkuInfo : Model() {
    var description: String? = null
        private set
    var skuId: String? = null
    var price: Long = 0
        private set
    var merchant: AuthorityInfo.MerchantInfo? = null
        private set
    @SerializedName("required_fields")
    var requireField: RequireField? = null
        private set

    /**
     * Each constant's value equals its own name.
     */
    enum class Status(val value: String) {
        optional("optional"),
        required("required"),
        hidden("hidden")
    }

    class RequireField : Model() {
        var name: Field? = null
            private set
        var description: Field? = null
            private set
        var mobile: Field? = null
            private set
        var email: Field? = null
            private set
    }

    data class Field(
        val status: Status,
        val placeholder: String
    ) : Model()


}

/**
 * Returns a caption for optional and required; hidden falls to the else branch and yields an empty
 * string.
 */
fun SkuInfo.Status.getCaption() = when (this) {
    SkuInfo.Status.optional -> "اختیاری"
    SkuInfo.Status.required -> "اجباری"
    else -> ""
}
